package com.samsung.simax.dfc.logging;

import com.tibco.rvscript.tibrvXmlConvert;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Writes and reads Rendezvous messages in the XML format used by rvscript.
 *
 *
 */
public class RvScriptHandler {

    /**
     * Every instance gets the same log4j logger, because getLogger returns one object per name.
     */
    private Logger rvsLogger =
        Logger.getLogger(RvScriptHandler.class.getName());

    /**
     * Class Constructor Creates a rvscript handler instance.
     * @param file the name of the file to write messages to.
     */
    public RvScriptHandler(String file) {
        // Creating a handler removes the appender of any earlier handler, so all instances then
        // write to the newest file.
        rvsLogger.removeAllAppenders();
        try {
            // The file is appended to, and "%m%n" writes only the message text and a line break.
            rvsLogger.addAppender(new FileAppender(new PatternLayout("%m%n"), file,
                                                    true));
        }
        catch (IOException ex) {
            System.out.println("IO Exception: " + ex.getMessage());
        }

    }

    /**
     * Logs the supplied message to the output file in a format suitable for RVSCRIPT.
     * @param rvMsg the message to log.
     */
    public void logRvMsg(TibrvMsg rvMsg) {
        tibrvXmlConvert mXmlConvert = new tibrvXmlConvert();
        // Each message is written as three lines: the XML, its send subject and an empty line.
        rvsLogger.info(mXmlConvert.rvmsgToXml(rvMsg).toString());
        String subject = rvMsg.getSendSubject();
        rvsLogger.info(subject);
        rvsLogger.info("");
    }

    /**
     * Creates a list of TibrvMsg objects from the provided file name.
     * @param rvScriptFile the name of the file to process.
     * @return the list of rv messages.
     */
    public static TibrvMsg [] loadMsgList(String rvScriptFile){
        tibrvXmlConvert mXmlConvert = new tibrvXmlConvert();

        ArrayList msgList = new ArrayList();

        StringBuffer buffer = new StringBuffer("");
        try (BufferedReader reader = new BufferedReader(new FileReader(rvScriptFile))) {
            boolean endOfInput = false;
            String inputLine;
            while (!endOfInput){
                inputLine = reader.readLine();
                if (inputLine == null){
                    endOfInput = true;
                }
                else{
                    buffer.append(inputLine);
                    // Lines are joined without line breaks until one contains "</msg>". Any text
                    // after the last such line is dropped.
                    if (inputLine.indexOf("</msg>") != -1){
                        TibrvMsg tibMsg = mXmlConvert.xmlToRvmsg(buffer.toString());
                        // The send subject is on the next line, or on the one after it when the XML
                        // ends with its own line break
                        String msgTxt = reader.readLine();
                        if ("".equals(msgTxt)){
                            msgTxt = reader.readLine();
                        }
                        // A missing or empty line leaves the message without a send subject. If
                        // setting the subject fails, the error is printed and the message is still
                        // kept.
                        if (msgTxt != null && !"".equals(msgTxt)){
                            try {
                                tibMsg.setSendSubject(msgTxt);
                            }
                            catch (TibrvException ex) {
                                System.out.println("Exception: " + ex.getMessage());
                            }
                        }
                        msgList.add(tibMsg);
                        buffer = new StringBuffer("");
                    }
                }
            }
        }
        catch (IOException ex) {
            // A missing file or a read error stops reading, and the messages parsed so far are
            // still returned.
            System.out.println("Error reading file: " + rvScriptFile);
        }

        // Gives an empty array, never null, when nothing was parsed.
        TibrvMsg [] messages = (TibrvMsg []) msgList.toArray(new TibrvMsg[0]);
        return messages;
    }
}
