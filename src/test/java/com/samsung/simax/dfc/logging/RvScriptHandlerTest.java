/*
 * Tests that messages RvScriptHandler writes to a file are read back by loadMsgList with their
 * send subject, field types, XML special characters and line breaks intact. It also tests reading
 * a hand-written file in which each send subject follows the closing tag on its own line.
 */
package com.samsung.simax.dfc.logging;

import static org.junit.Assert.assertEquals;

import com.tibco.tibrv.TibrvMsg;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class RvScriptHandlerTest {

	@Test
	public void loggedMessagesLoadBackWithSubjectsFieldTypesAndLineBreaks() throws Exception {
		File file = File.createTempFile("dfc", ".rvs");
		file.deleteOnExit();
		TibrvMsg text = new TibrvMsg();
		text.setSendSubject("RVS.TEXT");
		// The angle brackets and ampersand must be escaped on writing and restored on loading for
		// this text to come back unchanged.
		text.update("DATA", "GET HDR=(A,B,C) <x> & y");
		TibrvMsg number = new TibrvMsg();
		number.setSendSubject("RVS.NUMBER");
		number.update("QTY", 42);
		number.update("NAME", "lot");
		TibrvMsg content = new TibrvMsg();
		// This message has no send subject, and its content mixes \r\n and \n line breaks, which
		// must both be kept as they are.
		content.update("FileContent", "line 1\r\nline 2\n");

		RvScriptHandler handler = new RvScriptHandler(file.getPath());
		handler.logRvMsg(text);
		handler.logRvMsg(number);
		handler.logRvMsg(content);
		TibrvMsg[] loaded = RvScriptHandler.loadMsgList(file.getPath());

		assertEquals(3, loaded.length);
		assertEquals("RVS.TEXT", loaded[0].getSendSubject());
		assertEquals("GET HDR=(A,B,C) <x> & y", loaded[0].get("DATA"));
		assertEquals("RVS.NUMBER", loaded[1].getSendSubject());
		assertEquals(Long.valueOf(42), loaded[1].get("QTY"));
		// Equal toString output shows that field order and field types also survive the round
		// trip, not just the values.
		assertEquals(number.toString(), loaded[1].toString());
		assertEquals("line 1\r\nline 2\n", loaded[2].get("FileContent"));
		// A file that does not exist gives an empty array, not null or an exception.
		assertEquals(0, RvScriptHandler.loadMsgList("no/such/file.rvs").length);

		// The send subject straight after the XML, as when the XML ends without a line break.
		Files.write(file.toPath(), Arrays.asList("<msg>", "<field name=\"DATA\" type=\"string\">x</field>", "</msg>",
				"RVS.NEXT", "", "<msg>", "</msg>", "RVS.LAST", ""));
		// Each message here is written as <msg>, its fields, </msg>, the subject line and then a
		// blank line; the second message has no fields.
		loaded = RvScriptHandler.loadMsgList(file.getPath());
		assertEquals("RVS.NEXT", loaded[0].getSendSubject());
		assertEquals("x", loaded[0].get("DATA"));
		assertEquals("RVS.LAST", loaded[1].getSendSubject());
	}
}
