/*
 * Holds an article's infographic link and a flag saying whether it is a picture. It is
 * Serializable so ArticleModel can parcel it.
 */
package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Model used to get an article's infographic JSON data.
 */

public class InfograficModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Url")
    private String url;
    @SerializedName("IsImage")
    private boolean image;

    public String getUrl() {
        return url;
    }

    public boolean isImage() {
        return image;
    }
}
