package com.network.ping;

import java.util.List;

/**
 * Turns the output lines of a ping run into its result; PingExecutor.execute hands it the lines.
 */
public interface CommandParams {
	/**
	 * Each implementation decides which of the given lines carry the result.
	 */
	PingResult parseResult(List<String> lines);
}
