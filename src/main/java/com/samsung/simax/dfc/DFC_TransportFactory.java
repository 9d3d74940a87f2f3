package com.samsung.simax.dfc;

import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvRvdTransport;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * <P>
 * Used to create RVD, CM, FT and RVA transports.
 * </p><p> Each DFC_TransportFactory
 * method that reads a configuration takes as an input parameter the name of a 
 * text file in properties file format. The path and name of the file must be provided.</p>
 * 
 *
 */
public class DFC_TransportFactory {

	/*
     * Private constructor to prevent instantiation of TransportFactory.
     * All methods will be static methods.
     */
    private DFC_TransportFactory() {
		// Never called from outside; every factory method is static.
		super();
	}
	
    /**
     * Creates a RvdTransport object with the default TibrvRdv service
     * parameters.
     * 
     * @return a <code>RvdTransport</code> object.
     * @throws TibrvException
     *             if the TibrvRdv transport cannot be constructed.
     */
    public static DFC_RvdTransport createDFC_RvdTransport() throws TibrvException {
		// All three stay null so the transport is built with the default daemon parameters.
		String service = null;
		String network = null;
		String daemon = null;
		// 2 selects the native implementation
		Tibrv.open(2);
	    return new DFC_RvdTransport(service, network, daemon);
    }

    /**
     * Creates a RvdTransport object with the parameters specified in
     * the properties file.
     * 
     * @param connectPropertiesFileName
     *            The name of the configuration file that describes
     *            tibrv parameters.
     * @return a <code>RvdTransport</code> object or <code>null</code> 
     *         if the properties file cannot be read.
     * @throws TibrvException
     *             if the TibrvRdv transport cannot be constructed.
     */
    public static DFC_RvdTransport createDFC_RvdTransport(final String connectPropertiesFileName)
    						throws TibrvException {
	    // Load properties from the file
	    String service = null;
		String network = null;
		String daemon = null;
	    final Properties tibrvProps = new Properties();
		// A missing or unreadable file returns null instead of throwing; only transport
		// construction throws TibrvException.
		try (FileInputStream tibrvIn = new FileInputStream(connectPropertiesFileName)) {
		    tibrvProps.load(tibrvIn);
		} catch (FileNotFoundException e1) {
		    return null;
		} catch (IOException e){
		    return null;
		}
		service = tibrvProps.getProperty("service");
		// The literal text "null" in the file counts as unset, the same as a missing key, so a
		// file can spell out a default.
		if ("null".equals(service)) {
			service = null;
		}
		network = tibrvProps.getProperty("network");
		if ("null".equals(network)) {
			network = null;
		}
		daemon = tibrvProps.getProperty("daemon");
		if ("null".equals(daemon)) {
			daemon = null;
		}
		// The library is opened only after the file has been read, so a call that returns null
		// never opens it.
		Tibrv.open(2);
	    return new DFC_RvdTransport(service, network, daemon);
    }  // End createDFC_RvdTransport().

    /**
     * Creates a <code>RvaTransport</code> object with the parameters 
     * specified in a properties file.
     * 
     * @param configFileName
     *            The name of the configuration file that describes
     *            tibrv parameters.
     * @return A <code>RvaTransport</code> object or <code>null</code> 
     *         if the properties file cannot be read.
     * @throws TibrvException
     *             if the <code>RvaTransport</code> cannot be constructed.
     */
    public static DFC_RvaTransport createDFC_RvaTransport(final String configFileName)
    						throws TibrvException {
		
	    // Load properties from the file
	    String hostName = null;
		int port = 0;
		int tunnelMode = 0;
	    final Properties tibrvProps = new Properties();
		try (FileInputStream tibrvIn = new FileInputStream(configFileName)) {
		    tibrvProps.load(tibrvIn);
		} catch (FileNotFoundException e1) {
		    return null;
		} catch (IOException e){
		    return null;
		}
		hostName = tibrvProps.getProperty("hostName");
		if ("null".equals(hostName)) {
			hostName = null;
		}
		// A missing key also lands in the catch, because Integer.parseInt throws
		// NumberFormatException on null; both cases leave port 0.
		String portStr = tibrvProps.getProperty("port");
		try {
			port = Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			port = 0;
		}
		// A missing or unrecognised tunnelMode keeps 0, the same value as HTTP_TUNNEL_ENABLE; the
		// four names map to 0, 1, 2 and 4096.
		String tunnelModeStr = tibrvProps.getProperty("tunnelMode");
		if ("HTTP_TUNNEL_ENABLE".equals(tunnelModeStr)) {
			tunnelMode = 0;
		} else if ("HTTP_TUNNEL_ENFORCE".equals(tunnelModeStr)) {
			tunnelMode = 1;
		}
		if ("HTTP_TUNNEL_DISABLE".equals(tunnelModeStr)) {
			tunnelMode = 2;
		} else if ("USE_NETSCAPE_SECURITY".equals(tunnelModeStr)) {
			tunnelMode = 4096;
		}
		Tibrv.open(2);
	    return new DFC_RvaTransport(hostName, port, tunnelMode);
    }	// End createDFC_RvaTransport().

