/*
 * Stand-in for the Rendezvous API (see README).
 */
package com.tibco.tibrv;

public interface TibrvFtMonitorCallback {
	public void onFtMonitor(TibrvFtMonitor monitor, String group, int numActive);
}
