/*
 * Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), written for this app: the error type
 * of the recogniser's listener. The stand-in dialog never fails, so none is made.
 */
package com.iflytek.cloud;

/**
 * Empty here, unlike the SDK's SpeechError, which carries getErrorCode() and
 * getErrorDescription().
 */
public class SpeechError {
}
