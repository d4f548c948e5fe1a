/*
 * Main screen: a navigation drawer whose entries come from a server menu, a content frame that
 * shows the chosen section, and push-notification subscription upkeep on each resume. The drawer
 * starts empty; prepareMenu fetches the menu asynchronously and updateMenuList fills the adapter,
 * adds the favorites and app entries, selects the first section on the first load and enables
 * swipe-open. mLastTimeRequestMenu and mLastTimeMenuFromServer let drawer openings refetch after
 * an hour and skip rebuilding when the server date is unchanged. Subscription checks either
 * register the device through SNS or refresh its token on a background task.
 */
package com.dorrono.megacurioso.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.amazonaws.services.sns.model.NotFoundException;
import com.dorrono.amazonsns.SNSClient;
import com.dorrono.amazonsns.SNSClientListener;
import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.adapters.MenuAdapter;
import com.dorrono.megacurioso.businesses.MenuBusiness;
import com.dorrono.megacurioso.businesses.SubscribeBusiness;
import com.dorrono.megacurioso.fragments.ListFavoriteArticlesFragment;
import com.dorrono.megacurioso.fragments.ListTagArticlesFragment;
import com.dorrono.megacurioso.fragments.LoadingFragment;
import com.dorrono.megacurioso.fragments.MainPagerFragment;
import com.dorrono.megacurioso.fragments.OfflineFragment;
import com.dorrono.megacurioso.helpers.DateUtil;
import com.dorrono.megacurioso.helpers.DeviceUtil;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.helpers.NetworkUtils;
import com.dorrono.megacurioso.helpers.SharedUtil;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;
import com.dorrono.megacurioso.helpers.itrf.Retryable;
import com.dorrono.megacurioso.models.ListMenuModel;
import com.dorrono.megacurioso.models.MenuModel;
import com.dorrono.megacurioso.models.Subscribe;
import com.dorrono.megacurioso.widget.SearchActionBarView;
import com.dorrono.navigationdrawerlibrary.NavigationDrawer;
import com.dorrono.navigationdrawerlibrary.OnDrawerOpenedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends Activity
        implements OnDrawerOpenedListener, IGoogleTracker, Retryable {

    private NavigationDrawer mMenu;
    private MenuAdapter menuAdapter;
    /**
     * Builds the remote menu request; prepareMenu reuses it for every fetch.
     */
    private MenuBusiness mMenuBusiness = new MenuBusiness();
    /**
     * Date reported by the server for the menu currently shown; null until the first menu arrives,
     * which is what makes updateMenuList select item 0 only once.
     */
    private Time mLastTimeMenuFromServer;
    /**
     * Local time of the last successful menu fetch; stays null until one succeeds, and
     * drawerIsOpened refetches only when it is set and more than an hour old.
     */
    private Time mLastTimeRequestMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set up the action bar to act as the drawer toggle.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        initializeMenu();

        // On a fresh start the frame gets a loading screen when online or an offline screen
        // otherwise; the first section replaces it once the menu arrives. After recreation the
        // fragment manager restores the previous fragment, so only the saved state is logged.
        if (null == savedInstanceState) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, NetworkUtils.isOnline(MegaApplication.getContext()) ? LoadingFragment.newInstance() : OfflineFragment.newInstance(getResources().getString(R.string.LabelOffline)))
                    .commit();
        } else {
            Log.i(getClass().getSimpleName(), savedInstanceState.toString());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer toggle icon with the drawer's open state once the restored state has
        // been applied.
        mMenu.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SNS check
        if (SNSClient.isNotificationEnabled(getBaseContext())) {
            checkSubscribe();
        }

        SharedUtil.analyseSharedApps(this);
    }

    private void initializeMenu() {
        // Set up the drawer.
        mMenu = new NavigationDrawer(this, R.id.drawer_layout, R.id.listMenu);

        // initializeMenu also runs from retryConnection, so the settings footer is added only when
        // the list has no footer yet.
        if (mMenu.getDrawerList().getFooterViewsCount() <= 0) {
            View footer = getLayoutInflater().inflate(R.layout.include_drawer_menu_footer, null, false);
            mMenu.getDrawerList().addFooterView(footer);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Close menu
                    mMenu.closeDrawer();
                    //Open Settings Activity
                    Intent it = new Intent(HomeActivity.this, SettingsActivity.class);
                    startActivity(it);
                }
            });
        }

        // prepareMenu returns an empty list right away; the entries are filled in later by
        // updateMenuList when the server answers.
        menuAdapter = new MenuAdapter(this, prepareMenu());
        mMenu.setAdapter(menuAdapter);

        mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Server entries are flagged as tags in updateMenuList and open a section in this
                // screen; the rest are handled as app shortcuts by package name.
                MenuModel menuModel = menuAdapter.getItem(position);

                if (null != menuModel) {
                    if (menuModel.isTag()) {
                        selectItem(position);
                    } else {
                        // Open the external app, or its market page when it is not installed
                        if (!DeviceUtil.openApp(HomeActivity.this, menuModel.getPackageName())) {
                            GoogleTrackerUtil.trackView(HomeActivity.this, "app", "market", menuModel.getPackageName());

                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + menuModel.getPackageName())));
                        }
                    }
                }
            }
        });

        mMenu.setActionBarDrawerToggle(
                R.drawable.ic_menu
                , R.string.drawer_open
                , R.string.drawer_close
                , false
                , this
        );

        // Swipe-open stays off until updateMenuList has filled the menu.
        mMenu.enableSwipeOpenMenu(false);
    }

    private void selectItem(int position) {
        MenuModel menuSelected = menuAdapter.getItem(position);
        if (null != menuSelected) {
            Fragment fragment;

            // Positions follow the list built in updateMenuList: 0 is the first server entry, 1
            // the inserted favorites entry, and 2 onwards the remaining entries; only tag entries
            // and the first-load call reach here.
            switch (position) {
                case 0:
                    fragment = MainPagerFragment.newInstance(menuSelected.getTitle());
                    GoogleTrackerUtil.trackView(this, menuSelected.getUrl());
                    break;
                case 1:
                    fragment = ListFavoriteArticlesFragment.newInstance(getResources().getString(R.string.LabelFavoritos));
                    // Google analytics tracker
                    GoogleTrackerUtil.trackView(this, ((ListFavoriteArticlesFragment) fragment).getName());
                    break;
                default:
                    fragment = ListTagArticlesFragment.newInstance(menuSelected.getTitle(), menuSelected.getUrl());
                    GoogleTrackerUtil.trackView(this, menuSelected.getUrl());
                    break;
            }

            try {
                FragmentManager fragmentManager = getFragmentManager();
                // A menu answer may arrive after the state was saved: the section is still shown.
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commitAllowingStateLoss();
            } catch (Exception ep) {
                // A failed transaction is only logged; the checked item and the drawer are still
                // updated below.
                Log.e(getClass().getSimpleName(), ep.getMessage() != null ? ep.getMessage() : "Error");
            }

            // update selected item, then close the drawer
            menuAdapter.resetCheck();
            menuAdapter.setChecked(position, true);
            mMenu.closeDrawer();
        }
    }

    @Override
    public void retryConnection() {
        // Rebuilds the drawer and adapter and starts a new menu fetch.
        initializeMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SearchActionBarView.prepareSearch(menu, this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The drawer toggle gets the first chance at the item; when it consumes it, the method
        // returns true.
        if (!mMenu.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    // When the toggle did not handle home, it only closes an open drawer.
                    if (mMenu.isOpen()) {
                        mMenu.closeDrawer();
                    }
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return result;
    }

    /**
     * Starts an asynchronous menu fetch and returns an empty list at once; the callback fills the
     * adapter later. The first successful answer always rebuilds the menu; later ones rebuild only
     * when the server date differs in milliseconds, so two answers with the same date leave the
     * list and the selection untouched.
     */
    private List<MenuModel> prepareMenu() {
        mMenuBusiness.getMenu(new Callback<ListMenuModel>() {
            @Override
            public void success(ListMenuModel listMenuModel, Response response) {

                // The date string is parsed with the ISO 8601 pattern and copied into a Time so it
                // can be compared in milliseconds.
                Date localDateAux = DateUtil.stringToDate(listMenuModel.getDate(), DateUtil.PATTERN_ISO8601);
                Time dateMenu = new Time();

                dateMenu.set(localDateAux.getTime());

                if (null == mLastTimeMenuFromServer) {
                    updateMenuList(listMenuModel.getItems(), dateMenu);
                } else {
                    Log.d("request-menu", mLastTimeMenuFromServer.toString());
                    Log.d("request-menu", dateMenu.toString());
                    if (mLastTimeMenuFromServer.toMillis(false) != dateMenu.toMillis(false)) {
                        updateMenuList(listMenuModel.getItems(), dateMenu);
                    }
                }

                // The request time is recorded on every success, even when the menu was unchanged,
                // so the hourly refresh counts from the last answer.
                mLastTimeRequestMenu = new Time();
                mLastTimeRequestMenu.setToNow();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failure is only logged; the drawer keeps its current entries and
                // mLastTimeRequestMenu keeps its old value.
                Log.e("request-menu", retrofitError.getMessage());
            }
        });

        return new ArrayList<>();
    }

    /**
     * Rebuilds the adapter from the server list, which it changes in place. For example, server
     * items A, B, C become A, Favorites, B, C followed by the three app entries. The server list
     * needs at least one item, since inserting at index 1 into an empty list throws
     * IndexOutOfBoundsException.
     */
    private void updateMenuList(List<MenuModel> menuList, Time lastUpdated) {
        menuAdapter.clear();
        menuAdapter.notifyDataSetChanged();

        for(MenuModel menuModel : menuList) {
            // Marking server entries as tags routes their clicks to selectItem instead of app
            // launching.
            menuModel.setTag(true);
        }

        // Index 1 is the position selectItem treats as favorites.
        menuList.add(1, new MenuModel(getResources().getString(R.string.LabelFavoritos), R.drawable.icon_menu_fav, R.drawable.icon_menu_fav));

        // Entries that open other apps
        menuList.add(new MenuModel("Baixaki Jogos", R.drawable.ic_baixakijogos, -1, false, false, "com.dorrono.baixakijogos", "baixakijogos://news"));
        menuList.add(new MenuModel("Em Resumo", R.drawable.ic_emresumo, -1, false, false, "com.dorrono.emresumo", "emresumo://news"));
        menuList.add(new MenuModel("TecMundo", R.drawable.ic_tecmundo, -1, false, false, "com.dorrono.tecmundo", "tecmundo://news"));

        menuAdapter.addAll(menuList);
        menuAdapter.notifyDataSetChanged();

        // Only the first load replaces the loading screen with a section; later refreshes keep the
        // current one.
        if (null == mLastTimeMenuFromServer) {
            selectItem(0);
        }

        mLastTimeMenuFromServer = new Time();
        // A copy of the server date is kept so later answers can be compared with it.
        mLastTimeMenuFromServer.set(lastUpdated);

        mMenu.enableSwipeOpenMenu(true);
    }

    private void checkSubscribe() {
        // Asks the backend for the records stored for this device id.
        SubscribeBusiness.getInstance().checkSubscribe(new Subscribe(DeviceUtil.getDeviceID()), new Callback<List<Subscribe>>() {
            @Override
            public void success(List<Subscribe> subscribes, Response response) {
                // No record means the device still has to register; otherwise each record's token
                // is checked and refreshed.
                if (subscribes.size() == 0)
                    registerSubscriber();
                else
                    for (Subscribe sub : subscribes)
                        updateSubscriber(sub);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                retrofitError.printStackTrace();
            }
        });
    }

    private void registerSubscriber() {
        // The server record is written only from onSubscribe, once SNS hands back the endpoint and
        // token. The one listener is added once, however often this runs.
        SNSClient.removeListener(SUBSCRIBE_LISTENER);
        SNSClient.addListener(SUBSCRIBE_LISTENER);
        SNSClient.registerIfNeeded(this);
    }

    /**
     * Shared by every resume and every screen, and holding none of them.
     */
    private static final SNSClientListener SUBSCRIBE_LISTENER = new SNSClientListener() {
        @Override
        protected void onSubscribe(Context context, String endpoint, String subscriptionArn, String token) {
            Subscribe sub = new Subscribe(DeviceUtil.getDeviceID(), endpoint, token);
            // Runs when SNS reports a subscription and stores the device id, endpoint and token on
            // the backend.
            SubscribeBusiness.getInstance().registerSubscribe(sub);
        }

        @Override
        protected void onUnsubscribe(Context context) {

        }
    };

    private void updateSubscriber(@NonNull Subscribe subscribe) {
        // The token check returns its result directly, so it runs on the AsyncTask's background
        // thread; onPostExecute then tracks a successful update on the main thread.
        new AsyncTask<Subscribe, Void, Void>() {

            String token;
            boolean willUpdate = false;

            @Override
            protected Void doInBackground(Subscribe... subscribes) {
                try {
                    update(subscribes[0]);
                } catch (NotFoundException e) {
                    HomeActivity.this.registerSubscriber();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (willUpdate) {
                    GoogleTrackerUtil.trackEvent(HomeActivity.this, "success", "sns_arn_update");
                }
            }

            void update(Subscribe sub) {
                //update token if possible
                try {
                    // Returns the current token for the stored endpoint; if the call throws, the
                    // error is tracked and token stays null, which leads to re-registration below.
                    token = SNSClient.checkForArnUpdateAndUpdate(HomeActivity.this, sub.getEndpoint(), sub.getToken());
                } catch (Exception e) {
                    GoogleTrackerUtil.trackEvent(HomeActivity.this, "error", "sns_arn_update", e.getMessage());
                }
                if (!TextUtils.isEmpty(token)) {
                    // Tokens are compared ignoring case: a stored "abc" and a returned "ABC" count
                    // as equal and nothing is sent.
                    willUpdate = !token.equalsIgnoreCase(sub.getToken());
                    if (willUpdate) {
                        sub.setToken(token);
                        SubscribeBusiness.getInstance().updateSubscribe(sub);
                    }
                } else {
                    // No token available, register again.
                    HomeActivity.this.registerSubscriber();
                }
            }

        }.execute(subscribe);
    }

    @Override
    public void drawerIsOpened(boolean isOpen) {
        // Only openings count; closing the drawer does nothing.
        if (isOpen) {
            // While no fetch has succeeded, mLastTimeRequestMenu is null and opening never
            // refetches.
            Time lastTimeOpenMenu = new Time();
            lastTimeOpenMenu.setToNow();
            // More than an hour must have passed. After a request at 10:15, opening at 11:20 or
            // on a later day refetches, but 11:10 and 10:50 do not.
            if (null != mLastTimeRequestMenu && lastTimeOpenMenu.toMillis(false) - mLastTimeRequestMenu.toMillis(false) > DateUtils.HOUR_IN_MILLIS) {
                prepareMenu();
            }
        }
    }

    @Override
    public String getTrackViewName() {
        return "list";
    }
}
