/*
 * Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), written for this app: the parameter
 * keys the app sets on the recogniser dialog.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
}
