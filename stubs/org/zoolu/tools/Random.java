// Stand-in for the SIP stack's org.zoolu.tools.Random: a pseudo-random int from java.util.Random.
package org.zoolu.tools;

public class Random {

	private static final java.util.Random rand = new java.util.Random();

	/** Returns a pseudo-random int in [0, n). */
	public static int nextInt(int n) {
		return rand.nextInt(n);
	}
}
