/*
 * Connects a Hawk console to a domain and attaches listeners, picked by type name, that only print
 * agent and microagent events. The agent monitor is fetched once in the constructor and every
 * listener is added to it.
 */
package com.samsung.simax.dfc;

import COM.TIBCO.hawk.console.hawkeye.AgentMonitor;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitorEvent;
import COM.TIBCO.hawk.console.hawkeye.AgentMonitorListener;
import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorEvent;
import COM.TIBCO.hawk.console.hawkeye.MicroAgentListMonitorListener;
import COM.TIBCO.hawk.console.hawkeye.TIBHawkConsole;

import java.util.TooManyListenersException;

public class DFC_HawkConsole extends TIBHawkConsole implements DFC_Constants{

	private AgentMonitor hMonitor = null;
	
	public DFC_HawkConsole(String hawkService, String hawkNetwork, String hawkDaemon, String hawkDomain){
				
		super(hawkService, hawkNetwork, hawkDaemon, hawkDomain);
		
		// Fetched once here and reused for every listener added later.
		hMonitor = getAgentMonitor();
		
	}
	
	public void addAgentMonitorListenerByName(String listenerType){
		try{			
			// Names must match exactly; any other string adds no listener and raises nothing.
			if(AGENT_MONITOR.equals(listenerType)){
				hMonitor.addAgentMonitorListener(new AgentMonitorListener(){
					public void onAgentAlive(AgentMonitorEvent amEvent){
						System.out.print("*** onAgentAlive ***");
						System.out.println("Hawk Monitor Message: " + amEvent.toString() + "\n");
					}
				
					public void onAgentExpired(AgentMonitorEvent amEvent){
						System.out.print("*** onAgentExpired ***");
						System.out.println("Hawk Monitor Message: " + amEvent.toString() + "\n");
					}					
				});
			}
			else if(MICRO_AGENT_LIST_MONITOR.equals(listenerType)){
				hMonitor.addMicroAgentListMonitorListener(new MicroAgentListMonitorListener(){
					public void onMicroAgentAdded(MicroAgentListMonitorEvent maEvent){
						System.out.print("*** onAgentAdded ***");
						System.out.println("Hawk Monitor Message: " + maEvent.toString() + "\n");
					}

					public void onMicroAgentRemoved(MicroAgentListMonitorEvent maEvent){
						System.out.print("*** onAgentRemoved ***");
						System.out.println("Hawk Monitor Message: " + maEvent.toString() + "\n");
					}					
				});				
			}
  		}
  		catch (TooManyListenersException e){
			// The exception is only printed, so the caller gets no sign that the listener was not
			// added.
			e.printStackTrace();
  		}		
	}
	
}
