/*
 * Runs a command server and its client in one process. The server's transport gets a
 * DFC_CommandHandler whose single callback answers both commands with an empty message. The
 * client's transport is built from the properties file and must be put into request mode on the
 * handler's query subject before sendDFCRequest can reach the server. It then sends a BUY with
 * QTY=10 and a legacy GET with LOT=7, and prints each reply.
 */
package com.samsung.simax.dfc.example;

import com.samsung.simax.dfc.DFC_Application;
import com.samsung.simax.dfc.DFC_CommandCallback;
import com.samsung.simax.dfc.DFC_CommandHandler;
import com.samsung.simax.dfc.DFC_Constants;
import com.samsung.simax.dfc.DFC_LegacyMsg;
import com.samsung.simax.dfc.DFC_RvdTransport;
import com.samsung.simax.dfc.DFC_TransportFactory;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;

/**
 * A server that answers BUY and the legacy command GET, and a client, configured from
 * example/client.properties, that finds the server and sends both.
 */
public class DFC_Example {

	public static void main(String[] args) throws Exception {
		// This name becomes the third header part of every legacy reply this process turns round,
		// as DFC_LegacyMsgTest shows with ME.
		DFC_Application.getInstance().setApplicationName("EXAMPLE");
		DFC_RvdTransport server = DFC_TransportFactory.createDFC_RvdTransport();
		DFC_CommandHandler handler = new DFC_CommandHandler(server, "EXAMPLE.QUERY");
		DFC_CommandCallback answer = new DFC_CommandCallback() {
			public TibrvMsg handleCommand(TibrvListener listener, TibrvMsg msg) {
				return new TibrvMsg();
			}
		};
		handler.addCommandHandler(DFC_Constants.BUY_COMMAND_NAME, answer);
		handler.addSyncListenCommandHandler("EXAMPLE.SERVER", "GET", answer);

		DFC_RvdTransport client = DFC_TransportFactory.createDFC_RvdTransport("example/client.properties");
		// Without this call sendDFCRequest returns null, as DFC_RequestTest shows; the subject
		// must match the one given to the handler above.
		client.initRequestMode("EXAMPLE.QUERY");
		TibrvMsg order = new TibrvMsg();
		order.update("QTY", 10);
		System.out.println("BUY reply: " + client.sendDFCRequest(DFC_Constants.BUY_COMMAND_NAME, order));
		DFC_LegacyMsg get = new DFC_LegacyMsg("GET");
		// The first argument is the target, where the GET handler listens; the second is the
		// source, which becomes the target of the turned-round GET_REP reply that sendWait waits
		// for.
		get.setHeader("EXAMPLE.SERVER", "EXAMPLE.CLIENT");
		get.setField("LOT", "7");
		System.out.println("GET reply: " + client.sendWait(get));
	}
}
