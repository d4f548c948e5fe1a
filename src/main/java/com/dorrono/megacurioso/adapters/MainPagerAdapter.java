/*
 * Supplies the home pager's six fixed tabs: highlights, most recent, most read today, and three
 * category tag lists. getItem and getPageTitle switch on the same positions 0 to 5, which keeps
 * each fragment in step with its label. The constructor's page title goes to every fragment. Other
 * positions give null, but the fixed count of 6 keeps the pager from asking for them.
 */
package com.dorrono.megacurioso.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.dorrono.megacurioso.fragments.ListArticlesBaseFragment;
import com.dorrono.megacurioso.fragments.ListMostReadArticlesFragment;
import com.dorrono.megacurioso.fragments.ListMostRecentArticlesFragment;
import com.dorrono.megacurioso.fragments.ListPrincipalArticlesFragment;
import com.dorrono.megacurioso.fragments.ListTagArticlesFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This title is handed to each fragment's newInstance. It is not the tab label, which
     * getPageTitle supplies.
     */
    String mPageTitle;

    public MainPagerAdapter(FragmentManager fm, String pageTitle) {
        super(fm);
        mPageTitle = pageTitle;
    }

    @Override
    public Fragment getItem(int position) {
        ListArticlesBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = ListPrincipalArticlesFragment.newInstance(mPageTitle);
                break;
            case 1:
                fragment = ListMostRecentArticlesFragment.newInstance(mPageTitle);
                break;
            case 2:
                fragment = ListMostReadArticlesFragment.newInstance(mPageTitle);
                break;
            case 3:
                // Tabs 3 to 5 share ListTagArticlesFragment and differ only in the list type
                // constant.
                fragment = ListTagArticlesFragment.newInstance(mPageTitle, ListTagArticlesFragment.LIST_TYPE_BIZARRO);
                break;
            case 4:
                fragment = ListTagArticlesFragment.newInstance(mPageTitle, ListTagArticlesFragment.LIST_TYPE_CIENCIA);
                break;
            case 5:
                fragment = ListTagArticlesFragment.newInstance(mPageTitle, ListTagArticlesFragment.LIST_TYPE_PAPO_DE_BAR);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This must match the number of cases in getItem and getPageTitle, otherwise a page comes
        // back null.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
            case 0:
                // The padding spaces are part of each label string.
                title = "  Destaques  ";
                break;
            case 1:
                title = "  + Recentes  ";
                break;
            case 2:
                title = "  + Lidas Hoje  ";
                break;
            case 3:
                title = "  Bizarro  ";
                break;
            case 4:
                title = "  Ciência  ";
                break;
            case 5:
                title = "  Papo de Bar  ";
                break;
            default:
                break;
        }
        return title;
    }

}
