// Stand-in for Facebook SDK 3's Session: a sign-in with no UI and no network. It opens at once
// when a test user is given by the system properties facebook.first_name, facebook.last_name and
// facebook.email (all non-empty); without one it stays CLOSED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CLOSED;

	/** Opens a new active session for the test user, if any, and reports its state. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, OpenRequest request) {
		Session session = new Session();
		if (testUser() != null)
			session.state = SessionState.OPENED;
		activeSession = session;
		if (request != null && request.callback != null)
			request.callback.call(session, session.state, null);
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** There is no login UI, so no result is ever pending. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The test user's "me" properties, or null when not all three are set. */
	static Map<String, Object> testUser() {
		String first = System.getProperty("facebook.first_name");
		String last = System.getProperty("facebook.last_name");
		String email = System.getProperty("facebook.email");
		if (first == null || first.isEmpty() || last == null || last.isEmpty()
				|| email == null || email.isEmpty())
			return null;
		Map<String, Object> me = new HashMap<String, Object>();
		me.put("first_name", first);
		me.put("last_name", last);
		me.put("email", email);
		return me;
	}
}
