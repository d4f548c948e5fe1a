/*
 * Drives HomeActivity, started from the package's launch intent, against the local API server. The
 * helper launch starts the activity. The helper drawer waits until the menu has more than one
 * entry; other test classes reuse both. The tests check the drawer titles and pager tab titles,
 * and that the home button opens the drawer. A section entry opens its tag list, and an app entry
 * opens either a store details page or, once the package manager resolves that app's launcher, the
 * app itself. The last test checks that the offline screen retries only when network and server
 * are both back.
 */
package com.dorrono.megacurioso;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.fragments.ListTagArticlesFragment;
import com.dorrono.megacurioso.fragments.MainPagerFragment;
import com.dorrono.megacurioso.fragments.OfflineFragment;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.MenuModel;
import com.example.android.common.view.SlidingTabLayout;

import org.junit.Test;

import localserver.ApiServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    static HomeActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so this starts the activity the manifest
        // marks as launcher.
        return start(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static ListView drawer(final HomeActivity home) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.listMenu);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for more than one entry, not just a non-empty adapter, keeps callers
                // from clicking positions such as 3 or 8 before the entries exist.
                return list.getAdapter().getCount() > 1;
            }
        });
        return list;
    }

    @Test
    public void launchShowsServerSectionsFavoritesAndAppsThenTheTabbedPager() throws Exception {
        HomeActivity home = launch();
        ListView list = drawer(home);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuModel item = (MenuModel) list.getAdapter().getItem(i);
            // A null item, such as the last position here, is kept as null so its position is
            // compared too.
            titles.add(item == null ? null : item.getTitle());
        }
        assertEquals(Arrays.asList("Início", "Favoritos", "Bizarro", "Ciência", "Papo de Bar", "Tecnologia",
                "Baixaki Jogos", "Em Resumo", "TecMundo", null), titles);

        MainPagerFragment pager = fragment(home, MainPagerFragment.class);
        SlidingTabLayout tabs = (SlidingTabLayout) pager.getView().findViewById(R.id.sliding_tabs);
        List<String> tabTitles = new ArrayList<>();
        // The tab strip is walked for its texts, since tab titles are plain views inside it.
        collectTexts(tabs, tabTitles);
        assertEquals(Arrays.asList("Destaques", "+ Recentes", "+ Lidas Hoje", "Bizarro", "Ciência", "Papo de Bar"), tabTitles);
        assertEquals("Início", home.getTitle().toString());
    }

    private static void collectTexts(android.view.View view, List<String> texts) {
        // This is a depth-first walk. Each TextView adds its trimmed text in child order and is
        // not searched further; views that are neither TextView nor ViewGroup are skipped.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void drawerOpensFromHomeButtonAndItsEntriesOpenSectionsOrApps() throws Exception {
        final HomeActivity home = launch();
        ListView list = drawer(home);
        fragment(home, MainPagerFragment.class);

        // android.R.id.home is the action bar's home button. frames then lets the drawer finish
        // opening before isDrawerOpen is checked.
        shadowOf(home).clickMenuItem(android.R.id.home);
        frames(home);
        DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        assertTrue(layout.isDrawerOpen(list));

        // Position 3 is "Ciência", so the tag list shown should start with that section's newest
        // article.
        list.performItemClick(null, 3, 3);
        final ListTagArticlesFragment tag = fragment(home, ListTagArticlesFragment.class);
        final ListView articles = (ListView) tag.getView().findViewById(R.id.listArticles);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return articles.getAdapter().getCount() > 0;
            }
        });
        assertEquals("/ciencia/1012-o-cheiro-da-chuva.htm", ((ArticleModel) articles.getAdapter().getItem(0)).getUrl());

        // Position 8 is an app entry. With nothing yet resolving its launcher, the click starts a
        // store details intent.
        list.performItemClick(null, 8, 8);
        assertEquals("market://details?id=com.dorrono.tecmundo", nextStarted().getDataString());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.dorrono.tecmundo", "com.dorrono.tecmundo.Main");
        // Both the component launcher intent and the package launcher intent are registered, so
        // either form of lookup resolves to the installed app.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo("com.dorrono.tecmundo", "com.dorrono.tecmundo.Main"));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dorrono.tecmundo"), resolveInfo("com.dorrono.tecmundo", "com.dorrono.tecmundo.Main"));
        list.performItemClick(null, 8, 8);
        // The same click now starts the app's own activity instead of the store page.
        assertEquals("com.dorrono.tecmundo", nextStarted().getComponent().getPackageName());
    }

    private static android.content.pm.ResolveInfo resolveInfo(String pkg, String name) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void offlineLaunchShowsOfflineScreenAndATapRetriesOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network and stopping the server both make the launch end on the
        // offline screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        ApiServer.stop();
        HomeActivity home;
        OfflineFragment offline;
        try {
            home = launch();
            offline = fragment(home, OfflineFragment.class);
            settle();
            // A tap while still offline shows the connection-problem toast and keeps the offline
            // fragment attached.
            offline.getView().performClick();
            assertEquals(home.getString(R.string.LabelProblemaConexao), ShadowToast.getTextOfLatestToast());
            assertTrue(offline.isAdded());
        } finally {
            // The server is restarted in finally so later tests have it even if an assertion above
            // fails.
            ApiServer.start();
        }
        shadowOf(cm).setActiveNetworkInfo(online);
        // With network and server back, the same tap retries and the pager replaces the offline
        // fragment.
        offline.getView().performClick();
        fragment(home, MainPagerFragment.class);
        assertTrue(!offline.isAdded());
    }
}
