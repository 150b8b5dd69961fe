/*
 * Parses ping output into a fixed set of statistics. Subclasses supply every parse method, and the
 * constructor calls them all once, storing their results in final fields. After construction
 * nothing is parsed again.
 */
package com.network.ping;

import java.util.List;

public abstract class PingResult {

	public int getReceived() {
		return received;
	}

	public float getRttAvg() {
		return rttAvg;
	}
	public float[] getRtts() {
		return rtts;
	}

	/**
	 * These abstract parsers run before any subclass field initializers or constructor body, so
	 * they must work only from the lines argument and not from subclass instance state.
	 */
	protected PingResult(List lines) { 
		this.lines = lines;
		this.transmitted = parseTransmitted(lines);
		this.received = parseReceived(lines);
		// parseTime yields an int that is widened into the long time field.
		this.time = parseTime(lines);
		this.rttMin = parseRttMin(lines);
		this.rttAvg = parseRttAvg(lines);
		this.rttMax = parseRttMax(lines);
		this.rttMdev = parseRttMdev(lines);
		this.ttl = parseTtl(lines);
		this.address = parseAddress(lines);
		this.payload = parsePayload(lines);
		// Must stay after the received assignment, because the parsed received count is passed in,
		// presumably to size the array.
		this.rtts = parseRtts(lines, received);
	}

	/**
	 * The per-reply rtts array and the raw lines are left out of this text.
	 */
	@Override
	public String toString() {
		return "PingResult [address=" + this.address + ", "
				+ "transmitted=" + this.transmitted + ", "
				+ "ttl=" + this.ttl + ", "
				+ "time=" + this.time + ", "
				+ "received=" + this.received + ", "
				+ "payload=" + this.payload + ", "
				+ "rtt_min=" + this.rttMin + ", rtt_avg=" + this.rttAvg
				+ ", rtt_max=" + this.rttMax + ", rtt_mdev=" + this.rttMdev
				+ "]";
	}


	private List lines;
	private final String address;
	private final int transmitted;
	private final int received;
	private final int ttl;
	private final long time;
	private final int payload;
	private final float rttMin;
	private final float rttAvg;
	private final float rttMax;
	private final float rttMdev;
	private final float[] rtts;

	abstract protected int parsePayload(List lines);

	abstract protected float[] parseRtts(List lines, int received);

	abstract protected int parseTransmitted(List lines);

	abstract protected int parseReceived(List lines);

	abstract protected int parseTime(List lines);

	abstract protected float parseRttMin(List lines);

	abstract protected float parseRttAvg(List lines);

	abstract protected float parseRttMax(List lines);

	abstract protected float parseRttMdev(List lines);

	abstract protected String parseAddress(List lines);

	abstract protected int parseTtl(List lines);
}
