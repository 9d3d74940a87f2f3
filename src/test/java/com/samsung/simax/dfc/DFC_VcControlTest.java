/*
 * Tests a virtual circuit built by DFC_VcControl: a server circuit on an rvd transport, and a
 * client circuit that connects through the server's connect subject. Messages sent on one end
 * reach only the other end, and an ordinary listener on the bus for the same subject hears
 * nothing.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.simax.dfc.DFC_TestSupport.Inbox;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvTransport;
import com.tibco.tibrv.TibrvVcTransport;

import org.junit.Test;

public class DFC_VcControlTest {

	/**
	 * Each inbox gets its own queue with a TibrvDispatcher, so messages arrive without the test
	 * dispatching them.
	 */
	private static Inbox listen(TibrvTransport transport) throws Exception {
		Inbox inbox = new Inbox();
		TibrvQueue queue = new TibrvQueue();
		new TibrvListener(queue, inbox, transport, "VC.DATA", null);
		new TibrvDispatcher(queue);
		return inbox;
	}

	private static void send(TibrvTransport transport, String data) throws Exception {
		TibrvMsg msg = new TibrvMsg();
		msg.setSendSubject("VC.DATA");
		msg.update("DATA", data);
		transport.send(msg);
	}

	@Test
	public void aClientJoinsTheServerCircuitAndOnlyTheEndsHearEachOther() throws Exception {
		DFC_RvdTransport rvd = DFC_TransportFactory.createDFC_RvdTransport();
		TibrvVcTransport server = DFC_VcControl.createVCServer(rvd, "VC.SERVER", 60, "server");
		TibrvVcTransport client = DFC_VcControl.createVCClient(DFC_TransportFactory.createDFC_RvdTransport(),
				server.getConnectSubject(), 60, "client");
		client.waitForVcConnection(0);
		Inbox atServer = listen(server);
		Inbox atClient = listen(client);
		Inbox onBus = listen(rvd);

		send(client, "to server");
		send(server, "to client");
		assertEquals("to server", atServer.next().get("DATA"));
		assertEquals("to client", atClient.next().get("DATA"));
		// The rvd listener on VC.DATA gets neither message, so the circuit's traffic stays off the
		// bus.
		assertTrue(onBus.isEmpty());
		// Each end got exactly one message, so a message sent on one end is not delivered back to
		// that same end.
		assertTrue(atServer.isEmpty() && atClient.isEmpty());
	}
}
