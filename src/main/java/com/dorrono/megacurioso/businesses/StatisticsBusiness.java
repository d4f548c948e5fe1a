/*
 * Posts page views and events to a statistics service as JSON. Each static log method fills a
 * StatisticsModel with a user-agent string computed once at class load, the current ISO date, the
 * screen size, the application name and the persisted GUID. It then serializes the model with
 * toJsonString and sends it without waiting, using VoidCallback, which only prints failures. The
 * singleton holds no state, and the log methods do not use it.
 */
package com.dorrono.megacurioso.businesses;

import android.os.Build;
import android.support.annotation.NonNull;

import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.helpers.DateUtil;
import com.dorrono.megacurioso.helpers.DeviceUtil;
import com.dorrono.megacurioso.helpers.PersistenceUtils;
import com.dorrono.megacurioso.helpers.StatisticsUtil;
import com.dorrono.megacurioso.models.StatisticsEventModel;
import com.dorrono.megacurioso.models.StatisticsModel;
import com.dorrono.megacurioso.services.StatisticsService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StatisticsBusiness {
    private static StatisticsBusiness INSTANCE;
    /**
     * Built as "<versionName>; <release>; <manufacturer> <model>". For example, version 2.1 on
     * release 7.0 with manufacturer Maker and model M1 gives "2.1; 7.0; Maker M1".
     */
    private static final String USER_AGENT;

    static {
        String version;
        // Any exception while reading package info falls back to "0.0.0", so class initialization
        // does not fail.
        try {
            version = MegaApplication.getContext().getPackageManager().getPackageInfo(MegaApplication.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "0.0.0";
        }

        USER_AGENT = version +
                "; " + Build.VERSION.RELEASE +
                "; " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    private StatisticsBusiness() {
    }

    public static StatisticsBusiness getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StatisticsBusiness();
        }
        return INSTANCE;
    }

    /**
     * parentPageUrl may be null. The final null argument means no event is attached to the page
     * view.
     */
    public static void logPageView(@NonNull String pageTitle, @NonNull String pageUrl, String parentPageUrl) {
        StatisticsService statisticsService = StatisticsUtil.newInstance().create(StatisticsService.class);
        StatisticsModel statisticsModel = new StatisticsModel(USER_AGENT,
                DateUtil.currentDateAsISOString(),
                "",
                parentPageUrl,
                pageTitle,
                pageUrl,
                DeviceUtil.getScreenWidth(),
                DeviceUtil.getScreenHeight(),
                "32bit",
                MegaApplication.getContext().getString(R.string.statistics_application),
                PersistenceUtils.getGuid(MegaApplication.getContext()),
                "-1",
                "-1",
                null);
        statisticsService.logPageView(statisticsModel.toJsonString(), new VoidCallback());
    }

    /**
     * Sends the same fields as logPageView, plus an event built from action, category, label and
     * value.
     */
    public static void logEvent(@NonNull String pageTitle, @NonNull String pageUrl, String parentPageUrl, @NonNull String action, @NonNull String category, @NonNull String label, @NonNull String value) {
        StatisticsService statisticsService = StatisticsUtil.newInstance().create(StatisticsService.class);
        StatisticsModel statisticsModel = new StatisticsModel(USER_AGENT,
                DateUtil.currentDateAsISOString(),
                "",
                parentPageUrl,
                pageTitle,
                pageUrl,
                DeviceUtil.getScreenWidth(),
                DeviceUtil.getScreenHeight(),
                "32bit",
                MegaApplication.getContext().getString(R.string.statistics_application),
                PersistenceUtils.getGuid(MegaApplication.getContext()),
                "-1",
                "-1",
                new StatisticsEventModel(action,
                        category,
                        label,
                        value));
        statisticsService.logEvent(statisticsModel.toJsonString(), new VoidCallback());
    }

    /**
     * Ignores results; failures are only printed, with no retry or report to the caller.
     */
    private static class VoidCallback implements Callback<Void> {
        @Override
        public void success(Void aVoid, Response response) {
            // Do nothing
        }

        @Override
        public void failure(RetrofitError error) {
            error.printStackTrace();
        }
    }
}
