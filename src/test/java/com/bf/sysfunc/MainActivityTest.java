/*
 * Checks that launching MainActivity fills SysFunc's statics: a game width greater than its
 * height, and info codes 1 and 2 returning the package name and version.
 */
package com.bf.sysfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchBuildsSysFunc() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(SysFunc.nGameWidth > SysFunc.nGameHeight);
		assertEquals("com.bf.sysfunc", SysFunc.GetInfoFormJava(1));
		assertEquals("1.0", SysFunc.GetInfoFormJava(2));
	}
}
