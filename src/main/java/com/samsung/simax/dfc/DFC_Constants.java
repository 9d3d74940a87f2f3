/*
 * Field names, command names and subjects shared by the transports and handlers: COMMAND names a
 * request, DATA holds a string payload, and the timestamp names mark when a message was sent and
 * answered.
 */
package com.samsung.simax.dfc;

public interface DFC_Constants {
	
	public static final String DFC_DEFAULT_DATA_FIELD_NAME = "DATA";
	public static final String COMMAND_FIELD_NAME = "COMMAND";
	public static final String HEADER_FIELD_NAME = "HDR";
	public static final String START_TIMESTAMP_FIELD_NAME = "DFC_START_TIMESTAMP";
	public static final String END_TIMESTAMP_FIELD_NAME = "DFC_END_TIMESTAMP";
	public static final String BUY_COMMAND_NAME = "BUY";
	public static final String SELL_COMMAND_NAME = "SELL";
	/**
	 * The trailing ">" matches every further subject element, so one listener takes every
	 * delivery-confirm advisory.
	 */
	public static final String CONFIRM_ADVISORY_SUBJECT = "_RV.INFO.RVCM.DELIVERY.CONFIRM.>";
	public static final String AGENT_MONITOR = "AGENT_MONITOR";
	public static final String MICRO_AGENT_LIST_MONITOR = "MICRO_AGENT_LIST_MONITOR"; 	
	/**
	 * The group name is appended, so each fault-tolerance group's advisories are listened to
	 * separately.
	 */
	public static final String RV_ADVISORY_SUBJECT_PREFIX = "_RV.*.RVFT.*.";
	
	//Virtual Circuit Creation Timeout
	public static final double VC_CONNECT_TIMEOUT = 60.0;
		
}
