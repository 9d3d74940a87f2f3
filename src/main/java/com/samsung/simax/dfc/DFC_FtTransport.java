package com.samsung.simax.dfc;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvFtMember;
import com.tibco.tibrv.TibrvFtMemberCallback;
import com.tibco.tibrv.TibrvFtMonitor;
import com.tibco.tibrv.TibrvFtMonitorCallback;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Rvd transport that joins RV fault-tolerance groups and records, per group, whether this member
 * is currently active.
 */
public class DFC_FtTransport extends DFC_RvdTransport implements DFC_Constants{
   String service = null;
   String network = null;
   String daemon = null;

   String ftservice = null;
   String ftnetwork = null;
   String ftdaemon = null;

   /**
    * Written by the members' dispatcher thread and read by the application's threads.
    */
   Map activeHash = Collections.synchronizedMap(new HashMap());

   /**
    * Defaults for each new member: weight 40, one active member, 2 s heartbeat, no prepare stage,
    * activation after 5 s without heartbeats.
    */
   int ftWeight = 40;
   int numActive = 1;
   double heartbeatInterval = 2.0;
   double prepareInterval = 0.0;
   double activateInterval = 5.0;
   private double timeout = 60;
   Vector FtMembers = new Vector();
   /**
    * The one dispatcher of the default queue, which the members of every group share.
    */
   private static TibrvDispatcher defaultDispatcher = null;

	public DFC_FtTransport(String service, String network, String daemon) throws TibrvException{
		super(service, network, daemon);
	}
	
	/*
	 * DFC_FtTransport에서는 Topic 기반의 RV Fault Tolerant 기능을 제공한다.
	 * 이 기능을 이용하여 특정 스트림으로 전송되는 메세지는 Fault Tolerant 기능이 동작되도록 한다.
	 */
	
	public void joinFtGroup(String groupName)
			throws TibrvException {

		// Joining a group twice does nothing. The key exists from the first join on, even while
		// inactive, because false is stored rather than null.
		if(activeHash.get(groupName) != null){
			return;
		}
		
		try {
			// The member's callbacks go to the default queue and run only once the dispatcher at
			// the end of this method starts. The first join starts it, so they run in order.
			FtMembers.add(new TibrvFtMember(Tibrv.defaultQueue(),
					new FtActionHandler(), this, groupName, ftWeight, numActive, heartbeatInterval, prepareInterval, activateInterval, null));
		}
		catch (TibrvException e) {
	          System.err.println("Exception joining fault tolerance group:");
	          e.printStackTrace();
	          // A failed join ends the whole process with exit code 1.
	          System.exit(1);
	    }
		
		// Inactive until the ACTIVATE callback sets it to true.
		activeHash.put(groupName, new Boolean(false));
		
		try{
			// Advisories for this group are only printed, on the listener's own dispatcher.
			listen(RV_ADVISORY_SUBJECT_PREFIX + groupName, new FtRvMsgHandler());
			System.out.println("Listening on: " + RV_ADVISORY_SUBJECT_PREFIX + groupName);
  		}catch(TibrvException e){
  			System.err.println("Failed to create advisory listener:");
  			e.printStackTrace();
  			System.exit(1);
  		}
  		
		synchronized(DFC_FtTransport.class){
			if(defaultDispatcher == null){
				defaultDispatcher = new TibrvDispatcher(Tibrv.defaultQueue());
			}
		}
  	}

	  class FtRvMsgHandler implements TibrvMsgCallback {
	          public void onMsg(TibrvListener listener, TibrvMsg msg){
				System.out.println("#### RVFT ADVISORY: " + msg.getSendSubject());
				System.out.println(msg.toString());
				System.out.flush();
	        }
	  }

	  class FtActionHandler implements TibrvFtMemberCallback {
	          public void onFtAction(TibrvFtMember ftMember,
	                          String ftGroup,
	                          int ftAction){
	                  if (ftAction == TibrvFtMember.PREPARE_TO_ACTIVATE) {
	                          System.out.println("TibrvFtMember.PREPARE_TO_ACTIVATE invoked...");
	                          System.out.println("####### PREPARE TO ACTIVATE: " + ftGroup);
	                  }
	                  else if (ftAction == TibrvFtMember.ACTIVATE) {
	                          // invoked when this member is activated
	                          System.out.println("TibrvFtMember.ACTIVATE invoked...");
	                          System.out.println("####### ACTIVATE: " + ftGroup);
	                          activeHash.put(ftGroup, new Boolean(true));
	                  }
	                  else if (ftAction == TibrvFtMember.DEACTIVATE) {
	                          // invoked when this member is deactivated
	                          System.out.println("TibrvFtMember.DEACTIVATE invoked...");
	                          System.out.println("####### DEACTIVATE: " + ftGroup);
	                          activeHash.put(ftGroup, new Boolean(false));
	                  }
	          }
	  }


	  public void monitorFtGroup(TibrvFtMonitorCallback ftMonitorCallback, String ftGroup){
		  // The activation interval doubles as the monitor's lost interval.
		  double monitorinterval = activateInterval;
		  try{	
			  TibrvQueue queue = new TibrvQueue();
			  new TibrvFtMonitor(queue, ftMonitorCallback, this, ftGroup, monitorinterval, null);		 	
			  // The caller's callback runs on this queue's own dispatcher thread.
			  new TibrvDispatcher(queue);
		  }
		  catch(TibrvException e){
			  System.out.println("Exception: DFC_FtTransport.monitorFtGroup() - " + e.getMessage());
		  }
	  }

	  /**
	   * Groups never joined count as inactive.
	   */
	  public boolean isActiveFtMember(String ftGroup){
			Boolean isActive  = (Boolean)activeHash.get(ftGroup);

			if(isActive == null){
				return false;
			}

			return isActive.booleanValue();
	}

	public int getFtWeight() {
		return ftWeight;
	}

	/**
	 * Applies to members already joined as well as later joins. The loop stops at the first member
	 * that fails.
	 */
	public void setFtWeight(int ftWeight) {
		this.ftWeight = ftWeight;
		try{
			for(int i=0;i<FtMembers.size();i++){
				((TibrvFtMember)FtMembers.elementAt(i)).setWeight(ftWeight);
			}
		}
		catch (TibrvException e){
	          System.err.println("Error in adjusting FT weight.");
	          e.printStackTrace();
	    }
	}

	public double getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * The interval setters affect only groups joined afterwards. Existing members keep their
	 * values.
	 */
	public void setHeartbeatInterval(double heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public double getPrepareInterval() {
		return prepareInterval;
	}

	public void setPrepareInterval(double prepareInterval) {
		this.prepareInterval = prepareInterval;
	}

	public double getActivateInterval() {
		return activateInterval;
	}

	public void setActivateInterval(double activateInterval) {
		this.activateInterval = activateInterval;
	}
}
