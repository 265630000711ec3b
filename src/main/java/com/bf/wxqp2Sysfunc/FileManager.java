package com.bf.wxqp2Sysfunc;

import android.content.Context;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the records of RecordStore as the app's private files.
 */
public class FileManager {
	/**
	 * Null until setContext; every record call throws NullPointerException before then.
	 */
	private static Context mContext;

	public static void setContext(Context context)
	{
		mContext = context;
	}

	// Throws when the record does not exist.
	public static InputStream getRecordAsInputStream(String name) throws FileNotFoundException
	{
		return mContext.openFileInput(name);
	}

	public static FileOutputStream getRecordAsOutputStream(String name) throws FileNotFoundException
	{
		return mContext.openFileOutput(name, Context.MODE_PRIVATE);
	}

	public static void DeleteRecord(String name)
	{
		mContext.deleteFile(name);
	}

	// Reads exactly len bytes into buf at off.
	public static void readData(InputStream in, byte[] buf, int off, int len) throws IOException
	{
		// read may return fewer bytes than asked, so it loops. A stream that ends before len bytes
		// raises EOFException. A len of zero or less reads nothing.
		while (len > 0) {
			int n = in.read(buf, off, len);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
			len -= n;
		}
	}
}
