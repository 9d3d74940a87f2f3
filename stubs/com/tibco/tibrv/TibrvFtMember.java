/*
 * Stand-in for the Rendezvous API (see README): a member of a fault-tolerance group of this
 * process. The activeGoal members of greatest weight, the earlier joined first among equals,
 * are made active.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class TibrvFtMember {

	public static final int PREPARE_TO_ACTIVATE = 1;
	public static final int ACTIVATE = 2;
	public static final int DEACTIVATE = 3;

	/**
	 * The members of each group in the order they joined; also the lock of all group state.
	 */
	static final Map<String, List<TibrvFtMember>> GROUPS = new HashMap<String, List<TibrvFtMember>>();

	private final TibrvQueue queue;
	private final TibrvFtMemberCallback callback;
	private final TibrvTransport transport;
	private final String group;
	private int weight;
	private final int activeGoal;
	private final double prepareInterval;
	private final double activateInterval;
	private boolean active = false;
	private boolean activating = false;

	/**
	 * @param heartbeat not used: members of one process cannot be lost.
	 */
	public TibrvFtMember(TibrvQueue queue, TibrvFtMemberCallback callback, TibrvTransport transport,
			String group, int weight, int activeGoal, double heartbeat, double prepare,
			double activate, Object closure) throws TibrvException {
		this.queue = queue;
		this.callback = callback;
		this.transport = transport;
		this.group = group;
		this.weight = weight;
		this.activeGoal = activeGoal;
		this.prepareInterval = prepare;
		this.activateInterval = activate;
		synchronized (GROUPS) {
			if (!GROUPS.containsKey(group)) {
				GROUPS.put(group, new ArrayList<TibrvFtMember>());
			}
			GROUPS.get(group).add(this);
			rank(group);
		}
	}

	public void setWeight(int weight) throws TibrvException {
		synchronized (GROUPS) {
			this.weight = weight;
			rank(group);
		}
	}

	static int countActive(String group) {
		int count = 0;
		if (GROUPS.containsKey(group)) {
			for (TibrvFtMember member : GROUPS.get(group)) {
				count += member.active ? 1 : 0;
			}
		}
		return count;
	}

	private boolean shouldBeActive() {
		List<TibrvFtMember> members = GROUPS.get(group);
		int mine = members.indexOf(this);
		int ahead = 0;
		for (int i = 0; i < members.size(); i++) {
			int other = members.get(i).weight;
			if (other > weight || (other == weight && i < mine)) {
				ahead++;
			}
		}
		return ahead < activeGoal;
	}

	/**
	 * Deactivates at once the members that should no longer be active, and starts the intervals
	 * of those that should become active.
	 */
	private static void rank(String group) {
		for (TibrvFtMember member : GROUPS.get(group)) {
			if (!member.shouldBeActive()) {
				if (member.active) {
					member.tell(DEACTIVATE);
				}
			}
			else if (!member.active && !member.activating) {
				member.activating = true;
				if (member.prepareInterval > 0) {
					member.later(member.prepareInterval, PREPARE_TO_ACTIVATE);
				}
				member.later(member.activateInterval, ACTIVATE);
			}
		}
	}

	/**
	 * After seconds, tells action if this member should still become active.
	 */
	private void later(double seconds, final int action) {
		Tibrv.TIMER.schedule(new TimerTask() {
			public void run() {
				synchronized (GROUPS) {
					if (action == ACTIVATE) {
						activating = false;
					}
					if (!active && shouldBeActive()) {
						tell(action);
					}
				}
			}
		}, (long) (seconds * 1000));
	}

	/**
	 * Calls back on the member's queue; an ACTIVATE or DEACTIVATE is also published as an
	 * advisory and reported to the group's monitors.
	 */
	private void tell(final int action) {
		if (action != PREPARE_TO_ACTIVATE) {
			active = action == ACTIVATE;
			TibrvMsg advisory = new TibrvMsg();
			advisory.sendSubject = "_RV.INFO.RVFT." + (active ? "ACTIVATE." : "DEACTIVATE.") + group;
			advisory.fields.put("group", group);
			transport.deliver(advisory);
			TibrvFtMonitor.report(group);
		}
		queue.put(new Runnable() {
			public void run() {
				callback.onFtAction(TibrvFtMember.this, group, action);
			}
		});
	}
}
