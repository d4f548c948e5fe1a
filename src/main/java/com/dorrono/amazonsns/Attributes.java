/*
 * Reads the library's configuration from the host app's resources through SNSHelper and validates
 * it. Required strings throw IllegalArgumentException when empty, while the version and region
 * fall back to defaults. The application and topic ARNs are both built by appending to the
 * amazonsns_topic_arn value, so that resource holds the prefix they share. The version string also
 * becomes part of every preferences file name in Preferences.
 */
package com.dorrono.amazonsns;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

import java.util.Locale;

/**
 * Holds only static lookups; the private constructor keeps it from being instantiated.
 */
class Attributes{

    private Attributes(){
    }

    /**
     * A missing or empty amazonsns_version yields "V2". Preferences puts this value in its file
     * names, so changing it makes all previously stored values look unset.
     */
    protected static String getVersion(Context context){
        String value = null;
        try{
            value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_version");
        }
        catch(Resources.NotFoundException ex){
            // Ignore, fall back to the default version
        }

        if(TextUtils.isEmpty(value))
            value = "V2";

        return value;
    }

    protected static String getAccessKeyId(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_access_key_id");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Access key ID is null.");

        return value;
    }

    protected static String getApplicationName(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_application_name");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Application ARN is null.");
        // For example, a topic ARN prefix P and application name MyApp give "P:app/GCM/MyApp".
        return getTopicArn(context)+":app/GCM/"+value;
    }

    protected static String getMessageFailure(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_msg_failure");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Message failure is null.");
        return value;
    }

    protected static String getMessageSubscribe(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_msg_subscribe");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Message subscribe is null.");
        return value;
    }

    protected static String getMessageUnsubscribe(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_msg_unsubscribe");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Message unsubscribe is null.");
        return value;
    }

    /**
     * The resource must spell a Regions constant name exactly, such as "EU_WEST_1", because
     * valueOf matches case-sensitively. An empty or unmatched value falls back to US_EAST_1 rather
     * than failing.
     */
    protected static Region getRegion(Context context){
        Region region;
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_region");
        if(TextUtils.isEmpty(value))
            region = Region.getRegion(Regions.US_EAST_1);
        else
            try{
                // valueOf throws IllegalArgumentException for an unknown name; the catch below
                // turns that into the default region.
                region = Region.getRegion(Regions.valueOf(value));
            }catch(Exception e){
                region = Region.getRegion(Regions.US_EAST_1);
            }

        return region;
    }

    protected static String getSecretKey(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_secret_key");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Secret key is null.");

        return value;
    }

    protected static String getSenderId(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_sender_id");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Sender ID is null.");

        return value;
    }

    protected static String getTopicArn(Context context){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_topic_arn");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Topic ARN is null.");

        return value;
    }

    /**
     * Unlike the max, the min number is returned without any range check.
     */
    protected static int getTopicMinNumber(Context context){
        return SNSHelper.getResourceIntValue(context, "integer", "amazonsns_topic_min_number");
    }

    protected static int getTopicMaxNumber(Context context){
        int value = SNSHelper.getResourceIntValue(context, "integer", "amazonsns_topic_max_number");
        // Rejects 0 and anything below the min. For example, min 3 with max 2 throws, while min 1
        // with max 1 allows exactly one topic.
        if(value==0 || value<getTopicMinNumber(context))
            throw new IllegalArgumentException("Topic Max Number invalid.");

        return value;
    }

    protected static String getTopicName(Context context, int number){
        String value = SNSHelper.getResourceStringValue(context, "string", "amazonsns_topic_name");
        if(TextUtils.isEmpty(value))
            throw new IllegalArgumentException("Topic name is null.");

        // The number is zero-padded to five ASCII digits, whatever the device's locale: name
        // "topic" and number 7 give "<topic ARN>:topic_00007".
        return getTopicArn(context) + ":" + value + "_" + String.format(Locale.US, "%05d", number);
    }

}
