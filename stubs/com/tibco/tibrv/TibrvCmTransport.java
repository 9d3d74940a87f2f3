/*
 * Stand-in for the Rendezvous API (see README): certified messages, kept in a ledger until a
 * certified listener has taken them.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TibrvCmTransport extends TibrvTransport {

	private final TibrvRvdTransport transport;
	final String cmName;
	private final boolean requestOld;
	private final TreeMap<Long, TibrvMsg> ledger = new TreeMap<Long, TibrvMsg>();
	private long sequence = 0;

	public TibrvCmTransport(TibrvRvdTransport transport, String cmName, boolean requestOld)
			throws TibrvException {
		this.transport = transport;
		this.cmName = cmName;
		this.requestOld = requestOld;
	}

	public TibrvRvdTransport getTransport() {
		return transport;
	}

	/**
	 * Numbers the message and keeps it in the ledger until it is confirmed.
	 */
	public void send(TibrvMsg msg) throws TibrvException {
		TibrvMsg certified = new TibrvMsg(checked(msg));
		synchronized (ledger) {
			certified.cmSender = this;
			certified.cmSequence = ++sequence;
			ledger.put(Long.valueOf(sequence), certified);
		}
		deliver(certified);
	}

	/**
	 * A certified listener has run its callback on the message of this sequence number, delivered
	 * on subject: it leaves the ledger, and the delivery confirmation is published on the rvd
	 * transport.
	 */
	void confirm(long sequence, String subject, String listenerName) {
		synchronized (ledger) {
			ledger.remove(Long.valueOf(sequence));
		}
		TibrvMsg advisory = new TibrvMsg();
		advisory.sendSubject = "_RV.INFO.RVCM.DELIVERY.CONFIRM." + subject;
		advisory.fields.put("listener", listenerName);
		advisory.fields.put("seqno", Long.valueOf(sequence));
		transport.deliver(advisory);
	}

	/**
	 * Calls back with each unconfirmed message on a matching subject, oldest first, until the
	 * callback returns true.
	 */
	public void reviewLedger(TibrvCmReviewCallback callback, String subject, Object closure)
			throws TibrvException {
		List<TibrvMsg> msgs;
		synchronized (ledger) {
			msgs = new ArrayList<TibrvMsg>(ledger.values());
		}
		for (TibrvMsg msg : msgs) {
			if (TibrvListener.matches(subject, msg.getSendSubject())
					&& callback.onLedgerMsg(this, msg.getSendSubject(), new TibrvMsg(msg), closure)) {
				return;
			}
		}
	}
}
