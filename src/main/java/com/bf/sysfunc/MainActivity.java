/*
 * Hosts the launcher screen. onCreate gives FileManager the application context, builds SysFunc
 * over this activity and calls InitBundle. Each later lifecycle callback, key press and activity
 * result is passed to that SysFunc.
 */
package com.bf.sysfunc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bf.wxqp2Sysfunc.FileManager;

/**
 * The launcher Activity: creates SysFunc and forwards its lifecycle to it.
 */
public class MainActivity extends Activity {
	SysFunc mSysFunc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FileManager's static methods all read this context, so it is set before SysFunc exists.
		FileManager.setContext(getApplicationContext());
		mSysFunc = new SysFunc(this, this);
		mSysFunc.InitBundle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSysFunc.onResume();
	}

	@Override
	protected void onPause() {
		mSysFunc.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mSysFunc.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSysFunc.onActivityResult(requestCode, resultCode, data);
	}
}
