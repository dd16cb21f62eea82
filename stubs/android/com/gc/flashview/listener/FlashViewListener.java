/*
 * Stand-in for the FlashView banner library (com.gc.flashview), written for this app from how it
 * calls it: told of a tap on the banner, with the position of the image shown.
 */
package com.gc.flashview.listener;

public interface FlashViewListener {
    void onClick(int position);
}
