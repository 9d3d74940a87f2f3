/*
 * Wraps a Rendezvous remote-agent transport (host, port, tunnel mode) with DFC helpers for request
 * mode, legacy text messages, file sends, listeners and timers. When timestampEnabled is set,
 * sends stamp start times and replies stamp end times through MsgUtil. initRequestMode must get a
 * reply before sendDFCRequest will send anything. sendWait sends a legacy message and waits on a
 * private queue for a reply on its source subject. SendWaitCallback shares the done flag and the
 * transport's monitor with sendWait.
 */
package com.samsung.simax.dfc;

import com.samsung.simax.dfc.util.MsgUtil;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvaTransport;
import com.tibco.tibrv.TibrvTimer;
import com.tibco.tibrv.TibrvTimerCallback;

public class DFC_RvaTransport extends TibrvRvaTransport implements DFC_Constants {
	/**
	 * Stays false until initRequestMode gets a reply; while false, sendDFCRequest returns null
	 * without sending.
	 */
	private boolean requestModeInited = false;
	/**
	 * Inbox created by initRequestMode and set as the reply subject of each DFC request.
	 */
	private String responseSubject = null;
	private String serverSubject = null;
	/**
	 * In seconds, as Rendezvous timeouts are; sendWait converts it to milliseconds for
	 * Object.wait.
	 */
	private double queryTimeout = 60;
	private boolean timestampEnabled = false;
	/**
	 * Written under this transport's lock by SendWaitCallback and checked by sendWait before it
	 * waits.
	 */
	private boolean done = false;
	
	private DFC_RvaTransport() throws TibrvException {
		super();
	}
	public DFC_RvaTransport(String hostName, int port, int tunnelMode)
	throws TibrvException {
		super(hostName, port, tunnelMode);
	}
	
	/**
	 * Sends an empty message to requestSubject and records the reply's reply subject as the server
	 * subject. A timeout yields a null reply and leaves request mode off. Calling again replaces
	 * the inbox and may turn request mode off.
	 */
	public void initRequestMode(String requestSubject) throws TibrvException {
		this.responseSubject = this.createInbox();
		TibrvMsg msg = new TibrvMsg();
		msg.setSendSubject(requestSubject);
		TibrvMsg response = this.sendRequest(msg, queryTimeout);
		if (response == null) {
			this.requestModeInited = false;
		}
		else {
			this.serverSubject = response.getReplySubject();
			this.requestModeInited = true;
		}
	} 
	
	/**
	 * Changes callingMsg in place: the request text goes into the command field, and the message
	 * is addressed to the server subject with the inbox as reply subject.
	 */
	public TibrvMsg sendDFCRequest(String request, TibrvMsg callingMsg) throws TibrvException {
		if (!this.requestModeInited) {
			return null;
		}
		if (timestampEnabled) {
			MsgUtil.setStartTimestamp(callingMsg);
		}
		callingMsg.update(COMMAND_FIELD_NAME, request);
		callingMsg.setSendSubject(this.serverSubject);
		callingMsg.setReplySubject(this.responseSubject);
		System.out.println("Request Messsage: " + callingMsg);
		TibrvMsg response = this.sendRequest(callingMsg, this.queryTimeout);
		if (timestampEnabled) {
			MsgUtil.setEndTimestamp(response);
		}
		return response;
	}
	/**
	 * A TibrvException is printed and swallowed, so the caller gets no sign that the send failed.
	 */
	public void sendFile(String subject, String fileName, String contents){
		TibrvMsg msg = new TibrvMsg();
		if (timestampEnabled) {
			MsgUtil.setStartTimestamp(msg);
		}
		try {
			msg.setSendSubject(subject);
			msg.update("FileName", fileName);
			msg.update("FileContent", contents);
			this.send(msg);
		} catch (TibrvException e) {
			System.out.println("Exception: DFC_RvaTransport.sendFile()");
		}		
	}
	
	/**
	 * Every send made through this class passes here, so enabling timestamps covers sendFile,
	 * send(String, String) and sendLegacyMsg too.
	 */
	public void send(TibrvMsg msg) throws TibrvException {
		if (timestampEnabled) {
			MsgUtil.setStartTimestamp(msg);
		}
		super.send(msg);
	}
	
	/**
	 * Listens on the legacy message's source subject, then sends it: invertMsg makes the source
	 * subject the reply's target. Returns null on timeout or error.
	 */
	public TibrvMsg sendWait(DFC_LegacyMsg msg) {
		TibrvListener listener = null;
		try {
			TibrvMsg tibrvMsg = msg.getLegacyMsg();
			if (timestampEnabled) {
				MsgUtil.setStartTimestamp(tibrvMsg);
			}
			// A private queue means timedDispatch only runs this call's listener and leaves every
			// other queue alone.
			TibrvQueue queue = new TibrvQueue();
			SendWaitCallback callback =  new SendWaitCallback();
			// The listener is in place before the send, so a reply that comes back at once is not
			// missed.
			listener = new TibrvListener(
					queue, callback, this, msg.getSourceSubject(), null);
			this.send(tibrvMsg);
			this.done = false;
			// timedDispatch returns false on timeout. On true it has already run the callback on
			// this thread, so done is then set and the wait is skipped.
			if (queue.timedDispatch(this.queryTimeout)) {
				synchronized(this) {
					if (!done) {
						// With the default 60 s timeout this waits at most 60000 ms.
						this.wait((int)(this.queryTimeout * 1000));
					}
				}
				return callback.getResult();
			} 
			else {
				return null;
			}
		}
		catch (TibrvException ex) {
			System.out.println("Exception: DFC_RvdTransport.sendWait - " + ex.getMessage());
		} 
		catch (InterruptedException ex) {
			System.out.println("Exception: DFC_RvdTransport.sendWait - " + ex.getMessage());
		}
		finally {
			// One listener a call: it goes once the reply is in or the wait is over.
			if (listener != null) {
				listener.destroy();
			}
		}
		return null;
	}
	
