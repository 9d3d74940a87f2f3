/*
 * Reads private fields of the Rendezvous transport classes by reflection to check how
 * DFC_TransportFactory turns properties into transport parameters. The text null becomes an unset
 * value, tunnel mode names become their numbers, and a port that does not parse becomes 0. A
 * certified name falls back to cm.name, and requestOld is set only by the lowercase text true.
 * Every factory method returns null for a file that does not exist.
 */
package com.samsung.simax.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvRvaTransport;
import com.tibco.tibrv.TibrvRvdTransport;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Reads the parameters a transport keeps, which route nothing on the in-process bus.
 */
public class DFC_TransportFactoryTest {

	/**
	 * getDeclaredField searches only the given class, so type must be the class that declares the
	 * field, not the DFC subclass of the transport.
	 */
	private static Object kept(Object transport, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(transport);
	}

	@Test
	public void rvdTransportsTakeTheFileAndTreatTheTextNullAsUnset() throws Exception {
		assertNotNull(DFC_TransportFactory.createDFC_RvdTransport());
		DFC_RvdTransport rvd = DFC_TransportFactory.createDFC_RvdTransport(
				DFC_TestSupport.file("service=7500", "network=null"));
		assertEquals("7500", kept(rvd, TibrvRvdTransport.class, "service"));
		// network=null is stored as null, the same as daemon, which the file does not set at all.
		assertNull(kept(rvd, TibrvRvdTransport.class, "network"));
		assertNull(kept(rvd, TibrvRvdTransport.class, "daemon"));
		assertNull(DFC_TransportFactory.createDFC_RvdTransport("no/such/file"));
	}

	@Test
	public void rvaTransportsTakePortAndTunnelMode() throws Exception {
		String[] modes = {"HTTP_TUNNEL_ENABLE", "HTTP_TUNNEL_ENFORCE", "HTTP_TUNNEL_DISABLE", "USE_NETSCAPE_SECURITY", "OTHER"};
		// The numbers each name should give: ENABLE 0, ENFORCE 1, DISABLE 2, USE_NETSCAPE_SECURITY
		// 4096, and an unknown name gives 0, the same as ENABLE.
		int[] values = {0, 1, 2, 4096, 0};
		for (int i = 0; i < modes.length; i++) {
			DFC_RvaTransport rva = DFC_TransportFactory.createDFC_RvaTransport(
					DFC_TestSupport.file("hostName=localhost", "port=7600", "tunnelMode=" + modes[i]));
			// The mode name is passed as the assertion message, so a failure names the mode that
			// went wrong.
			assertEquals(modes[i], values[i], kept(rva, TibrvRvaTransport.class, "mode"));
			assertEquals(7600, kept(rva, TibrvRvaTransport.class, "port"));
		}
		DFC_RvaTransport rva = DFC_TransportFactory.createDFC_RvaTransport(DFC_TestSupport.file("hostName=null", "port=x"));
		assertNull(kept(rva, TibrvRvaTransport.class, "host"));
		// port=x does not parse and gives 0; hostName=null leaves the host unset.
		assertEquals(0, kept(rva, TibrvRvaTransport.class, "port"));
		assertNull(DFC_TransportFactory.createDFC_RvaTransport("no/such/file"));
	}

	@Test
	public void cmTransportsNameTheirLedgerAndRequestOldOnlyOnTrue() throws Exception {
		DFC_CmTransport cm = DFC_TransportFactory.createDFC_CmTransport(DFC_TestSupport.file("requestOld=TRUE"));
		assertEquals("cm.name", kept(cm, TibrvCmTransport.class, "cmName"));
		// TRUE in capitals still gives false, and without a cmName line the name falls back to
		// cm.name.
		assertEquals(false, kept(cm, TibrvCmTransport.class, "requestOld"));
		cm = DFC_TransportFactory.createDFC_CmTransport(DFC_TestSupport.file("cmName=ORDERS", "requestOld=true"));
		assertEquals("ORDERS", kept(cm, TibrvCmTransport.class, "cmName"));
		assertEquals(true, kept(cm, TibrvCmTransport.class, "requestOld"));
		// A queue transport read from an empty file falls back to cm.name in the same way.
		assertEquals("cm.name", kept(DFC_TransportFactory.createDFC_CmQueueTransport(DFC_TestSupport.file()),
				TibrvCmTransport.class, "cmName"));
		assertNull(DFC_TransportFactory.createDFC_CmTransport("no/such/file"));
		assertNull(DFC_TransportFactory.createDFC_CmQueueTransport("no/such/file"));
	}
}
