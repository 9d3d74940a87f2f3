/*
 * Stand-in for the Rendezvous API (see README).
 */
package com.tibco.tibrv;

public interface TibrvMsgCallback {
	public void onMsg(TibrvListener listener, TibrvMsg msg);
}
