/*
 * Stand-in for the Hawk console API (see README): an agent alive or expired.
 */
package COM.TIBCO.hawk.console.hawkeye;

public class AgentMonitorEvent {

	private final String domain;
	private final String agent;

	AgentMonitorEvent(String domain, String agent) {
		this.domain = domain;
		this.agent = agent;
	}

	public String toString() {
		return "AgentMonitorEvent domain=" + domain + " agent=" + agent;
	}
}
