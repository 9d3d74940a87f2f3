package com.samsung.simax.dfc;

import com.samsung.simax.dfc.logging.DFC_Logger;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;

/**
 * A message callback that hands each received message to
 * <code>onDFCMsg</code> and logs the time it took to process it.
 */
public abstract class DFC_MsgHandler implements TibrvMsgCallback{

	/**
	 * Final so every handler is timed the same way. If onDFCMsg throws, no latency line is logged.
	 */
	public final void onMsg(TibrvListener listener, TibrvMsg msg){
		Latency l = new Latency();
		l.start();
		onDFCMsg(listener, msg);
		l.end();
		long lt = l.getElapsedTime();
		DFC_Logger.getInstance().log(
				DFC_Logger.DEBUG_LEVEL, 
				"Processing latency for " + msg.getSendSubject() + " = " + lt);		
	}
	
	/**
	 * 处理消息。子类必须实现具体的处理逻辑。
	 * @param listener
	 * @param msg
	 */
	public abstract void onDFCMsg(TibrvListener listener, TibrvMsg msg);
}
