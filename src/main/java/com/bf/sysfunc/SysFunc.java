/*
 * Connects a native game layer to Android services through static methods that read device,
 * battery, network and screen data, store key/value settings, open a socket through BaseThread,
 * and show dialogs, toasts, a loading spinner and an embedded WebView. The constructor must run
 * first, because it sets the shared mActivity and creates the Handler, spinner, WebView and
 * BaseThread that almost every other method uses. Work that touches views is packed into a Message
 * and handled by MyHandler on the thread that built the object. MainThreadRun is polled to pump
 * the socket, deliver queued dialog clicks and send heartbeats. onResume and onPause must be
 * called in pairs to hold the wake lock and register the battery receiver.
 */
package com.bf.sysfunc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

@SuppressLint({ "SdCardPath", "Wakelock" })
public class SysFunc {

    // Shared by every static method and set only in the constructor, so a static call made before
    // an instance exists dereferences null.
    static Activity mActivity;
	
	// Command codes accepted by GetInfoFormJava's switch; each selects one case there.
	static final int GetUniqueIdentifier = 0;
	static final int GetBundleIdentifierKey = 1;
	static final int GetBundleVersion = 2;
	static final int GetSystemVersion = 3;
	static final int GetScreenWidth = 4;
	static final int GetScreenHeight = 5;
	static final int MacAddress = 6;
	static final int GetNewIdentifier = 7;
	static final int GetScreenInch = 8;
	static final int GetIPAddress = 9;
	// Set in the constructor so that width is always the larger side, which gives landscape
	// dimensions whatever the current rotation.
	public static int nGameWidth;
	public static int nGameHeight;
	// Single MyHandler instance. It is created in the constructor, so its messages are handled on
	// that thread's Looper, and any other thread can post view work through it.
	static MyHandler Handler;
	// These three share the Message.what space with the codes LocalNotification through
	// WebViewAbout below, so all the values must stay distinct for handleMessage to tell them
	// apart.
	static final int HANDLER_ERROR =  9;
	static final int HANDLER_PAY = 10;
	static final int SHOW_TOAST = 11;
	
	// Only item_id chooses the message: zero or less posts HANDLER_ERROR, and anything above zero,
	// for example 5, posts HANDLER_PAY. Both messages go to MyHandler.
	public static void PayProduct(int item_id,String prompt,String name,String item_note,float amount,int versionid)
	{
		Message msg = new Message();
		msg.what = 0;
        if (item_id<=0) {
			msg.what = HANDLER_ERROR;
        }else {
			msg.what = HANDLER_PAY;
        }
        if (msg.what!=0) {
			Handler.sendMessage(msg);
		}
    }

