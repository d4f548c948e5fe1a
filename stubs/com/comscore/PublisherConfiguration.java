/*
 * Imitates comScore's publisher builder; here each setter only stores its value, and build() wraps
 * the builder without checks.
 */
package com.comscore;

/**
 * Stand-in for comScore's PublisherConfiguration: the publisher a client reports to.
 */
public class PublisherConfiguration {

    private final Builder mBuilder;

    private PublisherConfiguration(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {

        private String mPublisherId;

        private String mPublisherSecret;

        private String mApplicationName;

        private int mUsagePropertiesAutoUpdateMode;

        public Builder publisherId(String publisherId) {
            mPublisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            mPublisherSecret = publisherSecret;
            return this;
        }

        public Builder applicationName(String applicationName) {
            mApplicationName = applicationName;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            mUsagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
