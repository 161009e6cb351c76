/*
 * Holds one row of the HASH table: a nullable id, host and url strings, a date, and two primitive
 * longs named horizontal and vertical. HashDao reads and writes these fields through the full
 * constructor, the getters and the setters. Parcelable lets an instance travel in a Bundle or
 * Intent. writeToParcel and the private Parcel constructor must list the fields in the same order
 * and with the same types, because a Parcel is read back by position.
 */
package com.galdaro.android.ar.datasource.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "HASH".
 */
public class Hash implements Parcelable {

    /**
     * Null until the row is inserted; HashDao then sets it from the SQLite row id.
     */
    private Long id;
    private String host;
    private String url;
    private java.util.Date date;
    private long horizontal;
    private long vertical;

    public Hash() {
    }

    public Hash(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that HashDao.readEntity reads from the cursor.
     */
    public Hash(Long id, String host, String url, java.util.Date date, long horizontal, long vertical) {
        this.id = id;
        this.host = host;
        this.url = url;
        this.date = date;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public long getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(long horizontal) {
        this.horizontal = horizontal;
    }

    public long getVertical() {
        return vertical;
    }

    public void setVertical(long vertical) {
        this.vertical = vertical;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Parcelable stuff
     */

    public static final Parcelable.Creator<Hash> CREATOR = new Parcelable.Creator<Hash>() {

        @Override
        public Hash createFromParcel(Parcel source) {
            return new Hash(source);
        }

        @Override
        public Hash[] newArray(int size) {
            return new Hash[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote: id, host, url, date as epoch milliseconds,
     * horizontal, vertical.
     */
    private Hash(Parcel source) {
        id = source.readLong();
        host = source.readString();
        url = source.readString();
        date = new java.util.Date(source.readLong());
        horizontal = source.readLong();
        vertical = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as -1 because writeLong takes a primitive long.
        dest.writeLong(this.id == null ? -1 : this.id);
        dest.writeString(this.host);
        dest.writeString(this.url);
        // The date is sent as milliseconds from getTime, with -1 standing in for a null date.
        dest.writeLong(this.date == null ? -1 : this.date.getTime());
        dest.writeLong(this.horizontal);
        dest.writeLong(this.vertical);
    }

}
