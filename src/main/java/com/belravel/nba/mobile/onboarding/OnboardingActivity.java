/*
 * Runs a paged onboarding flow from a shared config, sliding each page's text in while the old
 * text slides out and dropping the main image, then raising it once the page's image is ready. Two
 * text-area views swap roles after every transition, so secondTextArea always holds the incoming
 * page and firstTextArea the one on screen. Each page's button runs an action from the config's
 * factory, or from a default factory, with push pages confirmed in a dialog first. When that
 * action finishes, or when the page is skipped, nextPageOrClose marks the page viewed and either
 * loads the next page or finishes with RESULT_OK. Permission results for request codes 2 and 6
 * also advance the flow, and so does a bus event reporting location permission as not granted.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class OnboardingActivity extends YinzActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Length in milliseconds of the slide transition; the image's rise back up takes half of it,
     * 125 ms.
     */
    public static final int ANIMATION_DURATION = 250;
    private static final String TAG = OnboardingActivity.class.getSimpleName();

    private View firstTextArea;
    private View secondTextArea;
    private int screenWidth;

    /**
     * ANIMATE_DOWN_DP converted to pixels for this screen in onCreate; it is how far the main
     * image drops during a transition.
     */
    private int animateDownPx;
    private static final int ANIMATE_DOWN_DP = 300;

    private int currentPageIndex;
    private LegacyOnboardingConfig mOnboardingConfig;
    private Subscription locationSubscription;
    /**
     * True while the background-location dialog is open, so onRequestPermissionsResult does not
     * advance; the dialog's buttons advance instead.
     */
    private boolean location11Needed = false;

    private URLResolver urlResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; the tablet build keeps the orientation it was given.
        if (!BaseConfig.isTabletApp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        urlResolver = YCUrlResolver.get();

        mOnboardingConfig = LegacyOnboardingConfig.getInstance();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels is the slide distance, so text areas move fully off or onto
        // the screen.
        screenWidth = size.x;

        animateDownPx = UiUtils.pixelsFromDips(ANIMATE_DOWN_DP, this);

        currentPageIndex = 0;// We always start at the first page in our app's flow.

        setContentView(R.layout.onboarding_activity);

        firstTextArea = findViewById(R.id.first_text_area);
        secondTextArea = findViewById(R.id.second_text_area);
        // The incoming area starts hidden, one screen width to the right; loadPage fills it and
        // slides it in.
        if (secondTextArea != null) {
            secondTextArea.setVisibility(View.GONE);
            secondTextArea.setTranslationX(screenWidth);
        }

        // Hides the first area's action button before the opening slide moves that area out of
        // view.
        firstTextArea.findViewById(R.id.positive_action).setVisibility(View.GONE);

        OnboardingPage page = mOnboardingConfig.getPage(currentPageIndex);

        if (page == null) {
            // finish() does not end this method, so loadPage still runs; loadPage returns early on a null
            // page.
            finish(); // Nothing to do for us. There isn't an onboarding flow, or there is no configuration.
        }

        loadPage(currentPageIndex);

        // Only a denial advances the flow here; a granted event does nothing in this handler.
        locationSubscription = RxBus.getInstance().register(LocationPermissionGrantedEvent.class, locationPermissionGrantedEvent -> {
            if (!locationPermissionGrantedEvent.granted) {
                nextPageOrClose();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (!locationSubscription.isUnsubscribed()) {
            locationSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 carries the location result and code 6 the notification result; any other code,
        // including 4, does nothing.
        switch (requestCode) {
            case 2: {
                // Only the first entry of grantResults is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On API 30 and above, background location is asked for separately. The dialog
                    // is shown, and the flag holds the flow on this page until a button is
                    // pressed.
                    if (Build.VERSION.SDK_INT > 29) {
                        location11Needed = true;
                        List<String> permissionsList = new ArrayList<String>();
                        permissionsList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        final String[] finalPermission = permissionsList.toArray(new String[permissionsList.size()]);

                        AlertDialog.Builder alert_d = new AlertDialog.Builder(this);
                        alert_d.setIcon(R.drawable.icon_location)
                                .setTitle(String.format(getString(R.string.location_permission_popup_title), getString(R.string.app_name)))
                                .setMessage(getString(R.string.location_permission_popup_description_android_11))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        location11Needed = false;
                                        // Advances right after asking, without waiting: the code 4
                                        // result goes to the default branch.
                                        requestPermissions(finalPermission, 4);
                                        dialogInterface.dismiss();
                                        nextPageOrClose();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        location11Needed = false;
                                        dialogInterface.dismiss();
                                        // A cancel stores true under this preference key before
                                        // moving on.
                                        getSharedPreferences("Ask Location Permission", MODE_PRIVATE).edit()
                                                .putBoolean("Ask Location Permission", true).commit();
                                        nextPageOrClose();
                                    }
                                }).show();

                    }
                    // show() does not block, so this setup runs for every grant, whatever the
                    // dialog answer turns out to be.
                    Config.initializeLocationState(OnboardingActivity.this);
                    GeofenceManager.init(getApplication(), true);
                    CustomSettingsManager.enable("LOCATION");
                } else {
                    // A denial records the LOCATION setting as disabled.
                    CustomSettingsManager.disable("LOCATION");
                }

                // Advances now unless the background-location dialog is waiting to advance the
                // flow itself.
                if (!location11Needed) {
                    this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            nextPageOrClose();
                        }
                    });
                }
                break;
            }
            case 6: {
                //Ack the c2dm stuff.
                BetterC2DMManager.onAcked();

                // The acknowledgement above happens whatever the answer; opting in happens only on
                // a grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Do an opt in here if it comes back that they allows push permissions.
                    BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener() {
                        @Override
                        public void onRegistrationSuccess(BetterC2DMManager.C2DMCode response) {
                            DLog.v("Onboarding Notification registrion success.");
                            NotificationTags rawTags = BetterC2DMManager.getTagData();
                            // Parallel arrays: index ii holds a tag id and whether that tag starts
                            // enabled.
                            String[] notificationTags = new String[rawTags.size()];
                            boolean[] notificationStates = new boolean[rawTags.size()];

                            for (int ii = 0; ii < rawTags.size(); ii++) {
                                NotificationTag tag = rawTags.get(ii);

                                notificationTags[ii] = tag.tag_id;

                                if (tag.tag_id.equalsIgnoreCase("STH")) {
                                    // The STH tag starts enabled only if it is enabled by default
                                    // and the Ticketmaster check passes; if the default is true
                                    // but that check fails, it starts disabled.
                                    notificationStates[ii] = tag.enabled_by_default && TicketmasterManager.isAuthorized();
                                } else {
                                    notificationStates[ii] = tag.enabled_by_default;
                                }

                                DLog.v(notificationTags[ii] + ":" + notificationStates[ii]);
                            }

                            // This same listener receives the settings-update result, and its
                            // handlers below do nothing.
                            BetterC2DMManager.updateSetting(notificationTags, notificationStates, this);
                        }

                        @Override
                        public void onRegistrationError(BetterC2DMManager.C2DMCode response) {
                            // Nothing to do here, we're moving on.
                        }

                        @Override
                        public void onSettingsUpdateSuccess() {
                            // Nothing to do here, we're moving on.
                        }

                        @Override
                        public void onSettingsUpdateError() {
                            // Nothing to do here, we're moving on.
                        }
                    });
                }

                // The flow advances without waiting for registration or for the settings update to
                // finish.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nextPageOrClose();
                    }
                });

                break;
            }
            default:
        }
    }

    /**
     * The parameter shadows the field of the same name. The method fills secondTextArea from the
     * page, wires its buttons, then runs the transition that swaps the two areas.
     */
    private void loadPage(int currentPageIndex) {
        TextView titleTextView = secondTextArea.findViewById(R.id.title);
        TextView descriptionTextView = secondTextArea.findViewById(R.id.description);
        TextView instructionsTextView = secondTextArea.findViewById(R.id.instructions);
        Button actionButton = secondTextArea.findViewById(R.id.positive_action);
        TextView cancelTextView = secondTextArea.findViewById(R.id.cancel_action);
        TextView termsTextView = secondTextArea.findViewById(R.id.terms_action);

        final OnboardingPage page = mOnboardingConfig.getPage(currentPageIndex);

        // A missing page leaves the views as they are. This is what happens after finish() in
        // onCreate.
        if (page == null) {
            return;
        }

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics labels join the page id and the action name with a pipe, as in
                // id|PUSH.
                AnalyticsManager.registerOnboardingSkip(page.id + "|" + page.action.name());
                nextPageOrClose();
            }
        });

        final ImageView mainImage = findViewById(R.id.main_image);

        // Empty text fields use INVISIBLE so the layout keeps their space, but an empty action
        // button is GONE.
        setTextView(titleTextView, page.title, View.INVISIBLE);
        setTextView(descriptionTextView, page.description, View.INVISIBLE);
        setTextView(instructionsTextView, page.instructions, View.INVISIBLE);
        setTextView(actionButton, page.actionButtonTitle, View.GONE);
        setTextView(cancelTextView, page.skipButtonTitle, View.INVISIBLE);
        actionButton.setOnClickListener(getOnClickAction(page));

        // The terms link appears only when the page has a non-empty terms title.
        if (page.termsTitle != null && !"".equals(page.termsTitle)) {
            termsTextView.setVisibility(View.VISIBLE);
            termsTextView.setText(page.termsTitle);
            termsTextView.setOnClickListener(new OnClickTerms(page.termsLink));
        } else {
            termsTextView.setVisibility(View.GONE);
        }


        // The on-screen area slides out to the left by a full width while the incoming one slides
        // in from the right.
        ObjectAnimator translationOutAnimator = ObjectAnimator.ofFloat(firstTextArea, View.TRANSLATION_X, 0, -screenWidth);
        ObjectAnimator translationInAnimator = ObjectAnimator.ofFloat(secondTextArea, View.TRANSLATION_X, screenWidth, 0);

        // The image drops 300 dp as it speeds up. Its duration comes from the set below, while the
        // rise, outside the set, keeps its own 125 ms.
        final ValueAnimator translateDownAnimator = ObjectAnimator.ofFloat(mainImage, View.TRANSLATION_Y, 0, animateDownPx);
        translateDownAnimator.setInterpolator(new AccelerateInterpolator());

        final ValueAnimator translateUpAnimator = ObjectAnimator.ofFloat(mainImage, View.TRANSLATION_Y, animateDownPx, 0);
        translateUpAnimator.setDuration(ANIMATION_DURATION / 2);
        translateUpAnimator.setInterpolator(new DecelerateInterpolator());

        // An AnimatorSet's duration applies to every child, so all three parts take 250 ms.
        final AnimatorSet animatorSet = new AnimatorSet().setDuration(ANIMATION_DURATION);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The first thing we do is make the next text area visible
                secondTextArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The first thing we do is load the image, this has is own completion block.
                Picasso.get()
                        .load(page.imageUrl)
                        .into(mainImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                translateUpAnimator.start();
                            }

                            @Override
                            public void onError(Exception e) {
                                translateUpAnimator.start();
                            }
                        });

                // Set this back to VISIBLE before it goes away so it's good to go if we ever reuse.
                firstTextArea.findViewById(R.id.positive_action).setVisibility(View.VISIBLE);
                // Hide the original text area, so it's not the first responder for touches.
                firstTextArea.setVisibility(View.GONE);
                // Swap the views for the next animation.
                View oldFirstTextArea = firstTextArea;
                // After the swap, the next loadPage writes into the area that has just gone
                // hidden.
                firstTextArea = secondTextArea;
                secondTextArea = oldFirstTextArea;
                // A page with no image has no load callback, so its image rises here; otherwise the
                // Picasso callback raises it once the new image is in or has failed.
                if (page.imageUrl == null)
                    translateUpAnimator.start();

                // Each page view is logged once its transition ends.
                AnalyticsManager.registerOnboardingPageView(page.id + "|" + page.action.name());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // All three animations start together, so the text swap and the image drop happen at the
        // same time.
        animatorSet.playTogether(translationInAnimator, translationOutAnimator, translateDownAnimator);
        animatorSet.start();
    }

    /**
     * Text is set on the UI thread. Null or empty text gets the given visibility and disables the
     * view, so an absent button cannot be tapped.
     */
    private void setTextView(final TextView textView, final String value, final int visiblityBehavior) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (value != null && !"".equals(value)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(value);
                    textView.setEnabled(true);
                } else {
                    textView.setVisibility(visiblityBehavior);
                    textView.setEnabled(false);
                }
            }
        });
    }


    public static Intent createIntent(Context starter) {
        return new Intent(starter, OnboardingActivity.class);
    }

    /**
     * Marks the current page as viewed, then advances while the next index is still in range. With
     * 3 pages at index 2, nextPage is 3, which is not less than 3, so the flow finishes.
     */
    private void nextPageOrClose() {
        OnboardingPage page = mOnboardingConfig.getPage(currentPageIndex);
        if(page != null){
            mOnboardingConfig.viewedPage(OnboardingActivity.this, page.id);
        }

        int nextPage = currentPageIndex + 1;
        if (nextPage < mOnboardingConfig.getNumberOfPages() && page != null) {
            currentPageIndex = nextPage;
            loadPage(currentPageIndex);
        } else {
            // show next part of the app.
            setResult(RESULT_OK, getIntent());
            // The config's pages are cleared before finishing, once the last page is passed or no
            // page is found.
            mOnboardingConfig.clearOnboardingPages();
            finish();
            // Replaces the default exit animation with a cross-fade.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    /**
     * Back cannot leave onboarding; the task is sent to the background and the current page stays.
     */
    @Override
    public void onBackPressed() {
        // Move the app to the background.
        moveTaskToBack(true);
    }

    /**
     * Holds the link of the page it was created for, so each page opens its own terms.
     */
    private class OnClickTerms implements View.OnClickListener {
        private String url;

        private OnClickTerms(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            showTerms(url);
        }
    }

    private void showTerms(String url) {
        String urlEncoded = null;
        try {
            // Appends the title query to the link, then encodes the whole result as the url
            // parameter of an in-app WEBSITE link.
            urlEncoded = "yc://feature/WEBSITE/?url=" + URLEncoder.encode((url + "?title=TERMS OF SERVICE"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 is not a valid character encoding");
        }

        if (urlEncoded != null) {
            // Nothing opens if encoding failed and urlEncoded is still null.
            urlResolver.intentForUrl(urlEncoded, this, URLResolver.LaunchType.PUSH_TOP);
        }
    }

    private View.OnClickListener getOnClickAction(final OnboardingPage page) {

        // The config's factory comes first; the default factory is used only when the config's
        // factory returns null.
        OnboardingPageAction pageActionToUse = mOnboardingConfig.getPageActionFactory().create(page, this);

        if (pageActionToUse == null) {
            pageActionToUse = new DefaultOnboardingPageActionFactory().create(page, this);
        }

        // Only PUSH pages ask for confirmation in a dialog before running the action.
        final boolean showAlert = page.action == OnboardingPage.PageActionType.PUSH;

        final OnboardingPageAction finalPageAction = pageActionToUse;
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showAlert) {
                    showAlertDialogAction(page, finalPageAction);
                } else {
                    finalPageAction.call(new Action0() {
                        @Override
                        public void call() {
                            // If the onboarding action is a LocationPermissionRequestor and it has asked already, then
                            // it made a permission request and's perfect, if that's false then we should move on as normal.
                            if (!(finalPageAction instanceof LocationPermissionRequestor) ||
                                    !((LocationPermissionRequestor) finalPageAction).locationPermissionRequested()) {
                                // Runs only when the action is not a location requestor or made no
                                // request; otherwise the permission-result path advances the flow.
                                OnboardingActivity.this.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                AnalyticsManager.registerOnboardingOptIn(page.id + "|" + page.action.name());
                                                nextPageOrClose();
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Shows an alert dialog before performing the onboarding page action
     * @param finalPageAction the action to be performed
     */
    private void showAlertDialogAction(final OnboardingPage page, final OnboardingPageAction finalPageAction) {
        // Only PUSH fills in the text; any other action would get an empty title and message. Only
        // PUSH pages reach this method from getOnClickAction.
        String title = "";
        String message = "";
        switch (page.action) {
            case PUSH:
                title = getResources().getString(R.string.push_notification_popup_title);
                message = getResources().getString(R.string.push_app_name) + getResources().getString(R.string.push_notification_popup_description);
                break;

        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.enable).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm, the action runs with the same completion rule as a direct
                        // tap: advance unless a location permission request is pending.
                        finalPageAction.call(new Action0() {
                                                 @Override
                                                 public void call() {
                                                     // If the onboarding action is a LocationPermissionRequestor and it has asked already, then
                                                     // it made a permission request and's perfect, if that's false then we should move on as normal.
                                                     if (!(finalPageAction instanceof LocationPermissionRequestor) ||
                                                             !((LocationPermissionRequestor) finalPageAction).locationPermissionRequested()) {
                                                         OnboardingActivity.this.runOnUiThread(
                                                                 new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                         AnalyticsManager.registerOnboardingOptIn(page.id + "|" + page.action.name());
                                                                         nextPageOrClose();
                                                                     }
                                                                 });
                                                     }
                                                 }
                                             }
                        );
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    // Cancel skips the action and the opt-in analytics, and moves straight on.
                    public void onClick(DialogInterface dialog, int which) {
                        nextPageOrClose();
                    }
                })
                .show();
    }
}
