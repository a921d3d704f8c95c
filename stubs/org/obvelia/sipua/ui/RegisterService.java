// Stand-in for the SIP engine's RegisterService: an empty service the app stops; it keeps
// no registration alive (there is no SIP traffic).
package org.obvelia.sipua.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RegisterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
