// Stand-in for the SIP engine's Receiver: holds the one engine and the call state the app reads.
// No SIP traffic, no audio, no broadcast handling.
package org.obvelia.sipua.ui;

import android.content.Context;

public class Receiver {

	public static ObveliaEngine mObveliaEngine;
	public static Context mContext;
	/** 0 = idle; the stand-in never places a real call, so it stays 0. */
	public static int call_state = 0;

	/** Returns the engine, creating and starting it on first use. */
	public static synchronized ObveliaEngine engine(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			mContext = app != null ? app : context;
		}
		if (mObveliaEngine == null) {
			mObveliaEngine = new ObveliaEngine(mContext);
			mObveliaEngine.StartEngine();
		}
		return mObveliaEngine;
	}

	/** Would bring the in-call screen to the front; there is none here. */
	public static void moveTop() {
	}

	/** Would track whether the app is in the foreground; nothing depends on it here. */
	public static void pos(boolean enabled) {
	}

	/** Re-checks registration of the current engine, if there is one. */
	public static void reRegister(int renew_time) {
		if (mObveliaEngine != null)
			mObveliaEngine.registerMore();
	}
}
