/*
 * Prints what the app returns instead of asserting, so a run shows actual values from the device
 * info calls and the plug-in's results.
 */
package com.bf.sysfunc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.single.ysdk.SingleYsdkInterface;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: `mvn -B test -Dtest=AppExample`. It plays the hosts: it launches MainActivity,
 * asks SysFunc what the native core asks, then drives the YSDK plug-in as the ymnsdk core does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] names = {"package", "version", "system", "width", "height"};
		// Codes run from 1 to 5 while names is zero-based, so code 3 prints with the label
		// "system".
		for (int i = 1; i <= 5; i++) {
			System.out.println("GetInfoFormJava(" + i + ") " + names[i - 1] + ": " + SysFunc.GetInfoFormJava(i));
		}
		System.out.println("GetAppName: " + SysFunc.GetAppName());
		System.out.println("GetDeviceName: " + SysFunc.GetDeviceName());

		SingleYsdkInterface plugin = new SingleYsdkInterface();
		plugin.setResultListener(new YmnChannelInterface.ResultListener() {
			@Override
			public void onResult(int code, String msg) {
				System.out.println("plug-in result " + code + ": " + msg);
			}
		});
		// onInit comes before onCreate: the context for meta-data reads first, then the activity
		// for UI-thread work.
		plugin.onInit(activity);
		plugin.onCreate(activity);
		plugin.onResume();
		// Finds the method by its YFunction name, not its Java name, and invokes it with no
		// arguments.
		for (Method method : plugin.getClass().getMethods()) {
			YFunction function = method.getAnnotation(YFunction.class);
			if (function != null && function.name().equals("ysdk_guest_login")) {
				System.out.println("calling " + function.name());
				method.invoke(plugin);
			}
		}
		// Runs work still queued on the main looper, so posted results print before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
