/*
 * Before each test a new server transport, under the application name SERVER_APP, gets the command
 * server from DFC_TestSupport, so replies carry PRICE=7 and legacy replies name SERVER_APP. The
 * tests cover requests after initRequestMode has found the server, request durations on
 * timestamped replies, and sendWait on legacy commands, with the listener count checked before and
 * after. They also check that Latency measures a single fixed interval.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.simax.dfc.DFC_TestSupport.Inbox;
import com.samsung.simax.dfc.util.MsgUtil;
import com.tibco.tibrv.TibrvMsg;

import org.junit.Before;
import org.junit.Test;

/**
 * Requests, legacy commands and timestamps against the command server of DFC_TestSupport.
 */
public class DFC_RequestTest {

	private DFC_RvdTransport server;

	@Before
	public void startServer() throws Exception {
		// Must come before the server starts, since legacy replies take this name as their third
		// header part.
		DFC_Application.getInstance().setApplicationName("SERVER_APP");
		server = DFC_TransportFactory.createDFC_RvdTransport();
		DFC_TestSupport.startServer(server, "REQ.QUERY", "REQ.LEGACY");
	}

	@Test
	public void requestsGoToTheDiscoveredServer() throws Exception {
		DFC_RvdTransport client = DFC_TransportFactory.createDFC_RvdTransport();
		// Before initRequestMode the client has no server to send to, and sendDFCRequest returns
		// null instead of throwing.
		assertNull(client.sendDFCRequest("BUY", new TibrvMsg()));
		client.initRequestMode("REQ.QUERY");
		TibrvMsg reply = client.sendDFCRequest("BUY", new TibrvMsg());
		assertEquals("BUY_REP", reply.get("COMMAND"));
		// PRICE was set from an int and comes back as a Long.
		assertEquals(Long.valueOf(7), reply.get("PRICE"));
		// Neither side has timestamps turned on, so no duration is available and -1 is returned.
		assertEquals(-1, MsgUtil.getRequestDuration(reply));
	}

	@Test
	public void timestampedRepliesCarryTheRequestDuration() throws Exception {
		DFC_RvaTransport client = DFC_TransportFactory.createDFC_RvaTransport(DFC_TestSupport.file("port=7600"));
		// Timestamps are turned on at both ends; only then does the reply carry a duration of 0 or
		// more.
		client.setTimestampEnabled(true);
		server.setTimestampEnabled(true);
		client.initRequestMode("REQ.QUERY");
		TibrvMsg reply = client.sendDFCRequest("BUY", new TibrvMsg());
		assertEquals("BUY_REP", reply.get("COMMAND"));
		assertTrue(MsgUtil.getRequestDuration(reply) >= 0);

		DFC_LegacyMsg get = new DFC_LegacyMsg("GET");
		get.setHeader("REQ.LEGACY", "REQ.RVA");
		int listeners = DFC_TestSupport.listenerCount();
		assertTrue(DFC_LegacyMsg.getData(client.sendWait(get)).startsWith("GET_REP HDR=(REQ.RVA,REQ.LEGACY,"));
		assertEquals(listeners, DFC_TestSupport.listenerCount());
	}

	@Test
	public void sendWaitReturnsTheTurnedRoundLegacyReplyOfEachCommandOnce() throws Exception {
		// A server of its own, as the servers of the other tests also answer on REQ.LEGACY.
		DFC_TestSupport.startServer(server, "PAIR.QUERY", "PAIR.LEGACY");
		DFC_RvdTransport client = DFC_TransportFactory.createDFC_RvdTransport();
		Inbox replies = new Inbox();
		// The client also listens on PAIR.CLIENT, so each reply reaches both sendWait and this
		// ordinary listener, and the test can check that each arrives once.
		client.listen("PAIR.CLIENT", replies);
		int listeners = DFC_TestSupport.listenerCount();
		for (String command : new String[] {"GET", "PUT"}) {
			DFC_LegacyMsg request = new DFC_LegacyMsg(command);
			request.setHeader("PAIR.LEGACY", "PAIR.CLIENT");
			request.setField("LOT", "7");
			TibrvMsg reply = client.sendWait(request);
			// For GET this gives GET_REP HDR=(PAIR.CLIENT,PAIR.LEGACY,SERVER_APP); the request's
			// LOT=7 does not appear in the reply text.
			String expected = command + "_REP HDR=(PAIR.CLIENT,PAIR.LEGACY,SERVER_APP)";
			assertEquals("PAIR.CLIENT", reply.getSendSubject());
			assertEquals(expected, DFC_LegacyMsg.getData(reply));
			assertEquals(Long.valueOf(7), reply.get("PRICE"));
			assertEquals(expected, DFC_LegacyMsg.getData(replies.next()));
		}
		// Nothing beyond the two replies reaches the listener, so no command was answered twice.
		assertTrue(replies.isEmpty());
		assertEquals(listeners, DFC_TestSupport.listenerCount());
	}

	@Test
	public void latencyMeasuresOneFixedInterval() throws Exception {
		Latency latency = new Latency();
		// Ending before any start leaves the elapsed time at -1.
		latency.end();
		assertEquals(-1, latency.getElapsedTime());
		latency.start();
		Thread.sleep(20);
		long elapsed = latency.getElapsedTime();
		assertTrue(elapsed >= 20);
		Thread.sleep(20);
		// The first getElapsedTime after start fixes the interval, so a later call returns the
		// same value even though 20 more ms have passed.
		assertEquals(elapsed, latency.getElapsedTime());
	}
}
