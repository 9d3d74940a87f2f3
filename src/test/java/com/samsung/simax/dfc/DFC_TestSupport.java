package com.samsung.simax.dfc;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvTransport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Helpers shared by the tests: properties files, a command server and a callback that keeps what
 * it receives.
 */
public class DFC_TestSupport {

	/**
	 * Starts a DFC_CommandHandler on server that answers BUY, and the legacy commands GET and PUT
	 * on legacySubject, with PRICE=7.
	 */
	public static void startServer(DFC_RvdTransport server, String querySubject, String legacySubject) {
		DFC_CommandHandler handler = new DFC_CommandHandler(server, querySubject);
		DFC_CommandCallback answer = new DFC_CommandCallback() {
			public TibrvMsg handleCommand(TibrvListener listener, TibrvMsg msg) {
				TibrvMsg reply = new TibrvMsg();
				try {
					reply.update("PRICE", 7);
				}
				catch (TibrvException e) {
					throw new IllegalStateException(e);
				}
				return reply;
			}
		};
		handler.addCommandHandler("BUY", answer);
		handler.addSyncListenCommandHandler(legacySubject, "GET", answer);
		handler.addSyncListenCommandHandler(legacySubject, "PUT", answer);
	}

	/**
	 * @return the name of a new temporary file holding the given lines.
	 */
	public static String file(String... lines) throws IOException {
		File file = File.createTempFile("dfc", ".properties");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file.getPath();
	}

	/**
	 * @return the number of listeners on the stand-in bus, which keeps them out of sight.
	 */
	public static int listenerCount() throws Exception {
		Field listeners = TibrvTransport.class.getDeclaredField("LISTENERS");
		listeners.setAccessible(true);
		return ((List<?>) listeners.get(null)).size();
	}

	public static class Inbox implements TibrvMsgCallback {
		private final LinkedBlockingQueue<TibrvMsg> msgs = new LinkedBlockingQueue<TibrvMsg>();

		public void onMsg(TibrvListener listener, TibrvMsg msg) {
			msgs.add(msg);
		}

		/**
		 * @return the next message received, or null when none comes within two seconds.
		 */
		public TibrvMsg next() throws InterruptedException {
			return msgs.poll(2, TimeUnit.SECONDS);
		}

		/**
		 * @return whether nothing more arrives within a short while.
		 */
		public boolean isEmpty() throws InterruptedException {
			return msgs.poll(200, TimeUnit.MILLISECONDS) == null;
		}
	}
}
