/*
 * Stand-in for the Rendezvous API (see README): the base of all transports, which share one
 * in-process bus. Nothing leaves the process.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public abstract class TibrvTransport {

	static final List<TibrvListener> LISTENERS = new CopyOnWriteArrayList<TibrvListener>();
	private static final AtomicLong INBOXES = new AtomicLong();
	private String description = null;

	/**
	 * What this transport's listeners hear: the bus, unless it is a virtual circuit.
	 */
	Object hears() {
		return LISTENERS;
	}

	/**
	 * What this transport's messages reach: the bus, unless it is a virtual circuit.
	 */
	Object reaches() {
		return LISTENERS;
	}

	public void send(TibrvMsg msg) throws TibrvException {
		deliver(checked(msg));
	}

	static TibrvMsg checked(TibrvMsg msg) throws TibrvException {
		if (msg.getSendSubject() == null) {
			throw new TibrvException("Message has no send subject");
		}
		return msg;
	}

	/**
	 * Gives each matching listener its own copy; of the workers of one distributed queue, one.
	 */
	void deliver(TibrvMsg msg) {
		List<TibrvListener> matching = new ArrayList<TibrvListener>();
		for (TibrvListener listener : LISTENERS) {
			if (listener.getTransport().hears() == reaches() && TibrvListener.matches(listener.getSubject(), msg.getSendSubject())) {
				matching.add(listener);
			}
		}
		for (TibrvListener listener : TibrvCmQueueTransport.assign(matching)) {
			listener.deliver(new TibrvMsg(msg));
		}
	}

	/**
	 * Sends msg with a new inbox as its reply subject.
	 * @return the first message on that inbox, or null after timeout seconds.
	 */
	public TibrvMsg sendRequest(TibrvMsg msg, double timeout) throws TibrvException {
		TibrvMsg request = new TibrvMsg(checked(msg));
		final TibrvMsg[] reply = new TibrvMsg[1];
		TibrvQueue queue = new TibrvQueue();
		TibrvListener inbox = new TibrvListener(queue, new TibrvMsgCallback() {
			public void onMsg(TibrvListener listener, TibrvMsg msg) {
				reply[0] = msg;
			}
		}, this, createInbox(), null);
		request.setReplySubject(inbox.getSubject());
		try {
			deliver(request);
			queue.timedDispatch(timeout);
		}
		finally {
			inbox.destroy();
		}
		return reply[0];
	}

	/**
	 * Sends reply to the reply subject of request; reply keeps its own reply subject.
	 */
	public void sendReply(TibrvMsg reply, TibrvMsg request) throws TibrvException {
		if (request.getReplySubject() == null) {
			throw new TibrvException("Request has no reply subject");
		}
		TibrvMsg msg = new TibrvMsg(reply);
		msg.setSendSubject(request.getReplySubject());
		deliver(msg);
	}

	public String createInbox() {
		return "_INBOX." + INBOXES.incrementAndGet();
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
