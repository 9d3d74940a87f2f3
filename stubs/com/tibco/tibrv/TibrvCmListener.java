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

	void onMsg(TibrvMsg msg) {
		super.onMsg(msg);
		if (msg.cmSender != null) {
			msg.cmSender.confirm(msg, ((TibrvCmTransport) getTransport()).cmName);
		}
	}
}
