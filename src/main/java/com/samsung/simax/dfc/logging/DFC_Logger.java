package com.samsung.simax.dfc.logging;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;

/**
 * This class is used by DFC to write trace information to a logging file.
 *
 */
public class DFC_Logger
{
    /*##################################
     #       CONSTANTS
     ##################################*/
    public static final int INFO_LEVEL = 1;
    public static final int DEBUG_LEVEL = 2;
    public static final int ERROR_LEVEL = 3;

    /*##################################
     #       VARIABLES
     ##################################*/
    private static DFC_Logger singleton = new DFC_Logger();
    /**
     * Stays null until the first setLogFile or log call, which is what lets the first file win.
     */
    private Logger logger = null;

    /*##################################
     #       METHODS
     ##################################*/

    private DFC_Logger() {
    }

    /**
     * Set the logging file for the logger instance. Has no effect once
     * a logging file has been set.
     * @param fileName the file to log to; it is overwritten.
     */
    public synchronized void setLogFile(String fileName){
        // Only the first call takes effect. Even if the appender cannot be created, logger is
        // already non-null, so no later call tries again.
        if (logger == null){
            logger = Logger.getLogger(DFC_Logger.class.getName());
            // Logger.getLogger returns one shared logger per name, so this also drops appenders
            // other code attached to it.
            logger.removeAllAppenders();
            try {
                logger.addAppender(new FileAppender(new SimpleLayout(), fileName,
                                                    false));
            }
            catch (IOException ex) {
                System.out.println("IO Exception: " + ex.getMessage());
            }
        }
    }

    /**
     * Get the instance of the logger
     * @return instance of DFC_Logger
     */
    public synchronized static DFC_Logger getInstance(){
        return singleton;
    }

    /**
     * Logs a message at the given level, creating a default logging file
     * if none has been set.
     * @param level one of INFO_LEVEL, DEBUG_LEVEL or ERROR_LEVEL; other values are ignored.
     * @param message the message to log.
     */
    public synchronized void log(int level, String message){
        if (logger == null){
            // The current time in milliseconds is in the name, so each run without a configured
            // file writes a new file.
            setLogFile("C:/DFC-" + System.currentTimeMillis() + ".log");
        }
        // Whether info and debug messages are written depends on the log4j level in effect;
        // nothing here sets it.
        switch(level){
        case INFO_LEVEL:
            logger.info(message);
            break;
        case DEBUG_LEVEL:
            logger.debug(message);
            break;
        case ERROR_LEVEL:
            logger.error(message);
            break;
        }
    }

}
