/*
 * Turns the "message" JSON from an incoming push bundle into typed SNSData and builds a
 * notification from it. Parsing takes two passes: a generic pass reads and validates the envelope
 * and its content type, then a second pass re-parses the same JSON with the concrete content class
 * for that type. Any parse error, unknown type or invalid result yields null.
 */
package com.dorrono.amazonsns;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrono.amazonsns.models.SNSContent;
import com.dorrono.amazonsns.models.SNSContentDefault;
import com.dorrono.amazonsns.models.SNSContentType;
import com.dorrono.amazonsns.models.SNSData;

import java.lang.reflect.Type;

class Builder{

    private static final String MESSAGE_KEY = "message";

    /**
     * Returns null when data is null, the icon is 0 or the content is missing.
     * SNSAbstractService.notify reports that case through emptyBuilder.
     */
    protected static NotificationCompat.Builder buildNotification(Context context, SNSData<?> data, int notificationIcon){
        NotificationCompat.Builder result = null;

        if(data!=null && notificationIcon!=0) {
            SNSContent content = data.getContent();
            if(content!=null)
                result = data.getContent().getNotificationBuilder(context, notificationIcon);
        }

        return result;
    }

    @SuppressWarnings({ "rawtypes","unchecked" })
    protected static SNSData<?> getData(Bundle extras){
        SNSData<?> result = null;

        String contentJSON = extras.getString(MESSAGE_KEY);
        if(contentJSON!=null) {
            // The anonymous TypeToken subclass keeps the generic type so Gson can fill SNSData
            // with SNSContent.
            Type resultType = new TypeToken<SNSData<SNSContent>>(){}.getType();

            SNSData<SNSContent> resultTemp;
            try {
                resultTemp = new Gson().fromJson(contentJSON, resultType);
            }
            catch(Exception ex) {
                return result;
            }

            if(resultTemp!=null && resultTemp.isValid()) {
                if(resultTemp.getContent().isValid()) {
                    // The first pass only supplies the type number; the result comes from
                    // re-parsing with the concrete class.
                    result = getData(contentJSON, resultTemp.getType());
                }
            }
        }

        return result;
    }

    @SuppressWarnings({ "rawtypes","unchecked" })
    private static SNSData<?> getData(String contentJSON, int type){
        SNSData<?> result = null;

        Type resultType = null;
        // DEFAULT is the only type mapped, so any other type number returns null.
        if(type==SNSContentType.DEFAULT.getValue())
            resultType = new TypeToken<SNSData<SNSContentDefault>>(){}.getType();

        if(resultType==null)
            return result;

        try {
            result = new Gson().fromJson(contentJSON, resultType);
        }
        catch(Exception ex) {
            return result;
        }

        // Validity is checked again because the concrete content class may enforce stricter rules
        // than the generic pass.
        if(!result.isValid() || !result.getContent().isValid()) result = null;
        return result;
    }

}
