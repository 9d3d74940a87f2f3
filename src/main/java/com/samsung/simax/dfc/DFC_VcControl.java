package com.samsung.simax.dfc;

import com.tibco.tibrv.TibrvCmReviewCallback;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvVcTransport;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p>
 * Used to create and return VCServer and VCClient TibrvVcTransport objects.
 * </p>
 *
 */
public class DFC_VcControl implements DFC_Constants {

	/*
	 * Constructor has no implementation - does nothing 
	 */
    private DFC_VcControl() {
		super();
	}

	/**
	 * Creates a <code>TibrvVcTransport</code> object for use as a VCServer.
	 * 
     * @param nwg Underlying transport to be used for the virtual circuit.
     * @param vcSubject not used.
     * @param requestTimeout not used.
     * @param label not used.
	 * @return the created vc, or null if it could not be created. 
	 */
    public static TibrvVcTransport createVCServer(final TibrvRvdTransport nwg,
			final String vcSubject, final double requestTimeout, final String label) {
		String connectSubject = "";
		TibrvVcTransport vc = null;
		try {
			// The connect subject only exists once the accept circuit has been created, so it is
			// read afterwards.
			vc = TibrvVcTransport.createAcceptVc(nwg);
			connectSubject = vc.getConnectSubject();
			vc.setDescription("Virtual circuit server transport");
		} catch (TibrvException e1) {
		    System.out.println("Exception: DFC_VcControl.createVCServer()" + e1.getMessage());
		}
	    
	    // If a step after creation throws, the created vc is still returned, so a non-null result
	    // does not prove the description was set.
	    return vc;
    }	// End createVCServer().

	/**
	 * Creates a <code>TibrvVcTransport</code> object for use as a VCClient,
	 * waiting up to 60 seconds for the connection.
	 * 
     * @param nwg Underlying transport to be used for the virtual circuit.
     * @param vcSubject the connect subject of the server's circuit.
     * @param requestTimeout not used.
     * @param label not used.
	 * @return the created vc, or null if it could not be created. 
	 */
    public static TibrvVcTransport createVCClient(TibrvRvdTransport nwg, final String vcSubject, final double requestTimeout, final String label) {
		TibrvVcTransport vc = null;
		try {
			vc = TibrvVcTransport.createConnectVc(vcSubject, nwg);
			// Blocks the calling thread for up to 60 seconds.
			vc.waitForVcConnection(VC_CONNECT_TIMEOUT);
			vc.setDescription("Virtual circuit client transport");
		} catch (TibrvException e1) {
		    System.out.println("Exception: DFC_VcControl.createVCServer()" + e1.getMessage());
		}
	    // If waiting for the connection throws, the vc already created is returned rather than
	    // null.
	    return vc;
    }	// End createVCClient().

    /**
	 * Performs no action.
	 */
    public void cleanupVc(TibrvMsg vcReqMsg, TibrvVcTransport vc, 
            				TibrvDispatcher vcEventHdlr, TibrvQueue vcEventQ, 
			                TibrvRvdTransport nwg) {
	}	// End cleanupVc().

	/**
	 * Reviews the ledger of the given transport. Exits the process if the
	 * ledger file does not exist or the review fails.
	 * 
     * @param cmName The ledger file, which must exist.
     * @param cmTransport The transport to use for the review.
     * @param ledgerName The subject passed to the ledger review.
     * @param cmCallback Reference to the callback.
	 */
    public static void reviewLedgerFile(String cmName, TibrvCmTransport cmTransport, String ledgerName, TibrvCmReviewCallback cmCallback) {
        FileInputStream cmLedgerIn;
        try{
            // The file is opened only to prove that it exists; its contents are not read here.
            cmLedgerIn = new FileInputStream(cmName);
            cmLedgerIn.close();
            cmTransport.reviewLedger(cmCallback, ledgerName, null);
        } catch (IOException e1) {
            System.out.println("Exception: Ledger File Not Found in DFC_VcControl.reviewLedgerFile() - "
                            + e1.getMessage());
            // Either failure ends the whole JVM with status 1 instead of returning to the caller.
            System.exit(1);
        } catch (TibrvException te) {
            System.out.println("Exception: Tibrv exception in DFC_VcControl.reviewLedgerFile() - "
                            + te.getMessage());
            System.exit(1);
        }
    }	// End reviewLedgerFile().
	
}	// End class DFC_VcControl.
