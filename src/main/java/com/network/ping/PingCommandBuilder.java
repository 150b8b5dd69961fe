/*
 * Fluent setters write straight into the package-private fields of one PingCommand, and build
 * hands that command out.
 */
package com.network.ping;

public class PingCommandBuilder {

	private PingCommand config;
	public PingCommandBuilder() {
		config = new PingCommand();
	}
	public PingCommandBuilder setHost(String host) {
		config.host = host;
		return this;
	}

	public PingCommandBuilder setCount(int count) {
		config.count = count;
		return this;
	}

	public PingCommandBuilder setTimeout(long timeout) {
		config.timeout = timeout;
		return this;
	}

	public PingCommandBuilder setSize(int size) {
		config.size = size;
		return this;
	}

	/**
	 * This is the builder's own instance, not a copy, so later setter calls also change a command
	 * already returned.
	 */
	public PingCommand build() {
		return config;
	}
}
