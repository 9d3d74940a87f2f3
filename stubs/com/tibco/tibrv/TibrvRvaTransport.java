/*
 * Stand-in for the Rendezvous API (see README): an agent transport. Its parameters are kept but
 * route nothing; it is on the in-process bus.
 */
package com.tibco.tibrv;

public class TibrvRvaTransport extends TibrvTransport {

	private final String host;
	private final int port;
	private final int mode;

	public TibrvRvaTransport() throws TibrvException {
		this(null, 0, 0);
	}

	public TibrvRvaTransport(String host, int port, int mode) throws TibrvException {
		this.host = host;
		this.port = port;
		this.mode = mode;
	}
}
