/*
 * Stand-in for the Hawk console API (see README): keeps the listeners of agent and micro agent
 * events. Four plain methods, in the place of Hawk agents, tell them.
 */
package COM.TIBCO.hawk.console.hawkeye;

import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.CopyOnWriteArrayList;

public class AgentMonitor {

	private final String domain;
	private final List<AgentMonitorListener> agentListeners = new CopyOnWriteArrayList<AgentMonitorListener>();
	private final List<MicroAgentListMonitorListener> microAgentListeners = new CopyOnWriteArrayList<MicroAgentListMonitorListener>();

	AgentMonitor(String domain) {
		this.domain = domain;
	}

	public void addAgentMonitorListener(AgentMonitorListener listener) throws TooManyListenersException {
		agentListeners.add(listener);
	}

	public void addMicroAgentListMonitorListener(MicroAgentListMonitorListener listener)
			throws TooManyListenersException {
		microAgentListeners.add(listener);
	}

	public void agentAlive(String agent) {
		for (AgentMonitorListener listener : agentListeners) {
			listener.onAgentAlive(new AgentMonitorEvent(domain, agent));
		}
	}

	public void agentExpired(String agent) {
		for (AgentMonitorListener listener : agentListeners) {
			listener.onAgentExpired(new AgentMonitorEvent(domain, agent));
		}
	}

	public void microAgentAdded(String agent, String microAgent) {
		for (MicroAgentListMonitorListener listener : microAgentListeners) {
			listener.onMicroAgentAdded(new MicroAgentListMonitorEvent(domain, agent, microAgent));
		}
	}

	public void microAgentRemoved(String agent, String microAgent) {
		for (MicroAgentListMonitorListener listener : microAgentListeners) {
			listener.onMicroAgentRemoved(new MicroAgentListMonitorEvent(domain, agent, microAgent));
		}
	}
}
