/*
 * Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), written for this app: the speech
 * service is not rebuilt, so setting it up does nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
