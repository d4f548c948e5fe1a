package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Model used to get the source of an article's images JSON data.
 */

public class SourcesImagesModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("Url")
    private String url;
    @SerializedName("Title")
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
