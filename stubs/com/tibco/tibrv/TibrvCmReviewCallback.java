/*
 * Stand-in for the Rendezvous API (see README).
 */
package com.tibco.tibrv;

public interface TibrvCmReviewCallback {
	/**
	 * @return true to stop the review.
	 */
	public boolean onLedgerMsg(TibrvCmTransport transport, String subject, TibrvMsg msg, Object closure);
}
