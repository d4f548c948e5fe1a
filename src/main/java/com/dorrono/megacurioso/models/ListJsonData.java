package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  Model used to get a page of a list JSON data. Next is the url of the following page ("" on
 *  the last one); Tag is the tag's name on tag lists.
 */

public class ListJsonData<T> {

    @SerializedName("Data")
    private List<T> data;
    @SerializedName("Next")
    private String next;
    @SerializedName("Tag")
    private String tag;

    public List<T> getData() {
        return data;
    }

    public String getNext() {
        return next;
    }

    public String getTag() {
        return tag;
    }
}
