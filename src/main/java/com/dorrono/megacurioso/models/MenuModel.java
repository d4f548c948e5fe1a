package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

/**
 *  A drawer entry: a section (tag) from the server or local, or another app to open.
 *  Only title, url and image come from JSON; an icon of 0 means none.
 */

public class MenuModel {

    @SerializedName("Title")
    private String title;
    @SerializedName("Url")
    private String url;
    @SerializedName("Image")
    private String image;
    private transient int icon;
    private transient int iconSelected;
    private transient boolean tag;
    private transient boolean checked;
    private transient String packageName;

    /**
     * A local section.
     */
    public MenuModel(String title, int icon, int iconSelected) {
        this(title, icon, iconSelected, true, false, null, null);
    }

    public MenuModel(String title, int icon, int iconSelected, boolean tag, boolean checked, String packageName, String url) {
        this.title = title;
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.tag = tag;
        this.checked = checked;
        this.packageName = packageName;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public int getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
