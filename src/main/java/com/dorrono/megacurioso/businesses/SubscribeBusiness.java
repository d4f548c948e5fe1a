/*
 * Wraps SubscribeService calls on the adapter from RestAdapterUtil.newAlertInstance(), building a
 * new adapter and service on every call. checkSubscribe passes the returned list to the caller's
 * callback. The update, register and unregister calls send without waiting: their callbacks ignore
 * success and print failures.
 */
package com.dorrono.megacurioso.businesses;

import com.dorrono.megacurioso.helpers.RestAdapterUtil;
import com.dorrono.megacurioso.models.Subscribe;
import com.dorrono.megacurioso.services.SubscribeService;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscribeBusiness {

    /**
     * Created during class initialization, so getInstance needs no null check.
     */
    private static final SubscribeBusiness INSTANCE = new SubscribeBusiness();

    public static SubscribeBusiness getInstance() {
        return INSTANCE;
    }

    private SubscribeBusiness() {
    }

    /**
     * The matching subscriptions reach the caller asynchronously as a List of Subscribe.
     */
    public void checkSubscribe(Subscribe subscribe, Callback<List<Subscribe>> callback) {
        RestAdapter restAdapter = RestAdapterUtil.newAlertInstance();
        SubscribeService service = restAdapter.create(SubscribeService.class);
        service.checkSubscribe(subscribe, callback);
    }

    /**
     * The Boolean result is discarded, so the caller cannot tell whether the update succeeded.
     */
    public void updateSubscribe(Subscribe subscribe) {
        RestAdapter restAdapter = RestAdapterUtil.newAlertInstance();
        SubscribeService service = restAdapter.create(SubscribeService.class);
        service.updateSubscribe(subscribe, new Callback<Boolean>() {
            @Override
            public void success(Boolean aBoolean, Response response) {
                // do nothing
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends without waiting; the caller gets no result or error.
     */
    public void registerSubscribe(Subscribe subscribe) {
        RestAdapter restAdapter = RestAdapterUtil.newAlertInstance();
        SubscribeService service = restAdapter.create(SubscribeService.class);
        service.registerSubscribe(subscribe, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                // do nothing
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Sends without waiting, like registerSubscribe; failures are only printed.
     */
    public void unregisterSubscribe(Subscribe subscribe) {
        RestAdapter restAdapter = RestAdapterUtil.newAlertInstance();
        SubscribeService service = restAdapter.create(SubscribeService.class);
        service.unregisterSubscribe(subscribe, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                // do nothing
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }
}
