/*
 * Stand-in for the Rendezvous API (see README): puts a timer event on a queue every interval.
 */
package com.tibco.tibrv;

import java.util.TimerTask;

public class TibrvTimer {

	/**
	 * @param interval seconds between the events, the first one interval from now.
	 */
	public TibrvTimer(final TibrvQueue queue, final TibrvTimerCallback callback, double interval,
			Object closure) throws TibrvException {
		long period = Math.max(1, (long) (interval * 1000));
		Tibrv.TIMER.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				queue.put(new Runnable() {
					public void run() {
						callback.onTimer(TibrvTimer.this);
					}
				});
			}
		}, period, period);
	}
}
