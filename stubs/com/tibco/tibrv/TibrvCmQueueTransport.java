/*
 * Stand-in for the Rendezvous API (see README): a distributed queue. The certified listeners on
 * queue transports of one name are its workers, and each message goes to one of them in turn.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TibrvCmQueueTransport extends TibrvCmTransport {

	/**
	 * Messages handed out so far, by queue name.
	 */
	private static final Map<String, Integer> TURNS = new HashMap<String, Integer>();

	public TibrvCmQueueTransport(TibrvRvdTransport transport, String name) throws TibrvException {
		super(transport, name, false);
	}

	/**
	 * @return the listeners that get a message heard by all of the given ones: every plain
	 *         listener, and one worker of each queue.
	 */
	static synchronized List<TibrvListener> assign(List<TibrvListener> listeners) {
		List<TibrvListener> targets = new ArrayList<TibrvListener>();
		Map<String, List<TibrvListener>> workers = new LinkedHashMap<String, List<TibrvListener>>();
		for (TibrvListener listener : listeners) {
			TibrvTransport transport = listener.getTransport();
			if (listener instanceof TibrvCmListener && transport instanceof TibrvCmQueueTransport) {
				String name = ((TibrvCmQueueTransport) transport).cmName;
				if (!workers.containsKey(name)) {
					workers.put(name, new ArrayList<TibrvListener>());
				}
				workers.get(name).add(listener);
			}
			else {
				targets.add(listener);
			}
		}
		for (Map.Entry<String, List<TibrvListener>> queue : workers.entrySet()) {
			Integer turn = TURNS.get(queue.getKey());
			int next = turn == null ? 0 : turn.intValue() + 1;
			TURNS.put(queue.getKey(), Integer.valueOf(next));
			targets.add(queue.getValue().get(next % queue.getValue().size()));
		}
		return targets;
	}
}
