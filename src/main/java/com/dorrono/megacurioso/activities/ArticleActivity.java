/*
 * Shows one article at a time inside a vertically over-scrolling flipper. onCreate attaches
 * OverScrollUtil to the flipper, prepareView inflates a page and points every view field at it,
 * and setup or setupItem fills that page twice: first from the summary model, then from the full
 * model that ArticleBusiness.getDetails returns to completeView. Only the most recently inflated
 * page's views are held in fields, so each later step writes into that page. completeView renders
 * the body into a WebView from a shared template, wires the share, comment, author, event and
 * infographic actions, and loads a banner and recommendations. Both its finally block and the
 * details failure path report the finished load to OverScrollUtil, after which neighbouring
 * articles arrive through itemReceived.
 */
package com.dorrono.megacurioso.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.adapters.OutbrainItemListAdapter;
import com.dorrono.megacurioso.businesses.ArticleBusiness;
import com.dorrono.megacurioso.businesses.StatisticsBusiness;
import com.dorrono.megacurioso.helpers.AsyncTaskUtils;
import com.dorrono.megacurioso.helpers.DateUtil;
import com.dorrono.megacurioso.helpers.FormatterUtil;
import com.dorrono.megacurioso.helpers.GoogleTrackerUtil;
import com.dorrono.megacurioso.helpers.RegexStringsUtil;
import com.dorrono.megacurioso.helpers.SharedUtil;
import com.dorrono.megacurioso.helpers.UriUtils;
import com.dorrono.megacurioso.helpers.itrf.IGoogleTracker;
import com.dorrono.megacurioso.helpers.webview.ArticleJSInterface;
import com.dorrono.megacurioso.helpers.webview.ArticleWebViewClient;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.models.InfograficModel;
import com.dorrono.megacurioso.models.SourceModel;
import com.dorrono.megacurioso.models.SourcesImagesModel;
import com.dorrono.megacurioso.tasks.DownloadInfographicTask;
import com.dorrono.verticaloverscrollflipper.OverScrollUtil;
import com.dorrono.verticaloverscrollflipper.receivers.listeners.ItemChangeListener;
import com.dorrono.verticaloverscrollflipper.widgets.OverScrollView;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleActivity extends Activity implements IGoogleTracker, ItemChangeListener, RecommendationsListener {
	/**
	 * Extras key used by setup to read a bare article URL when no parcelled ArticleModel was
	 * passed.
	 */
	public static final String ARG_ARTICLE_URL = "-1";

	private static final Uri INDEXING_URI = Uri.parse("android-app://com.dorrono.megacurioso/http/content.example/");

	/**
	 * Width passed to FormatterUtil.getImageUrl for the cover, in prepareView(ArticleModel) and
	 * completeView.
	 */
	private static final int COVER_WIDTH = 230;

	private TextView countComments;

	private TextView txtEvent;

	private ImageView imgInfographic;

	private TextView date;

	private TextView authorName;

	private WebView bodyWebView;

	private TextView title;

	private ImageView cover;

	private View loading;

	private LinearLayout adView;

	private ListView outbrainList;

	private ImageButton imgButtonFacebook;

	private ImageButton imgButtonGooglePlus;

	private ImageButton imgButtonTwitter;

	private ImageButton imgButtonWhatsapp;

	private View btnComments;

	private ProgressBar progressDownInfographic;

	private Picasso mPicasso = null;

	private ExecutorService mPicassoExecutor;

	/**
	 * List key read from the "overscroll.FLAG_ARTICLE_LIST_CALLER" extra and handed to
	 * OverScrollUtil.attach. When it is null, prepareView labels both the header and the footer
	 * with the no-more-articles text.
	 */
	private String mCurrentArticleList = null;

	/**
	 * Current article. setup assigns it in onCreate, so onResume and the menu can read it.
	 * setupItem and completeView later replace it.
	 */
	private ArticleModel mArticle;

	private RelativeLayout layoutInfographic;

	private String mFilePathInfographic;

	private String mUrlInfographic;

	private DownloadInfographicTask taskDownloadInfographicTask;

	/**
	 * Set only when the article has an image infographic. True once the target file exists, either
	 * found on disk in prepareInfografic or written by a download that returned a non-null path.
	 */
	private Boolean infographicDownloaded;

	private LinearLayout linearHeader;

	private LinearLayout linearFooter;

	private OverScrollView mOverScroll;

	private NativeAd nativeAd;

	private LinearLayout nativeAdContainer;

	private AdChoicesView adChoicesView;

	/**
	 * Share text link, built as MegaApplication.getHost() plus the article path. It is used by
	 * both the action-bar share intent and the per-app share buttons.
	 */
	private String mUrlShare;

	private AdView mAdView;

	private OutbrainItemListAdapter outbrainAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			//register Outbrain
			Outbrain.register(this);
		}
		// A private single-thread executor makes this Picasso instance load its images one at a
		// time. onDestroy shuts both down.
		mPicassoExecutor = Executors.newSingleThreadExecutor();
		mPicasso = new Picasso.Builder(this)
				.executor(mPicassoExecutor)
				.build();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.LabelNoticia);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		if (getIntent().getExtras() != null) {
			mCurrentArticleList = getIntent().getExtras().getString("overscroll.FLAG_ARTICLE_LIST_CALLER");
		}
		// Hands OverScrollUtil the flipper and the list key before prepareView(true), which adds
		// the first page through OverScrollUtil.
		OverScrollUtil.getInstance().attach(this, ArticleModel.class.getCanonicalName(), mCurrentArticleList, (ViewFlipper) findViewById(R.id.articleActivityViewFlipper));
		OverScrollUtil.getInstance().setAnimationRollUp(AnimationUtils.loadAnimation(this, R.anim.down_up), null);
		OverScrollUtil.getInstance().setAnimationRollDown(AnimationUtils.loadAnimation(this, R.anim.over_up), AnimationUtils.loadAnimation(this, R.anim.up_down));
		// Inflates the first page so that setup has views to fill.
		prepareView(true);
		setup(getIntent().getExtras());
		// Runs once per activity, not per page. Later pages reuse the ad container found in the
		// layout.
		showNativeAd();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Request code 0 matches the requestPermissions call in prepareInfografic. Only the first
		// grant result is checked before the pending download starts.
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AsyncTaskUtils.execute(taskDownloadInfographicTask, mUrlInfographic, mFilePathInfographic);
				}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
			OverScrollUtil.getInstance().attach(this, ArticleModel.class.getCanonicalName(), mCurrentArticleList, (ViewFlipper) findViewById(R.id.articleActivityViewFlipper));
		}
		// mArticle is set in onCreate before the first onResume. The tracked name drops the first
		// character of the URL, so "/abc" is tracked as "abc". An empty URL is passed on
		// unchanged.
		String identifier = mArticle.getUrl();
		if (identifier.length() > 0) {
			identifier = identifier.substring(1);
		}
		GoogleTrackerUtil.trackView(this, identifier);
		StatisticsBusiness.logPageView(mArticle.getTitle(), UriUtils.getArticleFullURL(mArticle), null);
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.article, menu);

		MenuItem item = menu.findItem(R.id.action_share);
		// Rebuilt on every invalidateOptionsMenu call, so the shared title and link follow
		// whichever article mArticle and mUrlShare hold at that moment.
		ShareActionProvider myShareActionProvider = (ShareActionProvider) item.getActionProvider();

		//configura o Intent que vai compartilhar o artigo
		Intent myIntent = new Intent();
		myIntent.setAction(Intent.ACTION_SEND);
		myIntent.putExtra(Intent.EXTRA_TEXT, mArticle.getTitle() + "\n\n" + mUrlShare);
		myIntent.setType("text/plain");
		//atribui o Intent ao provedor de compartilhamento
		myShareActionProvider.setShareIntent(myIntent);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home case has no break and falls into the share case, so both return true. The
			// share provider handles the share item by itself.
			case android.R.id.home: {
				finish();
			}
			case R.id.action_share:
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void prepareView(boolean next) {
		// Clears the previous page's WebView before the fields are repointed at the new page.
		// Without this, the old page would keep loading and caching.
		if (bodyWebView != null) {
			bodyWebView.stopLoading();
			bodyWebView.clearFormData();
			bodyWebView.clearHistory();
			bodyWebView.clearCache(true);
			bodyWebView.removeAllViews();
		}
		View articleView = getLayoutInflater().inflate(R.layout.view_article_layout, null, false);
		// next appends the page after the others; otherwise it is inserted at index 0, ahead of
		// them. In both cases the fields below refer to the new page.
		if (next) {
			OverScrollUtil.getInstance().addView(articleView);
		} else {
			OverScrollUtil.getInstance().addViewAt(articleView, 0);
		}
		mOverScroll = (OverScrollView) articleView.findViewById(R.id.scrollView);
		mOverScroll.setOverScrollListener(OverScrollUtil.getInstance());
		mOverScroll.setVerticalScrollBarEnabled(false);

		linearHeader = (LinearLayout) articleView.findViewById(R.id.linearHeaderWarn);
		linearFooter = (LinearLayout) articleView.findViewById(R.id.linearFooterWarn);
		loading = mOverScroll.findViewById(R.id.loading);
		cover = (ImageView) mOverScroll.findViewById(R.id.cover);
		title = (TextView) mOverScroll.findViewById(R.id.title);
		date = (TextView) mOverScroll.findViewById(R.id.date);
		authorName = (TextView) mOverScroll.findViewById(R.id.authorName);
		bodyWebView = (WebView) mOverScroll.findViewById(R.id.bodyWebView);
		imgInfographic = (ImageView) mOverScroll.findViewById(R.id.imgInfographic);
		layoutInfographic = (RelativeLayout) mOverScroll.findViewById(R.id.layoutInfographic);
		countComments = (TextView) mOverScroll.findViewById(R.id.countComments);
		txtEvent = (TextView) mOverScroll.findViewById(R.id.txtEvent);
		btnComments = mOverScroll.findViewById(R.id.btnComments);
		progressDownInfographic = (ProgressBar) mOverScroll.findViewById(R.id.progressDownInfographic);
		imgButtonFacebook = (ImageButton) mOverScroll.findViewById(R.id.imgButtonFacebook);
		imgButtonGooglePlus = (ImageButton) mOverScroll.findViewById(R.id.imgButtonGooglePlus);
		imgButtonTwitter = (ImageButton) mOverScroll.findViewById(R.id.imgButtonTwitter);
		imgButtonWhatsapp = (ImageButton) mOverScroll.findViewById(R.id.imgButtonWhatsApp);
		outbrainList = (ListView) mOverScroll.findViewById(R.id.outbrainList);
		if (mCurrentArticleList == null) {
			((TextView) linearHeader.findViewById(R.id.linearHeaderWarnTitle)).setText(R.string.labelNoMoreArticles);
			((TextView) linearFooter.findViewById(R.id.linearFooterWarnTitle)).setText(R.string.labelNoMoreArticles);
		}
		// The logo link opens the URL in the outbrain_url string resource in whatever app handles
		// ACTION_VIEW.
		mOverScroll.findViewById(R.id.outbrainLogo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.outbrain_url))));
			}
		});
	}

	@Override
	public void setupItem(Parcelable item) {
		// A null item leaves the current page and article untouched.
		if (item != null) {
			if (mAdView != null) {
				// Tears down the banner of the previous article before the new one may load its
				// own in completeView.
				mAdView.destroy();
			}
			mArticle = (ArticleModel) item;
			// Rebuilds the menu so the share intent carries the new article's title.
			invalidateOptionsMenu();
			prepareView(mArticle);
			get();
		}
	}

	@Override
	public void itemReceived(Parcelable item, boolean next) {
		// next refers to the following article, shown in the footer. Otherwise the item is the
		// previous article, shown in the header. A null item means the list has no neighbour on
		// that side.
		if (next) {
			if (item != null) {
				((TextView) linearFooter.findViewById(R.id.linearFooterWarnTitle)).setText(((ArticleModel) item).getTitle());
			} else {
				bottomReached();
			}
		} else {
			if (item != null) {
				((TextView) linearHeader.findViewById(R.id.linearHeaderWarnTitle)).setText(((ArticleModel) item).getTitle());
			} else {
				topReached();
			}
		}
	}

	@Override
	public void topReached() {
		((TextView) linearHeader.findViewById(R.id.linearHeaderWarnTitle)).setText(R.string.labelMostRecentArticle);
	}

	@Override
	public void bottomReached() {
		((TextView) linearFooter.findViewById(R.id.linearFooterWarnTitle)).setText(R.string.labelNoMoreArticles);
	}

	@Override
	public void overScrolling() {
		// Calls a script function that the page template is expected to define, so animated GIFs
		// stop while the user is dragging between pages.
		bodyWebView.loadUrl("javascript:stopAllGifs()");
	}

	private void setup(Bundle bundle) {
		// A parcelled ArticleModel takes precedence. Without one, a bare model is built from the
		// URL under ARG_ARTICLE_URL, and its other fields stay empty until get() returns.
		mArticle = bundle.getParcelable(ArticleModel.class.getCanonicalName());
		if (mArticle == null) {
			mArticle = new ArticleModel();
			mArticle.setUrl(bundle.getString(ARG_ARTICLE_URL));
		}
		if (bundle.containsKey("overscroll.ITEM_POSITION")) {
			OverScrollUtil.getInstance().setCurrentGlobalPosition(bundle.getInt("overscroll.ITEM_POSITION"));
		}
		prepareView(mArticle);
		get();
	}

	/**
	 * Fills the page from whatever the summary model already has, before the details request
	 * returns. Missing image, title or date leave those views as inflated.
	 */
	private void prepareView(ArticleModel article) {
		mUrlShare = MegaApplication.getHost() + article.getUrl();
		if (article.getImage() != null) {
			String imageUrl = FormatterUtil.getImageUrl(getResources(), COVER_WIDTH, article.getImage());
			if (imageUrl != null) {
				mPicasso.load(imageUrl)
						.config(Bitmap.Config.RGB_565)
						.fit()
						.centerCrop()
						.skipMemoryCache()
						.into(cover);
			}
		}
		if (article.getTitle() != null) {
			title.setText(article.getTitle());
		}
		if (article.getDateISO() != null) {
			Date data = DateUtil.stringToDate(article.getDateISO(), DateUtil.PATTERN_ISO8601);
			// The summary date uses the day-month-year pattern. completeView later overwrites it
			// with the day-month pattern.
			date.setText(DateUtil.dateToString(data, DateUtil.PATTERN_DD_MMM_YY));
		}
		// A placeholder string resource stands in until completeView writes the real comment
		// count.
		countComments.setText(getResources().getString(R.string.countViews));
	}

	private void get() {
		// On success the full model replaces the page content, and a view is counted for the URL
		// returned by the server, not the one requested.
		ArticleBusiness.getInstance().getDetails(mArticle.getUrl(), new Callback<ArticleModel>() {
			@Override
			public void success(ArticleModel result, Response response) {
				try {
					// The request URL is decoded only for logging. A failure to decode is printed
					// and does not stop the page from being filled.
					Log.d("api", URLDecoder.decode(response.getUrl(), Charset.defaultCharset().displayName()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				completeView(result);
				countView(result.getUrl());
			}

			@Override
			public void failure(RetrofitError error) {
				// The page stops loading, and its list is still asked for the neighbours.
				loading.setVisibility(View.GONE);
				OverScrollUtil.getInstance().completedViewLoading();
			}
		});
	}

	private void completeView(final ArticleModel article) {
		try {
			loading.setVisibility(View.GONE);
			mArticle = article;
			//SÓ FAZ A REQUISIÇÃO DA IMAGEM SE A CAPA AINDA NÃO FOI CARREGADA
			if (cover.getDrawable() == null) {
				String imageUrl = FormatterUtil.getImageUrl(getResources(), COVER_WIDTH, mArticle.getImage());
				if (imageUrl != null) {
					mPicasso.load(imageUrl)
							.config(Bitmap.Config.RGB_565)
							.fit()
							.centerCrop()
							.skipMemoryCache()
							.into(cover);
				}
			}
			title.setText(mArticle.getTitle());
			Date data = DateUtil.stringToDate(mArticle.getDateISO(), DateUtil.PATTERN_ISO8601);
			date.setText(DateUtil.dateToString(data, DateUtil.PATTERN_DD_MMM));
			authorName.setText(mArticle.getAuthor());
			authorName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The author link is used as a search filter. The flag false under
					// "megacurioso.SEARCH" marks this as an author lookup rather than a text
					// search.
					if (mArticle != null && !TextUtils.isEmpty(mArticle.getAuthorUrl())) {
						//abre a busca pelos artigos do autor
						Intent it = new Intent(ArticleActivity.this, SearchResultsActivity.class);
						it.setAction(Intent.ACTION_SEARCH);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("megacurioso.SEARCH", false);
						it.putExtra("megacurioso.AUTHOR", mArticle.getAuthorUrl());
						startActivity(it);
					}
				}
			});
			// Each share button stays hidden unless its app check passes. The index given to
			// SharedUtil.getPackage is paired with the check above it: 0, 1, 2 and 3 in this
			// order.
			if (SharedUtil.hasFacebook()) {
				imgButtonFacebook.setVisibility(View.VISIBLE);
				imgButtonFacebook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendShared(SharedUtil.getPackage(0));
					}
				});
			}
			if (SharedUtil.hasGooglePlus()) {
				imgButtonGooglePlus.setVisibility(View.VISIBLE);
				imgButtonGooglePlus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendShared(SharedUtil.getPackage(1));
					}
				});
			}
			if (SharedUtil.hasTwitter()) {
				imgButtonTwitter.setVisibility(View.VISIBLE);
				imgButtonTwitter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendShared(SharedUtil.getPackage(2));
					}
				});
			}
			if (SharedUtil.hasWhatsapp()) {
				imgButtonWhatsapp.setVisibility(View.VISIBLE);
				imgButtonWhatsapp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendShared(SharedUtil.getPackage(3));
					}
				});
			}
			// Articles with a gallery hide the banner area, and no banner is loaded for them.
			if (mArticle.hasGallery()) {
				findViewById(R.id.bannerLayout).setVisibility(View.GONE);
			} else {
				loadGoogleAd();
			}

			countComments.setText(String.valueOf(article.getTotalComments()));
			btnComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showComments();
				}
			});
			countComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showComments();
				}
			});
			prepareInfografic();
			prepareHtml(article.getBody());
			prepareEvent(article);
			// Recommendations are fetched only on the same API levels where onCreate registered
			// Outbrain. On other levels the whole section is hidden.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				fetchRecommendations();
			} else {
				findViewById(R.id.layout_outbrain).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception while filling the page is only logged, leaving it partly filled. The
			// finally block still refreshes the menu and reports completion.
			Log.e(getClass().getSimpleName(), e.getMessage() != null ? e.getMessage() : "Error");
		} finally {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}
			// Reported in every case, including the exception path, so that OverScrollUtil is told
			// the page finished loading.
			OverScrollUtil.getInstance().completedViewLoading();
		}
	}

	private void sendShared(String packageApplication) {
		Intent sharedIntent = new Intent(Intent.ACTION_SEND);
		sharedIntent.setAction(Intent.ACTION_SEND);
		sharedIntent.putExtra(Intent.EXTRA_TEXT, mArticle.getTitle() + "\n\n" + mUrlShare);
		sharedIntent.setType("text/plain");
		// Restricts the intent to one app package. The callers only offer this when the matching
		// SharedUtil check passed.
		sharedIntent.setPackage(packageApplication);
		startActivity(sharedIntent);
	}

	private void countView(String url) {
		ArticleBusiness.getInstance().countView(url, new Callback<Object>() {
			@Override
			public void success(Object result, Response response) {
				try {
					Log.d("api", "url:" + URLDecoder.decode(response.getUrl(), Charset.defaultCharset().displayName()));
					Log.d("api", "httpStatus: " + response.getStatus());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Log.d("api", "error:" + error.getMessage());
				// A failed view count is reported as an analytics event and otherwise ignored.
				GoogleTrackerUtil.trackEvent(ArticleActivity.this, "api_error", "count_view", error.getMessage());
			}
		});
	}

	private String refactorGifSections(String html) {
		StringBuffer sb = new StringBuffer();
		Pattern span = Pattern.compile(RegexStringsUtil.REGEX_IMG_TAG_HTML);
		Matcher spanMatch = span.matcher(html);
		// Each image tag that mentions ".gif" is wrapped and rewritten. For example, <img
		// src="a.gif"> becomes <span class="image-gif"><img src="a.gif?format=jpg"><span
		// class="play">GIF</span></span>. Non-GIF matches are not replaced, so appendTail copies
		// them unchanged with the rest of the text.
		while (spanMatch.find()) {
			if (spanMatch.group().contains(".gif")) {
				spanMatch.appendReplacement(
						sb,
						spanMatch.group()
								.replace("<img", "<span class=\"image-gif\"><img")
								.replace(".gif", ".gif?format=jpg")
				);
				sb.append("<span class=\"play\">GIF</span></span>");
			}
		}
		spanMatch.appendTail(sb);
		return sb.toString();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void prepareHtml(String html) {
		// Html.fromHtml decodes entities and drops literal tags. Markup that arrives
		// entity-escaped therefore comes out as real tags for the steps that follow.
		String s = Html.fromHtml(html).toString();
		StringBuilder htmlBuilder = new StringBuilder(checkTwitchVideos(s));
		// The sources and image-credits lists are appended after the body only when non-empty.
		// Each link and title is HTML-encoded.
		if (mArticle.getSources().size() > 0) {
			htmlBuilder.append("<div class=\"article-sources\"><ul><li><strong>FONTES</strong></li>&nbsp;");
			for (SourceModel source : mArticle.getSources()) {
				htmlBuilder.append("<li><a href=\"").append(TextUtils.htmlEncode(source.getUrl())).append("\" target=\"_blank\">").append(TextUtils.htmlEncode(source.getTitle())).append("</a></li>&nbsp;");
			}
			htmlBuilder.append("</ul></div>");
		}
		if (mArticle.getSourcesImages().size() > 0) {
			htmlBuilder.append("<div class=\"article-sources\"><ul><li><strong>IMAGENS</strong></li>&nbsp;");
			for (SourcesImagesModel source : mArticle.getSourcesImages()) {
				htmlBuilder.append("<li><a href=\"").append(TextUtils.htmlEncode(source.getUrl())).append("\" target=\"_blank\">").append(TextUtils.htmlEncode(source.getTitle())).append("</a></li>&nbsp;");
			}
			htmlBuilder.append("</ul></div>");
		}
		// The built body replaces the @MEUHTML@ placeholder in the shared template. GIF rewriting
		// then runs over the whole result, template included.
		String finalHTML = refactorGifSections(MegaApplication.getGalleryHtml().replace("@MEUHTML@", htmlBuilder.toString()));
		bodyWebView.getSettings().setJavaScriptEnabled(true);
		bodyWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Exposes ArticleJSInterface to page scripts under that name. This needs the JavaScript
		// setting enabled just before it.
		bodyWebView.addJavascriptInterface(new ArticleJSInterface(this), "ArticleJSInterface");
		bodyWebView.setWebViewClient(new ArticleWebViewClient(this));
		bodyWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress the page script resizes embedded quiz frames. Over-scrolling to
				// neighbouring pages is enabled only now, and only if OverScrollUtil allows it, so
				// a half-loaded page cannot be flipped away.
				if (newProgress == 100) {
					view.loadUrl("javascript:resizeQuizIframe()");
					if (mOverScroll != null && OverScrollUtil.getInstance().isOverScrollPossible()) {
						mOverScroll.allowOverScroll();
						mOverScroll.setVerticalScrollBarEnabled(true);
					}
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// The asset base URL lets relative paths in the template, such as images/twitch.png,
		// resolve to files bundled with the app.
		bodyWebView.loadDataWithBaseURL("file:///android_asset/", finalHTML, "text/html", "UTF-8", null);
	}

	private void prepareInfografic() {
		if (mArticle.getInfografic() != null) {
			InfograficModel infografic = mArticle.getInfografic();
			// Only image infographics are handled. For other kinds the layout stays as inflated.
			if (infografic.isImage()) {
				Uri url = Uri.parse(infografic.getUrl());
				// The local file name is the URL path with every slash removed, so "/a/b/c.png" is
				// saved as "abc.png" under the images folder on external storage.
				String fileName = url.getPath().replace("/", "");
				mUrlInfographic = url.toString();
				mFilePathInfographic = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nzn/megacurioso/images/" + fileName;
				infographicDownloaded = (new File(mFilePathInfographic).exists());
				Uri.Builder builder = new Uri.Builder();
				// Builds a cropped 450x150 thumbnail URL. Uri.decode undoes the encoding that
				// appendPath applies to the slashes inside the original path.
				builder.scheme(url.getScheme())
						.authority(url.getAuthority())
						.appendPath(url.getPath())
						.appendQueryParameter("w", "450")
						.appendQueryParameter("h", "150")
						.appendQueryParameter("mode", "crop")
						.appendQueryParameter("anchor", "center");
				mPicasso.load(Uri.decode(builder.toString()))
						.config(Bitmap.Config.RGB_565)
						.fit()
						.centerCrop()
						.skipMemoryCache()
						.into(imgInfographic);
				// A new task is created per article page. An AsyncTask runs only once, so taps are
				// gated on PENDING below and a task that has finished is not started again.
				taskDownloadInfographicTask = new DownloadInfographicTask() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						progressDownInfographic.setVisibility(View.VISIBLE);
					}

					@Override
					protected void onProgressUpdate(Integer... values) {
						super.onProgressUpdate(values);
						progressDownInfographic.setProgress(values[0]);
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						progressDownInfographic.setVisibility(View.INVISIBLE);
						// A null result is a failed download, with no file to show.
						infographicDownloaded = result != null;
						if (infographicDownloaded) {
							showActivityInfographic();
						}

					}
				};
				layoutInfographic.setVisibility(View.VISIBLE);
				layoutInfographic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (infographicDownloaded) {
							showActivityInfographic();
						} else if (taskDownloadInfographicTask.getStatus() == AsyncTask.Status.PENDING) {
							// A tap while the download runs starts no second one.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// From API level 23 the download waits for both storage
								// permissions. When a request is needed,
								// onRequestPermissionsResult starts the same pending task.
								if (PackageManager.PERMISSION_GRANTED != checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || PackageManager.PERMISSION_GRANTED != checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
									requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
								} else {
									AsyncTaskUtils.execute(taskDownloadInfographicTask, mUrlInfographic, mFilePathInfographic);
								}
							} else {
								AsyncTaskUtils.execute(taskDownloadInfographicTask, mUrlInfographic, mFilePathInfographic);
							}
						}
					}
				});
			}
		}
	}

	private String checkTwitchVideos(String html) {
		// Both checks must pass before the text is parsed. Empty input or text without "twitch" is
		// returned as is.
		if (!TextUtils.isEmpty(html) && html.contains("twitch")) {
			Document doc = Jsoup.parse(html);
			Element twitchObject = doc.select("object[data*=twitch]").first();
			// the word may appear in plain text without any embedded player
			if (twitchObject == null) {
				return html;
			}
			// Only the first matching object is replaced. Its parent's children are cleared and
			// swapped for a placeholder image whose data-url carries the player's data attribute.
			Element twitchParent = twitchObject.parent();
			twitchParent.children().clear();
			twitchParent.append("<img id=\"twitchRedirect\" src=\"images/twitch.png\" data-url=\"" + twitchObject.attr("data") + "\" alt=\"Assista no Twitch\" width=\"320\" />");
			// Jsoup.parse wraps the fragment in a full document. These replacements strip the
			// wrapper tags so the result can be inserted into the template.
			html = doc.toString()
					.replace("<html>", "")
					.replace("</html>", "")
					.replace("<head>", "")
					.replace("</head>", "")
					.replace("<body>", "")
					.replace("</body>", "");
		}
		return html;
	}

	private void prepareEvent(final ArticleModel article) {
		// The event link appears only when an event model exists and reports itself as an event.
		// The article is passed on under its class name as the extras key.
		if (article.getEventModel() != null && article.getEventModel().isEvent()) {
			txtEvent.setVisibility(View.VISIBLE);
			txtEvent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ArticleActivity.this, EventActivity.class);
					intent.putExtra(ArticleModel.class.getCanonicalName(), article);
					startActivity(intent);
				}
			});
		}
	}

	private void showActivityInfographic() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the downloaded file in any image viewer through a file URI. The event is tracked
		// with value 1.
		intent.setDataAndType(Uri.parse("file://" + mFilePathInfographic), "image/*");
		startActivity(intent);
		GoogleTrackerUtil.trackEvent(ArticleActivity.this,
				"news",
				"infographic_tapped",
				mArticle.getUrl(),
				1);
	}

	private void showComments() {
		// The comments page URL is the mobile string resource plus "/app/comentarios" plus the
		// article path.
		startActivity(new Intent(this, ExternalResourcesActivity.class).
				setAction(ExternalResourcesActivity.ACTION_EXTERNAL_URL).
				putExtra(ExternalResourcesActivity.PROPERTY_EXTERNAL_URL, getResources().getString(R.string.mobile) + "/app/comentarios" + mArticle.getUrl()));
	}

	private void fetchRecommendations() {
		OBRequest request = new OBRequest();
		// Recommendations are asked for the full article URL. Results arrive in
		// onOutbrainRecommendationsSuccess or onOutbrainRecommendationsFailure.
		request.setUrl(getResources().getString(R.string.host) + mArticle.getUrl());
		request.setWidgetId("SDK_3");

		Outbrain.fetchRecommendations(request, this);
	}

	private void showNativeAd() {
		nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_placement_article_id));
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e(getClass().getSimpleName(), adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks for any ad object other than the one most recently requested.
				if (ad != nativeAd) {
					return;
				}
				// Add the Ad view into the ad container.
				nativeAdContainer = (LinearLayout) findViewById(R.id.facebook_ad_holder);
				LayoutInflater inflater = LayoutInflater.from(ArticleActivity.this);
				// Inflate the Ad view.
				adView = (LinearLayout) inflater.inflate(R.layout.facebook_ad_unit, nativeAdContainer, false);
				nativeAdContainer.addView(adView);

				ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.cover);
				TextView nativeAdTitle = (TextView) adView.findViewById(R.id.title);
				TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
				Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

				// Setting the Text
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				nativeAdTitle.setText(nativeAd.getAdTitle());

				// Downloading and setting the ad cover image.
				NativeAd.Image adIcon = nativeAd.getAdCoverImage();
				Picasso.with(ArticleActivity.this).load(adIcon.getUrl()).config(Bitmap.Config.RGB_565).into(nativeAdIcon);

				// Add the AdChoices icon
				if (adChoicesView == null) {
					// The AdChoices icon is created only once per activity and placed first in the
					// ad view.
					adChoicesView = new AdChoicesView(ArticleActivity.this, nativeAd, true);
					adView.addView(adChoicesView, 0);
				}

				// Make the whole ad view clickable.
				nativeAd.registerViewForInteraction(adView);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

		});
		// Request an ad from Facebook.
		nativeAd.loadAd();
	}

	private void loadGoogleAd() {
		mAdView = (AdView) findViewById(R.id.adView);
		Bundle bundle = new Bundle();
		// Colour overrides are passed as hexadecimal strings inside the network extras of the
		// request.
		bundle.putString("color_bg", "ECECEC");
		bundle.putString("color_bg_top", "FFFFFF");
		bundle.putString("color_border", "D9D9D9");
		bundle.putString("color_link", "FF5A00");
		bundle.putString("color_text", "A0A0A0");
		bundle.putString("color_url", "FF5A00");
		AdMobExtras extras = new AdMobExtras(bundle);
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtras(extras)
				.build();
		mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// A failed load hides the banner area instead of leaving empty space.
				findViewById(R.id.bannerLayout).setVisibility(View.GONE);
			}
		});
		mAdView.loadAd(adRequest);
	}

	@Override
	public String getTrackViewName() {
		return "news";
	}

	@Override
	protected void onDestroy() {
		// Cancels a download that may still be running so that its callbacks do not touch this
		// activity after it is gone.
		if (taskDownloadInfographicTask != null) {
			taskDownloadInfographicTask.cancel(true);
		}
		// Undoes the attach from onCreate and onResume.
		OverScrollUtil.getInstance().detach(this);
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Picasso leaves an executor it was given running.
		mPicasso.shutdown();
		mPicassoExecutor.shutdown();
		if (bodyWebView != null) {
			bodyWebView.stopLoading();
			bodyWebView.clearFormData();
			bodyWebView.clearHistory();
			bodyWebView.clearCache(true);
			bodyWebView.removeAllViews();
			// Loads a blank page after the clearing steps so that the last article's content is
			// not left loaded in the WebView.
			bodyWebView.loadUrl("about:blank");
		}
		super.onDestroy();
	}

	@Override
	public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
		// The adapter holds every returned recommendation. Tapping one opens its URL through
		// UrlIntentActivity in a new task, and any exception from starting it is logged.
		outbrainAdapter = new OutbrainItemListAdapter(this, obRecommendationsResponse.getAll());
		outbrainList.setAdapter(outbrainAdapter);
		outbrainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				OBRecommendation rec = outbrainAdapter.getItem(position);
				if (rec != null) {
					try {
						Intent it = new Intent(ArticleActivity.this, UrlIntentActivity.class);
						it.putExtra(UrlIntentActivity.URL_PARAM, rec.getUrl());
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					} catch (Exception ep) {
						Log.e(getClass().getSimpleName(), ep.getMessage() != null ? ep.getMessage() : "Error");
					}
				}
			}
		});
	}

	@Override
	public void onOutbrainRecommendationsFailure(Exception e) {
		Log.e(getClass().getSimpleName(), e.getMessage() != null ? e.getMessage() : "Error");
	}
}
