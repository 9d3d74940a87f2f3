/*
 * Stand-in for the Rendezvous API (see README): a message of named string and long fields.
 */
package com.tibco.tibrv;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TibrvMsg {

	final Map<String, Object> fields = new LinkedHashMap<String, Object>();
	String sendSubject = null;
	private String replySubject = null;
	/**
	 * Set on a certified message: the transport that keeps it in its ledger, and its number there.
	 */
	TibrvCmTransport cmSender = null;
	long cmSequence = 0;

	public TibrvMsg() {
	}

	/**
	 * A copy, as a message is copied when sent.
	 */
	TibrvMsg(TibrvMsg msg) {
		fields.putAll(msg.fields);
		sendSubject = msg.sendSubject;
		replySubject = msg.replySubject;
		cmSender = msg.cmSender;
		cmSequence = msg.cmSequence;
	}

	public void update(String name, String value) throws TibrvException {
		fields.put(name, value);
	}

	public void update(String name, long value) throws TibrvException {
		fields.put(name, Long.valueOf(value));
	}

	/**
	 * @return the field's String or Long, or null when there is no such field.
	 */
	public Object get(String name) throws TibrvException {
		return fields.get(name);
	}

	/**
	 * @param fieldId ignored here.
	 */
	public long getLong(String name, int fieldId) throws TibrvException {
		Object value = fields.get(name);
		if (!(value instanceof Long)) {
			throw new TibrvException("No long field " + name);
		}
		return ((Long) value).longValue();
	}

	/**
	 * The fields in the order they were first set; used by the rvscript stand-in.
	 */
	public Map<String, Object> getFields() {
		return Collections.unmodifiableMap(fields);
	}

	public String getSendSubject() {
		return sendSubject;
	}

	public void setSendSubject(String subject) throws TibrvException {
		sendSubject = subject;
	}

	public String getReplySubject() {
		return replySubject;
	}

	public void setReplySubject(String subject) throws TibrvException {
		replySubject = subject;
	}

	/**
	 * For example {COMMAND="BUY" QTY=10}: strings are quoted, longs are not.
	 */
	public String toString() {
		StringBuffer text = new StringBuffer("{");
		Iterator<Map.Entry<String, Object>> it = fields.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> field = it.next();
			Object value = field.getValue();
			text.append(field.getKey()).append("=");
			text.append(value instanceof String ? "\"" + value + "\"" : value);
			text.append(it.hasNext() ? " " : "");
		}
		return text.append("}").toString();
	}
}
