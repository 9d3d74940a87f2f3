/*
 * Stand-in for the Rendezvous API (see README): a daemon transport. Its parameters are kept but
 * route nothing; it is on the in-process bus.
 */
package com.tibco.tibrv;

public class TibrvRvdTransport extends TibrvTransport {

	private final String service;
	private final String network;
	private final String daemon;

	public TibrvRvdTransport() throws TibrvException {
		this(null, null, null);
	}

	public TibrvRvdTransport(String service, String network, String daemon) throws TibrvException {
		this.service = service;
		this.network = network;
		this.daemon = daemon;
	}
}
