/*
 * Tests delivery between transports on one shared bus: subject wildcards, where * matches exactly
 * one element and > one or more, the send, sendFile, sendLegacyMsg and forward paths, listeners
 * whose queue the caller dispatches, and a repeating timer.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.simax.dfc.DFC_TestSupport.Inbox;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvTimer;
import com.tibco.tibrv.TibrvTimerCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DFC_TransportTest {

	@Test
	public void publishedMessagesReachListenersOfMatchingSubjects() throws Exception {
		DFC_RvdTransport rvd = DFC_TransportFactory.createDFC_RvdTransport();
		DFC_RvaTransport rva = DFC_TransportFactory.createDFC_RvaTransport(DFC_TestSupport.file("port=7600"));
		Inbox star = new Inbox();
		Inbox tail = new Inbox();
		rvd.listen("PUB.*.PRICE", star);
		// One listener sits on an rvd transport and the other on an rva transport, so a send from
		// rva reaching both shows that the two transports share one bus.
		rva.listen("PUB.>", tail);

		rva.send("PUB.A.PRICE", "10");
		assertEquals("10", star.next().get("DATA"));
		assertEquals("PUB.A.PRICE", tail.next().getSendSubject());

		// sendFile puts the name and the content into the fields FileName and FileContent.
		rvd.sendFile("PUB.FILE", "a.txt", "text");
		TibrvMsg file = tail.next();
		assertEquals("a.txt", file.get("FileName"));
		assertEquals("text", file.get("FileContent"));

		DFC_LegacyMsg legacy = new DFC_LegacyMsg("GET");
		legacy.setHeader("PUB.B.PRICE", "PUB.SOURCE");
		// sendLegacyMsg sends on the header target PUB.B.PRICE, with the printed text as DATA, so
		// both wildcards match it.
		rva.sendLegacyMsg(legacy);
		assertEquals(legacy.toString(), star.next().get("DATA"));
		assertEquals(legacy.toString(), tail.next().get("DATA"));

		TibrvMsg msg = new TibrvMsg();
		msg.setSendSubject("PUB.C.PRICE");
		msg.update("QTY", 5);
		rvd.send(msg);
		// send uses the message's own subject and forward uses the given one; PUB.FORWARD has no
		// PRICE element, so only the > listener gets it.
		rvd.forward(msg, "PUB.FORWARD");
		assertEquals(Long.valueOf(5), star.next().get("QTY"));
		assertEquals("PUB.C.PRICE", tail.next().getSendSubject());
		assertEquals("PUB.FORWARD", tail.next().getSendSubject());

		// PUB alone matches neither pattern, because > needs at least one element after PUB;
		// PUB.A.B.PRICE has two elements where * takes only one, so only the > listener gets it.
		rvd.send("PUB", "no element for >");
		rvd.send("PUB.A.B.PRICE", "two elements for *");
		assertTrue(star.isEmpty());
		assertEquals("two elements for *", tail.next().get("DATA"));
		assertTrue(tail.isEmpty());
	}

	@Test
	public void getListenerQueuesWaitForTheCallerToDispatch() throws Exception {
		DFC_RvdTransport rvd = DFC_TransportFactory.createDFC_RvdTransport();
		DFC_RvaTransport rva = DFC_TransportFactory.createDFC_RvaTransport(DFC_TestSupport.file("port=7600"));
		Inbox inbox = new Inbox();
		// getListener puts the listener on a queue that nothing dispatches, so the message waits
		// there, with a count of 1, until the caller dispatches it.
		TibrvListener listener = rva.getListener(inbox, "GET.LISTENER");
		rvd.send("GET.LISTENER", "x");
		assertEquals(1, listener.getQueue().getCount());
		assertTrue(inbox.isEmpty());
		// One timedDispatch delivers the waiting message to the inbox and returns true.
		assertTrue(listener.getQueue().timedDispatch(1));
		assertEquals("x", inbox.next().get("DATA"));

		new TibrvListener(Tibrv.defaultQueue(), inbox, rvd, "DEFAULT.QUEUE", null);
		rvd.send("DEFAULT.QUEUE", "y");
		// Both transports report 1, so this count is of the one default queue they share, not of a
		// queue of their own.
		assertEquals(1, rvd.getQueueCount());
		assertEquals(1, rva.getQueueCount());
	}

	@Test
	public void timersCallBackAgainAndAgain() throws Exception {
		final CountDownLatch ticks = new CountDownLatch(3);
		// A latch of three needs three calls within two seconds at 0.02 second intervals, which
		// shows that the timer repeats.
		DFC_TransportFactory.createDFC_RvdTransport().getTimer(new TibrvTimerCallback() {
			public void onTimer(TibrvTimer timer) {
				ticks.countDown();
			}
		}, 0.02);
		assertTrue(ticks.await(2, TimeUnit.SECONDS));
	}
}
