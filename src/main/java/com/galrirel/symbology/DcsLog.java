package com.galrirel.symbology;

class DcsLog {
	// Logging is disabled.
	public static void log(String tag, String text) {
	}
}
