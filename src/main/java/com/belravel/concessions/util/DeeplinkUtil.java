/*
 * Turns concessions deep-link URIs into Intents for the SDK's screens and lists the URIs it
 * accepts. resolveIntent takes the action name from the last path segment and matches it against
 * ActionType. The name is used directly under a scheme starting with ynzconcessions, or after a
 * CONCESSIONS_ prefix under a scheme starting with yc. The matching screen's intent is then built
 * through the SDK's fragment activity provider. getBaseUris produces one URI of each form per
 * ActionType, and resolveExternalIntent falls back to a system ACTION_VIEW intent for links that
 * are not the SDK's.
 */
package com.belravel.concessions.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.ui.feedback.FeedbackActivityFragment;
import com.belravel.concessions.ui.menu.MenuActivityFragment;
import com.belravel.concessions.ui.orders.PastOrdersActivityFragment;
import com.belravel.concessions.ui.profile.ProfileActivityFragment;
import com.belravel.concessions.ui.scanning.ScanItemsActivityFragment;
import com.belravel.concessions.ui.vendors.VendorsActivityFragment;
import com.belravel.concessions.ui.web.WebActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class DeeplinkUtil {

    @Nullable
    public static Intent resolveIntent(@NonNull Context context, @Nullable Uri uri) {
        if (uri == null) {
            return null;
        }

        String action;

        // These are prefix checks, so any scheme beginning with these letters matches; a path of
        // /feature/MENU yields the action MENU.
        if (uri.getScheme().startsWith("ynzconcessions")) {
            action = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        } else if (uri.getScheme().startsWith("yc")
                && uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1).startsWith("CONCESSIONS_")) {
            // Only yc links whose last segment starts with CONCESSIONS_ are accepted;
            // /feature/CONCESSIONS_ORDER_DETAIL yields ORDER_DETAIL.
            action = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1).replaceFirst("CONCESSIONS_", "");
        } else {
            return null;
        }

        Intent deeplinkIntent = null;

        try {
            // valueOf is exact and case-sensitive, so an action such as menu, or any unknown name,
            // throws and the link resolves to null.
            ActionType actionType = ActionType.valueOf(action);
            if (actionType == ActionType.VENDORS) {
                // scanItems defaults to false when absent; Android treats any present value other
                // than false or 0 as true.
                deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, VendorsActivityFragment.buildIntent(uri.getBooleanQueryParameter("scanItems", false)), VendorsActivityFragment.class);
            } else if (actionType == ActionType.MENU) {
                deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, MenuActivityFragment.buildIntent(uri.getQueryParameter("vendorUuid")), MenuActivityFragment.class);
            } else if (actionType == ActionType.ORDER_DETAIL) {
                // ORDER_DETAIL opens the past orders list and reads no query parameters.
                deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, PastOrdersActivityFragment.buildIntent(), PastOrdersActivityFragment.class);
            } else if (actionType == ActionType.ORDER_FEEDBACK) {
                deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, FeedbackActivityFragment.buildIntent(uri.getQueryParameter("orderUuid")), FeedbackActivityFragment.class);
            } else if (actionType == ActionType.SCAN_ITEMS) {
                deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, ScanItemsActivityFragment.buildIntent(uri.getQueryParameter("vendorUuid")), ScanItemsActivityFragment.class);
            } else if (actionType == ActionType.WEBSITE) {
                // path wins over url; with neither, the intent stays null and the method returns
                // null.
                if (uri.getQueryParameter("path") != null) {
                    deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, WebActivityFragment.buildIntentFromPath(uri.getQueryParameter("path")), WebActivityFragment.class);
                } else if (uri.getQueryParameter("url") != null) {
                    deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, WebActivityFragment.buildIntent(uri.getQueryParameter("url")), WebActivityFragment.class);
                }
            } else if (actionType == ActionType.PROFILE) {
                deeplinkIntent = ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, ProfileActivityFragment.buildIntent(), ProfileActivityFragment.class);
            }
        } catch (IllegalArgumentException e) {
            // This is a bad deeplink, we have nowhere to route to
            return null;
        }

        if (deeplinkIntent == null) {
            return null;
        }

        // The key and venue are copied only as a pair, under the extra names api-key and venue-id.
        if (uri.getQueryParameter("apiKey") != null && uri.getQueryParameter("venueId") != null) {
            deeplinkIntent.putExtra("api-key", uri.getQueryParameter("apiKey"));
            deeplinkIntent.putExtra("venue-id", uri.getQueryParameter("venueId"));
        }
        return deeplinkIntent;
    }

    /**
     * Seven action types times two schemes gives fourteen URIs, with all yc forms first; each is
     * built without an authority, under the path segment feature.
     */
    public static Uri[] getBaseUris() {
        List<Uri> uris = new ArrayList<>();

        for (ActionType actionType : ActionType.values()) {
            uris.add(new Uri.Builder().scheme("yc")
                    .appendPath("feature")
                    .appendPath("CONCESSIONS_" + actionType.name())
                    .build());
        }

        for (ActionType actionType : ActionType.values()) {
            uris.add(new Uri.Builder().scheme("ynzconcessions")
                    .appendPath("feature")
                    .appendPath(actionType.name())
                    .build());
        }

        return uris.toArray(new Uri[uris.size()]);
    }

    /**
     * Constant names are the accepted action names, so renaming one changes both the links
     * resolveIntent accepts and the URIs getBaseUris lists.
     */
    private enum ActionType {
        VENDORS,
        MENU,
        ORDER_DETAIL,
        ORDER_FEEDBACK,
        SCAN_ITEMS,
        WEBSITE,
        PROFILE
    }

    public static Intent resolveExternalIntent(@NonNull Context context, @NonNull Uri deeplink) {
        // Check if it's one of ours first
        if (resolveIntent(context, deeplink) != null) {
            // resolveIntent runs a second time, building a fresh Intent rather than reusing the
            // one checked above.
            return resolveIntent(context, deeplink);
        }

        Intent externalDeeplinkIntent = new Intent(Intent.ACTION_VIEW, deeplink);
        // A non-SDK link is returned only if some installed activity can handle ACTION_VIEW for
        // it; otherwise the result is null.
        return externalDeeplinkIntent.resolveActivity(context.getPackageManager()) != null ? externalDeeplinkIntent : null;
    }

}
