// Stand-in for the SIP engine's Checkin: the "create account" button is never shown.
package org.obvelia.sipua.ui;

public class Checkin {

	public static int createButton = 0;
}
