/*
 * Stand-in for the Rendezvous API (see README): a virtual circuit between two transports of this
 * process. A message sent on one end reaches only the listeners of the other end.
 */
package com.tibco.tibrv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TibrvVcTransport extends TibrvTransport {

	/**
	 * Accept ends not yet joined, by connect subject.
	 */
	private static final Map<String, TibrvVcTransport> ACCEPTING = new ConcurrentHashMap<String, TibrvVcTransport>();

	private String connectSubject = null;
	private volatile TibrvVcTransport peer = null;

	public static TibrvVcTransport createAcceptVc(TibrvTransport transport) throws TibrvException {
		TibrvVcTransport vc = new TibrvVcTransport();
		vc.connectSubject = transport.createInbox();
		ACCEPTING.put(vc.connectSubject, vc);
		return vc;
	}

	/**
	 * Joins the accept end of connectSubject, if there is one not yet joined.
	 */
	public static TibrvVcTransport createConnectVc(String connectSubject, TibrvTransport transport)
			throws TibrvException {
		TibrvVcTransport vc = new TibrvVcTransport();
		TibrvVcTransport accept = ACCEPTING.remove(connectSubject);
		if (accept != null) {
			vc.join(accept);
			accept.join(vc);
		}
		return vc;
	}

	private synchronized void join(TibrvVcTransport other) {
		peer = other;
		notifyAll();
	}

	public String getConnectSubject() {
		return connectSubject;
	}

	/**
	 * Returns once this end is joined; throws after timeout seconds.
	 */
	public synchronized void waitForVcConnection(double timeout) throws TibrvException {
		long end = System.currentTimeMillis() + (long) (timeout * 1000);
		try {
			while (peer == null && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
		}
		catch (InterruptedException e) {
			throw new TibrvException("Wait for virtual circuit interrupted");
		}
		if (peer == null) {
			throw new TibrvException("Virtual circuit not connected");
		}
	}

	Object hears() {
		return this;
	}

	Object reaches() {
		return peer;
	}
}
