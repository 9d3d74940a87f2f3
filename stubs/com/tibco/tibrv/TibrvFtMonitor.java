/*
 * Stand-in for the Rendezvous API (see README): reports the number of active members of a
 * fault-tolerance group of this process.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;

public class TibrvFtMonitor {

	/**
	 * Guarded by TibrvFtMember.GROUPS.
	 */
	private static final List<TibrvFtMonitor> MONITORS = new ArrayList<TibrvFtMonitor>();

	private final TibrvQueue queue;
	private final TibrvFtMonitorCallback callback;
	private final String group;
	private int reported = -1;

	/**
	 * Calls back once now and again each time the number of active members changes.
	 * @param lostInterval not used: members of one process cannot be lost.
	 */
	public TibrvFtMonitor(TibrvQueue queue, TibrvFtMonitorCallback callback, TibrvTransport transport,
			String group, double lostInterval, Object closure) throws TibrvException {
		this.queue = queue;
		this.callback = callback;
		this.group = group;
		synchronized (TibrvFtMember.GROUPS) {
			MONITORS.add(this);
			report(group);
		}
	}

	/**
	 * Tells the group's monitors its number of active members, where it changed.
	 */
	static void report(String group) {
		final int numActive = TibrvFtMember.countActive(group);
		for (final TibrvFtMonitor monitor : MONITORS) {
			if (monitor.group.equals(group) && monitor.reported != numActive) {
				monitor.reported = numActive;
				monitor.queue.put(new Runnable() {
					public void run() {
						monitor.callback.onFtMonitor(monitor, monitor.group, numActive);
					}
				});
			}
		}
	}
}