    /**
     * Creates a <code>DFC_CmTransport</code> object with the parameters 
     * specified in a properties file.
     * 
     * @param configFileName
     *            The name of the configuration file that describes
     *            tibrv parameters.
     * @return A <code>DFC_CmTransport</code> object or <code>null</code> 
     *         if the properties file cannot be read.
     * @throws TibrvException
     *             if the <code>DFC_CmTransport</code> cannot be constructed.
     */
    public static DFC_CmTransport createDFC_CmTransport(final String configFileName)
    						throws TibrvException {
		
	    // Load properties from the file
		double requestTimeout = 60.0;
	    String service = null;
		String network = null;
		String daemon = null;
		String cmName = null;
		String requestOld = null;
		String ledgerName = null;
		String syncLedger = null;
		TibrvRvdTransport rvdTransport = null;
	    final Properties tibrvProps = new Properties();
		try (FileInputStream tibrvIn = new FileInputStream(configFileName)) {
		    tibrvProps.load(tibrvIn);
		} catch (FileNotFoundException e1) {
		    return null;
		} catch (IOException e){
		    return null;
		}
			// A missing key parses the default "60", and unparsable text also falls back to 60.0.
			try {
				requestTimeout = Double.parseDouble(tibrvProps.getProperty("requestTimeout", "60"));
			} catch (NumberFormatException e) {
				requestTimeout = 60.0;
			}
		service = tibrvProps.getProperty("service");
		network = tibrvProps.getProperty("network");
		daemon = tibrvProps.getProperty("daemon");
		if ("null".equals(service)) {
			service = null;
		}
		if ("null".equals(network)) {
			network = null;
		}
		if ("null".equals(daemon)) {
			daemon = null;
		}
		// Unlike service, network and daemon, cmName and requestOld are not checked for the text
		// "null".
		cmName = tibrvProps.getProperty("cmName", "cm.name");
		requestOld = tibrvProps.getProperty("requestOld", "false");

		ledgerName = tibrvProps.getProperty("ledgerName");
		syncLedger = tibrvProps.getProperty("syncLedger");

		// Create the transport
		Tibrv.open(2);
		// The CM transport wraps this network transport, and the caller gets no separate reference
		// to it.
		rvdTransport = new TibrvRvdTransport(service, network, daemon);
		// Only the exact lowercase text "true" gives true; "TRUE", "yes" or any other value gives
		// false.
		return new DFC_CmTransport(rvdTransport, cmName, requestOld.equals("true"));
    }	// End createDFC_CmTransport().

