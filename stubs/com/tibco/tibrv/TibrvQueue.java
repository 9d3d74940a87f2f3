/*
 * Stand-in for the Rendezvous API (see README): events waiting to be dispatched.
 */
package com.tibco.tibrv;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TibrvQueue {

	private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();

	void put(Runnable event) {
		events.add(event);
	}

	/**
	 * @return the number of events waiting.
	 */
	public int getCount() throws TibrvException {
		return events.size();
	}

	/**
	 * Waits up to timeout seconds for one event and runs it.
	 * @return false when none came in time.
	 */
	public boolean timedDispatch(double timeout) throws TibrvException {
		Runnable event;
		try {
			event = events.poll((long) (timeout * 1000), TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
			throw new TibrvException("Dispatch interrupted");
		}
		if (event == null) {
			return false;
		}
		event.run();
		return true;
	}

	/**
	 * Waits for the next event and runs it.
	 */
	void dispatch() throws InterruptedException {
		events.take().run();
	}
}
