/*
 * Tests fault tolerant groups on DFC_FtTransport: activation of a joined member with its advisory
 * printed to standard output, takeover by a heavier member, and monitor callbacks that report the
 * number of active members. Each member gets a 0.05 second activate interval, so changes show up
 * well within the two seconds the polling allows.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.tibrv.TibrvFtMonitor;
import com.tibco.tibrv.TibrvFtMonitorCallback;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DFC_FtTransportTest {

	/**
	 * A transport that is not yet in any group, with a short activate interval.
	 */
	private static DFC_FtTransport member() throws Exception {
		DFC_FtTransport ft = DFC_TransportFactory.createDFC_FtTransport(DFC_TestSupport.file("service=7500"));
		ft.setActivateInterval(0.05);
		return ft;
	}

	/**
	 * Checks every 20 ms for at most 100 rounds, about two seconds, then returns the state at that
	 * moment, so false means the member was never seen as active in that time.
	 */
	private static boolean becomesActive(DFC_FtTransport ft, String group) throws InterruptedException {
		for (int i = 0; i < 100 && !ft.isActiveFtMember(group); i++) {
			Thread.sleep(20);
		}
		return ft.isActiveFtMember(group);
	}

	@Test
	public void aJoinedMemberIsActivatedAndTheAdvisoryPrinted() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output is redirected before the member joins so that an advisory printed from another
		// thread is captured; the finally block restores the console even when an assertion fails.
		System.setOut(new PrintStream(out, true));
		try {
			DFC_FtTransport ft = member();
			ft.joinFtGroup("FT.JOIN");
			// Joining the same group a second time must not add a second entry, as the FtMembers
			// size of 1 checks.
			ft.joinFtGroup("FT.JOIN");
			assertTrue(becomesActive(ft, "FT.JOIN"));
			assertFalse(ft.isActiveFtMember("FT.NEVER"));
			assertEquals(1, ft.FtMembers.size());
			for (int i = 0; i < 100 && !out.toString().contains("#### RVFT ADVISORY"); i++) {
				Thread.sleep(20);
			}
		}
		finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("#### RVFT ADVISORY: _RV.INFO.RVFT.ACTIVATE.FT.JOIN"));
		// A properties file that does not exist makes the factory return null rather than throw.
		assertNull(DFC_TransportFactory.createDFC_FtTransport("no/such/file", "FT.JOIN"));
	}

	@Test
	public void theHeavierMemberTakesOver() throws Exception {
		DFC_FtTransport first = member();
		DFC_FtTransport second = member();
		first.joinFtGroup("FT.WEIGHT");
		assertTrue(becomesActive(first, "FT.WEIGHT"));
		second.joinFtGroup("FT.WEIGHT");
		// With equal weights the member already active keeps the group, so the second member stays
		// inactive after this pause.
		Thread.sleep(200);
		assertFalse(second.isActiveFtMember("FT.WEIGHT"));

		// Setting a weight ten above the active member's makes the second member take over and the
		// first one step down.
		second.setFtWeight(first.getFtWeight() + 10);
		assertTrue(becomesActive(second, "FT.WEIGHT"));
		assertFalse(first.isActiveFtMember("FT.WEIGHT"));
	}

	@Test
	public void monitorsAreToldTheNumberOfActiveMembers() throws Exception {
		final LinkedBlockingQueue<Integer> counts = new LinkedBlockingQueue<Integer>();
		DFC_FtTransport ft = member();
		ft.monitorFtGroup(new TibrvFtMonitorCallback() {
			public void onFtMonitor(TibrvFtMonitor monitor, String group, int numActive) {
				counts.add(Integer.valueOf(numActive));
			}
		}, "FT.MONITOR");
		// The monitor reports 0 before anyone joins; poll returns null after two seconds if no
		// report arrives, which fails the assertion.
		assertEquals(Integer.valueOf(0), counts.poll(2, TimeUnit.SECONDS));
		ft.joinFtGroup("FT.MONITOR");
		assertEquals(Integer.valueOf(1), counts.poll(2, TimeUnit.SECONDS));
	}
}
