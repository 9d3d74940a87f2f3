/*
 * Checks that the DFC_Application singleton merges properties files in the order they are set,
 * with later keys replacing earlier ones, and that a missing file changes nothing. It also checks
 * that the typed getters return the default when a key is absent or its text does not parse.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DFC_ApplicationTest {

	@Test
	public void laterFilesOverrideAndTypedGettersFallBackToDefaults() throws Exception {
		DFC_Application app = DFC_Application.getInstance();
		app.setPropertyFile(DFC_TestSupport.file("name=first", "count=3", "rate=x", "on=TRUE", "kept=yes"));
		app.setPropertyFile(DFC_TestSupport.file("name=second", "rate=1.5", "off=false"));
		// A file that does not exist neither throws nor clears the values already read.
		app.setPropertyFile("no/such/file.properties");

		assertEquals("second", app.getProperty("name"));
		assertEquals("yes", app.getProperty("kept"));
		assertEquals(3, app.getPropertyAsInt("count", 9));
		// name holds the text second, which does not parse as an int, so the default 9 is
		// returned.
		assertEquals(9, app.getPropertyAsInt("name", 9));
		assertEquals(9, app.getPropertyAsInt("missing", 9));
		assertEquals(1.5f, app.getPropertyAsFloat("rate", 0f), 0f);
		assertEquals(2f, app.getPropertyAsFloat("missing", 2f), 0f);
		assertFalse(app.getPropertyAsBoolean("on", false));
		assertFalse(app.getPropertyAsBoolean("off", true));
		assertTrue(app.getPropertyAsBoolean("missing", true));

		app.setApplicationName("APP");
		assertEquals("APP", DFC_Application.getInstance().getApplicationName());
	}
}
