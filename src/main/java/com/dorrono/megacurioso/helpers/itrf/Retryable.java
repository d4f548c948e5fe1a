package com.dorrono.megacurioso.helpers.itrf;

/**
 *  Implement to set retryConnection.
 */
public interface Retryable {
    void retryConnection();
}
