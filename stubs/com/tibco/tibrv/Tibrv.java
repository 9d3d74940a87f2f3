/*
 * Stand-in for the Rendezvous API (see README): no native library, one in-process message bus.
 */
package com.tibco.tibrv;

import java.util.Timer;

public class Tibrv {

	private static final TibrvQueue DEFAULT_QUEUE = new TibrvQueue();

	/**
	 * Runs the timers and the fault-tolerance intervals of the whole process.
	 */
	static final Timer TIMER = new Timer("Tibrv timer", true);

	/**
	 * Nothing to load: the bus lives in this process.
	 */
	public static void open(int implementation) {
	}

	public static TibrvQueue defaultQueue() {
		return DEFAULT_QUEUE;
	}
}
