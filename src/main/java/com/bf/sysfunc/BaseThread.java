/*
 * Keeps one TCP connection to a set host and port, polls it on a background thread and queues the
 * data that arrives. Callers set the address with setIPAndPort, then call CreatSocket, then
 * StartService. The worker loops in run while m_bServiceStop is true, and each pass calls
 * xRecvNew, which copies up to 2048 available bytes into List. MainThreadRun signals
 * SysFunc.haveBytes(0) when data is queued, and Recv then takes the oldest chunk. Send, read and
 * connect failures pass through mHandler to dealNetError, which calls SysFunc.haveBytes(1).
 */
package com.bf.sysfunc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

public class BaseThread implements Runnable {
	Context mContext;
	String IP;
 	int PORT;
 	Thread thread;
	/**
	 * True while the reader loop should run. StartService sets it, and StopService or the first
	 * send or read error clears it. It is volatile because the worker thread reads it in run.
	 */
	volatile boolean m_bServiceStop = false;
	
	private Socket mSocket;
	private DataInputStream dis;
	private DataOutputStream dos;
	byte[] buffer;
	byte[] recvbuffer;
	long sendHeart = -1;
	long reciveHeart = -1;
	int length = 0;
	
	/**
	 * Holds the chunks the worker thread received, oldest first; addToList and StartService lock
	 * on it.
	 */
	private Vector<byte[]> List = new Vector<byte[]>();
	
	/**
	 * Built without a looper argument, so it delivers on the thread that constructed BaseThread,
	 * which moves error handling off the worker. Send and read errors post -1 and -2, which also
	 * clear the flag; a failed connect posts 1.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what <= 0){
				m_bServiceStop= false;
				dealNetError();
			}
			else if(msg.what == 1){
				dealNetError();
			}
			
		};
	};
	
	
	public BaseThread(Context context, int port){
		this.mContext = context;
		initPara();
	}
	
	/**
	 * Closes and nulls the socket and both streams, so the next connection starts with nothing
	 * open.
	 */
	private void initPara() {

		try {
			if(mSocket != null){
				mSocket.close();
				mSocket = null;
			}
			
			if(dis != null){
				dis.close();
				dis = null;
			}
			if(dos != null){
				dos.close();
				dos = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setIPAndPort(String ip, int port){
		IP = ip;
		PORT = port;
	}
	
	/**
	 * Writes and flushes the whole array, returning 0 when the array is null or no connection is
	 * open, otherwise 1. Because it is synchronized, it waits while the worker is inside xRecvNew.
	 */
	public synchronized int SendMsg(byte[] pMsg)
	{
		if(pMsg == null) return 0;
		
		if (dos == null){
			return 0;
		}
		
		try {
			if ((pMsg != null) && (pMsg.length > 0)){
				dos.write(pMsg);
				dos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the first error while running posts to the handler, because the flag is cleared
			// right after.
			if(m_bServiceStop){
				mHandler.sendEmptyMessage(-1);
				m_bServiceStop = false;
			}
		}
		
		return 1;
	}
	
	public boolean CreatSocket() {
		// Returns true without reconnecting while the service is already running.
		if (m_bServiceStop) return true;
		initPara();
		try {
			Log.v("debug", getClass().getName() + "_Connect ,ip = " + IP
					+ ",PORT = " + PORT);
			InetSocketAddress socketAddress = new InetSocketAddress(IP, PORT);
			// 先创建一个Socket连接
			mSocket = new Socket();
			mSocket.connect(socketAddress, 30000);
			dis = new DataInputStream(mSocket.getInputStream());
			dos = new DataOutputStream(mSocket.getOutputStream());

		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			initPara();
			Log.v("debug", uhe.toString());
			// Posted after 10 ms, so dealNetError runs on the handler's thread and not here.
			mHandler.sendEmptyMessageDelayed(1, 10);
			return false;
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			initPara();
			return false;
		} catch (IOException ioe) {
			initPara();
			ioe.printStackTrace();
			Log.v("debug", ioe.toString());
			mHandler.sendEmptyMessageDelayed(1, 10);
			return false;
		}
		sendHeart = System.currentTimeMillis();
		reciveHeart = System.currentTimeMillis();
		return true;
	}
	
	public void StartService(){
		if(!m_bServiceStop){
			m_bServiceStop = true;
			
			synchronized(List){
				if(List != null) List.clear();
			}
			
			thread = new Thread(this, "MsgFrameThread");
			thread.start();
			sendHeart = System.currentTimeMillis();
			reciveHeart = System.currentTimeMillis();
		}
	}
	
	public void StopService(){
		if(m_bServiceStop == false){
			return;
		}
		m_bServiceStop = false;
		
		initPara();
	}
	
	/**
	 * Reads only bytes that are already buffered, so it does not block, and caps the read at
	 * maxLen. For example, 3000 available with maxLen 2048 returns 2048 bytes and leaves 952 for
	 * the next call. Returns null when nothing is available, no stream is open or the read fails.
	 */
	public synchronized byte[] readData(int maxLen){
		
		try {
			if(dis != null){
				int allCount = dis.available();
				if(allCount > 0){
					if( allCount >maxLen ){
						Log.v("debug", "readData:!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						recvbuffer = new byte[maxLen];
					}
					else{
						recvbuffer = new byte[allCount];
					}
					
					dis.readFully(recvbuffer);
					return recvbuffer;
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("debug", "1" + e.toString());
			if(m_bServiceStop){
				mHandler.sendEmptyMessage(-2);
				m_bServiceStop = false;
			}
			return null;
		}
		
		return null;
	}
	
	public void addToList(byte[] msg) {
		synchronized (List) {
			if (msg != null){
				List.addElement(msg);
			}
			else{
				Log.v("debug",  "addToList data = null");
			}
		}
	}
	
	/**
	 * Only signals that data is waiting; the caller collects it with Recv.
	 */
	public void MainThreadRun(){
		if(List.size() > 0){
			SysFunc.haveBytes(0);
		}
	}
	
	/**
	 * Removes and returns the oldest chunk; handle is not used.
	 */
	public synchronized  byte[] Recv(int handle){
		byte[] data = List.elementAt(0);
		if (data != null){
			List.removeElementAt(0);
		}
		else{
			Log.v("debug",  "data:null");
		}
		return data;
	}
	
	/**
	 * Called on every pass of run. When any bytes are available it queues one chunk of at most
	 * 2048 bytes, and a failing available() is reported like a read error.
	 */
	public synchronized void xRecvNew() throws Exception{
		
		try {

			if (dis != null) {
				length = dis.available();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("debug", "1" + e.toString());
			if(m_bServiceStop){
				mHandler.sendEmptyMessage(-2);
				m_bServiceStop = false;
			}
			return;
		}
		
		if(length > 0){
			addToList(readData(2048));
		}
		
	}
	
	public void dealNetError(){
		Log.v("debug", "dealNetError");
		SysFunc.haveBytes(1);
	}

	@Override
	public void run() {
		// The loop ends within one pass once the flag is cleared; exceptions are printed and
		// polling continues.
		while (m_bServiceStop) {
			try {
				xRecvNew();
				Thread.sleep(50);
				Thread.yield();
			} catch (Exception ne) {
				ne.printStackTrace();
				continue;
			}
		}
	}
}
