package com.samsung.simax.dfc.logging;

import static org.junit.Assert.assertEquals;

import com.tibco.tibrv.TibrvMsg;

import java.io.File;

import org.junit.Test;

public class RvScriptHandlerTest {

	@Test
	public void loggedMessagesLoadBackWithSubjectsAndFieldTypes() throws Exception {
		File file = File.createTempFile("dfc", ".rvs");
		file.deleteOnExit();
		TibrvMsg text = new TibrvMsg();
		text.setSendSubject("RVS.TEXT");
		text.update("DATA", "GET HDR=(A,B,C) <x> & y");
		TibrvMsg number = new TibrvMsg();
		number.setSendSubject("RVS.NUMBER");
		number.update("QTY", 42);
		number.update("NAME", "lot");

		RvScriptHandler handler = new RvScriptHandler(file.getPath());
		handler.logRvMsg(text);
		handler.logRvMsg(number);
		TibrvMsg[] loaded = RvScriptHandler.loadMsgList(file.getPath());

		assertEquals(2, loaded.length);
		assertEquals("RVS.TEXT", loaded[0].getSendSubject());
		assertEquals("GET HDR=(A,B,C) <x> & y", loaded[0].get("DATA"));
		assertEquals("RVS.NUMBER", loaded[1].getSendSubject());
		assertEquals(Long.valueOf(42), loaded[1].get("QTY"));
		assertEquals(number.toString(), loaded[1].toString());
		assertEquals(0, RvScriptHandler.loadMsgList("no/such/file.rvs").length);
	}
}
