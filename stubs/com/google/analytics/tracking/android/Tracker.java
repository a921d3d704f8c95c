// Stand-in for Google Analytics v2's Tracker: logs each event and keeps nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i("Analytics", category + "/" + action + "/" + label + "/" + value);
	}
}
