/*
 * Stand-in for the game's native library (the core that calls SysFunc and receives its native
 * callbacks). Robolectric serves it in the library's place through robolectric.properties. It does
 * the core's part of each call and no more: on haveBytes(0) it pulls the waiting bytes with
 * SysFunc.Recv. Every call it receives is kept, in order, with its arguments, in calls.
 */
package com.bf.nativecore;

import com.bf.sysfunc.SysFunc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(SysFunc.class)
public class ShadowSysFunc {

	/** One call from Java into the core: its name and arguments. */
	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object... args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString(args);
		}
	}

	public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());

	@Resetter
	public static void reset() {
		calls.clear();
	}

	@Implementation
	protected static void haveBytes(int length) {
		if (length == 0) {
			calls.add(new Call("haveBytes", length, SysFunc.Recv(0)));
		} else {
			calls.add(new Call("haveBytes", length));
		}
	}

	@Implementation
	protected static void ButtonClickReturn(int notify, int result) {
		calls.add(new Call("ButtonClickReturn", notify, result));
	}

	@Implementation
	protected static void sendHeartBeat() {
		calls.add(new Call("sendHeartBeat"));
	}

	@Implementation
	protected static int nativeOrientationChanged(int data) {
		calls.add(new Call("nativeOrientationChanged", data));
		return 0;
	}

	@Implementation
	protected static void BundleLoginData(int areaid, String userName, byte[] sessionKey) {
		calls.add(new Call("BundleLoginData", areaid, userName, sessionKey));
	}

	@Implementation
	protected static void BundleRoomData(String roomName, int roomID, String ip, int port, int maxPlayer,
			int tableCnt, int chairCnt, int tableStyle, int playType, int roomMode, String roomRule) {
		calls.add(new Call("BundleRoomData", roomName, roomID, ip, port, maxPlayer, tableCnt, chairCnt,
				tableStyle, playType, roomMode, roomRule));
	}
}
