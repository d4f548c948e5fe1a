/*
 * Serializable holder that Gson fills from event JSON, mapping the keys IsEvent, Ended and Video;
 * a missing key leaves false or null.
 */
package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  Model used to get event JSON data.
 */

public class EventModel implements Serializable{

    /**
     * A fixed UID keeps serialized instances readable when the class is rebuilt.
     */
    private static final long serialVersionUID = -1171743776661720953L;

    @SerializedName("IsEvent")
    private boolean event;
    @SerializedName("Ended")
    private boolean ended;
    @SerializedName("Video")
    private String video;

    public boolean isEvent() {
        return event;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
