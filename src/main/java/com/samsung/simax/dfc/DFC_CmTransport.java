/*
 * Certified-messaging transport that adds optional start and end timestamps (through MsgUtil) to
 * every send, request and reply, and runs a command request/reply protocol. initRequestMode must
 * succeed before sendDFCRequest does anything: it sends an empty message to a request subject and
 * keeps the responder's reply subject as the server address. sendWait instead listens on a legacy
 * message's source subject and takes one reply there. The done flag is shared between sendWait and
 * its callback under a lock on this transport. listen, listenConfirmAdvisory and getTimer each
 * start their own dispatcher thread; getListener leaves dispatching to the caller.
 */
package com.samsung.simax.dfc;

import com.samsung.simax.dfc.util.MsgUtil;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTimer;
import com.tibco.tibrv.TibrvTimerCallback;

public class DFC_CmTransport extends TibrvCmTransport implements DFC_Constants{
	
	private boolean requestModeInited = false;
	private String responseSubject = null;
	private String serverSubject = null;
	/**
	 * Seconds that every handshake, command request and sendWait will block for a reply.
	 */
	private double queryTimeout = 60;
	private boolean timestampEnabled = false;
	private boolean done = false;
	private double timeout = 60;
	
	public DFC_CmTransport(TibrvRvdTransport transport, String cmName, boolean requestOld) throws TibrvException{
		super(transport, cmName, requestOld);
	}
	
	public void initRequestMode(String requestSubject) throws TibrvException{
		// The inbox becomes the reply subject of every later command request, so the server's
		// answers come back here.
		responseSubject = createInbox();
		TibrvMsg initMsg = new TibrvMsg();
		initMsg.setSendSubject(requestSubject);		
		TibrvMsg responseMsg = sendRequest(initMsg, queryTimeout);
		// sendRequest returns null on timeout, so with no responder the mode stays off and
		// sendDFCRequest returns null without sending.
		if(responseMsg == null){
			requestModeInited = false;
		}
		else{
			// The responder's reply subject is the address for every later command.
			serverSubject = responseMsg.getReplySubject();
			requestModeInited = true;
		}
	}

	public TibrvMsg sendDFCRequest(String command, TibrvMsg requestMsg) throws TibrvException{		
		
		if(!requestModeInited){
			return null;
		}
		
		TibrvMsg responseMsg = null;
		
		if(timestampEnabled){
			MsgUtil.setStartTimestamp(requestMsg);
		}
		
		// update replaces any COMMAND field already on the message, so a reused message carries
		// only the latest command.
		requestMsg.update(COMMAND_FIELD_NAME, command);
		requestMsg.setSendSubject(serverSubject);
		requestMsg.setReplySubject(responseSubject);
		
		System.out.println("Request Messsage: " + requestMsg);
		
		responseMsg = sendRequest(requestMsg, queryTimeout);
		
		if(timestampEnabled){
			MsgUtil.setEndTimestamp(responseMsg);
		}
		
		return responseMsg;
	}

	public void sendFile(String targetNode, String fileName, String fileContent){
		try{	
			TibrvMsg sAimsMsg = new TibrvMsg();
			if(timestampEnabled){
				MsgUtil.setStartTimestamp(sAimsMsg);
			}
			sAimsMsg.setSendSubject(targetNode);
			sAimsMsg.update("FileName", fileName);
			sAimsMsg.update("FileContent", fileContent);
			send(sAimsMsg);			
		}
		catch(TibrvException e){
			System.out.println("Exception: DFC_RvdTransport.sendFile()");
		}		
	}
	
	/**
	 * Overriding send means sendFile, send(subject, data) and sendLegacyMsg all get the start
	 * stamp through this one path.
	 */
	public void send(TibrvMsg msg) throws TibrvException{
		if(timestampEnabled){
			MsgUtil.setStartTimestamp(msg);
		}
		super.send(msg);
	}
	
	public void listenConfirmAdvisory(TibrvMsgCallback callback) throws TibrvException{
		TibrvQueue queue = new TibrvQueue();
	    // Listens on the underlying network transport rather than this CM transport, and the
	    // trailing wildcard takes the confirm advisory for every subject.
	    new TibrvListener(queue, callback, this.getTransport(), DFC_Constants.CONFIRM_ADVISORY_SUBJECT, null);
	    new TibrvDispatcher(queue);
	}
	
	public void forward(TibrvMsg msg, String subject) throws TibrvException{
		msg.setSendSubject(subject);
		// Calls super.send directly, so unlike send no start stamp is added and the message's
		// fields pass on unchanged.
		super.send(msg);
	}
	
	public void listen(String subject, TibrvMsgCallback callback) throws TibrvException{
	    TibrvQueue queue = new TibrvQueue();
	    new TibrvCmListener(queue, callback, this, subject, null);
	    new TibrvDispatcher(queue);
	}
	
