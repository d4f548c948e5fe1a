/*
 * Imitates comScore's static Analytics entry point; here start, the foreground calls and addClient
 * only update static fields.
 */
package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for comScore's Analytics: keeps the configured clients and the foreground state, sends
 * nothing.
 */
public class Analytics {

    private static final Configuration sConfiguration = new Configuration();

    private static Context sContext;

    private static int sForegroundCount;

    public static Configuration getConfiguration() {
        return sConfiguration;
    }

    public static void start(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void notifyEnterForeground() {
        sForegroundCount++;
    }

    public static void notifyExitForeground() {
        if (sForegroundCount > 0) {
            sForegroundCount--;
        }
    }

    public static class Configuration {

        private final List<PublisherConfiguration> mClients = new ArrayList<>();

        public void addClient(PublisherConfiguration client) {
            mClients.add(client);
        }
    }
}
