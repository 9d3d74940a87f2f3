/*
 * Stand-in for the Rendezvous API (see README): a listener that confirms each certified message
 * once its callback has run.
 */
package com.tibco.tibrv;

public class TibrvCmListener extends TibrvListener {

	public TibrvCmListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvCmTransport transport,
			String subject, Object closure) throws TibrvException {
		super(queue, callback, transport, subject, closure);
	}

	/**
	 * The confirmation is for the message as delivered, whatever the callback does to it.
	 */
	void onMsg(TibrvMsg msg) {
		TibrvMsg delivered = new TibrvMsg(msg);
		super.onMsg(msg);
		if (delivered.cmSender != null) {
			delivered.cmSender.confirm(delivered, ((TibrvCmTransport) getTransport()).cmName);
		}
	}
}
