package com.outbrain.OBSDK.Entities;

/**
 * Stand-in for the Outbrain SDK's OBRecommendation: one recommended page.
 */
public interface OBRecommendation {

    String getUrl();

    String getContent();

    boolean isPaid();

    String getAdvertiserName();

    Thumbnail getThumbnail();

    interface Thumbnail {

        String getUrl();
    }
}
