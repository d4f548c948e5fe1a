package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

/**
 * Stand-in for the Outbrain SDK's OBRecommendationsResponse: the recommendations of a fetch.
 */
public interface OBRecommendationsResponse {

    ArrayList<OBRecommendation> getAll();
}
