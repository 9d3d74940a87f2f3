/*
 * Stand-in for the Rendezvous API (see README).
 */
package com.tibco.tibrv;

public interface TibrvTimerCallback {
	public void onTimer(TibrvTimer timer);
}
