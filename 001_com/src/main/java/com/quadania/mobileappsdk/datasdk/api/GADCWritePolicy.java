package com.quadania.mobileappsdk.datasdk.api;

/**
 * How GADCSDKApi.event delivers an event.
 */
public class GADCWritePolicy {
    /** Sent at once; kept in the offline file when the send fails. */
    public static final int GADC_WriteDataPolicyNetwork = 0;
    /** Written to the offline file and sent with the next batch. */
    public static final int GADC_WriteDataPolicyFile = 1;
}