    /**
     * Creates a <code>DFC_CmQueueTransport</code> object with the parameters 
     * specified in a properties file.
     * 
     * @param configFileName
     *            The name of the configuration file that describes
     *            tibrv parameters.
     * @return A <code>DFC_CmQueueTransport</code> object or <code>null</code> 
     *         if the properties file cannot be read.
     * @throws TibrvException
     *             if the <code>DFC_CmQueueTransport</code> cannot be constructed.
     */
    public static DFC_CmQueueTransport createDFC_CmQueueTransport(final String configFileName)
    						throws TibrvException {
		
	    // Load properties from the file
	    String service = null;
		String network = null;
		String daemon = null;
		String cmName = null;
		TibrvRvdTransport rvdTransport = null;
	    final Properties tibrvProps = new Properties();
		try (FileInputStream tibrvIn = new FileInputStream(configFileName)) {
		    tibrvProps.load(tibrvIn);
		} catch (FileNotFoundException e1) {
		    return null;
		} catch (IOException e){
		    return null;
		}
		service = tibrvProps.getProperty("service");
		network = tibrvProps.getProperty("network");
		daemon = tibrvProps.getProperty("daemon");
		if ("null".equals(service)) {
			service = null;
		}
		if ("null".equals(network)) {
			network = null;
		}
		if ("null".equals(daemon)) {
			daemon = null;
		}
		// A missing cmName falls back to "cm.name"; the text "null" is kept as a name.
		cmName = tibrvProps.getProperty("cmName", "cm.name");

		// Create the transport
		Tibrv.open(2);
		// The queue transport wraps this network transport, and the caller gets no separate
		// reference to it.
		rvdTransport = new TibrvRvdTransport(service, network, daemon);
		return new DFC_CmQueueTransport(rvdTransport, cmName);
    }	// End createDFC_CmQueueTransport().

    /**
     * Creates a <code>DFC_FtTransport</code> object with the parameters 
     * specified in a properties file.
     * 
     * @param configFileName
     *            The name of the configuration file that describes
     *            tibrv parameters.
     * @return A <code>DFC_FtTransport</code> object or <code>null</code> 
     *         if the properties file cannot be read.
     * @throws TibrvException
     *             if the <code>DFC_FtTransport</code> cannot be constructed.
     */
    public static DFC_FtTransport createDFC_FtTransport(final String configFileName)
			throws TibrvException {
    	// Passing a null group means no FT group is joined.
    	return createDFC_FtTransport(configFileName, null);
    }	// End createDFC_FtTransport().

    /**
     * Creates a <code>DFC_FtTransport</code> object with the parameters 
     * specified in a properties file and joins the specified FT group.
     * 
     * @param configFileName
     *            The name of the configuration file that describes
     *            tibrv parameters.
     * @param groupName
     *            The FT group to join; no group is joined if it is
     *            <code>null</code> or empty.
     * @return A <code>DFC_FtTransport</code> object or <code>null</code> 
     *         if the properties file cannot be read.
     * @throws TibrvException
     *             if the <code>DFC_FtTransport</code> cannot be constructed.
     */
    public static DFC_FtTransport createDFC_FtTransport(final String configFileName, final String groupName)
			throws TibrvException {
		
	    // Load properties from the file
		double requestTimeout = 60.0;
	    String service = null;
		String network = null;
		String daemon = null;
	    final Properties tibrvProps = new Properties();
		try (FileInputStream tibrvIn = new FileInputStream(configFileName)) {
		    tibrvProps.load(tibrvIn);
		} catch (FileNotFoundException e1) {
		    return null;
		} catch (IOException e){
		    return null;
		}
			try {
				requestTimeout = Double.parseDouble(tibrvProps.getProperty("requestTimeout", "60"));
			} catch (NumberFormatException e) {
				requestTimeout = 60.0;
			}
		service = tibrvProps.getProperty("service");
		network = tibrvProps.getProperty("network");
		daemon = tibrvProps.getProperty("daemon");
		if ("null".equals(service)) {
			service = null;
		}
		if ("null".equals(network)) {
			network = null;
		}
		if ("null".equals(daemon)) {
			daemon = null;
		}
		Tibrv.open(2);
		// The group is joined only after the transport has been created.
		DFC_FtTransport ftTransport = new DFC_FtTransport(service, network, daemon);
		if (groupName != null && !"".equals(groupName)) {
			ftTransport.joinFtGroup(groupName);
		}
	    return ftTransport;
    }	// End createDFC_FtTransport().

}	// End class DFC_TransportFactory.
