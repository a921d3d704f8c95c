// Stand-in for Facebook SDK 3's Request: the "me" request answers at once (synchronously) with
// the test user of an open session; no network.
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Delivers the test user, or a null user when the session is not open. */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		Map<String, Object> me = (session != null && session.isOpened()) ? Session.testUser() : null;
		GraphUser user = me != null ? new GraphUser(me) : null;
		if (callback != null)
			callback.onCompleted(user, new Response(user));
	}
}
