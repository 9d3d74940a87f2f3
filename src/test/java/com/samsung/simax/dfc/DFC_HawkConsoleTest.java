/*
 * Tests that DFC_HawkConsole, given a listener name, adds a listener to its AgentMonitor that
 * prints either agent events or micro agent events, and adds none for an unknown name. Each case
 * raises all four events and then reads what reached standard output.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import COM.TIBCO.hawk.console.hawkeye.AgentMonitor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DFC_HawkConsoleTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real console is saved when the test object is built, so that restoreOutput can put it
	 * back after each test.
	 */
	private final PrintStream console = System.out;

	@Before
	public void captureOutput() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(console);
	}

	/**
	 * Raises one event of each kind on host1, so every case can show which kinds its listener
	 * printed and which it left out.
	 */
	private static void raiseAll(AgentMonitor monitor) {
		monitor.agentAlive("host1");
		monitor.agentExpired("host1");
		monitor.microAgentAdded("host1", "Process");
		monitor.microAgentRemoved("host1", "Process");
	}

	@Test
	public void listenersChosenByNamePrintTheirEvents() {
		DFC_HawkConsole agents = new DFC_HawkConsole("7474", null, "tcp:7474", "DOMAIN");
		agents.addAgentMonitorListenerByName(DFC_Constants.AGENT_MONITOR);
		raiseAll(agents.getAgentMonitor());
		String printed = out.toString();
		assertTrue(printed.contains("*** onAgentAlive ***Hawk Monitor Message: AgentMonitorEvent domain=DOMAIN agent=host1"));
		assertTrue(printed.contains("*** onAgentExpired ***"));
		// Process appears only in micro agent events, so its absence shows that no micro agent
		// listener was added.
		assertTrue(!printed.contains("Process"));

		// Clearing the captured output keeps each console's check limited to its own events.
		out.reset();
		DFC_HawkConsole microAgents = new DFC_HawkConsole("7474", null, "tcp:7474", "DOMAIN");
		microAgents.addAgentMonitorListenerByName(DFC_Constants.MICRO_AGENT_LIST_MONITOR);
		raiseAll(microAgents.getAgentMonitor());
		printed = out.toString();
		assertTrue(printed.contains("*** onAgentAdded ***Hawk Monitor Message: MicroAgentListMonitorEvent domain=DOMAIN agent=host1 microAgent=Process"));
		assertTrue(printed.contains("*** onAgentRemoved ***"));
		assertTrue(!printed.contains("onAgentAlive"));

		out.reset();
		DFC_HawkConsole none = new DFC_HawkConsole("7474", null, "tcp:7474", "DOMAIN");
		none.addAgentMonitorListenerByName("OTHER");
		raiseAll(none.getAgentMonitor());
		// An unknown name adds no listener, so nothing at all is printed, not even an error.
		assertEquals("", out.toString());
	}
}
