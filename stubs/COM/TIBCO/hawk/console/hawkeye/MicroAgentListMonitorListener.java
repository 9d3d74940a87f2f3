/*
 * Stand-in for the Hawk console API (see README).
 */
package COM.TIBCO.hawk.console.hawkeye;

public interface MicroAgentListMonitorListener {
	public void onMicroAgentAdded(MicroAgentListMonitorEvent event);

	public void onMicroAgentRemoved(MicroAgentListMonitorEvent event);
}
