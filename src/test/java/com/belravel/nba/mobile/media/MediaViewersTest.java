package com.belravel.nba.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppTest;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.SignInLandingActivity;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.gallery.GalleryActivity;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.NBAVideoWebActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobileapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Which screen each kind of item opens in, the viewers themselves, the sign-in gate, and the hub's other rules. */
public class MediaViewersTest extends AppTest {
	/**
	 * The Robolectric application context, used both to build Intents and to read string
	 * resources.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the raw attribute text in an Item element whose title is always T, which is why the
	 * web-screen case can expect T as its title extra; for example item("type=\"NEWS\"") parses
	 * <Item title="T" type="NEWS"/>. The attribute text is pasted in as is, so it must be
	 * well-formed XML.
	 */
	private static MediaItem item(String attributes) {
		return new MediaItem(NodeFactory.nodeFromBytes(("<Item title=\"T\" " + attributes + "/>").getBytes()), "g");
	}

	/**
	 * Only builds the Intent and starts nothing; the result can be null, as the empty-url video
	 * case shows.
	 */
	private Intent opens(String attributes) {
		return MediaActivity.getIntentToPlayMediaItem(app, item(attributes), null);
	}

	/**
	 * Intents without an explicit component are compared by their data URI, which is how the
	 * YOUTUBE case is checked by prefix. A null Intent would throw here, so the null case is
	 * asserted on opens() directly.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent() == null ? intent.getData().toString() : intent.getComponent().getClassName();
	}

	@Test
	public void eachKindOfItemOpensInItsViewer() {
		// NEWS and BLOG share one viewer. The following lines show that VIDEO is split by url
		// scheme (http or rtmp), by subtype WEBSITE and by videoType.
		assertEquals(NewsActivity.class.getName(), screen(opens("type=\"NEWS\"")));
		assertEquals(NewsActivity.class.getName(), screen(opens("type=\"BLOG\"")));
		assertEquals(AudioActivity.class.getName(), screen(opens("type=\"AUDIO\" url=\"http://a/1.mp3\"")));
		assertEquals(GalleryActivity.class.getName(), screen(opens("type=\"PHOTOS\"")));
		assertEquals(ImaVideoPlayerActivity.class.getName(), screen(opens("type=\"VIDEO\" url=\"http://v/1.mp4\"")));
		assertEquals(RtmpWebActivity.class.getName(), screen(opens("type=\"VIDEO\" url=\"rtmp://s/live\"")));
		assertEquals(NBAVideoWebActivity.class.getName(), screen(opens("type=\"VIDEO\" subtype=\"WEBSITE\" url=\"http://v/page\"")));
		assertEquals(NBAVideoWebActivity.class.getName(), screen(opens("type=\"VIDEO\" videoType=\"TURNER\" url=\"http://t/1\"")));
		// This item has no url: the videoId becomes part of a data URI, and only the prefix is
		// checked because a query follows the question mark.
		assertTrue(screen(opens("type=\"VIDEO\" videoType=\"YOUTUBE\" videoId=\"abc\"")).startsWith("https://www.youtube.com/v/abc?"));
		// A video with an empty url yields no Intent at all.
		assertNull(opens("type=\"VIDEO\" url=\"\""));

		// A NEWS item with subtype WEBSITE opens the web screen and carries the item url and the
		// title T as extras.
		Intent web = opens("type=\"NEWS\" subtype=\"WEBSITE\" url=\"https://www.belravel.example/a\"");
		assertEquals(WebActivity.class.getName(), screen(web));
		assertEquals("https://www.belravel.example/a", web.getStringExtra(WebActivity.EXTRA_URL));
		assertEquals("T", web.getStringExtra(WebActivity.EXTRA_TITLE));
		Intent yc = opens("type=\"NEWS\" subtype=\"YCURL\" url=\"yc://feature/GALLERY?id=p302\"");
		assertEquals(GalleryActivity.class.getName(), screen(yc));
		assertEquals("p302", yc.getStringExtra(GalleryActivity.EXTRA_ID));
	}

	@Test
	public void theViewersShowTheirItem() {
		// setup() runs the activity through create, start and resume. The title comes from loading
		// gallery p302, so the test waits for it instead of reading it at once.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, opens("type=\"PHOTOS\" id=\"p302\"")).setup().get();
		waitFor(() -> "Community day at Riverside court".equals(gallery.getTitle().toString()));
		// The gallery content is a ScrollView holding one LinearLayout column with two children;
		// the second is an ImageView whose drawable arrives later.
		LinearLayout column = (LinearLayout) ((ScrollView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(2, column.getChildCount());
		waitFor(() -> ((ImageView) column.getChildAt(1)).getDrawable() != null);

		AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, opens("type=\"AUDIO\" url=\"http://a/1.mp3\" date=\"Mar 1\"")).setup().get();
		// The item's date attribute is shown unchanged in the audio_date view.
		assertEquals("Mar 1", ((TextView) audio.findViewById(R.id.audio_date)).getText().toString());

		ImaVideoPlayerActivity video = Robolectric.buildActivity(ImaVideoPlayerActivity.class, opens("type=\"VIDEO\" url=\"http://v/1.mp4\"")).setup().get();
		// The player's first content child is a VideoView, and its Robolectric shadow reports the
		// URI it was given, which must equal the item url.
		assertEquals("http://v/1.mp4", shadowOf((VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getVideoURIString());
	}

	@Test
	public void exclusiveItemsSendASignedOutUserToSignIn() {
		// A bare host activity launches the item, and started activities are read from the
		// application shadow rather than from this activity.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// No sign-in has happened yet in this test, so an exclusive item leads to
		// SignInLandingActivity instead of the player.
		MediaActivity.playMediaItem(screen, item("type=\"VIDEO\" url=\"http://v/1.mp4\" exclusive=\"true\""), null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SignInLandingActivity.class.getName(), screen(started));

		SignInLandingActivity landing = Robolectric.buildActivity(SignInLandingActivity.class, started).setup().get();
		// The form is addressed by child position: 1 and 2 are the text fields, 3 the message text
		// and 4 the button. Reordering the layout breaks these indexes.
		LinearLayout form = (LinearLayout) ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("fan@example.com");
		((EditText) form.getChildAt(2)).setText("wrong");
		// The attempt with password wrong must put sign_in_failed in child 3 and leave the user
		// signed out.
		form.getChildAt(4).performClick();
		assertEquals(landing.getString(R.string.sign_in_failed), ((TextView) form.getChildAt(3)).getText().toString());
		assertFalse(BelravelAccountManager.isUserAuthenticated());
		((EditText) form.getChildAt(2)).setText("courtside");
		// With password courtside, the same button signs the user in and finishes the landing
		// screen.
		form.getChildAt(4).performClick();
		assertTrue(BelravelAccountManager.isUserAuthenticated());
		assertTrue(landing.isFinishing());

		// Once the user is authenticated, the same exclusive item goes straight to the video
		// player.
		MediaActivity.playMediaItem(screen, item("type=\"VIDEO\" url=\"http://v/1.mp4\" exclusive=\"true\""), null);
		assertEquals(ImaVideoPlayerActivity.class.getName(), screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}

	@Test
	public void theCarrierMessageNamesTheExclusiveCarrier() {
		// The telephony shadow supplies the operator name, and CarrierData.init runs afterwards so
		// that it reads this name.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("AT&T");
		CarrierData.init(app);
		// With the default exclusive carrier, the message is the VZW_EXCLUSIVE_ANOTHER_CARRIER
		// string.
		assertEquals(app.getString(R.string.VZW_EXCLUSIVE_ANOTHER_CARRIER), MediaActivity.getCarrierMessage(app));
		// Once the exclusive carrier changes, the message is built from text naming that carrier;
		// only its opening sentence is checked.
		Config.EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.ATT;
		assertTrue(MediaActivity.getCarrierMessage(app).startsWith("The content you have selected is only available for AT&T customers."));
	}

	@Test
	public void theLiveSegmentReplacesTheHubWithTheLiveFeed() {
		// EXTRA_INCLUDE_LIVE set to true gives the hub the right-hand title-bar segment that the
		// next line clicks.
		MediaActivity hub = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra(MediaActivity.EXTRA_INCLUDE_LIVE, true)).setup().get();
		hub.findViewById(R.id.media_titlebar_seg_r).performClick();
		// The click starts a new MediaActivity for the media/live path and finishes this one,
		// rather than switching in place.
		Intent live = shadowOf(hub).getNextStartedActivity();
		assertEquals("media/live", live.getStringExtra(MediaActivity.EXTRA_MEDIA_PATH));
		assertTrue(hub.isFinishing());
		MediaActivity liveHub = Robolectric.buildActivity(MediaActivity.class, live).setup().get();
		// The live hub is built from that started Intent and waited on until its list is visible
		// with at least three rows. Its right-hand segment must then be selected.
		waitFor(() -> liveHub.findViewById(R.id.media_listview).isShown() && ((ListView) liveHub.findViewById(R.id.media_listview)).getCount() >= 3);
		assertTrue(liveHub.findViewById(R.id.media_titlebar_seg_r).isSelected());
	}

	@Test
	public void websiteUrlsOpenTheWebScreenWithTheTitleFromTheUrlWhenAbsent() {
		// The target url is encoded once so that its own query survives inside the yc url. No
		// title extra is given, so the title comes from the title parameter in that url.
		Intent terms = YCUrlResolver.get().intentForUrl("yc://feature/WEBSITE/?url=" + android.net.Uri.encode("https://belravel.example/terms?title=TERMS OF SERVICE"),
				app, URLResolver.LaunchType.DO_NOT_LAUNCH);
		assertEquals("TERMS OF SERVICE", terms.getStringExtra(WebActivity.EXTRA_TITLE));
		// A mailto url gives an ACTION_VIEW Intent by default. The extra true argument on the next
		// line sends it to the web screen instead.
		assertEquals(Intent.ACTION_VIEW, YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/WEBSITE?url=mailto:a@b.example"), app, URLResolver.LaunchType.DO_NOT_LAUNCH).getAction());
		assertEquals(WebActivity.class.getName(), screen(YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/WEBSITE?url=mailto:a@b.example"), app, URLResolver.LaunchType.DO_NOT_LAUNCH, true)));
		// An unknown feature name resolves to null, even with PUSH_TOP.
		assertNull(YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/NOTHING"), app, URLResolver.LaunchType.PUSH_TOP));
	}
}
