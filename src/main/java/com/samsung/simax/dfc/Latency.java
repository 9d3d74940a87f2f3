package com.samsung.simax.dfc;

/**
 *  Utility for measuring the amount of time between two events.
 *  
 */
public final class Latency {

    /**
     * Start time of the event.
     */
    private long startTime = -1;

    /**
     * End time of the event.
     */
    private long endTime = -1;

    /**
     * Starts the timer.
     */
    public final void start() {
        // Only the first start() counts, and there is no reset, so one instance measures one
        // interval.
        if (this.startTime == -1) {
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the timer.
     */
    public final void end() {
        // end() before start() does nothing; each later end() moves the end time forward.
        if (this.startTime != -1) {
            this.endTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns the elapsed time between start() and end().  If the
     * timer was not started, -1 is returned.  If the timer was
     * started but not ended, the elapsed time between start() and
     * the invocation of this method is returned.
     *
     * @return  The elapsed time.
     */
    public final long getElapsedTime() {
        // This fixes the end time. For example, start at 1000 and read at 1250 gives 250, and a
        // read at 1400 still gives 250 unless end() is called again.
        if (this.startTime != -1 && this.endTime == -1) {
            end();
        }
        if (this.startTime != -1 && this.endTime != -1) {
            return this.endTime - this.startTime;
        } else {
            return -1;
        }
    }
}
