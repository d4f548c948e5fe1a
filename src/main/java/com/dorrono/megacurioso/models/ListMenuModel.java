package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *  Model used to get the drawer menu JSON data. Date tells when the menu last changed.
 */

public class ListMenuModel {

    @SerializedName("Date")
    private String date;
    @SerializedName("Items")
    private List<MenuModel> items;

    public String getDate() {
        return date;
    }

    public List<MenuModel> getItems() {
        return items;
    }
}