	/**
	 * Calls super.send directly, so a forwarded message keeps its existing start timestamp.
	 */
	public void forward(TibrvMsg msg, String subject) throws TibrvException {
		msg.setSendSubject(subject);
		super.send(msg);
	}
	
	/**
	 * Each call starts its own queue and dispatcher thread; neither they nor the listener are
	 * returned.
	 */
	public void listen(String subject, TibrvMsgCallback callback) throws TibrvException {
		TibrvQueue queue = new TibrvQueue();
		new TibrvListener(queue, callback, this, subject, null);
		new TibrvDispatcher(queue);
	}
	
	/**
	 * Rendezvous returns a null reply on timeout; the result is passed back to the caller either
	 * way.
	 */
	public TibrvMsg sendRequest(TibrvMsg msg, double timeout) throws TibrvException {
		if (timestampEnabled) {
			MsgUtil.setStartTimestamp(msg);
		}
		TibrvMsg reply = super.sendRequest(msg, timeout);
		if (timestampEnabled) {
			MsgUtil.setEndTimestamp(reply);
		}
		return reply;
	}
	
	/**
	 * The reply carries the request's start time, so whoever receives the reply can measure the
	 * whole round trip.
	 */
	public void sendReply(TibrvMsg reply, TibrvMsg request) throws TibrvException {
		if (MsgUtil.hasStartTimestamp(request)) {
			MsgUtil.setStartTimestamp(reply, MsgUtil.getStartTimestamp(request));
		}
		super.sendReply(reply, request);
	}
	
	/**
	 * Counts the default queue only, not the queues this class creates for listeners and timers.
	 */
	public int getQueueCount() throws TibrvException {
		return Tibrv.defaultQueue().getCount();
	}
	
	/**
	 * The content goes in the same default data field that DFC_LegacyMsg.getData reads.
	 */
	public void send(String subject, String content) throws TibrvException {
		TibrvMsg msg = new TibrvMsg();
		if (timestampEnabled) {
			MsgUtil.setStartTimestamp(msg);
		}
		msg.setSendSubject(subject);
		msg.update(DFC_DEFAULT_DATA_FIELD_NAME, content);
		this.send(msg);
	}

	public void sendLegacyMsg(DFC_LegacyMsg msg) throws TibrvException {
		TibrvMsg tibrvMsg = new TibrvMsg();
		if (timestampEnabled) {
			MsgUtil.setStartTimestamp(tibrvMsg);
		}
		tibrvMsg.setSendSubject(msg.getTargetSubject());
		tibrvMsg.update(DFC_DEFAULT_DATA_FIELD_NAME, msg.toString());
		this.send(tibrvMsg);
	}
	
	/**
	 * No dispatcher is started for this queue, so callbacks run only when the caller dispatches
	 * it.
	 */
	public TibrvListener getListener(TibrvMsgCallback callback,
			String subject) throws TibrvException {
		return new TibrvListener(new TibrvQueue(), callback, this, subject, null);
	}
	
	/**
	 * The timer fires every interval seconds on its own queue, which a new dispatcher thread
	 * drains.
	 */
	public TibrvTimer getTimer(TibrvTimerCallback callback, double interval) 
	throws TibrvException {
		TibrvQueue queue = new TibrvQueue();
		TibrvTimer timer = new TibrvTimer(queue, callback, interval, this);
		new TibrvDispatcher(queue);
		return timer;
	}
	
	/**
	 * An inner class, so it can read timestampEnabled and lock and notify the enclosing transport.
	 */
	class SendWaitCallback implements TibrvMsgCallback {
		private TibrvMsg replyMsg;
		
		public void onMsg(TibrvListener listener, TibrvMsg msg) {
			this.replyMsg = msg;
			if (timestampEnabled) {
				MsgUtil.setEndTimestamp(this.replyMsg);
			}
			// Locks the same monitor that sendWait waits on, so the notify reaches a waiting
			// caller.
			synchronized (DFC_RvaTransport.this) {
				DFC_RvaTransport.this.done = true;
				DFC_RvaTransport.this.notify();
			}
		}
		
		public TibrvMsg getResult() {
			return this.replyMsg;
		}
	}

	public void setTimestampEnabled(boolean timestampEnabled) {
		this.timestampEnabled = timestampEnabled;
	}
	public boolean isTimestampEnabled() {
		return timestampEnabled;
	}
}
