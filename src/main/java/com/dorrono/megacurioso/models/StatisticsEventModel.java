/*
 * A plain holder with no getters; Gson reads its fields directly when StatisticsModel turns a hit
 * into JSON, using the field names as keys.
 */
package com.dorrono.megacurioso.models;

/**
 *  The event part of a statistics hit.
 */

public class StatisticsEventModel {

    private String action;
    private String category;
    private String label;
    private String value;

    public StatisticsEventModel(String action, String category, String label, String value) {
        this.action = action;
        this.category = category;
        this.label = label;
        this.value = value;
    }
}
