/*
 * Shows a filterable list of media from a loaded feed and starts the right screen for whichever
 * item the user opens. setup turns the launching intent's extras into a MediaConfig, getLoadingUrl
 * builds the feed address from it, loadWithNode parses the reply into MediaData, and populate
 * sorts every group and item into one row list per filter type, which selectType hands to either a
 * card grid adapter or a plain list adapter. Inline ads come from a subscription started in
 * onResume and are merged into those row lists by populateInlineAds, with the readyForAds and
 * populatedAds flags deciding whether that happens when the ads arrive or at the next populate.
 * The static playMediaItem and getIntentToPlayMediaItem methods, callable from other screens,
 * record an item as read on a background thread and pick an intent by the item's type, subtype and
 * video type.
 */
package com.belravel.nba.mobile.media;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.ButtonData;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.NBAVideoWebActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobileapp.R;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MediaActivity extends LoadingActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by setup; onClick reuses some of them when it relaunches this screen
	 * in the other mode.
	 */
	public static final String EXTRA_PARAM_STRING = "Media Activity param string";
	public static final String EXTRA_MEDIA_FEED_URL = "Media Activity extra feed url";
	public static final String EXTRA_MEDIA_PATH_RES_ID = "Media Activity extra path string res id";
	public static final String EXTRA_MEDIA_PATH = "Media Activity extra path";
	public static final String EXTRA_SPONSOR_IMAGE_URL = "Media Activity extra sponsor image url";
	public static final String EXTRA_SCREEN_TITLE = "Media Activity screen title";
	public static final String EXTRA_INCLUDE_LIVE = "Media Activity extra include live media seg button";
	public static final String EXTRA_MEDIA_TYPE = "Media Activity extra media type";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Extra analytics major res";
	public static final String EXTRA_IS_LIVE = "Media Activity extra is live";
	public static final String EXTRA_MEDIA_BLOGS = "Extra boolean Media blogs";
	
	public static boolean INCLUDE_FANFEEDR = false;
	/**
	 * Static hooks shared by every instance: turnerVideoLauncher builds the intent for its
	 * matching video type, and when ooyalaLauncherInterface is non-null it launches its video type
	 * itself and also lifts the sign-in requirement for exclusive items in playMediaItem.
	 */
	public static TurnerLauncherInterface turnerVideoLauncher = new DefaultTurnerLauncher();
	public static OoyalaLauncherInterface ooyalaLauncherInterface = null;
	
	public static int MAX_MEDIA_ITEM_COUNT = 30;
	
	public static boolean USE_WIDE_THUMBNAILS = false;
	public static boolean USE_TRUE_SIZE_IMAGE = false;
	
	/**
	 * Keeps track of all MediaItems of News type
	 */
	private static ArrayList<MediaItem> newsItems = new ArrayList<MediaItem>();
    
	/**
	 * Built once in onCreate from the intent, then read when building the feed URL, the title bar,
	 * the views and the live/media switch.
	 */
	private MediaConfig config;
	/**
	 * Returned by getAnalyticsMajorString, so it is also stamped on every shown item in populate
	 * and used when requesting inline ads.
	 */
	private String analyticsMajorResource;
	/**
	 * Only read from the intent when no analytics extra is given, so it stays false otherwise; it
	 * picks both the blog analytics name and the blog title.
	 */
	private boolean standalone_blogs;

	int lastCount;
	int lastFirst;
	private int lastMax;
	private int lastMin;

	public enum SelectedType {ALL, NEWS, PHOTOS,  VIDEO, AUDIO, FANFEEDR, BLOGS;
			/**
			 * Maps a feed button's one-letter code to a filter; any code other than B, G, L, N or
			 * V yields AUDIO, and FANFEEDR is never returned, so every tab built from it has an
			 * entry in rows.
			 */
			public static SelectedType fromString(String s)
			{
				if(s.equals("B"))
					return BLOGS;
				else if(s.equals("G"))
					return PHOTOS;
				else if(s.equals("L"))
					return ALL;
				else if(s.equals("N"))
					return NEWS;
				else if(s.equals("V"))
					return VIDEO;
					
				return AUDIO;
			}};
	/**
	 * Current filter; starts as ALL and is reapplied after each populate and each ad merge, so a
	 * refresh keeps the user's tab.
	 */
	private SelectedType selectedType;
	
	/**
	 * Segmented title bar buttons, created only when include_live_media is set; onClick compares
	 * clicked views against them.
	 */
	private View buttonLive;
	private View buttonMedia;
	
	private LinearLayout listFilterButtonFrame;
	/**
	 * Each tab view carries its SelectedType as its tag, which onClick and setButtonSelection read
	 * back.
	 */
	private ArrayList<View> listFilterButtons;
	
	private ImageView sponsorLogo;
	/**
	 * Held across populateViews calls so a logo already fetched is not requested again.
	 */
	private Bitmap sponsor_logo_bmp;
	
	private ListView listView;
	private RecyclerView recyclerView;
	
	/**
	 * Only one of listAdapter and adapter is created, chosen by Config.isCardsStyleApp in
	 * populateViews; the same check in selectType decides which one receives rows.
	 */
	private MediaListAdapter listAdapter;
	/**
	 * Ads that arrived while no merge could happen, kept for populate to insert.
	 */
	private AdsData.InlineAds inlineAds;
	/**
	 * populatedAds means the current row lists already hold ads; readyForAds turns true once
	 * populate has built the rows. onResume clears both so each resume merges a fresh ad set.
	 */
	private boolean populatedAds = false;
	private boolean readyForAds = false;
	private MediaRecyclerViewAdapter adapter;

	/**
	 * Serializable holder for the launching extras; sponsor_image_url and title default to empty
	 * strings so populateViews and populateTitlebar can call equals and length on them without a
	 * null check.
	 */
	public static class MediaConfig implements Serializable {
		private static final long serialVersionUID = 6383449112573248851L;
		
		public String feed_url;
		public boolean hasExtraUrl;
		public String path_res_id;
		public String path;
		public String param_string;
		public String sponsor_image_url = "";
		public String title = "";
		public MediaItem.Type type;
		public boolean is_live;
		public boolean hide_videos;
		public boolean include_live_media;
	}
	
	private MediaData data;
	/**
	 * One row list per filter; populate replaces each list and populateInlineAds inserts ad rows
	 * into them.
	 */
	private Map<SelectedType, ArrayList<MediaRow>> rows;
	
	@Override
	public void onCreate(Bundle savedInstance)
	{
		// Both are set before super.onCreate, so they exist before any base-class creation step
		// runs.
		config = setup();
		selectedType = SelectedType.ALL;
		super.onCreate(savedInstance);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Resetting both flags first lets ads from this resume be merged even if an earlier set
		// was already placed.
		populatedAds = false;
		readyForAds = false;
		// The ad lookup runs on the io scheduler and its result is handled on the main thread; the
		// subscription joins the base class's subscriptions collection.
		subscriptions.add(AdService.getInlineAdsObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Action1<AdsData.InlineAds>() {
									@Override
									public void call(AdsData.InlineAds inlineAds) {
										DLog.v("In MediaActivity InlineAdsReceived");
										DLog.v("readyForAds = " + readyForAds);
										// Rows built and holding no ads yet means merge now;
										// otherwise the ads are kept and populatedAds cleared so
										// that the next populate merges them.
										if (readyForAds && !populatedAds) {
											populateInlineAds(inlineAds);
											populatedAds = true;
										}
										else {
											MediaActivity.this.inlineAds = inlineAds;
											populatedAds = false;
										}
									}
								}));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private MediaConfig setup()
	{
		Intent i = getIntent();
		
		MediaConfig config = new MediaConfig();
		// True only for a present, non-empty feed URL; feed_url is assigned inside this test, and
		// only when the extra exists.
		config.hasExtraUrl = i.hasExtra(EXTRA_MEDIA_FEED_URL) && !((config.feed_url = i.getStringExtra(EXTRA_MEDIA_FEED_URL)).equals(""));
		// A path resource name wins over a literal path; only one of the two is stored.
		if (i.hasExtra(EXTRA_MEDIA_PATH_RES_ID))
			config.path_res_id = i.getStringExtra(EXTRA_MEDIA_PATH_RES_ID);
		else if (i.hasExtra(EXTRA_MEDIA_PATH))
		{
			DLog.v("config.path = " + i.getStringExtra(EXTRA_MEDIA_PATH));
			config.path = i.getStringExtra(EXTRA_MEDIA_PATH);
		}
		if (i.hasExtra(EXTRA_PARAM_STRING))
			config.param_string = i.getStringExtra(EXTRA_PARAM_STRING);
		if (i.hasExtra(EXTRA_SPONSOR_IMAGE_URL))
		{
			config.sponsor_image_url = i.getStringExtra(EXTRA_SPONSOR_IMAGE_URL);
		}
		if (i.hasExtra(EXTRA_SCREEN_TITLE))
		{
			config.title = i.getStringExtra(EXTRA_SCREEN_TITLE);
		}
		DLog.v("Media Type found: " + i.getStringExtra(EXTRA_MEDIA_TYPE));
		if (i.hasExtra(EXTRA_MEDIA_TYPE))
		{
            // The extra must be the exact name of a MediaItem.Type constant, since valueOf throws
            // IllegalArgumentException for any other string.
            config.type = MediaItem.Type.valueOf(i.getStringExtra(EXTRA_MEDIA_TYPE));
		}
		if (i.hasExtra(EXTRA_IS_LIVE))
			config.is_live = i.getBooleanExtra(EXTRA_IS_LIVE, false);
		if (i.hasExtra(EXTRA_ANALYTICS_MAJOR_RES))
		{
			analyticsMajorResource = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		}
		else
		{
			// Blog mode only changes the analytics name and title here; the feed path still comes
			// from the other extras.
			standalone_blogs = getIntent().getBooleanExtra(MediaActivity.EXTRA_MEDIA_BLOGS, false);
			analyticsMajorResource = standalone_blogs? getString(R.string.analytics_res_major_media_blogs) : getString(R.string.analytics_res_major_media);
		}
		// Defaults to false, so the segmented live/media title bar appears only when a caller asks
		// for it.
		config.include_live_media = i.getBooleanExtra(EXTRA_INCLUDE_LIVE, false);
		
		return config;
	}
	
	@Override
	protected String getLoadingUrl() {
		
		// A non-empty feed URL is used as is, skipping the base URL, path and parameters below.
		if (config.feed_url != null && config.feed_url.length() > 0)
			return config.feed_url;
		
		// The default media path applies unless a literal path or a path resource name was passed.
		String path_to_append = getResources().getString(R.string.LOADING_PATH_MEDIA_LONG);
		if(config.path != null && !"".equals(config.path))
			path_to_append = config.path;
		else if(config.path_res_id != null && !"".equals(config.path_res_id))
			path_to_append = getResources().getString(ResourceCache.retrieveStringResourceId(this, config.path_res_id));
		
		// Adds a ? only when parameters exist and the path has no query yet: path /media with
		// param_string team=5 gives base + /media?team=5, while a path already holding ? gets the
		// parameters appended directly.
		if(!path_to_append.contains("?") && (config.param_string != null))
			path_to_append = path_to_append + "?";
		
		String param_to_append = config.param_string == null ? "" : config.param_string;
		// The base URL depends on the league override from getOverrideLeagueString.
		String base_url = Config.getBaseUrl(getOverrideLeagueString());
		String url = base_url + path_to_append + param_to_append;
		
		DLog.v("Loading media url: " + url);
		return url;
	}

	@Override
	protected void loadWithNode(Node n)
	{
		// Parsing only; rows are built later in populate, and selectType does nothing until this
		// has set data.
		data = new MediaData(n);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		if (config.include_live_media)
		{
			View segmentedTitleView = inflate.inflate(R.layout.media_activity_titlebar_segmented, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(segmentedTitleView);
			buttonMedia = segmentedTitleView.findViewById(R.id.media_titlebar_seg_l);
			buttonMedia.setOnClickListener(this);
			// Selection mirrors is_live: Media is selected on the regular feed and Live on the
			// live feed.
			buttonMedia.setSelected(!config.is_live);
			buttonLive = segmentedTitleView.findViewById(R.id.media_titlebar_seg_r);
			buttonLive.setOnClickListener(this);
			buttonLive.setSelected(config.is_live);
		}
		else
		{
			// Title precedence: the explicit screen title, then the blog title when
			// standalone_blogs is set, then the default media title.
			if (config.title.length() > 0)
				setTitle(config.title);
			else
				setTitle(standalone_blogs ? MediaActivity.this.getBlogsTitle(Config.APP_ID) : getResources().getString(R.string.MEDIA_SCREEN_TITLE));
			
		}
	}

	/**
	 * Returns a special blog title for one app ID and the generic Blogs for every other.
	 */
	private String getBlogsTitle(String appID){
        if(appID.equals("NHL_DET")){
            return "The Wheel Deal Blog";
        }else{
            return "Blogs";
        }
    }
	
	@Override
	protected void populateViews()
	{
		setContentView(R.layout.media_activity);
		
		sponsorLogo = findViewById(R.id.media_activity_sponsor_logo);
		sponsorLogo.setVisibility(View.GONE);
		
		// The logo shows only when a sponsor URL is set and either market gating is off or
		// inMarket reports true.
		if (!config.sponsor_image_url.equals("") && (!BaseConfig.IN_MARKET_SPONSOR || BaseConfig.IN_MARKET_SPONSOR && MediaActivity.this.inMarket()))
		{
			sponsorLogo.setVisibility(View.VISIBLE);
			DLog.v("Sponsor image url = " + config.sponsor_image_url);
			// Fetches only when no bitmap is held yet: from the image cache when it has the URL,
			// else asynchronously.
			if(sponsor_logo_bmp == null)
			{
				if(ImageCache.containsImageForUrl(config.sponsor_image_url))
				{
					sponsor_logo_bmp = ImageCache.cachedImageForUrl(config.sponsor_image_url);
					sponsorLogo.setImageBitmap(sponsor_logo_bmp);
					sponsorLogo.setVisibility(View.VISIBLE);
				}
				else
				{
					ImageCache.retreiveImage(mainHandler, config.sponsor_image_url, new ImageCache.ImageCacheListener() {
						
						@Override
						public void onImageRetreived(String url, Bitmap bmp, Object extra) 
						{ 
							DLog.v("Retrieved sponsor logo");
							sponsor_logo_bmp = bmp;
							
							// The view update is posted through runOnUiThread so the ImageView is
							// touched on the UI thread whichever thread delivers the bitmap.
							MediaActivity.this.runOnUiThread( new Runnable() 
							{
								@Override
								public void run() 
								{
									sponsorLogo.setImageBitmap(sponsor_logo_bmp);
									sponsorLogo.setVisibility(View.VISIBLE);
								}
							});
						}

					}, null);
				}

			}
		}
		else
		{
			DLog.v("Sponsor image url is blank");

		}
		
		listFilterButtonFrame = findViewById(R.id.media_filter_button_frame);
		listFilterButtons = new ArrayList<View>();
			
		recyclerView = findViewById(R.id.media_list);
		
		listView = findViewById(R.id.media_listview);
		listView.setOnItemClickListener 
		(
			new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {

					// In list mode the clicked position maps straight back to its row through
					// listAdapter; the analytics name from getResourceId is non-null only for
					// video items.
					MediaRow mediaRow = listAdapter.itemAtIndex(position);
					
					playMediaItem(MediaActivity.this, mediaRow.item, getResourceId(mediaRow.item.type));
				}
			}
		);
		
		if (Config.isCardsStyleApp()) {
			recyclerView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			//number of columns
			int spanCount = getResources().getInteger(R.integer.home_screen_span_count);
			// The column count comes from a resource, so it can differ between device
			// configurations.
			StaggeredGridLayoutManager staggeredCardManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
			adapter = new MediaRecyclerViewAdapter();
			recyclerView.setLayoutManager(staggeredCardManager);
			recyclerView.setAdapter(adapter);
		}
		else {
			recyclerView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
			listView.setAdapter(listAdapter);
		}
		
		//initialize all of our rows...
		rows = new HashMap<MediaActivity.SelectedType, ArrayList<MediaRow>>();
		// Empty lists for every tab type, so selectType and populateInlineAds find an entry even
		// before the first populate.
		rows.put(SelectedType.ALL, new ArrayList<MediaRow>());
		rows.put(SelectedType.AUDIO, new ArrayList<MediaRow>());
		rows.put(SelectedType.BLOGS, new ArrayList<MediaRow>());
		rows.put(SelectedType.NEWS, new ArrayList<MediaRow>());
		rows.put(SelectedType.PHOTOS, new ArrayList<MediaRow>());
		rows.put(SelectedType.VIDEO, new ArrayList<MediaRow>());
	}

	@Override
	protected void populate()
	{
		
		// Tabs are built only on the first populate; a refresh keeps the existing tabs even if the
		// feed's buttons change.
		if(listFilterButtonFrame.getChildCount() == 0)
			inflateTabs(data.buttons);
		
		DLog.v("Data buttons size = " + data.buttons.size());
		// With two or fewer buttons there is nothing worth filtering, so the bar and its spacer
		// are hidden.
		if(data.buttons.size() <= 2)
		{
			findViewById(R.id.media_filter_bar_group).setVisibility(View.GONE);
			findViewById(R.id.media_spacer).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.media_filter_bar_group).setVisibility(View.VISIBLE);
			findViewById(R.id.media_spacer).setVisibility(View.VISIBLE);
		}
		
		ArrayList<MediaRow> all_rows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> news_rows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> audio_rows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> photo_rows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> vid_rows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> blog_rows = new ArrayList<MediaRow>();
		
		MediaItem previous = null; //For NEWS only
		// The news list holds this feed's items only, so a refresh does not add them again.
		newsItems.clear();
		
		// Each group yields a header row, added to ALL when any media flag is set and to every
		// typed list whose flag it has, followed by its own item rows.
		for(MediaGroup group : data)
		{
			MediaRow row = new MediaRow(group);
			if(group.hasAudio | group.hasBlogs | group.hasNews | group.hasPhotos | group.hasVideo)
			{
				all_rows.add(row);
			}
			
			if (group.hasAudio) {
				audio_rows.add(row);
			}
			
			if (group.hasBlogs) {
				blog_rows.add(row);
			}
			
			if (group.hasNews) {
				news_rows.add(row);
			}
			
	        if (group.hasPhotos) {
            	photo_rows.add(row);
            }
			
			if (group.hasVideo) {
				vid_rows.add(row);
			}

			// Counts shown items within this group only, so a skipped item takes no number: items
			// A, hidden B and C get minor resources 0 and 1.
			int mediaIndex = 0;
			for(MediaItem mediaItem : group)
			{
				//Turner videos are skipped when the app hides them
				if ((mediaItem.type == MediaItem.Type.VIDEO) && (mediaItem.video_type == MediaItem.VideoType.TURNER) && (getAppCustomizations().hideTurnerVideos()))
				{
				}
                else{
					// Stamps each shown item with this screen's analytics name and its position in
					// the group.
					mediaItem.setResourceMajor(getAnalyticsMajorString());
					mediaItem.setResourceMinor(Integer.toString(mediaIndex));

					// The item's own thumbnailType decides large or small; only when it is null
					// does the feed-wide hasLargeImages flag apply.
					MediaRow mediaRow = new MediaRow(mediaItem,
							mediaItem.thumbnailType != null ? mediaItem.thumbnailType == MediaItem.ThumbnailType.LARGE : data.hasLargeImages,
							data.topCropImages);
					mediaIndex++;

					// Every shown item lands in ALL, plus one or more typed lists chosen below.
					all_rows.add(mediaRow);

					switch (mediaItem.type) {
						case AUDIO:
							audio_rows.add(mediaRow);
							break;
						case BLOG:
							blog_rows.add(mediaRow);
							break;
						case NEWS:
							// previous spans groups, so news items are chained across the whole
							// feed: for news items A, B, C in feed order, B.nextItem is A,
							// A.prevItem is B, and C.nextItem is B.
							if (previous != null) {
								previous.prevItem = mediaItem;
							}
							mediaItem.nextItem = previous;
							news_rows.add(mediaRow);
							// newsItems is static, is filled again on every populate and
							// refresh, and is written to a file when a news item is opened.
							newsItems.add(mediaItem);
							previous = mediaItem;
							break;
						case PHOTOS:
							photo_rows.add(mediaRow);
							break;
						case VIDEO:
							vid_rows.add(mediaRow);
							break;
						// A combined item joins each typed list whose single-type bit is set in
						// its type's bitmask, so one row can appear in several tabs.
						case MULTIPLE:
							if ((mediaItem.type.getBitmask() & MediaItem.Type.AUDIO.getBitmask()) != 0)
								audio_rows.add(mediaRow);
							if ((mediaItem.type.getBitmask() & MediaItem.Type.BLOG.getBitmask()) != 0)
								blog_rows.add(mediaRow);
							if ((mediaItem.type.getBitmask() & MediaItem.Type.NEWS.getBitmask()) != 0)
								news_rows.add(mediaRow);
							if ((mediaItem.type.getBitmask() & MediaItem.Type.PHOTOS.getBitmask()) != 0)
								photo_rows.add(mediaRow);
							if ((mediaItem.type.getBitmask() & MediaItem.Type.VIDEO.getBitmask()) != 0)
								vid_rows.add(mediaRow);
					}
				}
			}
		}

		// Any empty list gets a NO_MEDIA placeholder so no tab is blank; populateInlineAds never
		// treats such a row as an ad slot.
		if (all_rows.isEmpty())
			all_rows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (audio_rows.isEmpty())
			audio_rows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (blog_rows.isEmpty())
			blog_rows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (news_rows.isEmpty())
			news_rows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (photo_rows.isEmpty())
			photo_rows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		if (vid_rows.isEmpty())
			vid_rows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		
		//populate map
		rows.put(SelectedType.ALL, all_rows);
		rows.put(SelectedType.AUDIO, audio_rows);
		rows.put(SelectedType.BLOGS, blog_rows);
		rows.put(SelectedType.NEWS, news_rows);
		rows.put(SelectedType.PHOTOS, photo_rows);
		rows.put(SelectedType.VIDEO, vid_rows);

		// From here on an arriving ad set is merged at once by the subscriber rather than held.
		readyForAds = true;

		// Ads that arrived before the rows were ready are inserted now, and only once: ads arriving
		// later are held for the next populate.
		if (!populatedAds && inlineAds != null) {
			populateInlineAds(inlineAds);
			populatedAds = true;
		}


		// Reapplies the current filter so the new lists, with any merged ads, are shown on the tab
		// the user had chosen.
		selectType(selectedType);
	}

	/**
	 * Lets the first selectType call skip registerTabChange, so only later tab switches are
	 * reported.
	 */
	boolean firstView = true;
	
	/**
	 * Rebuilds the tab strip from the feed's button data in order; each tab gets equal width
	 * through weight 1, an icon and spoken description from its type, and this activity as its
	 * click listener.
	 */
	private void inflateTabs(ButtonData buttonData)
	{
		listFilterButtons.clear();
		listFilterButtonFrame.removeAllViews();
		SelectedType curType;
		for(int ii = 0; ii < buttonData.size(); ii++)
		{
			curType = SelectedType.fromString(buttonData.get(ii).type);
			
			View filterButton = inflate.inflate(R.layout.media_filter_button, null);
			filterButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			filterButton.setTag(curType);
			ImageView icon = filterButton.findViewById(R.id.home_filter_button_icon);
			icon.setImageResource(getFilterIcon(curType));
			filterButton.setOnClickListener(this);
			filterButton.setContentDescription(getFilterIconDescription(curType));
			listFilterButtonFrame.addView(filterButton);
			listFilterButtons.add(filterButton);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Filter tabs switch the list in place; the live and media buttons instead replace this
		// screen with a new instance, and only when the chosen mode differs from the current one.
		if (listFilterButtons.contains(v))
		{
			selectType((SelectedType) v.getTag());
		}
		else if (v.equals(buttonLive))
		{
			buttonLive.setSelected(true);
			buttonMedia.setSelected(false);
			if (!config.is_live)
			{
				Intent i = new Intent(this, MediaActivity.class);
				// Live mode loads a fixed live path; the media relaunch passes no path, so
				// getLoadingUrl falls back to the default media path.
				i.putExtra(MediaActivity.EXTRA_MEDIA_PATH, getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
				i.putExtra(MediaActivity.EXTRA_IS_LIVE, true);
				i.putExtra(MediaActivity.EXTRA_INCLUDE_LIVE, config.include_live_media);
				NavigationManager.replaceTopActivity(this, i);
			}
		}
		else if (v.equals(buttonMedia))
		{
			buttonMedia.setSelected(true);
			buttonLive.setSelected(false);
			if (config.is_live)
			{
				Intent i = new Intent(this, MediaActivity.class);
				i.putExtra(MediaActivity.EXTRA_IS_LIVE, false);
				i.putExtra(MediaActivity.EXTRA_INCLUDE_LIVE, config.include_live_media);
				NavigationManager.replaceTopActivity(this, i);
			}
		}
		// The base class sees every click, including those handled above.
		super.onClick(v);
	}

	
	private void selectType(SelectedType type)
	{
		// Does nothing until the feed is parsed, so a tab tap during loading has no effect.
		if (data == null) return;
		
		
		if(analyticsInterface != null)
		{
			// Only VIDEO, NEWS and ALL send a tracking event; the other filters send none.
			switch(type)
			{
			case VIDEO:
				analyticsInterface.trackEvent("news:video");
				break;
			case NEWS:
				analyticsInterface.trackEvent("news:news");
				break;
			case ALL:
				analyticsInterface.trackEvent("news:all");
				break;
			default:
			}
		}
		
		//Track user clicks on tab
		selectedType = type;
		if(firstView)
			firstView = false;
		else
		 	registerTabChange(type.name());

		setButtonSelection(INCLUDE_FANFEEDR);
		
		// Always present, since rows holds a list for every type fromString can return.
		ArrayList<MediaRow> curRows = rows.get(selectedType);

		if (Config.isCardsStyleApp()) {
			// The card adapter takes an array copy of the rows, while the list adapter takes the
			// list itself.
			adapter.setItems(curRows.toArray(new MediaRow[curRows.size()]));
			adapter.notifyDataSetChanged();
		} else {
			listAdapter.setItems(curRows);
			listAdapter.notifyDataSetChanged();
			// invalidateViews forces the visible list rows to redraw with the new content.
			listView.invalidateViews();
		}
	}
	
	private void setButtonSelection(boolean fanfeedrAddedToList)
	{
		// Marks selected exactly the tab whose tag equals selectedType and clears all the others.
		for(View button : listFilterButtons)
		{
			button.setSelected(selectedType == button.getTag());
		}
	}


	/**
	 * Any type without its own case, here NEWS and FANFEEDR, gets the news icon;
	 * getFilterIconDescription follows the same split.
	 */
	private int getFilterIcon(SelectedType type)
	{
		switch(type)
		{
		case VIDEO:
			return R.drawable.icon_video;
		case ALL:
			return R.drawable.icon_all;
		case BLOGS:
			return R.drawable.icon_blogs;
		case AUDIO:
			return R.drawable.icon_audio;
		case PHOTOS:
			return R.drawable.icon_photo;
		default:
			return R.drawable.icon_news;
		}
	}

	private String getFilterIconDescription(SelectedType type) {
		switch(type)
		{
			case VIDEO:
				return "Video";
			case ALL:
				return "All Items";
			case BLOGS:
				return "Blogs";
			case AUDIO:
				return "Audio";
			case PHOTOS:
				return "Photo gallery";
			default:
				return "News";
		}
	}

	private boolean isMedia(MediaRow.Type type)
	{
		switch(type)
		{
		case NEWS:
		case NEWS_LG:
		case AUDIO:
		case AUDIO_LG:
		case VIDEO:
		case VIDEO_LG:
		case PHOTOS:
		case PHOTOS_LG:
			return true;
		default:
			return false;
		}
	}

	private boolean isInlineAd(MediaRow.Type type)
	{
		switch(type)
		{
			case INLINE_AD:
				return true;
			default:
				return false;
		}
	}


	/**
	 * Builds the message for carrier-exclusive content. One carrier setting has its own two
	 * strings, chosen by whether the detected carrier is one of the two listed; every other
	 * setting gets a generic sentence built around the full carrier name.
	 */
	public static String getCarrierMessage(Context context)
	{
		String message;
		switch(Config.EXCLUSIVE_CARRIER)
		{
		case VZW:
			if (CarrierData.getCarrier() == CarrierData.WirelessCarrier.U || CarrierData.getCarrier() == CarrierData.WirelessCarrier.ATT)
			{
				message = context.getResources().getString(R.string.VZW_EXCLUSIVE_ANOTHER_CARRIER);
			}
			else
			{
				message = context.getResources().getString(R.string.VZW_EXCLUSIVE_UNDETECTED_CARRIER);
			}
			break;
		default:
			message = "The content you have selected is only available for " + CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) +
			" customers.  If you have received this message in error please email support@mediaapp.example with your phone model.";
			break;
		}

		return message;
	}

	/**
	 * Uses the item id, or the group id when the id is empty; with neither, nothing is recorded.
	 * The write runs on a new thread so the caller never waits on the database.
	 */
	public static void markItemAsRead(MediaItem item, Context context){
		String id = null;
		if(!TextUtils.isEmpty(item.id)){
			id = item.id;
		}else{
			if(!TextUtils.isEmpty(item.groupId)){
				id = item.groupId;
			}
		}
		if(id != null){
			MarkItemAsReadThread readThread = new MarkItemAsReadThread(context, id);
			readThread.start();
		}
	}

	public static void playMediaItem(Context context, MediaItem item, String resource_id)
	{
		playMediaItem(context, item, resource_id, null);
	}

    /**
     * Order matters: the sign-in gate comes first, then the isAFLApp exit, then the read mark,
     * then the intent lookup, so an item blocked by sign-in is never marked as read.
     */
    public static void playMediaItem(Context context, MediaItem item, String resource_id, String overrideLeague) {
        Resources r = context.getResources();

        // Exclusive items need a signed-in user unless the external launcher hook is set;
        // otherwise the sign-in landing page opens instead of the item.
        if (item.exclusive && (!BelravelAccountManager.isUserAuthenticated()) && (ooyalaLauncherInterface == null)) {
            context.startActivity(BelravelAccountManager.initLandingPage(context,
                    r.getString(R.string.default_exclusive_media_sso_feature),
                    null,
                    false));
            return;
        }

		// When isAFLApp is true the method stops here, so neither the read mark nor any launch
		// happens.
		if(Config.isAFLApp()){
			return;
		}

		// One app ID skips recording the item as read; the launch still goes ahead.
		if (!Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV")) {
			String id = null;
			if (!TextUtils.isEmpty(item.id)) {
				id = item.id;
			} else {
				if (!TextUtils.isEmpty(item.groupId)) {
					id = item.groupId;
				}
			}
			if (id != null) {
				MarkItemAsReadThread readThread = new MarkItemAsReadThread(context, id);
				readThread.start();
			}
		}

		Intent i = getIntentToPlayMediaItem(context, item, resource_id);

		// A null intent means the item was handled elsewhere, such as a toast or a launcher that
		// starts its own screen, or had no route, so nothing is started.
		if(i == null)
			return;

		// The league override rides along as an extra only when the caller supplied one.
		if(overrideLeague != null){
			i.putExtra(YinzMenuActivity.EXTRA_OVERRIDE_LEAGUE, overrideLeague);
		}
		context.startActivity(i);
	}
	
	/**
	 * Wraps the item in an in-app WEBSITE feature URL carrying title, url and the two analytics
	 * names as query parameters, and resolves it to an intent without launching it.
	 */
	private static Intent getWebIntent(Context context, MediaItem item, String resourceId)
	{
		return YCUrlResolver.get().resolveUrl(new YCUrl(Uri.parse("yc://feature/WEBSITE").buildUpon()
				.appendQueryParameter("title", item.title)
				.appendQueryParameter("url", item.url)
				.appendQueryParameter("majorResource", resourceId)
				.appendQueryParameter("minorResource", item.id)
				.build().toString()), context, URLResolver.LaunchType.DO_NOT_LAUNCH, true);
	}
	
	/**
	 * Picks the target by type, then subtype: WEBSITE opens a web view, YCURL resolves the item's
	 * url as an in-app link, and other subtypes use the type's native screen. Types with no case
	 * leave the intent null.
	 */
	public static Intent getIntentToPlayMediaItem(Context context, MediaItem item, String resource_id)
	{
		// returns null if intent cannot be initialized or a toast should be shown

		Intent i = null;

		switch(item.type)
		{
		case AUDIO:
			if(item.subtype == MediaItem.Subtype.WEBSITE)
			{
				i = getWebIntent(context, item, "WEB_POD");
			}
			else
			{
				if(Config.USE_HERO_PLAYER){
					i = new Intent(context, ImaVideoAutoPlayerActivity.class);
					// An empty resource_id falls back to the audio analytics name, and only on the
					// hero player path.
					if(TextUtils.isEmpty(resource_id))
						resource_id = context.getResources().getString(R.string.analytics_res_major_audio);
					i.putExtra(ImaVideoPlayerActivity.EXTRA_MEDIA_ITEM, item);
					i.putExtra(ImaVideoPlayerActivity.EXTRA_MAJOR, resource_id);
					i.putExtra(ImaVideoPlayerActivity.EXTRA_MINOR, item.id);
				}else {
					i = new Intent(context, AudioActivity.class);
					i.putExtra(AudioActivity.EXTRA_ITEM, new SerializableMediaItem(item));
					i.putExtra(AudioActivity.EXTRA_SOCIAL, item.social);
				}
			}

			break;
		case BLOG:
			if(item.subtype == MediaItem.Subtype.WEBSITE)
			{
				i = getWebIntent(context, item, "WEB_BLOG");
			}
			else if(item.subtype == MediaItem.Subtype.YCURL)
			{
				YCUrl ycUrl = new YCUrl(item.url);
				i = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			}
			else
			{
				i = new Intent(context, NewsActivity.class);
				i.putExtra(NewsActivity.EXTRA_ARTICLE_ID, item.id);
			}
			break;
		case NEWS:
			if(item.subtype == MediaItem.Subtype.WEBSITE)
			{
				i = getWebIntent(context, item, context.getResources().getString(R.string.analytics_res_major_web_news));
			}
			else if(item.subtype == MediaItem.Subtype.YCURL)
			{
				YCUrl ycUrl = new YCUrl(item.url);
				i = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			}
			else
			{
				i = new Intent(context, NewsActivity.class);
				i.putExtra(NewsActivity.EXTRA_ARTICLE_ID, item.id);
				try {
					// Before a native article opens, the current static newsItems list is
					// serialized to list_of_mediaitems in the app's files directory; a write
					// failure is only printed and the intent is still returned.
					FileOutputStream fos = new FileOutputStream(new File(new ContextWrapper(context).getFilesDir(), "list_of_mediaitems"));
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(newsItems);
					os.close();
				} catch (EOFException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if(Config.isAFLApp()){
					i.putExtra(NewsActivity.EXTRA_MEDIA_ITEM, item);
				}
			}
			break;
		case PHOTOS:
			if(item.subtype == MediaItem.Subtype.WEBSITE)
			{
				i = getWebIntent(context, item, "WEB_GALLERY");
			}
			else if(item.subtype == MediaItem.Subtype.YCURL)
			{
				YCUrl ycUrl = new YCUrl(item.url);
				i = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			}
			else
			{
				i = YCUrlResolver.get().intentForUrl(GalleryResolver.buildURLFromMediaItem(item), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			}
			break;
		case VIDEO:
			// Video always gets an analytics name, defaulting to the on-demand one when the caller
			// passed none.
			if(TextUtils.isEmpty(resource_id))
				resource_id = context.getResources().getString(R.string.analytics_res_major_video_vod);
			if(item.subtype == MediaItem.Subtype.WEBSITE)
			{
				i = new Intent(context, NBAVideoWebActivity.class);
				i.putExtra(WebActivity.EXTRA_TITLE, item.title);
				i.putExtra(WebActivity.EXTRA_URL, item.url);
				i.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, resource_id);
				i.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, item.id);
			}
			else if(item.subtype == MediaItem.Subtype.YCURL)
			{
				YCUrl ycUrl = new YCUrl(item.url);
				i = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			}
			else
			{
				// rtmp URLs go to a dedicated web activity with the live-play analytics name
				// instead of resource_id; an empty URL shows a toast and leaves the intent null.
				if(item.video_type == MediaItem.VideoType.NATIVE)
				{
					//rtmp streams are launched in the RtmpWebActivity
					if (item.url.startsWith("rtmp://"))
					{
						i = new Intent(context, RtmpWebActivity.class);
						i.putExtra(WebActivity.EXTRA_URL, item.url);
						i.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, context.getResources().getString(R.string.analytics_res_major_video_live_play));
						i.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, item.id);
					}
					else if (TextUtils.isEmpty(item.url))
					{
						Toast.makeText(context, "Please check back again later!", Toast.LENGTH_LONG).show();
					}
					else
					{
						if(Config.USE_HERO_PLAYER){
							i = new Intent(context, ImaVideoAutoPlayerActivity.class);
							i.putExtra(ImaVideoPlayerActivity.EXTRA_MEDIA_ITEM, item);
							i.putExtra(ImaVideoPlayerActivity.EXTRA_MAJOR, resource_id);
							i.putExtra(ImaVideoPlayerActivity.EXTRA_MINOR, item.id);
						}else {
							i = new Intent(context, ImaVideoPlayerActivity.class);
							i.putExtra(ImaVideoPlayerActivity.EXTRA_MEDIA_ITEM, item);
							i.putExtra(ImaVideoPlayerActivity.EXTRA_MAJOR, resource_id);
							i.putExtra(ImaVideoPlayerActivity.EXTRA_MINOR, item.id);
						}
					}
				}
				else if(item.video_type == MediaItem.VideoType.YOUTUBE)
				{
					// Tries the vnd.youtube scheme first and falls back to a web URL when no
					// activity on the device resolves it.
					i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("vnd.youtube:" + item.video_id + "?fs=1&autoplay=1"));
					if (i.resolveActivity(context.getPackageManager()) == null)
					{
						String url = "https://www.youtube.com/v/" + item.video_id + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
						i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					}
				}
				else if(item.video_type == MediaItem.VideoType.TURNER)
				{
					i = turnerVideoLauncher.launchVideo(context, item, resource_id, false);
				}
				else if(item.video_type == MediaItem.VideoType.OOYALA)
				{
					// This launcher starts playback itself, so the method returns null here in
					// every case; with no launcher set, nothing plays.
					if (ooyalaLauncherInterface != null)
					{
						ooyalaLauncherInterface.launchVideo(context, item, resource_id);
					}
					i = null;
				}
				else if(item.video_type == MediaItem.VideoType.FACEBOOK)
				{
					i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
				}
			}
			break;

		case MULTIPLE:
			// Combined items carry an in-app URL that decides their own destination.
			i = YCUrlResolver.get().resolveUrl(new YCUrl(item.url), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			break;
		}

		// The analytics id is added to whatever intent resulted, on every path.
		if(i != null)
			i.putExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID, item.adobeAnalyticsId);

		return i;
	}
	
	/**
	 * Only VIDEO gets an analytics name here; other types pass null, and getIntentToPlayMediaItem
	 * supplies its own default where it needs one.
	 */
	private String getResourceId(MediaItem.Type type)
		{
		String resource_id = null;
		switch(type)
		{
			case VIDEO:
				resource_id = getResources().getString(R.string.analytics_res_major_video_vod);
		}
		return resource_id;
	}

	@Override
	public String getAnalyticsMajorString() {
		return analyticsMajorResource;
	}

	private void populateInlineAds(AdsData.InlineAds inlineAds) {

			// Inserts inline ad rows into every filter list and then swaps in the new map on the
			// UI thread. This runs from the ad subscriber or from populate(), whichever comes last.
			final Map<SelectedType, ArrayList<MediaRow>> tempRows = new HashMap<>();
			// The lists in rows are changed in place and tempRows holds those same list objects;
			// the UI thread then installs the map and redraws the current filter.
			for (Map.Entry<SelectedType, ArrayList<MediaRow>> current : rows.entrySet()) {

				ArrayList<MediaRow> currentRows = current.getValue();

				// The first slot is starting_index itself even when that row is a header; the
				// header skip below moves the insert point past it.
				LinkedList<Integer> adIndexes = new LinkedList<>();

				// first index is based on the starting index
				adIndexes.add(inlineAds.starting_index);

				// go down the list remembering the indexes of any non-header / non-empty rows where we cross the freq and starting_index combination
				for (int itemIndex = inlineAds.starting_index + 1; itemIndex < currentRows.size(); itemIndex++) {
					MediaRow row = currentRows.get(itemIndex);
					// A row gets an ad slot when (index - starting_index) is a multiple of
					// frequency, skipping headers and empty placeholders; frequency 0 turns off
					// every slot after the first. For example, starting_index 2 and frequency 5
					// mark indexes 7, 12 and 17.
					if (row.type != MediaRow.Type.HEADER && row.type != MediaRow.Type.NO_MEDIA && inlineAds.frequency != 0 && ((itemIndex - inlineAds.starting_index) % inlineAds.frequency == 0))
						adIndexes.add(currentRows.indexOf(row));
				}

				int addCount = 0;
				for(Integer index : adIndexes) {
					// Each ad goes right after its slot row, and addCount shifts the index past
					// ads already inserted: with slots 2 and 7, the first ad goes in at 3, which
					// moves old row 7 to 8, so the second goes in at 7 + 1 + 1 = 9, right after
					// it.
					index = index + addCount + 1;
					// Once an insert point runs past the end the loop stops, so no ad is appended
					// at the tail of a list.
					if(index >= currentRows.size())
						break;

					// skip past headers, stopping at the last row
					while(currentRows.get(index).type == MediaRow.Type.HEADER) {
						// When a run of headers reaches the last row, the ad lands in front of
						// that final header.
						if(index + 1 >= currentRows.size())
							break;

						index++;
					}

					// A point already holding an ad gets no new one but still advances addCount
					// and the rotation. Ads are picked round-robin, so with two ads the slots take
					// ads 0, 1, 0; ads must be non-empty for the modulo to work.
					if(currentRows.get(index).type != MediaRow.Type.INLINE_AD)
						currentRows.add(index, new MediaRow(inlineAds.ads[addCount % inlineAds.ads.length]));

					addCount++;
				}
				tempRows.put(current.getKey(), currentRows);
			}

			// The map swap and redraw are posted to the UI thread, since the adapters must be
			// updated there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MediaActivity.this.rows = tempRows;
					selectType(selectedType);
				}
			});
	}

	@Override
	public Object getAnalyticsExtraDataObject() {
		// Reports the same analytics name as getAnalyticsMajorString as the screen's extra
		// analytics data.
		return getAnalyticsMajorString();
	}

	@Override
	protected boolean usesRefreshButton() {
		// Opts this screen into the base class's refresh button, which triggers a reload and
		// another populate.
		return true; //Media Screen uses the refresh button
	}

	/**
	 * Records an id in the viewed-media table on its own thread; it returns without work when the
	 * context is null and inserts a row with isread 1 only if no row for the id exists, so repeat
	 * views add nothing.
	 */
	static class MarkItemAsReadThread extends Thread {
		String id;
		Context context;
		MarkItemAsReadThread (Context context, String id) {
			this.id = id;
			this.context = context;
		}

		@Override
		public void run() {
			if(context == null){
				return;
			}
			// The helper and writable database are opened on this worker thread and closed once
			// the check and insert are done.
			ViewedMediaDbHelper dbHelper = new ViewedMediaDbHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			if(!dbContainsId(db, id)) {
				ContentValues values = new ContentValues();
				values.put("mediaid", id);
				values.put("isread", 1);
				db.insert("entry", null, values);
			}
			db.close();
		}

		boolean dbContainsId(SQLiteDatabase database, String id){
			// The id is bound as a query argument; any matching row counts, and the cursor is
			// closed on both return paths.
			Cursor cursor = database.rawQuery("Select * from entry where mediaid = ?", new String[]{id});
			if(cursor.getCount() > 0){
				cursor.close();
				return true;
			}
			cursor.close();
			return false;
		}
	}
}
