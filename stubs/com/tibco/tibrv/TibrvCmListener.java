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
	 * The confirmation names the subject the message was delivered on, whatever the callback does
	 * to the message.
	 */
	void onMsg(TibrvMsg msg) {
		String subject = msg.getSendSubject();
		super.onMsg(msg);
		if (msg.cmSender != null) {
			msg.cmSender.confirm(msg.cmSequence, subject, ((TibrvCmTransport) getTransport()).cmName);
		}
	}
}
