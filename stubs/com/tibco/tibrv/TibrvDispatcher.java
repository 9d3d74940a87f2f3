/*
 * Stand-in for the Rendezvous API (see README): a daemon thread that runs a queue's events.
 */
package com.tibco.tibrv;

public class TibrvDispatcher extends Thread {

	private final TibrvQueue queue;

	public TibrvDispatcher(TibrvQueue queue) {
		this.queue = queue;
		setDaemon(true);
		start();
	}

	/**
	 * Runs one event at a time until the thread is interrupted. A callback that throws is printed,
	 * and the next event still runs.
	 */
	public void run() {
		while (true) {
			try {
				queue.dispatch();
			}
			catch (InterruptedException e) {
				return;
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