	public static String GetAppName()
	{
		// Returned unchanged only when the package lookup throws NameNotFoundException; otherwise
		// the result is the package name from PackageInfo.
		String appName = "AppName1";
		try {
			appName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static void CopyNumIDString(final String srcstring)
	{
		try {
			Log.i("CopyString1", srcstring);
			// Clipboard and Toast work is posted to the UI thread. The surrounding try only
			// catches failures in posting, not exceptions thrown later inside run().
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					Log.i("CopyString2", srcstring);
					clipboard.setPrimaryClip(ClipData.newPlainText("numid", srcstring));
					Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
					Log.i("CopyString3", srcstring);
				}
			});
		} catch (Exception e) {
			Log.i("CopyString4", e.toString());
		}
	}

	// Direction codes passed to nativeOrientationChanged and accepted by
	// changedActivityOrientation, which converts them to ActivityInfo constants. They are not
	// ActivityInfo values themselves.
	static final int SCREEN_ORIENTATION_LANDSCAPE_LEFT = 0 ;
	static final int SCREEN_ORIENTATION_PORTRAIT_DOWN = 1;
	static final int SCREEN_ORIENTATION_LANDSCAPE_RIGHT = 8;
	static final int SCREEN_ORIENTATION_PORTRAIT_UP = 9;
	
	// Assigned by each call to startOrientationChangeListener and disabled by
	// stopOrientationChangeListener.
	private static OrientationEventListener mOrientationListener;

    // Message.what codes that sendMessage posts and MyHandler.handleMessage dispatches on.
    static final int LocalNotification = 0;
    static final int SysMessageBox = 1;
    static final int AddLoading = 2;
    static final int RemoveLoading = 3;
    static final int Connect = 4;
    static final int Close = 5;
    static final int Send = 6;
    static final int WebViewAbout = 8;

    // Queue of dialog button clicks. MsgBoxMsg entries are added on the handler thread and removed
    // one per MainThreadRun call, and Vector synchronizes the access between those two threads.
    private static Vector<MsgBoxMsg> vBoxMsg = new Vector<MsgBoxMsg>();

    // notify carries the id given to SysMessageBox. result keeps its constructor value of 0,
    // because the click handler only sets notify; both fields go to ButtonClickReturn.
    class MsgBoxMsg
    {
        int result;
        int notify;

        MsgBoxMsg()
        {
            result = 0;
            notify = 0;
        }
    }

    private static final String CHANNEL_FILE = "LobbyData.json";
	// Created lazily on the first IsWakeUp call and reused after that.
	static PowerManager.WakeLock mWakeLock;
	// Default battery readings that GetCurBattery reports until the first ACTION_BATTERY_CHANGED
	// broadcast arrives through mBroadcastReceiver.
	static int mBatterylevel = 100;
	static int mBatteryscale = 100;
	static int mBatterystatus = 1;
	static int mBatteryplugged = 0;
	// mNetLevel is written by MyPhoneStateListener on each signal change and also overwritten by
	// GetCurNet. mNetAllLevel is the fixed top of the scale, 100.
	static int mNetLevel = 0;
	static int mNetAllLevel = 100;
	static int mNetType = 0;
	static TelephonyManager Tel = null;
	
	// Heartbeat timer state: MainThreadRun sends a heartbeat when m_bTimer is set and more than
	// 10000 ms have passed since m_timeNow.
	static boolean m_bTimer = false;
	static long m_timeNow = 0;
	
	static BaseThread m_BaseThread = null;
	static ProgressBar pb;
	static WebView m_WebView = null;
	
	// State selectors for WriteConfig and Readconfig, choosing int or string storage.
	static final int nInt = 1;
	static final int nString = 0;
		
	public SysFunc(Context context, Activity activity) 
	{
		// Assigned before anything else, because the following steps and all static helpers read
		// mActivity.
		mActivity = activity;
        // Bound to the Looper of the constructing thread, so the constructor must run on a thread
        // that has one, such as the UI thread.
        Handler = new MyHandler();
        Tel = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        Tel.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        
        // The spinner and WebView are added hidden to the root view, cast to FrameLayout, so that
        // later layout parameters can position them over the game view.
        FrameLayout mWebFrame = (FrameLayout)mActivity.findViewById(android.R.id.content).getRootView();
    	pb = new ProgressBar(mActivity,null,android.R.attr.progressBarStyleSmall);
    	pb.setVisibility(View.GONE);
    	mWebFrame.addView(pb);
    	
    	m_WebView = new WebView(mActivity);
        m_WebView.setVisibility(View.GONE);
        // JavaScript is enabled because MyHandler later calls page functions getdata() and wave()
        // through javascript: URLs.
        m_WebView.getSettings().setJavaScriptEnabled(true);
        m_WebView.getSettings().setSupportZoom(true);
        m_WebView.getSettings().setUseWideViewPort(true);
      	m_WebView.getSettings().setLoadWithOverviewMode(true);
      	m_WebView.setBackgroundColor(Color.TRANSPARENT);
      	mWebFrame.addView(m_WebView);
      	
      	m_BaseThread = new BaseThread(mActivity, 0);
      	
      	DisplayMetrics dm=new DisplayMetrics();
      	mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      	nGameWidth=dm.widthPixels;
      	nGameHeight=dm.heightPixels;
      	
      	// Swaps the two sides when the device reports portrait, for example 1080x1920 becomes 1920
      	// wide and 1080 high. A square screen is left as it is.
      	if (nGameHeight>=nGameWidth) {
			nGameWidth=dm.heightPixels;
			nGameHeight=dm.widthPixels;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// A first back press on a visible, focused WebView removes its focusability. The method
		// always returns false, so the caller's own key handling still runs.
		if (m_WebView.isShown()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				if (m_WebView.isFocused()) {
					m_WebView.setFocusable(false);
				}
			}
		}
		
		return false;
	}

	/**
	 * 发送提示信息消息
	 *
	 * @param text
	 * @param length  0 - LENGTH_SHORT ，1 - LENGTH_LONG
	 */
	static void ShowToast(String text, int length){
		// Posted instead of shown directly so that callers on any thread can use it; MyHandler
		// passes arg1 straight to Toast as the duration.
		Message msg = new Message();
		msg.what = SHOW_TOAST;
		msg.obj = text;
		msg.arg1 = length;
		Handler.sendMessage(msg);
	}

    public void onPause()
    {
		// Must follow an onResume, because unregisterReceiver throws IllegalArgumentException for
		// a receiver that is not registered.
		IsWakeUp(false);
		mActivity.unregisterReceiver(mBroadcastReceiver);
    }
 
    public void onResume()
    {
		IsWakeUp(true);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
		// at once and refreshes the battery fields right away.
		mActivity.registerReceiver(mBroadcastReceiver,intentFilter);
    }

	public void IsWakeUp(boolean bWake)
	{
		// The lock is created once and kept. It keeps the screen bright and wakes the device when
		// acquired.
		if (null == mWakeLock)
		{
			PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);

			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WAKE_LOCK");
		}
		if (bWake && mWakeLock != null)
		{
			// With reference counting off, repeated acquires on each resume are undone by one
			// release. The isHeld check below keeps release from running on a lock that is not
			// held.
			mWakeLock.setReferenceCounted(false);
			mWakeLock.acquire();
		}
		else if (null != mWakeLock && mWakeLock.isHeld())
		{
			mWakeLock.release();
		}
	}

	static void AddLoadingView(int x,int y,int wait_level)
	{	
		// The coordinates are turned into strings here and parsed back in MyHandler. An x or y of
		// -1 centers the spinner.
		String[] sendmsg = {String.valueOf(x),String.valueOf(y),String.valueOf(wait_level)};
        sendMessage(AddLoading,sendmsg);
	}
	
	static void RemoveLoadingView()
	{
		sendMessage(RemoveLoading, null);
	}
	
	static String GetDeviceName()
	{
		// Removes every space from the model name, for example "A B 1" becomes "AB1".
		return android.os.Build.MODEL.replace(" ", "");
	}
	
	static void SysMessageBox(String content, String message, String butt, int id)
	{       
		// The id is parsed back to an int when the button is clicked, queued in vBoxMsg, and
		// reaches native code through ButtonClickReturn on a later MainThreadRun.
		String[] sendmsg = {content,message,butt,String.valueOf(id)};
		sendMessage(SysMessageBox,sendmsg);
	}
	
	static void operateTimer(boolean bStart,int nInterval)
	{
		// Always uses timerId 0.
		StartTimerTask(bStart, nInterval, 0);
	}

	static void StartTimerTask(boolean bStart,int nInterval,int timerId)
	{
		if (bStart) 
		{
			// Starting stamps the current time, so the first heartbeat comes about 10 seconds
			// later. Stopping only clears the flag and leaves m_timeNow as it was.
			m_bTimer = true;
			Date time = new Date();
			m_timeNow = time.getTime();
		}else
		{
			m_bTimer = false;
		}
	}
	
	static boolean Connect(short nPort, String strIP)
	{
		// A Java short is signed, so masking with 0xFFFF restores ports above 32767; for example
		// the short -25536 becomes 40000.
		m_BaseThread.setIPAndPort(strIP, nPort & 0xFFFF);
        
		// The service starts only after CreatSocket succeeds; a failed socket returns false
		// without starting anything.
		if (m_BaseThread.CreatSocket()) 
		{
			m_BaseThread.StartService();
		}else
		{
			return false;
		}

		return true;
	}
	
	static void Close()
	{
		m_BaseThread.StopService();
	}
	
	public static byte[] Recv(int nLen)
	{
		if (m_BaseThread != null) 
		{
			// Returns null when no BaseThread exists.
			return m_BaseThread.Recv(nLen);
		}
		return null;
	}

	public static int Send(byte[] pBuffer, int nLen)
	{
		if (m_BaseThread != null) 
		{
			m_BaseThread.SendMsg(pBuffer);
		}
		
		// The result is the buffer's length, not a count reported by SendMsg, and 0 for a null
		// buffer.
		if (pBuffer != null) {
			return pBuffer.length;
		}else
		{
			return 0;
		}
	}
	//保存String类型数据
	static void SaveStringData(String key, byte[] value)
	{
		// The bytes are decoded with the platform default charset before they are stored as a
		// string.
		WriteConfig(key,new String(value),nString);
	}
	//读取保存的String类型数据
	static String LoadStringData(String key)
	{
		return Readconfig(key,nString);
	}
	//保存整形数据
	static void SaveIntData(String key, int value)
	{
		WriteConfig(key,String.valueOf(value),nInt);
	}
	//读取保存的整性数据
	static int LoadIntData(String key)
	{
		// Readconfig gives "0" for a missing key, and a parse failure also falls back to 0, so
		// callers cannot tell a stored 0 from an absent key.
		int result=0;
		try {
			result=Integer.parseInt(Readconfig(key,nInt));
		} catch (Exception e) {
			result=0;
		}
		return result;
	}
	//删除保存过的数据
    static void RemoveData(String key)
    {
        // Removes the key from the "config" preferences file.
        RemoveConfig(key);
    }
    //获取电池状态
    static int[] GetCurBattery()
    {
    	// Order is level, scale, status, plugged; a percentage is level*100/scale, for example 45
    	// of 100 gives 45.
    	return new int[]{mBatterylevel,mBatteryscale,mBatterystatus,mBatteryplugged};
    }
    //获取信号状态
    static int[] GetCurNet()
    {    	
    	// Offline gives type 0 and level 0. Wi-Fi gives type 1 with a level from getWifiRssi. Any
    	// other network gives type 2 and keeps the last mobile level from MyPhoneStateListener.
    	// The array order is type, level, top of scale.
    	if (!checkNetWorkStatus())
		{
			mNetType = 0;
			mNetLevel = 0;
		}else
		{
			if (isWifiActive()) 
			{
				mNetType = 1;//wifi
				mNetLevel = getWifiRssi();
			}else
			{
				mNetType = 2;//3G or GPRS
			}
		}
    	
    	return new int[]{mNetType,mNetLevel,mNetAllLevel};
    }
    //获取当前时间
    static int[] GetCurCalendar()
    {
    	Calendar cal = Calendar.getInstance();
    	// Calendar.MONTH counts from zero, so 1 is added; March comes back as 3.
    	return new int[]{cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH),
    			cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),cal.get(Calendar.SECOND)};
    }

	private static void sendMessage(int msgId,String[] msgData)
    {
    	Message msg = new Message();
    	msg.what = msgId;
    	// obj is left null when there is no data, which is what RemoveLoading expects.
    	if (msgData!=null) {
			msg.obj = msgData;
		}
        Handler.sendMessage(msg);
    }
    //保存数据
    public static void WriteConfig(String key,String value,int state) 
	{
		// Writes to the preferences file named by sConName. A null or empty key or a null value
		// skips the write. With nInt a value that will not parse is not put, but commit still
		// runs; commit writes synchronously.
		SharedPreferences pref = null;
		SharedPreferences.Editor editor = null;
		try 
		{
			pref = mActivity.getSharedPreferences(sConName, Context.MODE_PRIVATE);
			editor = pref.edit();
			if (key != null && key.length() > 0 && value != null) 
			{
				if (state == nString) {
					editor.putString(key, value);
				}else if (state == nInt) {
					try {
						editor.putInt(key, Integer.parseInt(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//删除一条保存过的值
    public static void RemoveConfig(String key)
    {
    	// An empty or null key is ignored. Any exception, including a null mActivity, is caught
    	// and printed.
    	SharedPreferences pref = null;
		SharedPreferences.Editor editor = null;
		try 
		{
			pref = mActivity.getSharedPreferences(sConName, Context.MODE_PRIVATE);
			editor = pref.edit();
			if (key != null && key.length() > 0) 
			{
				editor.remove(key);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    //读取一条保存过的值
    public static String Readconfig(String key,int state) 
	{
		// A string lookup returns "" when the key is missing or the preferences are unavailable.
		// An int lookup returns "0" in those cases. Any other state returns "".
		String value = "";
		SharedPreferences pref = null;
		try 
		{
			pref = mActivity.getSharedPreferences(sConName, Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (state == nString) {
			if (pref == null) {
				return value;
			}
			if (pref.contains(key)) 
			{
				value = pref.getString(key, "");
			}
		}else if (state == nInt) {
			if (pref == null) {
				return "0";
			}
			if (pref.contains(key)) {
				value = String.valueOf(pref.getInt(key,0));
			}else {
				value = "0";
			}
		}
		
		return value;
	}
    //获取本机MAC地址
    public static String getLocalMacAddress() {  
        // Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any exception,
        // including a null connection info or address, returns "1".
        try {
        	return ((WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress().replace(":", "");
        } catch (Exception e) {
            return "1";  
        }  
    } 
    /*
     0 - 手机唯一标识(固定值)
     1 - 本程序包名
     2 - 本程序版本号
     3 - android系统版本号
     4 - 手机宽度(px)
     5 - 手机高度(px)
     6 - 手机MAC地址
     7 - 机器唯一标识(固定值)
     8 - 屏幕尺寸
     9 - wifi IP地址
     */
    public static String GetInfoFormJava(int cmd)
    {
    	// An unknown cmd returns null. GetBundleVersion falls back to "1" when the lookup fails.
    	PackageManager pm = null;
    	String result = null;
    	switch (cmd) {
		case GetUniqueIdentifier:
			result = "000000000000";
			break;
		case GetBundleIdentifierKey:
			result = mActivity.getPackageName();
			break;
		case GetBundleVersion:
			pm = mActivity.getPackageManager();            
			try {					
					result = String.valueOf(pm.getPackageInfo(mActivity.getPackageName(), 0).versionName);
				} catch (Exception e) {
					result = "1";
				}
			break;
		case GetSystemVersion:
			result = android.os.Build.VERSION.SDK;
			break;
		case GetScreenWidth:
			result = String.valueOf(nGameWidth);
			break;
		case GetScreenHeight:
			result = String.valueOf(nGameHeight);
			break;
    	case MacAddress:
    		result = getLocalMacAddress();
    		break;
		case GetNewIdentifier:
			result = "0000000000000000";
			break;
		case GetScreenInch:
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The diagonal in pixels divided by dpi gives inches; 1080x1920 at 480 dpi gives
			// sqrt(1166400+3686400)/480, about 4.59.
			double x = Math.pow(dm.widthPixels,2);
	        double y = Math.pow(dm.heightPixels,2);
	        double screenInches = Math.sqrt(x + y)/dm.densityDpi;
			result = String.valueOf(screenInches);
			break;
		case GetIPAddress:
			WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			result = (ipAddress & 0xFF) + "." + ((ipAddress >>>= 8) & 0xFF) +
                    "." + ((ipAddress >>>= 8) & 0xFF) + "." +
                    ((ipAddress >>>= 8) & 0xFF);
			break;
		default:
			break;
		}
    	return result;
    }

    // cmd values for WebInvoke_toJava.
    static final int openURL = 1;
    static final int requestWebPage = 2;
    static final int cancelWebPage = 3;
    static final int refresh = 4;
    static final int requestLocalPage = 5;
    static final int sendDataJSP = 6;

    //web广播
    public static void WebInvoke_toJava(String url,final String strdata, final int nWebWidth, final int nWebHeight,int nWebH,int nWebV,int nWebVMar,int nWebHMar, int cmd)
    {
    	// openURL runs at once on the calling thread. The other handled commands post WebViewAbout
    	// with arg1 set to 1 (show), 2 (hide), 3 (reload) or 4 (send data).
    	Message msg = new Message();
		
    	switch (cmd) {
		case openURL://启动客户端
			{
				Log.v("debug", "url="+url);
				OpenURL(url);
			}
			break;
		case requestWebPage://显示网页
			msg.what = WebViewAbout;
			msg.arg1 = 1;
			msg.obj = url;
			// The layout values are stored in static fields before posting, because MyHandler
			// reads them from there rather than from the message.
			SysFunc.webview_width = nWebWidth;
			SysFunc.webview_height = nWebHeight;
			SysFunc.webview_HorAlign = nWebH;
			SysFunc.webview_VerAlign = nWebV;
			SysFunc.webview_HorMargin = nWebHMar;
			SysFunc.webview_VerMargin = nWebVMar;
			SysFunc.nCanGoback = 1;
			SysFunc.sendurldata = strdata;
			Handler.sendMessage(msg);
			break;
		case cancelWebPage://取消shell网页显示
			msg.what = WebViewAbout;
			msg.arg1 = 2;
			Handler.sendMessage(msg);
			break;
		case refresh:
			msg.what = WebViewAbout;
			msg.arg1 = 3;
			Handler.sendMessage(msg);
			break;
		case sendDataJSP:	
			msg.what = WebViewAbout;
			msg.arg1 = 4;
			msg.obj = strdata;
			Handler.sendMessage(msg);
			break;
		default:
			break;
		}
    }
    
    // Set to 1 by each requestWebPage. When it is above 0 the spinner shows during loads; when it
    // is 0 the page is shown at full progress without the spinner.
    public static int nCanGoback = 1;
    
	static int webview_width;
	static int webview_height;
	static int webview_HorAlign;
	static int webview_VerAlign;
	static int webview_HorMargin = 0;
	static int webview_VerMargin = 0;
	// Name of the SharedPreferences file used by WriteConfig, Readconfig and RemoveConfig.
	static String sConName = "config";
	// Data waiting to go to the page's getdata() after the next load completes; it is cleared once
	// sent.
	static String sendurldata = "";

	private static String toJsStringContent(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	// Runs every view change on its Looper's thread and dispatches on msg.what; the payment codes
	// fall through to empty branches.
	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			if (msg.what == LocalNotification) {
				// Always shows the notification with id 0.
				new LocalPushReceiver().shownotification(mActivity, 0, ((String[])msg.obj)[0]);
			}else if (msg.what == SysMessageBox)
			{
				final String[] msgStr = (String[])msg.obj;
				new AlertDialog.Builder(mActivity).setTitle(msgStr[0]).setMessage(msgStr[1])
						.setPositiveButton(msgStr[2], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MsgBoxMsg boxMsg = new MsgBoxMsg();
								// Parsed at click time, so a non-numeric id throws
								// NumberFormatException there. The click is queued and handed to
								// native code later by MainThreadRun.
								boxMsg.notify = Integer.parseInt(msgStr[3]);
								vBoxMsg.add(boxMsg);
							}
						}).show();
			}else if (msg.what == SHOW_TOAST)
			{
				Toast.makeText(mActivity, (String)msg.obj, msg.arg1).show();
			}else if (msg.what == AddLoading)
			{	
				String[] msgStr = (String[])msg.obj;
				int x = Integer.parseInt(msgStr[0]);
				int y = Integer.parseInt(msgStr[1]);
				int nWait = Integer.parseInt(msgStr[2]);
				
				FrameLayout.LayoutParams layout;
				
				// A wait_level of 0 gives a 64 px spinner and any other value gives 32 px. Half
				// the size is subtracted so that (x, y) is the center: x=200, y=100, level 0 gives
				// margins 168 and 68.
				if (nWait == 0)
				{
					layout = new FrameLayout.LayoutParams(64,64);
				}else
				{
					layout = new FrameLayout.LayoutParams(32,32);
				}
				if (x == -1||y == -1)
				{
					layout.gravity = Gravity.CENTER;
				}else
				{
					layout.gravity = Gravity.LEFT | Gravity.TOP;
					layout.leftMargin = x - (nWait == 0?32:16);
					layout.topMargin = y - (nWait != 0?16:32);
				}
				pb.setLayoutParams(layout);
				pb.setVisibility(View.VISIBLE);
			}else if (msg.what == RemoveLoading)
			{
				pb.setVisibility(View.GONE);
			}else if (msg.what == WebViewAbout)
			{
				switch (msg.arg1) {
				case 1://显示web
					// The chrome and view clients are installed again on each show request,
					// replacing the previous ones.
					m_WebView.loadUrl((String)msg.obj);	
					if (nCanGoback>0) {
						AddLoadingView(-1, -1, 0);
					}
					m_WebView.setWebChromeClient(new WebChromeClient() {
				        
				      //显示当前加载的进度
						@Override
						public void onProgressChanged(WebView view, int newProgress) 
						{
					        super.onProgressChanged(view, newProgress);
					        Log.v("debug", "newProgress="+newProgress);
					    	// The page is shown only at 100% progress, and only while the spinner
					    	// is visible or nCanGoback is 0. RemoveLoadingView posts another
					    	// message, so the spinner hides on a later handler pass.
					    	if (newProgress==100&&(pb.isShown()||nCanGoback==0))
							{
					    	    if (nCanGoback>0) {
									RemoveLoadingView();	
								}
								m_WebView.setVisibility(View.VISIBLE);
								if (!m_WebView.isFocused()) {
									m_WebView.requestFocus();
								}
								if (!sendurldata.equals("")) {
									String str = "javascript:getdata('"+toJsStringContent(sendurldata)+"')";
									m_WebView.loadUrl(str);
									sendurldata = "";
								}
							}
					    }
					});
					
					m_WebView.setWebViewClient(new WebViewClient()
					{
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) 
						{
							// Keeps navigation inside the WebView and hides it without giving up
							// its layout space until onProgressChanged reveals it again. Returning
							// true tells the WebView that the load is already handled here.
							if (nCanGoback>0) {
								AddLoadingView(-1, -1, 0);	
							}
							m_WebView.setVisibility(View.INVISIBLE);
							view.loadUrl(url);
							closeIMEKeyboard();
							return true;
						}
					});
					FrameLayout.LayoutParams webviewLayout = new FrameLayout.LayoutParams(webview_width, webview_height);
					// HorAlign -1, 0 and 1 map to left, center and right. VerAlign -1, 0 and 1 are
					// ORed in as top, center and bottom.
					if (webview_HorAlign==-1) {
						webviewLayout.gravity = Gravity.LEFT;
					}else if (webview_HorAlign==0) {
						webviewLayout.gravity = Gravity.CENTER_HORIZONTAL;
					}else if (webview_HorAlign==1) {
						webviewLayout.gravity = Gravity.RIGHT;
					}
					if (webview_VerAlign==-1) {
						webviewLayout.gravity = webviewLayout.gravity|Gravity.TOP;
					}else if (webview_VerAlign==0) {
						webviewLayout.gravity = webviewLayout.gravity|Gravity.CENTER_VERTICAL;
					}else if (webview_VerAlign==1) {
						webviewLayout.gravity = webviewLayout.gravity|Gravity.BOTTOM;
					}
					// leftMargin takes webview_VerMargin and topMargin takes webview_HorMargin,
					// which WebInvoke_toJava filled from nWebVMar and nWebHMar.
					webviewLayout.leftMargin = webview_VerMargin;
					webviewLayout.topMargin = webview_HorMargin;
					m_WebView.setLayoutParams(webviewLayout);
					break;
				case 2://消除web
					// Hides the spinner, stops loading, hides the view and closes the soft
					// keyboard.
					RemoveLoadingView();					
					m_WebView.stopLoading();		
					m_WebView.setVisibility(View.GONE);
					closeIMEKeyboard();
					break;
				case 3://刷新
					m_WebView.reload();
					break;
				case 4://发送数据
					// String.valueOf turns a null obj into the text "null" before it is escaped
					// and passed to the page's wave().
					String str = "javascript:wave('"+toJsStringContent(String.valueOf(msg.obj))+"')";
					m_WebView.loadUrl(str);	
					break;
				default:
					break;
				}
			}
			else if (msg.what == HANDLER_ERROR) {}
			else if (msg.what == HANDLER_PAY) {}
		}
	}
	
	//将bitmap保存成图片
	public void savePic(Bitmap b,String strFileName)
	{
	    try {
	    	// Only paths where "sdcard" appears after the first character are written as given;
	    	// "/sdcard/a.png" has index 1. Anything else, including "sdcard/a.png", goes under the
	    	// app's data directory and replaces an existing file. PNG ignores the quality value
	    	// 90.
	    	if (strFileName.indexOf("sdcard")>0) {
				try
				{
					FileOutputStream fos = new FileOutputStream(strFileName);
					b.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
				}
				catch(FileNotFoundException e) 
				{
					e.printStackTrace();
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
					return;
			}
			String desDir = mActivity.getFilesDir().getParent();
			File pFile = new File(desDir+"/"+strFileName);
			if (pFile.exists())
			{
				pFile.delete();
			}
			pFile.createNewFile();
	        FileOutputStream fos = new FileOutputStream(pFile);
	        b.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//隐藏系统键盘
	public static void closeIMEKeyboard()
	{
		// The keyboard is hidden only when a view has focus, because its window token is needed.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果软键盘是弹出的则关闭
        if(mActivity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	public void InitBundle()
	{
		// Launch extras decide TV mode: a "session" byte array turns it on and copies the room
		// fields. Missing int extras read as 0 and missing strings as null. numID keeps its
		// default of 0.
		Bundle bundle = mActivity.getIntent().getExtras();
		
		if (bundle!=null) {
			
			Log.v("debug", "bundle Extras true");
			if (bundle.getByteArray("session") == null)
			{
				m_bTV = false;
				
			}else
			{	
				m_bTV = true;
				m_TVData = new TVData();
				
				m_TVData.areaID = bundle.getInt("areaid");
				m_TVData.userName= bundle.getString("username");
				m_TVData.session = bundle.getByteArray("session");
				m_TVData.roomName= bundle.getString("roomname");
				m_TVData.roomID = bundle.getInt("roomid");
				m_TVData.ip= bundle.getString("ip");
				m_TVData.port = bundle.getInt("port");
				m_TVData.maxPlayer = bundle.getInt("maxplayer");
				m_TVData.tableCnt = bundle.getInt("tablecnt");
				m_TVData.chairCnt = bundle.getInt("chaircnt");
				m_TVData.tableStyle  = bundle.getInt("tablestyle");
				m_TVData.playType = bundle.getInt("playtype");
				m_TVData.roomMode = bundle.getInt("roommode");
				m_TVData.roomRule= bundle.getString("roomrule");
			}
			
		}else
		{
			Log.v("debug", "bundle Extras false");
			m_bTV = false;
		}
	}
	
	private static boolean m_bTV = false;
	private static TVData m_TVData = null;
	
	public native void Register();
	
	// Holds the launch data that EnterTV passes to native code.
	class TVData
	{
		int areaID;
		int numID;
		String userName;
		byte[] session;
		String roomName;
		int roomID;
		String ip;
		int port;
		int maxPlayer;
		int tableCnt;
		int chairCnt;
		int tableStyle;
		int playType ;
		int roomMode;
		String roomRule;
		
		TVData()
		{
			areaID = 0;
			numID = 0;
			userName = "";
			session = null;
			roomName = "";
			roomID = 0;
			ip = "";
			port = 0;
			maxPlayer = 0;
			tableCnt = 0;
			chairCnt = 0;
			tableStyle  = 0;
			playType = 0 ;
			roomMode = 0;
			roomRule = "";
		}
	}


	
	public native static void BundleLoginData(int areaid,String UserName,byte[] SessionKey);
	
	public native static void BundleRoomData(String RoomName,int RoomID,String IP,int Port,
			int maxPlayer,int tableCnt,int chairCnt,int tableStyle,int playType,int roomMode,String RoomRule);

	// Reflects the last InitBundle call; it stays false if InitBundle was never called.
	public static boolean isTV()
	{
		return m_bTV;
	}
	
	public static void EnterTV()
	{
		// m_bTV is true only after InitBundle has built m_TVData, so m_TVData is non-null inside
		// this branch. Login data is sent before room data.
		if (m_bTV) 
		{
			BundleLoginData(m_TVData.areaID, m_TVData.userName,m_TVData.session);
			BundleRoomData(m_TVData.roomName, m_TVData.roomID, m_TVData.ip, m_TVData.port,m_TVData.maxPlayer,
					m_TVData.tableCnt,m_TVData.chairCnt,m_TVData.tableStyle,m_TVData.playType,m_TVData.roomMode,m_TVData.roomRule);
		}
	}
	
	public static void MainThreadRun()
	{
		// Meant to be polled. Each call pumps BaseThread, delivers at most one queued dialog
		// click, then checks the heartbeat timer.
		if (m_BaseThread != null) 
		{
			m_BaseThread.MainThreadRun();
		}
		
		if (vBoxMsg.size() > 0)
        {
        	MsgBoxMsg msg = vBoxMsg.firstElement();
        	vBoxMsg.removeElementAt(0);
        	ButtonClickReturn(msg.notify,msg.result);
        }
		
		if (SysFunc.m_bTimer) 
		{
			Date time = new Date();		
			// Fires after more than 10000 ms, then restamps the time. How close the interval stays
			// to 10 seconds depends on how often MainThreadRun is called.
			if (time.getTime()-m_timeNow>10000)
			{
				SysFunc.sendHeartBeat();
				m_timeNow = time.getTime();
			}
		}
	}
	
	static public String getResFileContent(String sFile, Context context)
	{
	    // Loads the asset through the class loader under "/assets/", not through AssetManager. A
	    // missing file returns null.
	    InputStream is = context.getClass().getResourceAsStream("/assets/" + sFile);    //打开Asset下面的文件
	    if (is == null) 
	    {
	    	return null;
	    }
	    BufferedReader bfReader = null;
	    StringBuilder contentBuilder = new StringBuilder();
	    bfReader = new BufferedReader(new InputStreamReader(is));
	    String line = null;
	    try 
	    {
	        // readLine drops line terminators, so the lines are joined with no separator: "a\nb"
	        // becomes "ab". An IOException returns null.
	        while (bfReader.ready()) 
            {
	            contentBuilder.append(bfReader.readLine());
	        }
	        bfReader.close();
	        line = contentBuilder.toString();
	    } 
		catch (IOException e)
	    {
	    	line = null;
	    }
	    return line;
	}

	public static int CalcSignalLevel(int asu)
    {
		// ASU buckets: above 11 gives 100, 8 to 11 gives 75, 4 to 7 gives 50, and anything lower
		// gives 25.
		if (asu > 11) {
			return 100;
		}else if (asu > 7) {
			return 75;
		}else if (asu > 3) {
			return 50;
		}else {
			return 25;
		}
	}
	
	public static int CalcWifiLevel(int rssi, int numLevels)
	{
		// Linear from -100 dBm (0) to -55 dBm (100), clamped at both ends. -70 gives 30*100/45 =
		// 66.67, which truncates to 66.
		if (rssi <= -100) {
			return 0;
		}else if (rssi >= -55) {
			return 100;
		}
		
		float inputRange = (-55 - (-100));
		float outputRange = 100;
		float result =(rssi - (-100)) * outputRange / inputRange;
		return (int)result;
	}

	public static int getWifiRssi() 
	{
		try {
			WifiManager wifiManager = (WifiManager) 
					mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
			int level = wifiInfo.getRssi();
			return CalcWifiLevel(level, 100);
		} catch (Exception e) {
			// Any failure, such as a null WifiManager, reports level 1.
			return 1;
		}
	} 
    
    // Registered in onResume and unregistered in onPause. Missing extras store 0, and the values
    // land in the static fields that GetCurBattery reads.
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() 
    {
    	@Override
    	public void onReceive( Context context, Intent intent ) 
        {
    		String action = intent.getAction();
    		if( action.equals( Intent.ACTION_BATTERY_CHANGED ) )                  
            {
            	mBatterylevel = intent.getIntExtra("level", 0);
            	mBatteryscale = intent.getIntExtra("scale", 0);
            	mBatterystatus = intent.getIntExtra("status", 0);//充电状态
            	mBatteryplugged = intent.getIntExtra("plugged", 0);//充电类型
            }
        }
    };
    
	// Registered in the constructor. It turns the GSM ASU reading into a percentage in mNetLevel,
	// which GetCurNet may later overwrite.
	private class MyPhoneStateListener extends PhoneStateListener 
	{
		/* Get the Signal strength from the provider, each time there is an update */

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) 
		{
			super.onSignalStrengthsChanged(signalStrength);
			/* Update the level from SignalStrength as a percentage */
			mNetLevel = CalcSignalLevel(signalStrength.getGsmSignalStrength());
		}
	};

	private static boolean checkNetWorkStatus() {
		// False when there is no active network.
		boolean netstatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			netstatus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		
		return netstatus;
	}
	
	public static boolean isWifiActive() 
	{
		// Scans every network for one of type "WIFI" that is connected. A null array or a null
		// manager gives false.
		boolean result = false;
		int i;
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) 
		{
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) 
			{
				for (i = 0; i < infos.length; i++) 
				{
					if (infos[i].getTypeName().equals("WIFI") &&
							infos[i].isConnected())
					{
						result = true;
						break;
					}
				}
			} else {
				result = false;
			}
		}
		return result;
	}
	
    // times is the vibration length in milliseconds.
    public static void QuakeTimes(int times)
    {
    	((Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(times);
    }

    static String LoadSDData(String filename)
	{
		// Reads the whole file under external storage into an array sized from its length and
		// decodes it with the default charset. A missing file is an IOException and gives "".
		String result = "";
		try {
			File file = new File(getSdcardPath() + filename);
			byte[] data = new byte[(int)file.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			dis.readFully(data);
			dis.close();
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	static void SaveSDData(String filename,byte[] data)
	{
		try {
			// Creates or overwrites the file at the external storage root plus filename.
			FileOutputStream fos = new FileOutputStream(getSdcardPath() + filename);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    static void LocalNotification(String message)
	{
		sendMessage(LocalNotification, new String[]{message});
	}
    
    // The delay is passed before the id, matching LocalPushReceiver's parameter order rather than
    // this method's.
    public static void CreateLocalNotification(String message, int id, int time)
	{
		LocalPushReceiver.CreateLocalNotification(mActivity, message, time, id);
	}
	
	public static void RemoveLocalNotification(int id)
	{
		LocalPushReceiver.RemoveLocalNotification(mActivity, id);
	}
	
	public static void RemoveAllLocalNotifications()
	{
		// Scans the default SharedPreferences, not the "config" file, for keys ending in
		// "notifyId" and uses each value as an id. A value that is not an integer throws
		// NumberFormatException.
		Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(mActivity).getAll();
		for (Map.Entry<String, ?> ele : all.entrySet()) {
			if (ele.getKey().endsWith("notifyId")) {
				RemoveLocalNotification(Integer.parseInt(ele.getValue().toString()));
			}
		}
	}
	
	static void SetSound(String soundFile,String ringtoneName,int type)
	{	
		// SaveMp3ToSD returns "" on failure, and a File built from "" does not exist, so the
		// method returns early.
		File mp3File = new File(SaveMp3ToSD(soundFile));
	    if (!mp3File.exists()) {
	    	return;
		}
	     ContentValues contentValues = new ContentValues();
	     contentValues.put(MediaStore.MediaColumns.DATA, mp3File.getAbsolutePath());
	     contentValues.put(MediaStore.MediaColumns.TITLE, ringtoneName);
	     contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	     contentValues.put(MediaStore.Audio.Media.ARTIST, "Some Artist");
	     contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, false);
	     contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	     contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
	     contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

	     Uri uri = MediaStore.Audio.Media.getContentUriForPath( mp3File.getAbsolutePath());
	     
	     ContentResolver contentResolver = mActivity.getContentResolver();
	     // Deletes any MediaStore row for the same path before inserting, so the same sound is not
	     // registered twice.
	     Cursor cursor = contentResolver.query(uri, null, MediaStore.MediaColumns.DATA+"=?", new String[]{mp3File.getAbsolutePath()}, null); 
	     if(cursor != null){
	      cursor.close();
	      contentResolver.delete(uri, MediaStore.MediaColumns.DATA+"=?", new String[]{mp3File.getAbsolutePath()});
	     } 
	     Uri newUri = contentResolver.insert(uri, contentValues);
	     if(newUri == null){
	      return;
	     }
	     // Sets the new entry as the default notification sound and then confirms with a dialog
	     // whose id is 1.
	     RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION, newUri);
	     SysFunc.SysMessageBox("设置通知铃声", "设置“"+ringtoneName+"”为通知铃声成功,请确定！", "确定", 1);
}
	public static String SaveMp3ToSD(String soundFile) 
	 {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{	
			try 
			{	
				// A copy already at the target path is returned as it is, without copying the
				// asset again.
				String filePath = "/sdcard/renvanex/"+mActivity.getApplication().getPackageName();
				File myFile =  new File(filePath+"/" + soundFile);
				if (myFile.exists()) {	
					return myFile.getAbsolutePath();
				}
				File myparentFile = new File(myFile.getParent());
				// Creates each directory level in turn, then the parent again if it is still
				// missing.
				StringTokenizer st = new StringTokenizer(myFile.getParent(), "/");
				String dirPath = st.nextToken() + "/";
				while (st.hasMoreTokens()) {
					dirPath = dirPath + st.nextToken() + "/";
					File dir = new File(dirPath);     
					if(!dir.exists()){
						dir.mkdir();
					}
				}
				if (!myparentFile.exists()) {
					myparentFile.mkdir();
				}
				if (!myFile.exists() ) {
					myFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(myFile);
				InputStream in = mActivity.getResources().getAssets().open(soundFile);
				// Copies the asset in chunks of 1024 bytes until read returns no more data.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = in.read(buffer)) > 0)
				{
					fos.write(buffer, 0, len);
				}
				in.close();
				fos.close();
				return myFile.getAbsolutePath();	
			} 
			catch (Exception e) 
			{		
				e.printStackTrace();
				return "";
			}
		}
		else
		{
			// Without mounted external storage, a dialog is shown and "" is returned, so SetSound
			// stops.
			SysFunc.SysMessageBox("设置通知铃声","没有找到sd卡,不能设置通知铃声！", "确定", 1);
			return "";
		} 
	}
	
	static public boolean isSdcardReady() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	
	static public String getSdcardPath() {
		File sdDir = Environment.getExternalStorageDirectory();
		return sdDir.toString() + File.separator;
	}
	
    public static int getSimType() 
    {
		TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(
				Context.TELEPHONY_SERVICE);
		String IMSI = null;
		if (manager != null) 
		{	
			if (TelephonyManager.PHONE_TYPE_NONE ==manager.getPhoneType()) 
			{//无通话功能的设备
				return 0;
			}
			if (TelephonyManager.SIM_STATE_ABSENT == manager.getSimState()) 
			{//sim卡不存在
				return 0;
			}
			// The subscriber ID is tried first and the SIM operator code is used when it is null.
			// Known prefixes map to 3, 2 or 1; no phone, no SIM, no ID or an unmatched prefix
			// gives 0.
			IMSI = manager.getSubscriberId();
			if (IMSI == null) 
			{
				IMSI = manager.getSimOperator();
			}
			if (IMSI != null) 
			{
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
						|| IMSI.startsWith("46007")|| IMSI.startsWith("46020")) 
				{// 中国移动 
					return 3;
				} 
				else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) 
				{// 中国联通
					return 2;
				} 
				else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
						|| IMSI.startsWith("46011")) 
				{// 中国电信
					return 1;
				} 
			}
		}
		return 0;
	}
   
	public static boolean CheckWifiConnection() 
	{
		ConnectivityManager conn = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo dataInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		// Both checks must pass: the Wi-Fi network is available and connected.
		return dataInfo.isAvailable() && dataInfo.isConnected();
	}
	
	public static boolean CanOpenURL(String url)
	{
		// True when some installed activity can handle a VIEW intent for the URL.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(mActivity.getPackageManager()) != null;
	}
	
	public static void OpenURL(String url)
	{
		try {
			// With no activity to handle the URL, the error is printed and nothing opens.
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void OpenWifiSetting()
	{
		mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
	public static void SendAPKByBluetooth()
	{
		Intent intent = apkShareIntent();
		// Limits the share to the Bluetooth package; with no such handler, startActivity throws
		// ActivityNotFoundException.
		intent.setPackage("com.android.bluetooth");
		mActivity.startActivity(intent);
	}
	// 通过其他方式分享
	public static void SendAPKByOtherShare()
	{
		mActivity.startActivity(Intent.createChooser(apkShareIntent(), null));
	}
	private static Intent apkShareIntent()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/vnd.android.package-archive");
		// Shares the installed APK file found at its sourceDir.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getSourceApkPath(mActivity, mActivity.getPackageName()))));
		return intent;
	}
	// 获取本地apk文件路径
	public static String getSourceApkPath(Context ctx, String pkgName)
	{
		try {
			return ctx.getPackageManager().getApplicationInfo(pkgName, 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent Data) 
	{
		
	}
	// 查看屏幕是否开启自动旋转
	public static boolean isScreenAutoRotate()
	{
		int screenChangeMode = 0;
		try
		{
			// The auto-rotate setting is 1 when on; a missing setting leaves 0 and gives false.
			screenChangeMode = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		}catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return screenChangeMode == 1;
	}
	
	/**
	 * 方向改变监听器，当屏幕开启自动方向时会使用
	 */
	public static void startOrientationChangeListener()
	{
		mOrientationListener = new OrientationEventListener(mActivity) {
			@Override
			public void onOrientationChanged(int rotation) 
			{
				// Bands: 0 to 29 or above 330 gives PORTRAIT_DOWN, 61 to 129 LANDSCAPE_RIGHT, 151
				// to 209 PORTRAIT_UP, 241 to 309 LANDSCAPE_LEFT. Angles in the gaps and -1 (device
				// flat) send nothing, and each sensor event inside a band sends the code again.
				if( ((rotation>=0) && (rotation<30)) || (rotation>330) )
				{		
					if (isScreenAutoRotate()) 
					{
						OrientationChanged(SCREEN_ORIENTATION_PORTRAIT_DOWN);
					}
				}else if( (rotation>60) && (rotation<130) )
				{
					if (isScreenAutoRotate()) 
					{
						OrientationChanged(SCREEN_ORIENTATION_LANDSCAPE_RIGHT);
					}
				
				}else if( (rotation>150) && (rotation<210) )
				{	
					if (isScreenAutoRotate()) 
					{
						OrientationChanged(SCREEN_ORIENTATION_PORTRAIT_UP);
					}
				}else if( (rotation>240) && (rotation<310) )
				{	
					if (isScreenAutoRotate()) 
					{
						OrientationChanged(SCREEN_ORIENTATION_LANDSCAPE_LEFT);
					}
				}
			}
			
		};
		// The listener does nothing until it is enabled, and stays on until
		// stopOrientationChangeListener disables it.
		mOrientationListener.enable();
	}
	
	public static void stopOrientationChangeListener()
	{
		if(mOrientationListener != null)
			mOrientationListener.disable();
	}
	
	public static void OrientationChanged(final int orient)
	{
		// Moves the native callback onto the UI thread, since sensor events may arrive on another
		// thread.
		mActivity.runOnUiThread(new Runnable() {	    		
			@Override
			public void run() {
				SysFunc.nativeOrientationChanged(orient);
			}});
	}
	
    public static int getRequestedOrientation() {
		return mActivity.getRequestedOrientation();
	}
	
	public static void changedActivityOrientation(int direction) {			
    	// Converts the direction codes to ActivityInfo orientations; any other value is ignored.
    	switch (direction) {
		case SCREEN_ORIENTATION_LANDSCAPE_LEFT:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case SCREEN_ORIENTATION_PORTRAIT_DOWN:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case SCREEN_ORIENTATION_LANDSCAPE_RIGHT:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		case SCREEN_ORIENTATION_PORTRAIT_UP:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;

		default:
			break;
		}
	}
	
	// -------------------- native函数声明 --------------------//
	public native static void ButtonClickReturn(int notify,int result);
	
	// Called by MainThreadRun once per timer interval.
	native static void sendHeartBeat();
	
	public native static int nativeOrientationChanged(int data);
	/**
	 * 使用渠道包的时候调用
	 * @return 标签判断执行是否执行成功
	 */
	public native static int nativeInitTTSDK();
	
	public native static void shareBackTTSDK(boolean isSuccess, int platId);
	
	public native static void errorBackTTSDK(int result);
	
	public native static void do360SdkLoginGame(String username, String  Token);
	
	public native static int nativeInitPaySDK(int ChannelID);
	
	public native static void onPayResult(boolean ret, int ChannelID);

	public native static void onSmsReceive(String number,String data);	

	public native static void haveBytes(int length);
}
