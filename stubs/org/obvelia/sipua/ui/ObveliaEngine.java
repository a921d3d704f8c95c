// Stand-in for the SIP engine: "registered" means the default preferences hold a SIP username,
// password and server after StartEngine; a call succeeds when registered. No SIP traffic, no audio.
package org.obvelia.sipua.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ObveliaEngine {

	private static final String TAG = "ObveliaEngine";

	private final Context context;
	private boolean started;
	private boolean registered;

	public ObveliaEngine(Context context) {
		this.context = context;
	}

	/** Starts the engine and registers when the SIP account is complete in the preferences. */
	public boolean StartEngine() {
		started = true;
		registered = accountComplete();
		return registered;
	}

	/** Stops the engine; it is unregistered until started again. */
	public void halt() {
		started = false;
		registered = false;
	}

	public void updateDNS() {
	}

	/** Re-reads the preferences if the engine is started. */
	public void registerMore() {
		if (started)
			registered = accountComplete();
	}

	public boolean isRegistered() {
		return registered;
	}

	/** Succeeds (and only logs) when registered and the target is not empty. */
	public boolean call(String target, boolean force) {
		if (!registered || target == null || target.length() == 0)
			return false;
		Log.i(TAG, "call " + target);
		return true;
	}

	private boolean accountComplete() {
		if (context == null)
			return false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return notEmpty(prefs.getString("username", ""))
				&& notEmpty(prefs.getString("password", ""))
				&& notEmpty(prefs.getString("server", ""));
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() != 0;
	}
}
