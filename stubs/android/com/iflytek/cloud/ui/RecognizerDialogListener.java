/*
 * Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui), written for this app: told of the
 * recogniser dialog's results (isLast true on the last one of a session) or of an error.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
