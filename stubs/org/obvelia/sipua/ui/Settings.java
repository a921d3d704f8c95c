// Stand-in for the SIP engine's Settings screen: only the default SIP port the app reads.
package org.obvelia.sipua.ui;

public class Settings {

	public static final String DEFAULT_PORT = "5060";
}
