// Stand-in for the games service's client: connects at once, and holds in memory what Games records.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class GoogleApiClient {
	/**
	 * connect sets this at once, whereas the library's client connects asynchronously and reports
	 * through callbacks.
	 */
	private boolean connected;
	/**
	 * These public collections are not in the library's client; the Games stub keeps its records
	 * here.
	 */
	public final Map<String, Long> bestScores = new HashMap<>();
	public final TreeSet<String> unlocked = new TreeSet<>();

	public void connect() {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}
}
