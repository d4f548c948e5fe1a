/*
 * Collects every value of one hit in the constructor and turns it into JSON with Gson. The field
 * names, not annotations, become the keys.
 */
package com.dorrono.megacurioso.models;

import com.google.gson.Gson;

/**
 *  A statistics hit: a page view, or an event when event is set.
 */

public class StatisticsModel {

    private String userAgent;
    private String date;
    private String referrer;
    private String parentPageUrl;
    private String pageTitle;
    private String pageUrl;
    private int screenWidth;
    private int screenHeight;
    /**
     * colorDepth, latitude and longitude are text, so they are written as JSON strings.
     */
    private String colorDepth;
    private String application;
    private String guid;
    private String latitude;
    private String longitude;
    /**
     * Left null for a page view; Gson's default settings omit null fields, so the JSON then has no
     * event key.
     */
    private StatisticsEventModel event;

    public StatisticsModel(String userAgent, String date, String referrer, String parentPageUrl, String pageTitle, String pageUrl,
                           int screenWidth, int screenHeight, String colorDepth, String application, String guid,
                           String latitude, String longitude, StatisticsEventModel event) {
        this.userAgent = userAgent;
        this.date = date;
        this.referrer = referrer;
        this.parentPageUrl = parentPageUrl;
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.colorDepth = colorDepth;
        this.application = application;
        this.guid = guid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.event = event;
    }

    public String toJsonString() {
        // Builds a fresh Gson each time, so no settings are shared between calls.
        return new Gson().toJson(this);
    }
}
