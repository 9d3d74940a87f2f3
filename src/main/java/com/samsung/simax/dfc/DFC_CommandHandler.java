/*
 * Routes incoming requests to callbacks registered by command name and sends their results back.
 * The constructor listens on a shared query subject and on a private inbox; any message on the
 * query subject gets a reply whose reply subject is that inbox, the handshake a requester uses to
 * learn where to send commands. Messages on the inbox or on subjects added with
 * addSyncListenCommandHandler go either to the legacy-format path or to lookup by the COMMAND
 * field. Every listener shares one MsgHandler but has its own dispatcher thread, so callbacks may
 * run at the same time.
 */
package com.samsung.simax.dfc;

import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;

import java.util.HashMap;
import java.util.HashSet;

public class DFC_CommandHandler implements DFC_Constants{

	private HashMap commands = new HashMap();
	private HashMap syncListenCommands = new HashMap();
	private HashSet syncListenSubjects = new HashSet();
	private DFC_RvdTransport dfcTransport = null;
	/**
	 * One message is reused for every handshake reply; only its reply subject is ever set.
	 */
	private TibrvMsg replyMsg = new TibrvMsg();
	private String querySubject = null;
	private String requestSubject = null;
	private MsgHandler msgHandler = new MsgHandler(); 

	public DFC_CommandHandler(DFC_RvdTransport dfcTransport, String querySubject){
		this.dfcTransport = dfcTransport;
		this.querySubject = querySubject;
		
		try{
			requestSubject = this.dfcTransport.createInbox();
			TibrvListener queryListener = this.dfcTransport.getListener(msgHandler, this.querySubject);
			TibrvListener requestListener = this.dfcTransport.getListener(msgHandler, requestSubject);
		    // Each listener gets its own dispatcher thread; without one its queue would never be
		    // read.
		    new TibrvDispatcher(queryListener.getQueue());
		    new TibrvDispatcher(requestListener.getQueue());
		}
		catch(TibrvException e){
			System.out.println("Exception: DFC_CommandHandler() - " + e.getMessage());
		}
	}
	
	public void addCommandHandler(String command, DFC_CommandCallback callback){
		// A second registration for the same command replaces the first.
		commands.put(command, callback);
	}
	
	/**
	 * The subject is used only for the listener, which is made the first time a command is added
	 * for it. Callbacks are keyed by command alone, so the same command added for two subjects
	 * keeps the last callback.
	 */
	public void addSyncListenCommandHandler(String subject, String command, DFC_CommandCallback callback){
		syncListenCommands.put(command, callback);
		// add returns false when the subject already has a listener, so only the first call for a
		// subject creates one.
		if(!syncListenSubjects.add(subject)){
			return;
		}
		
		try{
			TibrvListener listener = dfcTransport.getListener(msgHandler, subject);
		    new TibrvDispatcher(listener.getQueue());
		}
		catch(TibrvException e){
			System.out.println("Exception DFC_CommandHandler.addSyncListenCommandHandler() - " + e.getMessage());
		}
	}
	
	class MsgHandler implements TibrvMsgCallback{
		public void onMsg(TibrvListener listener, TibrvMsg msg){
			try{
				// The query subject is checked first, so anything sent there gets the handshake
				// reply whatever its content.
				if(listener.getSubject().equals(querySubject)){
					replyMsg.setReplySubject(requestSubject);
					dfcTransport.sendReply(replyMsg, msg);
				}
				else if(DFC_LegacyMsg.isLegacyMsg(msg)){
					String strMsg = (String)msg.get(DFC_DEFAULT_DATA_FIELD_NAME);
					DFC_LegacyMsg lMsg = DFC_LegacyMsg.parseLegacyMsg(strMsg);
					
					DFC_CommandCallback callback = (DFC_CommandCallback)syncListenCommands.get(lMsg.getCommand());
					
					if(callback != null){
						TibrvMsg returnMsg = callback.handleCommand(listener, msg);
						// The parsed header, after invertMsg and clearFields, gives the reply both
						// its send subject and its DATA string, and the reply goes out with send
						// rather than sendReply.
						lMsg.invertMsg();
						lMsg.clearFields();
						returnMsg.setSendSubject(lMsg.getTargetSubject());
						returnMsg.update(DFC_DEFAULT_DATA_FIELD_NAME, lMsg.toString());
						dfcTransport.send(returnMsg);
						
					}					
				}
				else{
					String command = (String)msg.get(COMMAND_FIELD_NAME);			
					DFC_CommandCallback callback = (DFC_CommandCallback)commands.get(command);
					// An unregistered command gets no reply, so its requester blocks until its own
					// timeout.
					if(callback != null){
						TibrvMsg returnMsg = callback.handleCommand(listener, msg);	
						// The reply's command is the request's with "_REP" added, so BUY comes
						// back as BUY_REP.
						returnMsg.update(COMMAND_FIELD_NAME, command+"_REP");
						dfcTransport.sendReply(returnMsg, msg);
					}
				}				
			}
			catch(TibrvException e){
				System.out.println("Exception: DFC_CommandHandler.onMsg() - " + e.getMessage());			
			}					
		}
	}
}
