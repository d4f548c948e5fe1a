/*
 * Carries a device id and, once registered, the endpoint and token, under the JSON keys named in
 * @SerializedName.
 */
package com.dorrono.megacurioso.models;

import com.google.gson.annotations.SerializedName;

/**
 *  A device's push subscription as the alert server keeps it.
 */

public class Subscribe {

    @SerializedName("DeviceId")
    private String deviceId;
    @SerializedName("Endpoint")
    private String endpoint;
    @SerializedName("Token")
    private String token;

    /**
     * Only the device id is set; endpoint and token stay null, which Gson leaves out by default.
     */
    public Subscribe(String deviceId) {
        this.deviceId = deviceId;
    }

    public Subscribe(String deviceId, String endpoint, String token) {
        this.deviceId = deviceId;
        this.endpoint = endpoint;
        this.token = token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
