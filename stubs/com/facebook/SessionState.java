// Stand-in for Facebook SDK 3's SessionState: only open or closed.
package com.facebook;

public enum SessionState {
	OPENED,
	CLOSED
}
