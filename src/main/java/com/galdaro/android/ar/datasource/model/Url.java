/*
 * Holds one row of the URL table: a nullable id, a required visualizationId, and uri, preview and
 * cutline strings. It is a plain holder that is read and written through its constructors, getters
 * and setters. It implements Parcelable so it can be passed in a Bundle or Intent. writeToParcel
 * and the private Parcel constructor must keep the same field order and types, because Parcel data
 * is read back by position.
 */
package com.galdaro.android.ar.datasource.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "URL".
 */
public class Url implements Parcelable {

    private Long id;
    /**
     * A primitive long, so it always has a value: 0 until it is set.
     */
    private long visualizationId;
    private String uri;
    private String preview;
    private String cutline;

    public Url() {
    }

    public Url(Long id, long visualizationId, String uri, String preview, String cutline) {
        this.id = id;
        this.visualizationId = visualizationId;
        this.uri = uri;
        this.preview = preview;
        this.cutline = cutline;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVisualizationId() {
        return visualizationId;
    }

    public void setVisualizationId(long visualizationId) {
        this.visualizationId = visualizationId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getCutline() {
        return cutline;
    }

    public void setCutline(String cutline) {
        this.cutline = cutline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * Parcelable stuff
     */

    public static final Parcelable.Creator<Url> CREATOR = new Parcelable.Creator<Url>() {

        @Override
        public Url createFromParcel(Parcel source) {
            return new Url(source);
        }

        @Override
        public Url[] newArray(int size) {
            return new Url[size];
        }
    };

    /**
     * Reads in write order: id, visualizationId, uri, preview, cutline.
     */
    private Url(Parcel source) {
        id = source.readLong();
        visualizationId = source.readLong();
        uri = source.readString();
        preview = source.readString();
        cutline = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is sent as -1 because writeLong needs a primitive long.
        dest.writeLong(this.id == null ? -1 : this.id);
        dest.writeLong(this.visualizationId);
        dest.writeString(this.uri);
        dest.writeString(this.preview);
        dest.writeString(this.cutline);
    }

}
