/*
 * Stand-in for the Hawk console API (see README).
 */
package COM.TIBCO.hawk.console.hawkeye;

public interface AgentMonitorListener {
	public void onAgentAlive(AgentMonitorEvent event);

	public void onAgentExpired(AgentMonitorEvent event);
}
