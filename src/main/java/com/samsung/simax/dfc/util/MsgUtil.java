/*
 * Stamps TIBCO Rendezvous messages with start and end times in named long fields and reads them
 * back to measure how long a request took. The setters write the current time, or a given value,
 * into the field, overwriting any earlier value. The getters return 0 when the message is null or
 * the read fails, and each TibrvException is printed rather than thrown. getRequestDuration checks
 * that both fields exist, so a caller stamps the start before the work and the end after it.
 */
package com.samsung.simax.dfc.util;

import com.samsung.simax.dfc.DFC_Constants;
import com.tibco.tibrv.TibrvDate;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

/**
 * The field names come from the implemented DFC_Constants interface, and the private constructor
 * keeps this a static-only helper.
 */
public class MsgUtil implements DFC_Constants {

    private MsgUtil() {

    }

    public static void setStartTimestamp(TibrvMsg msg) {

        if (msg != null) {
            try {
                msg.update(START_TIMESTAMP_FIELD_NAME, (new TibrvDate()).getTime());

            } catch (TibrvException tve) {
                System.out.println("Exception: MsgUtil.setStartTimestamp() - " + tve.getMessage());
            }
        }
    }

    /**
     * Lets a caller record a start time it already holds instead of the current time.
     */
    public static void setStartTimestamp(TibrvMsg msg, long l) {

        if (msg != null) {
            try {
                msg.update(START_TIMESTAMP_FIELD_NAME, l);

            } catch (TibrvException tve) {
                System.out.println("Exception: MsgUtil.setStartTimestamp() - " + tve.getMessage());
            }
        }
    }

    public static long getStartTimestamp(TibrvMsg msg) {

        if (msg != null) {
            try {
                return msg.getLong(START_TIMESTAMP_FIELD_NAME, 0);

            } catch (TibrvException tve) {
                System.out.println("Exception: MsgUtil.getStartTimestamp() - " + tve.getMessage());
                return 0;
            }

        } else {
            return 0;
        }
    }

    public static void setEndTimestamp(TibrvMsg msg) {

        if (msg != null) {
            try {
                msg.update(END_TIMESTAMP_FIELD_NAME, (new TibrvDate()).getTime());

            } catch (TibrvException tve) {
                System.out.println("Exception: MsgUtil.setEndTimestamp() - " + tve.getMessage());
            }
        }
    }

    public static long getEndTimestamp(TibrvMsg msg) {

        if (msg != null) {
            try {
                return msg.getLong(END_TIMESTAMP_FIELD_NAME, 0);

            } catch (TibrvException tve) {
                System.out.println("Exception: MsgUtil.getEndTimestamp() - " + tve.getMessage());
                return 0;
            }

        } else {
            return 0;
        }
    }

    public static boolean hasStartTimestamp(TibrvMsg msg) {

        try {
            // get returns null for an absent field, which is how presence is tested here.
            if (msg.get(START_TIMESTAMP_FIELD_NAME) == null) {
                return false;

            } else {
                return true;
            }

        } catch (TibrvException tve) {
            System.out.println("Exception: MsgUtil.hasStartTimestamp() - " + tve.getMessage());
            return false;
        }
    }

    public static boolean hasEndTimestamp(TibrvMsg msg) {

        try {
            if (msg.get(END_TIMESTAMP_FIELD_NAME) == null) {
                return false;

            } else {
                return true;
            }

        } catch (TibrvException tve) {
            System.out.println("Exception: MsgUtil.hasEndTimestamp() - " + tve.getMessage());
            return false;
        }
    }

	public static long getRequestDuration(TibrvMsg msg)
	{
		// Both fields are checked first because a missing one would make its getter fall back to 0
		// and give a misleading difference.
		if( hasStartTimestamp( msg ) && hasEndTimestamp( msg ) )
		{
			// For example, a start of 1000 and an end of 1250 give 250.
			return( MsgUtil.getEndTimestamp( msg ) - MsgUtil.getStartTimestamp( msg ) );
		}
		else
		{
			// -1 signals that one or both stamps are missing.
			return ( -1 );
		}
	}
}
