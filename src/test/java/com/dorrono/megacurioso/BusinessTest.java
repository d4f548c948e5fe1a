/*
 * Tests three business calls against the local API server: an event log, two page views and a push
 * subscription that is registered and then unregistered. Each call posts in the background, so
 * each test fires the call and then polls with waitFor until the expected state appears. The state
 * is either a body recorded by ApiServer or the push record lookup. Each recorded body is a JSON
 * string that holds the JSON object, so it is parsed twice.
 */
package com.dorrono.megacurioso;

import com.dorrono.megacurioso.businesses.StatisticsBusiness;
import com.dorrono.megacurioso.businesses.SubscribeBusiness;
import com.dorrono.megacurioso.models.Subscribe;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import localserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Business calls that nothing in the app calls yet. */
public class BusinessTest extends AppTest {

    @Test
    public void logEventPostsTheEventToStatistics() throws Exception {
        // On a device outside UTC the date still goes in UTC, as its Z says.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed only around the call and restored in finally, so other tests
        // in the same JVM keep the original default.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            StatisticsBusiness.logEvent("O cheiro da chuva", "/ciencia/1012-o-cheiro-da-chuva.htm", null, "share", "article", "t3-label", "7");
        } finally {
            TimeZone.setDefault(zone);
        }
        // A one-element array lets the anonymous Callable hand back its match, since it can only
        // capture effectively final locals.
        final JsonObject[] hit = new JsonObject[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String body : ApiServer.getEvents()) {
                    // The outer parse yields the string literal and the inner parse turns that
                    // string into the event object.
                    JsonObject json = new JsonParser().parse(new JsonParser().parse(body).getAsString()).getAsJsonObject();
                    // The unique label picks this test's event out of any others the server has
                    // recorded.
                    if (json.getAsJsonObject("event").get("label").getAsString().equals("t3-label"))
                        hit[0] = json;
                }
                return hit[0] != null;
            }
        });
        JsonObject event = hit[0].getAsJsonObject("event");
        assertEquals("share", event.get("action").getAsString());
        assertEquals("article", event.get("category").getAsString());
        assertEquals("7", event.get("value").getAsString());
        assertEquals("O cheiro da chuva", hit[0].get("pageTitle").getAsString());
        assertEquals("/ciencia/1012-o-cheiro-da-chuva.htm", hit[0].get("pageUrl").getAsString());
        // The date must parse as an Instant and lie within a minute of now. Sao Paulo sits hours
        // from UTC, so a local time labelled as UTC would fail here.
        assertTrue(Math.abs(System.currentTimeMillis() - Instant.parse(hit[0].get("date").getAsString()).toEpochMilli()) < 60000);
    }

    @Test
    public void statisticsPostsCarryOneGuid() throws Exception {
        // Two page views with distinct titles let the test find each post and compare their guids.
        StatisticsBusiness.logPageView("t15-first", "/ciencia/1012-o-cheiro-da-chuva.htm", null);
        StatisticsBusiness.logPageView("t15-second", "/ciencia/1011-o-animal-que-nao-envelhece.htm", null);
        final Map<String, String> guids = new HashMap<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String body : ApiServer.getTracks()) {
                    JsonObject json = new JsonParser().parse(new JsonParser().parse(body).getAsString()).getAsJsonObject();
                    // Only bodies with a pageTitle are collected; other tracks are skipped.
                    if (json.has("pageTitle"))
                        guids.put(json.get("pageTitle").getAsString(), json.get("guid").getAsString());
                }
                // The test waits for both posts, since they may be recorded in either order or on
                // different polls.
                return guids.containsKey("t15-first") && guids.containsKey("t15-second");
            }
        });
        assertEquals(guids.get("t15-first"), guids.get("t15-second"));
    }

    @Test
    public void unregisterSubscribeRemovesTheAlertRecord() throws Exception {
        Subscribe subscribe = new Subscribe("t3-unregister-device", "arn:aws:sns:us-east-1:000000000000:endpoint/GCM/megacurioso/t3", "t3-token");
        // The test waits for the record to appear first, so the null check after unregistering
        // proves a removal and can't pass simply because nothing was stored yet.
        SubscribeBusiness.getInstance().registerSubscribe(subscribe);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PushTest.record("t3-unregister-device") != null;
            }
        });
        SubscribeBusiness.getInstance().unregisterSubscribe(subscribe);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PushTest.record("t3-unregister-device") == null;
            }
        });
    }
}
