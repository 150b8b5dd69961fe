/*
 * Holds one ping run's settings and turns them into the command line ping -c count [-w seconds] -s
 * size -i 0.2 host, which PingExecutor runs.
 */
package com.network.ping;

public class PingCommand {

	String host;
	int count;
	long timeout;
	int size;

	public String buildCommand() {

		StringBuilder sb = new StringBuilder();

		int sTimeout = 0;
		// Example: 1400 ms gives 1.9, truncated to 1 s; 1600 ms gives 2; 300 ms gives 0, raised to
		// 1; zero or less adds no -w.
		if (timeout > 0) {
			// milliseconds rounded to whole seconds, at least one
			double tmp = timeout / 1000d;
			sTimeout = (int)((tmp + 0.5));
			if (sTimeout <= 0) {
				sTimeout = 1;
			}
		}

		sb.append("ping");
		sb.append(" ").append("-c").append(" ").append(count);
		if (timeout > 0) {
			sb.append(" ").append("-w").append(" ").append(sTimeout);
		}

		sb.append(" ").append("-s").append(" ").append(size);
		sb.append(" ").append("-i").append(" ").append("0.2");

		sb.append(" ").append(checkHost(host));

		return sb.toString();
	}

	/**
	 * A null host is returned as is and appended as the text null; an empty host, a leading dash,
	 * whitespace or a control character throws.
	 */
	private static String checkHost(String host) {
		if (host == null) {
			return host;
		}
		if (host.isEmpty() || host.startsWith("-")) {
			throw new IllegalArgumentException("Invalid host: " + host);
		}
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c)) {
				throw new IllegalArgumentException("Invalid host: " + host);
			}
		}
		return host;
	}
}