	public TibrvMsg sendRequest(TibrvMsg msg, double timeout) throws TibrvException{
		if(timestampEnabled){
			MsgUtil.setStartTimestamp(msg);
		}
		TibrvMsg returnMsg = super.sendRequest(msg, timeout);
		if(timestampEnabled){
			MsgUtil.setEndTimestamp(returnMsg);
		}		
		return returnMsg;
	}
	
	public void sendReply(TibrvMsg msg, TibrvMsg sourceMsg) throws TibrvException{
		
		// The reply carries the requester's own start time rather than one taken here, so the
		// requester can set it against its end stamp.
		if(MsgUtil.hasStartTimestamp(sourceMsg)){
			MsgUtil.setStartTimestamp(msg, MsgUtil.getStartTimestamp(sourceMsg));
		}		
		super.sendReply(msg, sourceMsg);
	}

	public int getQueueCount() throws TibrvException{
		return Tibrv.defaultQueue().getCount();
	}

	public void send(String subject, String msgData) throws TibrvException{
		TibrvMsg msg = new TibrvMsg();
		if(timestampEnabled){
			MsgUtil.setStartTimestamp(msg);
		}
		msg.setSendSubject(subject);
		msg.update(DFC_DEFAULT_DATA_FIELD_NAME, msgData);
		send(msg);		
	}
	
	public void sendLegacyMsg(DFC_LegacyMsg legacyMsg) throws TibrvException{
		
		TibrvMsg msg = new TibrvMsg();
		if(timestampEnabled){
			MsgUtil.setStartTimestamp(msg);
		}
		msg.setSendSubject(legacyMsg.getTargetSubject());
		msg.update(DFC_DEFAULT_DATA_FIELD_NAME, legacyMsg.toString());
		send(msg);
	}

	/**
	 * Listens on the legacy message's source subject, then sends it and takes one reply there.
	 * Returns null on timeout or on any exception.
	 */
	public TibrvMsg sendWait(DFC_LegacyMsg legacyMsg){
		TibrvListener listener = null;
		try{	
			TibrvMsg msg = legacyMsg.getLegacyMsg();
			if(timestampEnabled){
				MsgUtil.setStartTimestamp(msg);
			}
			TibrvQueue queue = new TibrvQueue();
			SendWaitCallback callback = new SendWaitCallback();
			
			// The listener exists before the send, so a reply that comes back quickly is not
			// missed.
			listener = new TibrvListener(queue, callback, this, legacyMsg.getSourceSubject(), null);
			send(msg);
		
			done = false;
			// This queue has no dispatcher, so the callback runs on this thread inside
			// timedDispatch, which waits up to queryTimeout seconds for one event.
			boolean isReceiveReply = queue.timedDispatch(queryTimeout);

			if(isReceiveReply){
			
					synchronized(this){
						// The callback has normally set done before timedDispatch returns, so the
						// wait is skipped; if not, it waits at most queryTimeout in milliseconds,
						// 60 s giving 60000.
						if(!done){
							this.wait((int)(queryTimeout * 1000));
						}
					}
					return callback.getResult();
			}
			else{
				return null;
			}
		}
		catch(TibrvException e){
			System.out.println("Exception: DFC_RvdTransport.sendWait - " + e.getMessage());
		}
		catch(InterruptedException e){
			System.out.println("Exception: DFC_RvdTransport.sendWait - " + e.getMessage());
		}
		finally{
			// One listener a call: it goes once the reply is in or the wait is over.
			if(listener != null){
				listener.destroy();
			}
		}
	
		return null;
		
	}	

	/**
	 * Stores the one reply for sendWait and, under the outer transport's lock, sets done and
	 * notifies the waiting thread.
	 */
	class SendWaitCallback implements TibrvMsgCallback {
		private TibrvMsg replyMsg;

		public void onMsg(TibrvListener listener, TibrvMsg msg){
			replyMsg = msg;
			if(timestampEnabled){
				MsgUtil.setEndTimestamp(replyMsg);
			}			
			synchronized(DFC_CmTransport.this){
				done = true;
				DFC_CmTransport.this.notify();
			}
		}
		public TibrvMsg getResult(){
			return replyMsg;
		}
	}
	
	/**
	 * The listener's new queue has no dispatcher; the caller must start one, as DFC_CommandHandler
	 * does, or its callback never runs.
	 */
	public TibrvListener getListener(TibrvMsgCallback callback, String subject) throws TibrvException{
		return new TibrvListener(new TibrvQueue(), callback, this, subject, null);
	}
	
	/**
	 * The timer fires every interval seconds on its own queue's dispatcher thread.
	 */
	public TibrvTimer getTimer(TibrvTimerCallback callback, double interval) throws TibrvException{
		TibrvQueue queue = new TibrvQueue();
		TibrvTimer timer = new TibrvTimer(queue, callback, interval, this);
		new TibrvDispatcher(queue);
		return timer;
	}
	
	public void setTimestampEnabled(boolean enable){
		timestampEnabled = enable;
	}
	
	public boolean isTimestampEnabled(){
		return timestampEnabled;
	}
}
