/*
 * Stores one history entry of words, title, time and yisi text, exposed through get/set pairs and
 * declared Parcelable so it can be passed where Android expects parcelable objects.
 */
package com.example.qsd.edictionary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryListItemObject implements Parcelable {

    /**
     * words and title are public, so code may assign them directly and skip the setters.
     */
    public String words;
    public String title;
    private String time;
    private String yisi;


    @Override
    public int describeContents() {
        return 0;
    }

    public String gettime() {
        return time;
    }

    public void settime(String time) {
        this.time = time;
    }

    public String getyisi() {
        return yisi;
    }

    public void setyisi(String yisi) {
        this.yisi = yisi;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getwords() {
        return words;
    }

    public void setwords(String words) {
        this.words = words;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
