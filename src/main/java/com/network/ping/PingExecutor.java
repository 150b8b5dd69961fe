/*
 * Runs a PingCommand as a process, gathers each stdout line, and hands the lines to the caller's
 * CommandParams to parse.
 */
package com.network.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PingExecutor {
	/**
	 * 执行shell命令
	 */
	public static PingResult execute(final PingCommand command, final CommandParams params) {
		try {
			final String cmd = command.buildCommand();
			// The command string is split on whitespace, which is why checkHost rejects hosts
			// holding whitespace.
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
			List<String> lines = new ArrayList<String>();
			String l = "";
			while((l =r.readLine()) != null) {
				lines.add(l);
				// Each line is also echoed to standard output, and stderr is never read.
				System.out.println(l);
			}
			process.destroy();
			return params.parseResult(lines);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception, including an invalid host from buildCommand or a parse
		// failure, so callers get null.
		return null;
	}
}
