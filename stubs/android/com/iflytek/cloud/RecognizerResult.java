/*
 * Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), written for this app: one result of
 * the recogniser, as iFlytek's result JSON ({"ws":[{"cw":[{"w":"word"}]}]}).
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
