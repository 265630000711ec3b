/*
 * Static helpers check, delete, write and read whole records by name through FileManager streams.
 * Failures become false, null or a printed message.
 */
package com.bf.wxqp2Sysfunc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RecordStore {
	
	public static boolean isFileExists(String filename)
	{
		boolean ret = false;
		InputStream is = null;
		try {
			
			 is = FileManager.getRecordAsInputStream(filename);
			// 如果文件存在
			if (is != null) {
				ret = true;
			}

		} catch (Exception e) {

			// treated as not existing

		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 
		
		
		return  ret;		
	}
	
	
	public static void deleteFile(String filename)
	{
		 FileManager.DeleteRecord(filename);
	}
	
	public static void saveDataToFile(byte[] buff,int len,String filename)
	{
		FileOutputStream os = null;
		try {
		    // 以下是文件操作逻辑，需要注意内部有可能抛出的异常
			os = FileManager.getRecordAsOutputStream(filename);
			// Writes the first len bytes of buff; a len above buff.length throws and is only
			// logged.
			os.write(buff, 0, len);
			os.close();
		} catch (Exception e) {
			System.out.println("-------save data file error-------" + "   filename = " + filename);
			e.printStackTrace();
		} finally {
		    // 这里做最后的处理,保证文件句柄被关闭
			 try {
				if (os != null) {
					// Also closes the stream when write throws before the close in the try.
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static  byte[] loadDataFromFile(String filename)
	{
		byte[] btmp = null;

		InputStream iis = null;
		try {

			iis = FileManager.getRecordAsInputStream(filename);
			// available() sizes the buffer for the whole record; a null stream throws here, giving
			// null.
			int len = iis.available();
			btmp = new byte[len];
			FileManager.readData(iis,btmp,0,len);// 保存的缓存
			
		} catch (Exception ex) {
			btmp = null;
			System.out.println("-------load data file error-------");
		} finally {
			try {
				if (iis != null) {
					iis.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return btmp;
	}

}
