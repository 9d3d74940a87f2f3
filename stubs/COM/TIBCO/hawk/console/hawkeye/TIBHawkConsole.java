/*
 * Stand-in for the Hawk console API (see README): no Hawk agents are reached. Its agent monitor's
 * own methods play the agents' events.
 */
package COM.TIBCO.hawk.console.hawkeye;

public class TIBHawkConsole {

	private final AgentMonitor agentMonitor;

	/**
	 * service, network and daemon are not used: nothing is reached.
	 */
	public TIBHawkConsole(String service, String network, String daemon, String domain) {
		agentMonitor = new AgentMonitor(domain);
	}

	public AgentMonitor getAgentMonitor() {
		return agentMonitor;
	}
}
