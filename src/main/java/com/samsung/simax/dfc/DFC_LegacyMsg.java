/*
 * Holds a text command message carried in one string field of a Rendezvous message. The text has a
 * command word, a header naming the target subject, the source subject and the application name,
 * and name=value fields. parseLegacyMsg splits incoming text into these parts. toString and
 * getLegacyMsg rebuild the text and wrap it in a TibrvMsg addressed to the target subject.
 * invertMsg turns a parsed request into a reply. Fields sit in a HashMap, so their order in the
 * rebuilt text follows the map and not the input.
 */
package com.samsung.simax.dfc;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DFC_LegacyMsg implements DFC_Constants {
	private String command;
	/**
	 * Maps field name to value; a repeated name replaces the earlier value, so parsed text with
	 * duplicates keeps the last one.
	 */
	private HashMap fields;
	
	private String targetSubject;
	private String sourceSubject;
	private String appName;

	
	public DFC_LegacyMsg(String command) {
		this.fields = new HashMap();
		this.command = command;
	}
	
	
	// ///////////////////// Static Methods ///////////////////////
	public static String getData(TibrvMsg msg) {
		try {
			// Any TibrvException from the lookup is turned into a null result.
			return (String) msg.get(DFC_DEFAULT_DATA_FIELD_NAME);
		} 
		catch (TibrvException ex) {
			return null;
		}
	}
	
	public static String getSubject(TibrvMsg msg) {
		return msg.getSendSubject();
	}
	
	public static DFC_LegacyMsg parseLegacyMsg(String request) {
		ArrayList list = new ArrayList();
		// StringTokenizer drops empty tokens, so runs of spaces act as one separator and no value
		// can contain a space.
		StringTokenizer st = new StringTokenizer(request, " ");
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		// The first token is the command; an empty or all-space request has no token 0 and
		// list.get throws IndexOutOfBoundsException.
		DFC_LegacyMsg msg = new DFC_LegacyMsg((String)list.get(0));
		String hdr = null;
		String targetSub = null;
		String sourceSub = null;
		String appName = null;
		for ( int i = 1 ; i < list.size() ; i++) {
			String field = (String) list.get(i);
			// Only the first two tokens are read, so "A=B=C" stores A with value B, and "=X"
			// yields name X with an empty value.
			StringTokenizer st2 = new StringTokenizer(field, "=");
			if (st2.countTokens() > 0) {
				String name = st2.nextToken();
				// "LOT=" and "FLAG" have no value and keep an empty one.
				String value = st2.hasMoreTokens() ? st2.nextToken() : "";
				// HDR is held aside rather than stored as a field, because toString writes the
				// header itself through getHeader.
				if (HEADER_FIELD_NAME.equals(name)) {
					hdr = value;
				}
				else {
					msg.setField(name, value);
				}
			}
		}
		// For "(T.SUB,S.SUB,APP1)" this gives target T.SUB, source S.SUB and app APP1; "(T.SUB)"
		// leaves source and app null.
		st = new StringTokenizer(hdr, "(,)");
		if (st.hasMoreTokens() ) {
			targetSub = st.nextToken();
		}
		if (st.hasMoreTokens() ) {
			sourceSub = st.nextToken();
		}
		if (st.hasMoreTokens() ) {
			appName = st.nextToken();
		}
		msg.setHeader(targetSub, sourceSub, appName);
		return msg;
	}
	
	// ///////////////////// Instance Methods ///////////////////////
	public void invertMsg() {
		// For example, "GET" becomes "GET_REP", and the swap sends the reply to the requester's
		// source subject.
		this.command += "_REP";
		String subject = this.targetSubject;
		this.targetSubject = this.sourceSubject;
		this.sourceSubject = subject;
		this.appName = DFC_Application.getInstance().getApplicationName();
	}
	
	
	public void clearFields() {
		this.fields.clear();
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public String getCommand() {
		return this.command;
	}
	/**
	 * Used only by the parser to keep the parsed app name; the public two-argument form stamps the
	 * local application name instead.
	 */
	private void setHeader(String targetSub, String sourceSub, String appName) {
		this.targetSubject = targetSub;
		this.sourceSubject = sourceSub;
		this.appName = appName;
		
	}

	public void setHeader(String targetSub, String sourceSub) {
		this.targetSubject = targetSub;
		this.sourceSubject = sourceSub;
		this.appName = DFC_Application.getInstance().getApplicationName();
		
	}
	
	/**
	 * Yields "HDR=(T,S,APP)", the shape parseLegacyMsg reads back; unset parts print as "null".
	 */
	public String getHeader() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("HDR=(");
		buffer.append(this.targetSubject);
		buffer.append(",");
		buffer.append(this.sourceSubject);
		buffer.append(",");
		buffer.append(this.appName);
		buffer.append(")");
		return buffer.toString();
	}
	
	public String getSourceSubject() {
		return this.sourceSubject;
	}
	public String getTargetSubject() {
		return this.targetSubject;
	}
	public void setField(String name, String value) {
		this.fields.put(name, value);
	}
	public String getField(String name) {
		return (String) this.fields.get(name);
	}
	
	/**
	 * Produces "CMD HDR=(T,S,APP) k=v ...", which parseLegacyMsg can split back as long as no
	 * value holds a space.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer(command);
		result.append(" " + getHeader());
		Iterator it = this.fields.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			String value = (String) this.fields.get(key);
			result.append(" " + key + "=" + value);
		}
		return result.toString();	
	}
	
	public TibrvMsg getLegacyMsg() throws TibrvException {
		TibrvMsg msg = new TibrvMsg();
		msg.setSendSubject(this.targetSubject);
		msg.update(DFC_DEFAULT_DATA_FIELD_NAME, this.toString());
		return msg;
	}


	/**
	 * True when the default data field is present; a TibrvException is printed and reported as
	 * false.
	 */
	public static boolean isLegacyMsg(TibrvMsg msg) {
		try {
			return msg.get(DFC_DEFAULT_DATA_FIELD_NAME) != null;
		}
		catch (TibrvException e) {
			System.out
					.println("Exception: DFC_Msg.createReplyMsg - " + e.getMessage());
			return false;
		}
	}
}
