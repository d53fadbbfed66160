/*
 * Runs the app headlessly under Robolectric from a step file: the first line of target/start/args
 * names what to open, and the lines after it give extras and user steps. Opened activities sit on
 * a stack in screens, and the last entry is the screen in front. After each step that can change
 * screens, follow settles the looper, pops finished screens and hands their results down, opens
 * further activities of the app, and records the top screen. show and texts turn each recorded
 * screen into report lines and a PNG. tap, typeInto and answerPermissionRequest act on what front
 * or top returns.
 */
package com.belravel.nba.mobile;

import static com.dranotix.discoveryapi.di.NetworkModuleKt.DISCOVERY_BASE_URL_SETTING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.concessions.backend.ConcessionsBackend;
import com.belravel.config.ConfigServer;
import com.belravel.feed.FeedServer;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.push.PushServer;
import com.dranotix.authenticationsdk.service.SignInService;
import com.dranotix.discoveryapi.DiscoveryApiServer;
import com.dranotix.presencesdk.event_tickets.TicketsBackend;
import com.dranotix.purchase.PurchaseService;
import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (build/start.sh, see README): starts the stand-in servers, lets Robolectric
 * create the Application, opens the launcher (or a yc:// URL through YCUrlResolver, or an activity
 * class), follows the screens the app opens, runs the steps (tap:TEXT, type:HINT=TEXT, back, allow, deny), and writes the texts
 * of each screen to target/start/report.txt and its screenshot to target/start/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/** Starts the stand-in servers of stubs/ and points the app's settings at them: one line per server. */
	public static void startStandIns() throws IOException {
		System.setProperty("belravel.base_url", FeedServer.start());
		System.setProperty(DISCOVERY_BASE_URL_SETTING, DiscoveryApiServer.start().getUrl());
		ConcessionsBackend concessions = ConcessionsBackend.start(0);
		System.setProperty("belravel.concessions_base_url", concessions.baseUrl());
		concessions.processors().pointHardCodedHosts();
		TicketsBackend.startShared();
		System.setProperty("belravel.config_url", ConfigServer.start());
		System.setProperty("belravel.push_url", PushServer.start());
		// The sign-in service is created first, inside this expression, because the purchase
		// service is given its URL.
		System.setProperty("dranotix.purchase.baseUrl", new PurchaseService(0, new SignInService().getUrl()).getUrl());
	}

	/**
	 * StartApp does not extend AppTest, so it starts the servers itself, once for the class.
	 */
	@BeforeClass
	public static void servers() throws IOException {
		startStandIns();
	}

	/**
	 * Holds the activities opened so far, in order; the last is the top one, and follow removes
	 * entries once they are finishing.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final StringBuilder report = new StringBuilder();
	/**
	 * Numbers the screenshots 01, 02 and onward, in the order the screens are shown.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		// Line one is the target and the rest are steps; an empty file opens the launcher.
		List<String> args = Files.readAllLines(Paths.get("target/start/args"));
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(PicassoProvider.class);
		String target = args.isEmpty() ? "" : args.get(0);
		Intent intent;
		if (target.isEmpty())
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		else if (target.startsWith("yc:"))
			intent = YCUrlResolver.get().resolveUrl(new YCUrl(target), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
		else
			intent = new Intent().setClassName(app, target);
		// A null Intent from either lookup ends the run here, before anything opens.
		if (intent == null)
			throw new IllegalArgumentException("nothing opens " + target);
		// Using min(1, size) skips the target line, and it keeps an empty file from calling
		// subList(1, 0), which throws.
		for (String arg : args.subList(Math.min(1, args.size()), args.size()))
			if (arg.startsWith("extra:")) {
				// Splits at the first = only, so extra:page={base_url}a=b gives key page and value
				// "<base url>a=b"; each extra line needs an =.
				String[] kv = arg.substring(6).replace("{base_url}", System.getProperty("belravel.base_url")).split("=", 2);
				// Only the exact words true and false become booleans; every other value, numbers
				// included, is stored as a String.
				if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
				else intent.putExtra(kv[0], kv[1]);
			}
		try {
			open(intent);
			// Steps run in file order; extra: lines and unrecognised lines match no branch and are
			// skipped.
			for (String arg : args.subList(Math.min(1, args.size()), args.size())) {
				if (arg.startsWith("tap:")) {
					report.append("\n>> tap \"").append(arg.substring(4)).append("\"\n");
					tap(arg.substring(4));
					// A tap can start or finish screens, so follow records whatever is in front
					// afterwards.
					follow();
				} else if (arg.startsWith("type:")) {
					String[] kv = arg.substring(5).split("=", 2);
					report.append("\n>> type \"").append(kv[1]).append("\" into (").append(kv[0]).append(")\n");
					// No follow runs after typing, so no screen is recorded until a later step.
					if (!typeInto(front(), kv[0], kv[1]))
						throw new AssertionError("no field hinted \"" + kv[0] + "\"");
				} else if (arg.equals("allow") || arg.equals("deny")) {
					report.append("\n>> ").append(arg).append("\n");
					answerPermissionRequest(arg.equals("allow"));
					follow();
				} else if (arg.equals("back")) {
					report.append("\n>> back\n");
					top().get().onBackPressed();
					follow();
				}
			}
		} finally {
			// Writing in finally means a failing step still leaves the report of every screen
			// before it.
			Files.write(Paths.get("target/start/report.txt"), report.toString().getBytes());
		}
	}

	private ActivityController<? extends Activity> top() {
		return screens.get(screens.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// The covered screen is paused and stopped as Android would do it, unless it is finishing,
		// in which case follow destroys it.
		if (!screens.isEmpty() && !top().get().isFinishing())
			top().pause().stop();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume before follow settles it.
		screens.add(Robolectric.buildActivity(type, intent).setup());
		follow();
	}

	/** Lets the screen settle, closes finished screens, opens what was started, and shows the top screen. */
	private void follow() throws Exception {
		settle();
		// getNextStartedActivity removes the Intent from Robolectric's queue, so each started
		// activity is handled once.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// For example, if A started B for a result and B finishes with nothing new started, B is
		// destroyed, its result goes to A, and A is resumed and settled; A may then start or
		// finish in turn.
		while (!screens.isEmpty() && top().get().isFinishing()) {
			Activity done = screens.remove(screens.size() - 1).pause().stop().destroy().get();
			if (next == null && !screens.isEmpty()) {
				deliverResult(done);
				top().restart().resume();
				settle();
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		}
		// Only Intents that name a component in this app's package are opened, which also
		// satisfies open's need for a component; other Intents are only noted in the report.
		if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			open(next);
			return;
		}
		if (next != null)
			report.append("(opens outside the app: ").append(next).append(")\n");
		if (!screens.isEmpty())
			show(top().get());
	}

	/** What the user sees on top: a dialog shown over the screen, or the screen. */
	private View front() {
		// The latest dialog may already be dismissed, so it counts only while it is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().get().getWindow().getDecorView();
	}

	/** Hands a finished screen's result to the screen below, when that one started it for a result. */
	private void deliverResult(Activity done) {
		try {
			// Robolectric matches the finished screen's Intent to the request that started it, and
			// throws when there is no such request.
			shadowOf(top().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		} catch (RuntimeException notStartedForResult) {
			// nothing waits for it
		}
	}

	/**
	 * Each round runs 50 ms of looper time plus a 20 ms real sleep; settling ends after 10
	 * unchanged rounds without a spinner, or after 300 rounds, without failing.
	 */
	private void settle() throws InterruptedException {
		String last = "";
		for (int i = 0, stable = 0; i < 300 && stable < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
			String now = screens.isEmpty() ? "" : texts(front(), new StringBuilder(), true).toString();
			// The comparison starts from an empty string, so a screen with any text needs at least
			// 11 rounds, because the first round always counts as a change.
			stable = now.equals(last) && !now.contains("[busy]") ? stable + 1 : 0;
			last = now;
		}
	}

	private void show(Activity activity) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// shots is raised before formatting, so the third recorded screen of, say, HomeActivity
		// becomes target/start/03-HomeActivity.png.
		String file = String.format("target/start/%02d-%s.png", ++shots, activity.getClass().getSimpleName());
		report.append("== ").append(activity.getClass().getName()).append("  (").append(file).append(")\n");
		report.append(texts(decor, new StringBuilder(), false));
		// The PNG draws only the screen's decor view, so a dialog appears in the text but not in
		// the image.
		if (front() != decor)
			report.append("-- dialog\n").append(texts(front(), new StringBuilder(), false));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts shown, one a line; with images, also the number of images drawn (to see when loading ends). */
	private StringBuilder texts(View view, StringBuilder out, boolean images) {
		// isShown is false under any hidden ancestor, so whole hidden subtrees are skipped.
		if (!view.isShown())
			return out;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// EditText and Button are TextViews, so typed text and labels are listed, and an empty
			// field hinted Email reads (Email).
			if (text.getText().length() > 0)
				out.append(text.getText()).append('\n');
			else if (text.getHint() != null)
				out.append('(').append(text.getHint()).append(")\n");
		} else if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			if (web.getLastLoadedUrl() != null || web.getLastLoadDataWithBaseURL() != null)
				out.append("[web page ").append(web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL().data).append("]\n");
			else if (web.getLastLoadData() != null)
				out.append("[web page ").append("base64".equals(web.getLastLoadData().encoding) ? new String(Base64.decode(web.getLastLoadData().data, 0)) : web.getLastLoadData().data).append("]\n");
		} else if (view instanceof VideoView) {
			out.append("[video ").append(shadowOf((VideoView) view).getVideoURIString()).append("]\n");
		} else if (images && view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			out.append("[image]\n");
		} else if (images && view instanceof ProgressBar && ((ProgressBar) view).isIndeterminate()) {
			out.append("[busy]\n");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out, images);
		return out;
	}

	/** Taps the first view showing that text (or described by it); scrolls the lists down once when none does. */
	private void tap(String text) throws InterruptedException {
		View decor = front();
		View found = findText(decor, text);
		if (found == null) {
			// Each list jumps to its last item once, and settle lays out the new rows before the
			// second search.
			scrollDown(decor);
			settle();
			found = findText(decor, text);
		}
		if (found == null)
			throw new AssertionError("nothing shows \"" + text + "\"");
		for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			// A list row is clicked through its AdapterView at its position, so the list's item
			// click listener runs.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			// The nearest clickable view, whether the found one or an ancestor, takes the click; a
			// disabled one is only noted, and if no view is clickable nothing happens.
			if (v.isClickable()) {
				if (v.isEnabled())
					v.performClick();
				else
					report.append("(\"").append(text).append("\" is disabled)\n");
				return;
			}
		}
	}

	/** Types the text into the first field shown with that hint. */
	private boolean typeInto(View view, String hint, String text) {
		if (view.isShown() && view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
			((EditText) view).setText(text);
			return true;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (typeInto(((ViewGroup) view).getChildAt(i), hint, text))
					return true;
		return false;
	}

	/** Answers the top screen's last permission request as the user would in the system dialog. */
	private void answerPermissionRequest(boolean allow) {
		// The top screen must have a pending request; with none, request is null and the next line
		// throws.
		ShadowActivity.PermissionsRequest request = shadowOf(top().get()).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		if (allow)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		// Dispatched the way the framework delivers permission answers, so the screen's
		// onRequestPermissionsResult runs.
		shadowOf(top().get()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
	}

	/** A view showing exactly that text, else the first one showing it. */
	private View findText(View decor, String text) {
		// Searching for the exact text first means tapping "Save" picks a Save button over an
		// earlier "Save changes" label.
		View exact = find(decor, text, true);
		return exact != null ? exact : find(decor, text, false);
	}

	private View find(View view, String text, boolean exact) {
		if (!view.isShown())
			return null;
		String shown = view instanceof TextView ? ((TextView) view).getText().toString() : null;
		if ((shown != null && (exact ? shown.equals(text) : shown.contains(text)))
				|| (view.getContentDescription() != null && view.getContentDescription().toString().equals(text)))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, exact);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Rows inside a ListView, or inside a RecyclerView that has an adapter, are not searched; a
	 * RecyclerView without an adapter is walked like a plain group.
	 */
	private void scrollDown(View view) {
		if (view instanceof ListView)
			((ListView) view).setSelection(((ListView) view).getCount() - 1);
		else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
			((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				scrollDown(((ViewGroup) view).getChildAt(i));
	}
}
