/*
 * Certified-messaging distributed-queue transport whose listen gives each subject its own queue,
 * CM listener and dispatcher thread, so callbacks for different subjects run in parallel.
 */
package com.samsung.simax.dfc;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

public class DFC_CmQueueTransport extends TibrvCmQueueTransport{

	private int workerWeight = 1;
	private TibrvQueue queue = null;
	
	public DFC_CmQueueTransport(TibrvRvdTransport transport, String name) throws TibrvException{
		super(transport, name);
	}
	
	public void listen(String subject, TibrvMsgCallback callback) throws TibrvException{
	    TibrvQueue queue = new TibrvQueue();
	    new TibrvCmListener(queue, callback, this, subject, null);
	    new TibrvDispatcher(queue);
	}
	
	/**
	 * Counts events waiting on the default queue, not on any queue that listen creates.
	 */
	public int getQueueCount() throws TibrvException{
		return Tibrv.defaultQueue().getCount();
	}
}
