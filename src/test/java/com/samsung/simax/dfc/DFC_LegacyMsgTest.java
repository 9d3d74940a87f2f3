/*
 * Tests how DFC_LegacyMsg parses and prints its text form, which is a command, then
 * HDR=(target,source,application), then space-separated KEY=VALUE fields. It also covers carrying
 * that text in a TibrvMsg and turning a request round into its reply.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tibco.tibrv.TibrvMsg;

import org.junit.Test;

public class DFC_LegacyMsgTest {

	@Test
	public void parsesTurnsRoundAndCarriesTheText() throws Exception {
		// LOT appears twice and the later 8 wins; X=a=b keeps only a, the text between the first
		// and second equals signs.
		DFC_LegacyMsg msg = DFC_LegacyMsg.parseLegacyMsg("GET HDR=(TGT,SRC,APP) LOT=7 X=a=b LOT=8");
		assertEquals("GET", msg.getCommand());
		assertEquals("8", msg.getField("LOT"));
		assertEquals("a", msg.getField("X"));
		assertEquals("TGT", msg.getTargetSubject());
		assertTrue(msg.toString().startsWith("GET HDR=(TGT,SRC,APP) "));
		assertTrue(msg.toString().contains(" LOT=8") && msg.toString().contains(" X=a"));

		TibrvMsg rv = msg.getLegacyMsg();
		assertEquals("TGT", DFC_LegacyMsg.getSubject(rv));
		assertEquals(msg.toString(), DFC_LegacyMsg.getData(rv));
		assertTrue(DFC_LegacyMsg.isLegacyMsg(rv));
		assertFalse(DFC_LegacyMsg.isLegacyMsg(new TibrvMsg()));

		DFC_Application.getInstance().setApplicationName("ME");
		// invertMsg swaps target and source, adds _REP to the command, and takes the current
		// application name, so ME must be set before this call.
		msg.invertMsg();
		msg.clearFields();
		assertEquals("GET_REP HDR=(SRC,TGT,ME)", msg.toString());
	}

	@Test
	public void headersSkipEmptyPartsAndPrintMissingOnesAsNull() {
		// The empty first part is skipped, so B becomes the target and C the source, and the
		// missing third part prints as null.
		DFC_LegacyMsg msg = DFC_LegacyMsg.parseLegacyMsg("PUT HDR=(,B,C)");
		assertEquals("B", msg.getTargetSubject());
		assertEquals("C", msg.getSourceSubject());
		assertEquals("HDR=(B,C,null)", msg.getHeader());
		assertNull(msg.getField("LOT"));
	}

	@Test
	public void fieldsWithoutAValueAreKeptEmpty() {
		// Both LOT= and the bare FLAG give an empty string; null is returned only for a field that
		// is absent.
		DFC_LegacyMsg msg = DFC_LegacyMsg.parseLegacyMsg("PUT HDR=(A,B,C) LOT= FLAG");
		assertEquals("", msg.getField("LOT"));
		assertEquals("", msg.getField("FLAG"));
		assertEquals("B", msg.getSourceSubject());
	}
}
