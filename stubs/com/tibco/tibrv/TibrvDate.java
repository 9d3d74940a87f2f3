/*
 * Stand-in for the Rendezvous API (see README): a point in time, now when created.
 */
package com.tibco.tibrv;

public class TibrvDate {

	private final long time = System.currentTimeMillis();

	/**
	 * @return milliseconds since 1970.
	 */
	public long getTime() {
		return time;
	}
}
