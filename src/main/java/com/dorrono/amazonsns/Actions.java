/*
 * Wraps the Amazon SNS calls the library needs: creating and deleting a platform endpoint for a
 * registration ID, subscribing that endpoint to one of a numbered set of topics, unsubscribing,
 * and reading or setting endpoint attributes. Every call builds a fresh client through getClient
 * from credentials and region read via Attributes. Most methods absorb errors and report them only
 * as null or false. checkForUpdate and fetchToken rethrow NotFoundException so a caller can tell a
 * deleted endpoint from other failures.
 */
package com.dorrono.amazonsns;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesResult;
import com.amazonaws.services.sns.model.NotFoundException;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.SubscriptionLimitExceededException;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.util.HashMap;

class Actions{

    /**
     * Returns the new endpoint ARN, or null on any failure. That includes the
     * IllegalArgumentException that Attributes throws when a required resource is empty, since it
     * is raised inside the try.
     */
    protected static String createPlatformEndpoint(Context context, String registrationId){
        try{
            CreatePlatformEndpointRequest httpRequest = new CreatePlatformEndpointRequest();
            // The application ARN is composed by Attributes from the topic ARN prefix and the
            // application name, not read whole from one resource.
            httpRequest.setPlatformApplicationArn(Attributes.getApplicationName(context));
            httpRequest.setToken(registrationId);
            CreatePlatformEndpointResult httpResponse = getClient(context).createPlatformEndpoint(httpRequest);
            return (httpResponse!=null)?httpResponse.getEndpointArn():null;
        }catch(Exception e){
            Log.e(Actions.class.getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * True only when the delete call returned without throwing; every exception becomes false
     * after being logged.
     */
    protected static boolean deleteEndpoint(Context context, String endpointArn){
        try{
            DeleteEndpointRequest httpRequest = new DeleteEndpointRequest();
            httpRequest.setEndpointArn(endpointArn);
            getClient(context).deleteEndpoint(httpRequest);
            return true;
        }catch(Exception e){
            Log.e(Actions.class.getSimpleName(), e.getMessage());
        }

        return false;
    }

    /**
     * Tries topics in numbered order and stops at the first that accepts the endpoint. For
     * example, with min 1 and max 3, if topic 00001 is full it tries 00002; if all three are full
     * the method returns null.
     */
    protected static String subscribe(Context context, String endpointArn){
        SubscribeResult httpResponse = null;
        // The bounds are re-read on every pass and sit outside the try, so an invalid max number
        // throws out of this method instead of returning null.
        for(int i=Attributes.getTopicMinNumber(context); i<=Attributes.getTopicMaxNumber(context); ++i) {
            try{
                SubscribeRequest httpRequest = new SubscribeRequest();
                // The "application" protocol makes SNS deliver to the platform endpoint ARN given
                // below.
                httpRequest.setProtocol("application");
                httpRequest.setTopicArn(Attributes.getTopicName(context, i));
                httpRequest.setEndpoint(endpointArn);
                httpResponse = getClient(context).subscribe(httpRequest);
                // The first success ends the search, so each endpoint is subscribed to at most one
                // topic.
                break;
            }catch(SubscriptionLimitExceededException e){
                // Topic is full, try the next one
            }catch(Exception e){
                Log.e(Actions.class.getSimpleName(), e.getMessage());
                // Any error other than a full topic stops the search and leads to a null result,
                // without trying the remaining topics.
                break;
            }
        }

        // Null when every topic was full or an error occurred; otherwise the ARN the caller needs
        // later for unsubscribe.
        return (httpResponse!=null)?httpResponse.getSubscriptionArn():null;
    }

    protected static boolean unsubscribe(Context context, String subscriptionArn){
        try{
            UnsubscribeRequest httpRequest = new UnsubscribeRequest();
            httpRequest.setSubscriptionArn(subscriptionArn);
            getClient(context).unsubscribe(httpRequest);
            return true;
        }catch(Exception e){
            Log.e(Actions.class.getSimpleName(), e.getMessage());
        }

        return false;
    }

    /**
     * Returns true when the endpoint needs refreshing, meaning it is disabled or its stored token
     * differs from the given one. NotFoundException is rethrown. Any other failure, including a
     * missing attribute, leaves the result false.
     */
    protected static boolean checkForUpdate(Context context, String endpointArn, String token) throws NotFoundException{
        boolean result = false;

        try{
            GetEndpointAttributesRequest geaReq = new GetEndpointAttributesRequest().withEndpointArn(endpointArn);
            GetEndpointAttributesResult geaRes = getClient(context).getEndpointAttributes(geaReq);

            final String enabled = geaRes.getAttributes().get("Enabled");
            final String tk = geaRes.getAttributes().get("Token");

            // The comparison ignores case. Enabled "true" with a matching token gives false;
            // Enabled "false" gives true whatever the token is.
            result = !(enabled.equalsIgnoreCase("true") && tk.equalsIgnoreCase(token));
        }
        catch (NotFoundException nfe) {
            nfe.printStackTrace();
            throw nfe;
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e(Actions.class.getSimpleName(), e.getMessage());
        }
        return result;
    }

    /**
     * Returns the endpoint's current Token attribute, or null on failures other than
     * NotFoundException, which is rethrown.
     */
    protected static String fetchToken(Context context, String endpointArn) throws NotFoundException{
        String token = null;

        try {
            GetEndpointAttributesRequest geaReq = new GetEndpointAttributesRequest().withEndpointArn(endpointArn);
            GetEndpointAttributesResult geaRes = getClient(context).getEndpointAttributes(geaReq);

            token = geaRes.getAttributes().get("Token");
        }
        catch (NotFoundException nfe) {
            nfe.printStackTrace();
            throw nfe;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(Actions.class.getSimpleName(), e.getMessage());
        }

        return token;
    }

    /**
     * Overwrites the given endpoint attributes. Errors are only logged, so the caller gets no
     * signal that the update failed.
     */
    protected static void updateEndpointArn(Context context, String endpointArn, HashMap<String,String> attribs) {
        try{
            SetEndpointAttributesRequest saeReq = new SetEndpointAttributesRequest().withEndpointArn(endpointArn).withAttributes(attribs);
            getClient(context).setEndpointAttributes(saeReq);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(Actions.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * A new client is built on every call from the configured keys. An empty key makes Attributes
     * throw here, and the callers' catch blocks absorb that exception.
     */
    private static AmazonSNSClient getClient(Context context){
        AWSCredentials credentials = new BasicAWSCredentials(Attributes.getAccessKeyId(context), Attributes.getSecretKey(context));
        AmazonSNSClient client = new AmazonSNSClient(credentials);
        // getRegion falls back to US_EAST_1 when the configured region is empty or not a known
        // constant.
        client.setRegion(Attributes.getRegion(context));
        return client;
    }

}
