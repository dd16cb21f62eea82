/*
 * Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), written for this app: the type of
 * the recogniser dialog's set-up listener (the app passes null).
 */
package com.iflytek.cloud;

/**
 * Has no methods here, unlike the SDK's InitListener, which declares onInit(int code).
 */
public interface InitListener {
}
