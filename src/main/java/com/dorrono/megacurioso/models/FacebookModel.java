package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

/**
 *  Graph API answer for an url: its id and how many comments it has.
 */

public class FacebookModel {

    @SerializedName("id")
    private String id;
    @SerializedName("comments")
    private int comments;

    public String getId() {
        return id;
    }

    public int getComments() {
        return comments;
    }
}
