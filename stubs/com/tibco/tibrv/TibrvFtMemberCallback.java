/*
 * Stand-in for the Rendezvous API (see README).
 */
package com.tibco.tibrv;

public interface TibrvFtMemberCallback {
	public void onFtAction(TibrvFtMember member, String group, int action);
}
