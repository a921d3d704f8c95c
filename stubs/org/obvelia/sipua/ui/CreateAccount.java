// Stand-in for the SIP engine's CreateAccount: no account creation is offered.
package org.obvelia.sipua.ui;

import android.content.Context;

public class CreateAccount {

	public static String isPossible(Context context) {
		return null;
	}
}
