/*
 * Stand-in for the Rendezvous API (see README): the checked exception of every call.
 */
package com.tibco.tibrv;

public class TibrvException extends Exception {

	public TibrvException(String message) {
		super(message);
	}
}
