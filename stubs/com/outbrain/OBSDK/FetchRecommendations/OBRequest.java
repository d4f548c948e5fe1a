package com.outbrain.OBSDK.FetchRecommendations;

/**
 * Stand-in for the Outbrain SDK's OBRequest: the page and widget recommendations are asked for.
 */
public class OBRequest {

    private String mUrl;

    private String mWidgetId;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setWidgetId(String widgetId) {
        mWidgetId = widgetId;
    }
}
