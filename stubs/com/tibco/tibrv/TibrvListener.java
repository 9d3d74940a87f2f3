/*
 * Stand-in for the Rendezvous API (see README): puts the messages sent on its subject on its queue.
 */
package com.tibco.tibrv;

public class TibrvListener {

	private final TibrvQueue queue;
	private final TibrvMsgCallback callback;
	private final TibrvTransport transport;
	private final String subject;

	/**
	 * In the subject, "*" matches one element and a last ">" one or more remaining elements.
	 */
	public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvTransport transport,
			String subject, Object closure) throws TibrvException {
		if (subject == null) {
			throw new TibrvException("Listener without a subject");
		}
		this.queue = queue;
		this.callback = callback;
		this.transport = transport;
		this.subject = subject;
		TibrvTransport.LISTENERS.add(this);
	}

	public String getSubject() {
		return subject;
	}

	public TibrvQueue getQueue() {
		return queue;
	}

	/**
	 * From now on no message reaches this listener's queue.
	 */
	public void destroy() {
		TibrvTransport.LISTENERS.remove(this);
	}

	TibrvTransport getTransport() {
		return transport;
	}

	/**
	 * @return whether sendSubject matches the listener subject pattern.
	 */
	static boolean matches(String subject, String sendSubject) {
		String[] pattern = subject.split("\\.", -1);
		String[] elements = sendSubject.split("\\.", -1);
		for (int i = 0; i < pattern.length; i++) {
			if (i == pattern.length - 1 && pattern[i].equals(">")) {
				return elements.length > i;
			}
			if (i >= elements.length || !(pattern[i].equals("*") || pattern[i].equals(elements[i]))) {
				return false;
			}
		}
		return pattern.length == elements.length;
	}

	void deliver(final TibrvMsg msg) {
		queue.put(new Runnable() {
			public void run() {
				onMsg(msg);
			}
		});
	}

	void onMsg(TibrvMsg msg) {
		callback.onMsg(this, msg);
	}
}
