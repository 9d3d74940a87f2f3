/*
 * Tests that DFC_Logger writes to the file set once for the class, that a DFC_MsgHandler call is
 * logged with its latency at DEBUG level, and that only the three known levels are written.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertTrue;

import com.samsung.simax.dfc.logging.DFC_Logger;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class DFC_LoggerTest {

	private static File log;

	@BeforeClass
	public static void logToATemporaryFile() throws Exception {
		log = File.createTempFile("dfc", ".log");
		log.deleteOnExit();
		// Set before any test runs, so every line logged by either test goes to this file.
		DFC_Logger.getInstance().setLogFile(log.getPath());
	}

	private static String logged() throws Exception {
		return new String(Files.readAllBytes(log.toPath()));
	}

	@Test
	public void messageHandlersRunAndLogTheirLatency() throws Exception {
		final CountDownLatch handled = new CountDownLatch(1);
		DFC_RvdTransport rvd = DFC_TransportFactory.createDFC_RvdTransport();
		rvd.listen("LOG.>", new DFC_MsgHandler() {
			public void onDFCMsg(TibrvListener listener, TibrvMsg msg) {
				handled.countDown();
			}
		});
		rvd.send("LOG.LATENCY", "x");
		assertTrue(handled.await(2, TimeUnit.SECONDS));
		long end = System.currentTimeMillis() + 2000;
		// The latency is logged after the handler has released the latch, so the test keeps
		// reading the file for up to two seconds instead of checking it once.
		while (!logged().contains("Processing latency for LOG.LATENCY = ") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(logged().contains("DEBUG - Processing latency for LOG.LATENCY = "));
	}

	@Test
	public void logsTheThreeLevelsAndIgnoresOthers() throws Exception {
		DFC_Logger.getInstance().log(DFC_Logger.INFO_LEVEL, "info line");
		DFC_Logger.getInstance().log(DFC_Logger.DEBUG_LEVEL, "debug line");
		DFC_Logger.getInstance().log(DFC_Logger.ERROR_LEVEL, "error line");
		// Level 4 is none of the three levels, so nothing is written for it.
		DFC_Logger.getInstance().log(4, "other line");
		assertTrue(logged().contains("INFO - info line"));
		assertTrue(logged().contains("DEBUG - debug line"));
		assertTrue(logged().contains("ERROR - error line"));
		assertTrue(!logged().contains("other line"));
	}
}
