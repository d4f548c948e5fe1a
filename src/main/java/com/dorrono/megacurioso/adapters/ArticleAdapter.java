/*
 * Turns a list of ArticleModel into three kinds of list row: native Facebook ad rows, a divider
 * row that asks the screen to scroll to the latest articles, and article rows. A null item marks
 * an ad slot. addAll inserts one at index 2 into the first batch, and getView always draws
 * position 2 as an ad. The position given to setHighlightsLimit becomes the divider. Article rows
 * show the title, date and cover, plus share and favorite buttons backed by FavoritesDBHandler. Ad
 * rows fetch ads through their holder's NativeAdsManager and cache each ad by position. Rows newly
 * scrolled past the furthest one shown get an entrance animation.
 */
package com.dorrono.megacurioso.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.helpers.DateUtil;
import com.dorrono.megacurioso.helpers.FavoritesDBHandler;
import com.dorrono.megacurioso.helpers.FormatterUtil;
import com.dorrono.megacurioso.helpers.receivers.ScrollToLatestBroadcastReceiver;
import com.dorrono.megacurioso.models.ArticleModel;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends ArrayAdapter<ArticleModel> {

    /**
     * This width is passed to FormatterUtil.getImageUrl when each cover URL is built.
     */
    private static final int COVER_WIDTH = 220;
    /**
     * Index of the ad slot. getView draws this position as an ad whatever item it holds.
     */
    private static final int AD_FIRST_INDEX = 2;
    /**
     * Furthest position drawn so far. It starts at -1 so that row 0 animates.
     */
    private int mLastPosition = -1;
    /**
     * Position of the divider row. -1 means there is none, since no row has a negative position.
     */
    private int mHighlightsLimit = -1;

    /**
     * populate wires the cover, date and title to this listener only when it is non-null.
     */
    private View.OnClickListener listener;

    public ArticleAdapter(Context context, List<ArticleModel> values) {
        super(context, 0, values);
    }

    @Override
    public void addAll(@NonNull Collection<? extends ArticleModel> collection) {
        // Only a batch added to an empty adapter gets the null placeholder, and only if it has at
        // least two items, so index 2 is never past the end. For example, a batch [a, b] becomes
        // [a, b, null]. The caller's collection itself gains the null.
        if (getCount() <= 0 && collection.size() >= AD_FIRST_INDEX) {
            ((List<ArticleModel>)collection).add(AD_FIRST_INDEX, null);
        }
        super.addAll(collection);
    }

    public void setHighlightsLimit(int highlightsLimit) {
        this.mHighlightsLimit = highlightsLimit;
    }

    @Override
    public int getViewTypeCount() {
        // The three types are 0 for an ad, 1 for the divider and 2 for an article, as returned by
        // getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The divider position is type 1 whatever it holds, other null items are ads, and
        // everything else is an article. For example, with a limit of 5, a null at 5 gives 1, a
        // null at 7 gives 0 and an article at 3 gives 2.
        return getItem(position) == null && mHighlightsLimit != position ? 0 : mHighlightsLimit == position ? 1 : 2;
    }

    @Override
    public
    @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {

        if (position == AD_FIRST_INDEX || getItemViewType(position) == 0) { // AdView

            ViewHolderNative holderNative = null;

            // A recycled view is reused only if its tag is a ViewHolderNative. A row of another
            // type lacks the ad views, so a fresh ad layout is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolderNative)) {
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.include_native_facebook, null, false);
                holderNative = new ViewHolderNative(convertView);
                convertView.setTag(holderNative);
            }

            if (holderNative == null) {
                holderNative = (ViewHolderNative) convertView.getTag();
            }

            // load clears whatever the reused holder showed, then shows the ad cached for this
            // position or requests a new one.
            holderNative.load(position);

        } else if (getItemViewType(position) == 1) {
            // The divider is inflated anew on every call; convertView is never reused for it.
            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.list_divider, parent, false);
            convertView.setTag(new GoToRecentsViewHolder(convertView));
        } else { // ArticleView

            ViewHolder holder = null;
            ArticleModel model = getItem(position);

            // As with ads, only a view tagged with a ViewHolder is reused. Any other recycled row
            // is replaced by a freshly inflated article layout.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.include_article_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            if (holder == null) {
                holder = (ViewHolder) convertView.getTag();
            }

            if (model != null) {
                holder.populate(model, listener, position);
            }

        }


        // Only rows past the furthest one shown so far animate, and the mark then moves to them.
        // For example, after rows 0 to 6 have been shown, row 7 animates but row 3 does not.
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > mLastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        if (position > mLastPosition) {
            convertView.startAnimation(animation);
            mLastPosition = position;
        }

        return convertView;
    }


    /**
     * The divider's text sends ACTION_SCROLL_TO_LATEST as a broadcast, leaving the scrolling to
     * whatever receiver listens for it.
     */
    private class GoToRecentsViewHolder {

        TextView mGoToRecentsTextView;

        GoToRecentsViewHolder(View parent) {
            mGoToRecentsTextView = (TextView) parent.findViewById(R.id.go_to_recents_text_view);

            mGoToRecentsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getContext().sendBroadcast(new Intent(ScrollToLatestBroadcastReceiver.ACTION_SCROLL_TO_LATEST));
                }
            });
        }

    }

    /**
     * Caches an article row's views so a recycled row skips findViewById. The context is taken
     * from the row itself.
     */
    private static class ViewHolder {

        final ImageView cover;
        final ImageView btnShared;
        final ImageView btnFav;
        final TextView title;
        final TextView date;
        final Context mContext;

        ViewHolder(View parent) {

            mContext = parent.getContext();
            cover = (ImageView) parent.findViewById(R.id.cover);
            btnShared = (ImageView) parent.findViewById(R.id.btnShared);
            btnFav = (ImageView) parent.findViewById(R.id.btnFav);
            // The button starts unlit; populate sets the real state on every bind.
            btnFav.setImageResource(R.drawable.fav_off);
            title = (TextView) parent.findViewById(R.id.title);
            date = (TextView) parent.findViewById(R.id.date);

        }

        void populate(final ArticleModel model, View.OnClickListener listener, int position) {

            if (listener != null) {
                // Each clickable view carries the row position under ID_TAG_POSITION, so the one
                // listener shared by all rows has the position at hand.
                cover.setTag(R.string.ID_TAG_POSITION, position);
                cover.setOnClickListener(listener);
                date.setTag(R.string.ID_TAG_POSITION, position);
                date.setOnClickListener(listener);
                title.setTag(R.string.ID_TAG_POSITION, position);
                title.setOnClickListener(listener);
            }

            // The favorite flag is read again from FavoritesDBHandler on every bind, so the star
            // follows the stored state even if it changed elsewhere.
            model.setFavorite(FavoritesDBHandler.isFavorite(model));

            if (model.isFavorite()) {
                btnFav.setImageResource(R.drawable.fav_lit);
            } else {
                btnFav.setImageResource(R.drawable.fav_off);
            }

            title.setText(model.getTitle());

            Date data = DateUtil.stringToDate(model.getDateISO(), DateUtil.PATTERN_ISO8601);
            date.setText(DateUtil.dateToString(data, DateUtil.PATTERN_DD_MMM));

            String imageUrl = FormatterUtil.getImageUrl(mContext.getResources(), COVER_WIDTH, model.getImage());

            if (imageUrl != null) {
                Picasso
                        .with(mContext)
                        .load(imageUrl)
                        .config(Bitmap.Config.RGB_565)
                        .into(cover);
            } else {
                // A reused row drops the previous article's cover and any load still pending for it.
                Picasso.with(mContext).cancelRequest(cover);
                cover.setImageResource(0);
            }

            final String title = model.getTitle();
            // The shared text is the title, a blank line, then the host joined to the article's
            // relative URL.
            final String urlShare = MegaApplication.getHost() + model.getUrl();

            btnShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent();
                    myIntent.setAction(Intent.ACTION_SEND);
                    myIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + urlShare);
                    myIntent.setType("text/plain");
                    mContext.startActivity(Intent.createChooser(myIntent, mContext.getResources().getText(R.string.LabelShareTo)));
                }
            });

            // A new listener is set on every bind, so it captures the model now shown and not one
            // from an earlier use of the row.
            btnFav.setOnClickListener(new View.OnClickListener() {

                private final ImageView btn = btnFav;

                @Override
                public void onClick(View v) {
                    // The click asks the database instead of the model's flag, so it toggles from
                    // the stored state even if that changed after binding.
                    if (FavoritesDBHandler.isFavorite(model)) {
                        FavoritesDBHandler.removeFavorite(model);
                        btn.setImageResource(R.drawable.fav_off);
                    } else {
                        FavoritesDBHandler.addFavorite(model);
                        btn.setImageResource(R.drawable.fav_lit);
                    }
                }
            });
        }
    }


    /**
     * Each ad row owns a NativeAdsManager that asks for one ad per load. It keeps the ads it
     * receives keyed by position, so when this holder comes back to a position it shows the same
     * ad instead of loading another.
     */
    private static class ViewHolderNative implements NativeAdsManager.Listener,AdListener {

        Context mContext;
        private NativeAdsManager listNativeAdsManager;

        View adViewFacebook;
        private NativeAd nativeAd;

        ImageView cover;

        TextView title;

        TextView nativeAdSocialContext;

        Button nativeAdCallToAction;

        /**
         * Position this holder is bound to. onAdsLoaded stores each arriving ad under it.
         */
        int position = -1;

        private HashMap<Integer, NativeAd> nativesLoaded = new HashMap<>();
        ViewHolderNative(View parent) {
            mContext = parent.getContext();
            listNativeAdsManager = new NativeAdsManager(mContext, mContext.getString(R.string.facebook_placement_id), 1);
            listNativeAdsManager.setListener(this);
            adViewFacebook = parent;

            cover = (ImageView) adViewFacebook.findViewById(R.id.cover);

            title =                         (TextView) adViewFacebook.findViewById(R.id.title);
            nativeAdSocialContext =         (TextView) adViewFacebook.findViewById(R.id.native_ad_social_context);
            nativeAdCallToAction =          (Button)   adViewFacebook.findViewById(R.id.native_ad_call_to_action);
        }

        ViewHolderNative load(int position) {

            // The previous ad is detached and the views blanked first, so a reused row shows no
            // stale ad text or image while the next ad loads.
            clearView();

            this.position = position;

            // With an empty cache a request goes out at once. Otherwise the position is looked up,
            // and a miss also sends a request.
            if (nativesLoaded.size() > 0) {

                NativeAd loaded = nativesLoaded.get(position);
                if (loaded != null) {
                    this.nativeAd = loaded;
                    // The cached ad's listener is pointed back at this holder before the ad is
                    // shown again.
                    nativeAd.setAdListener(this);
                    populate();
                } else {
                    listNativeAdsManager.loadAds();
                }

            } else {

                listNativeAdsManager.loadAds();

            }


            return this;
        }

        void populate() {

            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            title.setText(nativeAd.getAdTitle());
            // The ad's cover image, not its icon, fills the cover view.
            NativeAd.Image adIcon = nativeAd.getAdCoverImage();

            Picasso
                    .with(mContext)
                    .load(adIcon.getUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(cover);

            // Registering the whole row lets the ad library handle clicks on it. clearView undoes
            // this with unregisterView before the next bind.
            nativeAd.registerViewForInteraction(adViewFacebook);
        }

        private void clearView() {

            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
            nativeAdSocialContext.setText("");
            nativeAdCallToAction.setText("");
            title.setText("");
            cover.setImageResource(0);
        }

        /**
         * The manager calls this when a load finishes. The old ad is detached, the next ad is
         * taken and cached under the current position, and then it is shown.
         */
        @Override
        public void onAdsLoaded() {

            if (nativeAd != null) {
                nativeAd.unregisterView();
            }

            nativeAd = listNativeAdsManager.nextNativeAd();
            nativeAd.setAdListener(this);
            nativesLoaded.put(position, nativeAd);
            populate();
        }

        /**
         * This and the remaining listener callbacks are required by the interfaces and do nothing.
         */
        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdError(AdError adError) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
