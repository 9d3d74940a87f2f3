/*
 * Tests certified transports from DFC_TransportFactory, each named by a cmName line in a temporary
 * properties file. It covers delivery with its confirmation advisory, DFC requests and legacy
 * commands sent from a certified client, ledger review of the messages still unconfirmed, and
 * queue transports of one name that split a subject's messages between them.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.samsung.simax.dfc.DFC_TestSupport.Inbox;
import com.tibco.tibrv.TibrvCmReviewCallback;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DFC_CmTransportTest {

	/**
	 * The cmName given here is what a delivery confirmation reports in its listener field.
	 */
	private static DFC_CmTransport cm(String name) throws Exception {
		return DFC_TransportFactory.createDFC_CmTransport(DFC_TestSupport.file("cmName=" + name));
	}

	@Test
	public void certifiedMessagesAreDeliveredAndConfirmedOnTheirOwnSubject() throws Exception {
		DFC_CmTransport sender = cm("SENDER");
		final DFC_CmTransport receiver = cm("RECEIVER");
		Inbox audited = new Inbox();
		Inbox confirmed = new Inbox();
		receiver.listen("ORDERS.NEW", new TibrvMsgCallback() {
			public void onMsg(TibrvListener listener, TibrvMsg msg) {
				try {
					// onMsg declares no checked exceptions, so a failed forward is rethrown
					// unchecked; the forward lets a plain rvd listener see what the certified
					// receiver got.
					receiver.forward(msg, "ORDERS.AUDIT");
				}
				catch (TibrvException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		DFC_TransportFactory.createDFC_RvdTransport().listen("ORDERS.AUDIT", audited);
		// Confirmations go to the sending transport, so the advisory listener is placed on the
		// sender, not the receiver.
		sender.listenConfirmAdvisory(confirmed);
		sender.send("ORDERS.NEW", "certified");
		assertEquals("certified", audited.next().get("DATA"));
		TibrvMsg confirmation = confirmed.next();
		// The advisory subject is _RV.INFO.RVCM.DELIVERY.CONFIRM. followed by the subject that was
		// sent, and the listener field names the receiver's cmName.
		assertEquals("_RV.INFO.RVCM.DELIVERY.CONFIRM.ORDERS.NEW", confirmation.getSendSubject());
		assertEquals("RECEIVER", confirmation.get("listener"));
	}

	@Test
	public void requestsAndLegacyCommandsWorkOnACertifiedTransport() throws Exception {
		DFC_TestSupport.startServer(DFC_TransportFactory.createDFC_RvdTransport(), "CM.QUERY", "CM.LEGACY");
		DFC_CmTransport client = cm("CLIENT");
		client.initRequestMode("CM.QUERY");
		assertEquals("BUY_REP", client.sendDFCRequest("BUY", new TibrvMsg()).get("COMMAND"));
		DFC_LegacyMsg get = new DFC_LegacyMsg("GET");
		get.setHeader("CM.LEGACY", "CM.CLIENT");
		// Counting listeners before and after sendWait shows that the temporary listener for the
		// reply is removed once the reply arrives.
		int listeners = DFC_TestSupport.listenerCount();
		assertTrue(DFC_LegacyMsg.getData(client.sendWait(get)).startsWith("GET_REP HDR=(CM.CLIENT,CM.LEGACY,"));
		assertEquals(listeners, DFC_TestSupport.listenerCount());
	}

	@Test
	public void ledgerReviewGivesTheUnconfirmedMessagesOfTheSubject() throws Exception {
		DFC_CmTransport sender = cm("LEDGER");
		Inbox confirmed = new Inbox();
		sender.listenConfirmAdvisory(confirmed);
		// Only LEDGER.DONE has a certified listener, so it is the only message that can be
		// confirmed; both LEDGER.OPEN messages stay unconfirmed.
		cm("TAKER").listen("LEDGER.DONE", new Inbox());
		sender.send("LEDGER.DONE", "confirmed");
		sender.send("LEDGER.OPEN", "first");
		sender.send("OTHER.OPEN", "other subject");
		sender.send("LEDGER.OPEN", "second");
		// Waiting for the confirmation makes sure LEDGER.DONE is already confirmed when the review
		// runs, so it does not show up in the reviewed list.
		assertNotNull(confirmed.next());

		final List<Object> reviewed = new ArrayList<Object>();
		File ledger = File.createTempFile("dfc", ".ledger");
		ledger.deleteOnExit();
		// The pattern LEDGER.> matches both LEDGER.OPEN messages but not OTHER.OPEN, and the
		// callback records each match as subject=DATA.
		DFC_VcControl.reviewLedgerFile(ledger.getPath(), sender, "LEDGER.>", new TibrvCmReviewCallback() {
			public boolean onLedgerMsg(TibrvCmTransport transport, String subject, TibrvMsg msg, Object closure) {
				reviewed.add(subject + "=" + DFC_LegacyMsg.getData(msg));
				return false;
			}
		});
		// Of the four messages sent, only the two unconfirmed ones on a matching subject appear,
		// in the order they were sent.
		assertEquals("[LEDGER.OPEN=first, LEDGER.OPEN=second]", reviewed.toString());
	}

	@Test
	public void queueTransportsOfOneNameShareTheMessages() throws Exception {
		String file = DFC_TestSupport.file("cmName=WORKERS");
		Inbox first = new Inbox();
		Inbox second = new Inbox();
		// Both queue transports read the same file and so share the name WORKERS, which is what
		// makes them members of one queue.
		DFC_TransportFactory.createDFC_CmQueueTransport(file).listen("QUEUE.JOB", first);
		DFC_TransportFactory.createDFC_CmQueueTransport(file).listen("QUEUE.JOB", second);
		DFC_CmTransport sender = cm("JOBS");
		for (int i = 0; i < 6; i++) {
			sender.send("QUEUE.JOB", "job" + i);
		}
		// Each isEmpty that is false has taken one message.
		int firstCount = 0;
		while (!first.isEmpty()) {
			firstCount++;
		}
		int secondCount = 0;
		while (!second.isEmpty()) {
			secondCount++;
		}
		assertEquals(6, firstCount + secondCount);
		// The sum of 6 shows each job went to exactly one member, and two positive counts show the
		// jobs were split rather than all sent to one member.
		assertTrue(firstCount > 0 && secondCount > 0);
	}
}
