/*
 * Implemented for each command; the message it returns is sent back as that command's reply.
 */
package com.samsung.simax.dfc;

import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;

public interface DFC_CommandCallback {
	public TibrvMsg handleCommand(TibrvListener listener, TibrvMsg msg);
}
