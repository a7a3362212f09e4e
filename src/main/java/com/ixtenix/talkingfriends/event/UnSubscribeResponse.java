/*
 * Results of an unsubscribe attempt, each with an int code that toString turns into a message.
 */
package com.ixtenix.talkingfriends.event;

public enum UnSubscribeResponse {

    NOT_SUPPORTED(-1),
    NOTHING(0),
    NOT_SUBSCRIPTION(1),
    NO_TOKEN(2),
    FAIL(3),
    SUCCESS(4);

    private final int mValue;
    private int mErrorCode = -1;

    UnSubscribeResponse(int value) {
        mValue = value;
    }

    /**
     * FAIL is one shared constant, so each call overwrites the error code seen by every holder of
     * FAIL.
     */
    public static UnSubscribeResponse fail(int errorCode) {
        FAIL.mErrorCode = errorCode;
        return FAIL;
    }

    public int getErrorCode() {
        return mErrorCode;
    }


    @Override
    public String toString() {
        // Only codes 0 to 3 have messages; SUCCESS and NOT_SUPPORTED print "Unknown state".
        switch (mValue) {
        case 0:
            return "Success nothing was done";
        case 1:
            return "Specified ID is not a subscription";
        case 2:
            return "Could not find token";
        case 3:
            return "Failed, error: " + mErrorCode;
        }
        return "Unknown state";
    }
}
