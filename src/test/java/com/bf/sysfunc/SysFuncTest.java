package com.bf.sysfunc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;
import android.view.View;

import com.bf.nativecore.ShadowSysFunc;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SysFuncTest {
	private Activity activity;

	@Before
	public void start() {
		ShadowSysFunc.calls.clear();
		SysFunc.operateTimer(false, 0);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<ShadowSysFunc.Call> calls(String name) {
		List<ShadowSysFunc.Call> found = new ArrayList<ShadowSysFunc.Call>();
		synchronized (ShadowSysFunc.calls) {
			for (ShadowSysFunc.Call call : ShadowSysFunc.calls) {
				if (call.name.equals(name)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void batteryAndMobileSignalReachTheStatus() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100)
				.putExtra("status", 2).putExtra("plugged", 1);
		activity.sendStickyBroadcast(battery);
		idle();
		assertArrayEquals(new int[] {40, 100, 2, 1}, SysFunc.GetCurBattery());

		// Networks named as a device names them: Wi-Fi down, mobile data up.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(mobile);
		TelephonyManager tel = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// rssi -89 dBm is 12 asu, -97 dBm is 8 asu.
		for (int[] rssiLevel : new int[][] {{-89, 100}, {-97, 75}}) {
			shadowOf(tel).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
					Arrays.<CellSignalStrength>asList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiLevel[0]).build()))
					.build());
			idle();
			assertArrayEquals(new int[] {2, rssiLevel[1], 100}, SysFunc.GetCurNet());
		}
	}

	@Test
	public void savedSettingsRoundTrip() {
		SysFunc.SaveStringData("name", "玩家".getBytes());
		SysFunc.SaveIntData("coins", 25);
		assertEquals("玩家", SysFunc.LoadStringData("name"));
		assertEquals(25, SysFunc.LoadIntData("coins"));
		SysFunc.RemoveData("coins");
		assertEquals(0, SysFunc.LoadIntData("coins"));
		assertEquals("", SysFunc.LoadStringData("missing"));
	}

	@Test
	public void socketEchoReachesTheCore() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Socket peer = server.accept();
					InputStream in = peer.getInputStream();
					OutputStream out = peer.getOutputStream();
					byte[] buffer = new byte[3];
					int read = 0;
					while (read < 3) {
						read += in.read(buffer, read, 3 - read);
					}
					out.write(buffer);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		assertTrue(SysFunc.Connect((short) server.getLocalPort(), "127.0.0.1"));
		assertEquals(3, SysFunc.Send(new byte[] {1, 2, 3}, 3));
		long end = System.currentTimeMillis() + 5000;
		while (calls("haveBytes").isEmpty() && System.currentTimeMillis() < end) {
			SysFunc.MainThreadRun();
			Thread.sleep(20);
		}
		SysFunc.Close();
		server.close();
		ShadowSysFunc.Call call = calls("haveBytes").get(0);
		assertEquals(0, call.args[0]);
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) call.args[1]);
	}

	@Test
	public void refusedConnectReportsAnError() throws Exception {
		ServerSocket server = new ServerSocket(0);
		short port = (short) server.getLocalPort();
		server.close();
		assertFalse(SysFunc.Connect(port, "127.0.0.1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals(1, calls("haveBytes").get(0).args[0]);
	}

	@Test
	public void heartbeatAfterTenSeconds() {
		SysFunc.operateTimer(true, 10);
		SysFunc.MainThreadRun();
		assertTrue(calls("sendHeartBeat").isEmpty());
		SysFunc.m_timeNow -= 10001;
		SysFunc.MainThreadRun();
		SysFunc.operateTimer(false, 0);
		assertEquals(1, calls("sendHeartBeat").size());
	}

	@Test
	public void loadingSpinnerShowsAndHides() {
		SysFunc.AddLoadingView(100, 80, 1);
		idle();
		assertEquals(View.VISIBLE, SysFunc.pb.getVisibility());
		SysFunc.RemoveLoadingView();
		idle();
		assertEquals(View.GONE, SysFunc.pb.getVisibility());
	}

	@Test
	public void webPageGetsItsDataOnceLoaded() {
		SysFunc.WebInvoke_toJava("http://localhost/page", "a'b", 300, 200, 0, 0, 0, 0, SysFunc.requestWebPage);
		idle();
		ShadowWebView web = shadowOf(SysFunc.m_WebView);
		assertEquals("http://localhost/page", web.getLastLoadedUrl());
		web.getWebChromeClient().onProgressChanged(SysFunc.m_WebView, 100);
		assertEquals(View.VISIBLE, SysFunc.m_WebView.getVisibility());
		assertEquals("javascript:getdata('a\\u0027b')", web.getLastLoadedUrl());
		SysFunc.WebInvoke_toJava(null, null, 0, 0, 0, 0, 0, 0, SysFunc.cancelWebPage);
		idle();
		assertEquals(View.GONE, SysFunc.m_WebView.getVisibility());
	}

	@Test
	public void toastAndClipboard() {
		SysFunc.ShowToast("你好", 1);
		idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		SysFunc.CopyNumIDString("123456");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("123456", clipboard.getPrimaryClip().getItemAt(0).getText());
	}

	@Test
	public void messageBoxButtonReachesTheCore() {
		SysFunc.SysMessageBox("标题", "内容", "确定", 7);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("内容", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SysFunc.MainThreadRun();
		assertArrayEquals(new Object[] {7, 0}, calls("ButtonClickReturn").get(0).args);
	}

	@Test
	public void setSoundWithoutSdCardSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SysFunc.SetSound("ring.mp3", "铃声", 0);
		idle();
		assertEquals("没有找到sd卡,不能设置通知铃声！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void orientationReachesTheCore() throws Exception {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		SysFunc.startOrientationChangeListener();
		Field listener = SysFunc.class.getDeclaredField("mOrientationListener");
		listener.setAccessible(true);
		((OrientationEventListener) listener.get(null)).onOrientationChanged(90);
		idle();
		assertEquals(8, calls("nativeOrientationChanged").get(0).args[0]);
		SysFunc.changedActivityOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SysFunc.getRequestedOrientation());
	}

	@Test
	public void tvExtrasReachTheCore() {
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("areaid", 3).putExtra("username", "tv")
				.putExtra("session", new byte[] {9}).putExtra("roomname", "room").putExtra("roomid", 5)
				.putExtra("ip", "127.0.0.1").putExtra("port", 8000).putExtra("roomrule", "rule");
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		assertTrue(SysFunc.isTV());
		SysFunc.EnterTV();
		assertArrayEquals(new Object[] {3, "tv", new byte[] {9}}, calls("BundleLoginData").get(0).args);
		assertArrayEquals(new Object[] {"room", 5, "127.0.0.1", 8000, 0, 0, 0, 0, 0, 0, "rule"},
				calls("BundleRoomData").get(0).args);
	}

	@Test
	public void savePicWritesTheFile() {
		new SysFunc(activity, activity).savePic(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), "shot.png");
		assertTrue(new File(activity.getFilesDir().getParent(), "shot.png").length() > 0);
	}

	@Test
	public void assetTextAndVibration() {
		assertEquals("{\"channel\":\"singleYsdk\"}", SysFunc.getResFileContent("LobbyData.json", activity));
		SysFunc.QuakeTimes(300);
		assertEquals(300, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
	}

	@Test
	public void sdCardDataRoundTrip() {
		SysFunc.SaveSDData("game.dat", "数据".getBytes());
		assertEquals("数据", SysFunc.LoadSDData("game.dat"));
		assertEquals("", SysFunc.LoadSDData("missing.dat"));
	}

	@Test
	public void linksOpenActivities() {
		assertFalse(SysFunc.CanOpenURL("http://localhost/"));
		// A link that no installed app handles is dropped, from the web command too.
		shadowOf(activity.getApplication()).checkActivities(true);
		SysFunc.OpenURL("http://localhost/");
		SysFunc.WebInvoke_toJava("http://localhost/", null, 0, 0, 0, 0, 0, 0, SysFunc.openURL);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity.getApplication()).checkActivities(false);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("http");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		android.content.ComponentName browser = new android.content.ComponentName("org.browser", "org.browser.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
		assertTrue(SysFunc.CanOpenURL("http://localhost/"));
		SysFunc.OpenURL("http://localhost/");
		assertEquals("http://localhost/", shadowOf(activity).getNextStartedActivity().getDataString());
		SysFunc.OpenWifiSetting();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void apkIsShared() throws Exception {
		assertNull(SysFunc.getSourceApkPath(activity, "org.absent"));
		SysFunc.SendAPKByOtherShare();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/vnd.android.package-archive", send.getType());
		assertEquals(SysFunc.getSourceApkPath(activity, "com.bf.sysfunc"),
				((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		SysFunc.SendAPKByBluetooth();
		assertEquals("com.android.bluetooth", shadowOf(activity).getNextStartedActivity().getPackage());
	}

	@Test
	public void payRoutesByItemId() {
		SysFunc.PayProduct(0, "", "", "", 1f, 1);
		SysFunc.PayProduct(5, "", "", "", 1f, 1);
		assertTrue(SysFunc.Handler.hasMessages(SysFunc.HANDLER_ERROR));
		assertTrue(SysFunc.Handler.hasMessages(SysFunc.HANDLER_PAY));
	}
}
