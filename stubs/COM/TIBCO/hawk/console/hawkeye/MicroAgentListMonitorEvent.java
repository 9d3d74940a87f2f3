/*
 * Stand-in for the Hawk console API (see README): a micro agent added to or removed from an agent.
 */
package COM.TIBCO.hawk.console.hawkeye;

public class MicroAgentListMonitorEvent {

	private final String domain;
	private final String agent;
	private final String microAgent;

	MicroAgentListMonitorEvent(String domain, String agent, String microAgent) {
		this.domain = domain;
		this.agent = agent;
		this.microAgent = microAgent;
	}

	public String toString() {
		return "MicroAgentListMonitorEvent domain=" + domain + " agent=" + agent + " microAgent=" + microAgent;
	}
}
