/*
 * Shows dialogs for errors and for server-described GenericResponse messages, runs the actions
 * those responses carry, and offers small display helpers. showErrorDialog records an
 * ErrorDialogAction in analytics and shows a dialog whose OK button runs an optional callback.
 * handleGenericResponse turns up to three response actions into dialog buttons, and each button
 * runs its action through handleGenericResponseAction before the callback. Without a title and
 * message, handleGenericResponse shows nothing and may run a single action at once. Actions open a
 * deep-linked or external URL via DeeplinkUtil, the past orders screen, or a web screen.
 */
package com.belravel.concessions.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Actions;
import com.belravel.concessions.analytics.AnalyticsManager;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.ui.orders.PastOrdersActivityFragment;
import com.belravel.concessions.ui.web.WebActivityFragment;

public class UIUtils {

    public static void showErrorDialog(@NonNull Context context, @NonNull String title, @NonNull String message, @Nullable Page page) {
        // Same dialog with no callback after OK.
        showErrorDialog(context, title, message, null, page);
    }

    public static void showErrorDialog(@NonNull final Context context, @NonNull String title, @NonNull String message, @Nullable final Runnable runnable, @Nullable Page page) {
        // Analytics is recorded even with a null page, unlike handleGenericResponse, which logs
        // only when a page is given.
        AnalyticsManager.performAction(new Actions.ErrorDialogAction(title, message), page);

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.com_belravel_concessions_ui_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The callback runs before dismiss here, while the generic response
                        // buttons dismiss first. This dialog stays cancelable, so dismissing it
                        // with back runs no callback.
                        if (runnable != null)
                            runnable.run();
                        dialog.dismiss();
                    }
                }).show();
    }

    public static void handleGenericResponse(@NonNull final Context context, @NonNull GenericResponse genericResponse, @Nullable final Runnable runnable, @Nullable Page page) {
        if (!TextUtils.isEmpty(genericResponse.getTitle()) && !TextUtils.isEmpty(genericResponse.getMessage())) {
            // Only unsuccessful responses are logged, and only when a page is known.
            if (!genericResponse.isSuccessful() && page != null) {
                AnalyticsManager.performAction(new Actions.ErrorDialogAction(genericResponse.getTitle(), genericResponse.getMessage()), page);
            }
            // Not cancelable, so the dialog closes only through a button, and every button runs
            // the callback.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(genericResponse.getTitle())
                    .setMessage(genericResponse.getMessage());

            // Buttons are taken from the end of the list. For actions [A, B, C], C is positive, B
            // negative and A neutral; for [A, B], B is positive and A negative; with four or more,
            // those before the last three get no button.
            if (genericResponse.getActions() != null && genericResponse.getActions().size() > 0) {
                if (genericResponse.getActions().size() > 0) {
                    final GenericResponse.Action action = genericResponse.getActions().get(genericResponse.getActions().size() - 1);
                    // An action without a title still gets a button, labelled with the OK string.
                    builder.setPositiveButton(!TextUtils.isEmpty(action.getTitle()) ? action.getTitle() : context.getString(R.string.com_belravel_concessions_ui_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Each button runs its action, then dismisses, then runs the callback;
                            // the same order repeats for the other two buttons.
                            handleGenericResponseAction(context, action);
                            dialog.dismiss();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                }
                if (genericResponse.getActions().size() > 1) {
                    final GenericResponse.Action action = genericResponse.getActions().get(genericResponse.getActions().size() - 2);
                    builder.setNegativeButton(!TextUtils.isEmpty(action.getTitle()) ? action.getTitle() : context.getString(R.string.com_belravel_concessions_ui_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handleGenericResponseAction(context, action);
                            dialog.dismiss();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                }
                if (genericResponse.getActions().size() > 2) {
                    final GenericResponse.Action action = genericResponse.getActions().get(genericResponse.getActions().size() - 3);
                    builder.setNeutralButton(!TextUtils.isEmpty(action.getTitle()) ? action.getTitle() : context.getString(R.string.com_belravel_concessions_ui_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            handleGenericResponseAction(context, action);
                            dialog.dismiss();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    });
                }
            } else {
                // With no actions there is a single OK button that only dismisses and runs the
                // callback.
                builder.setPositiveButton(context.getString(R.string.com_belravel_concessions_ui_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }

            builder.show();
        } else {
            // Without a title and message no dialog appears: exactly one action is run at once,
            // two or more are ignored, and the callback, if given, runs in every case.
            if (genericResponse.getActions() != null && genericResponse.getActions().size() == 1) {
                handleGenericResponseAction(context, genericResponse.getActions().get(0));
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static void handleGenericResponseAction(@NonNull Context context, @Nullable GenericResponse.Action action) {
        // A null action or action type does nothing; any type not listed in the switch also falls
        // through without effect.
        if (action == null || action.getAction() == null) {
            return;
        }

        switch (action.getAction()) {
            case LAUNCH_URL:
                if (action.getParameters() != null && action.getParameters().getLaunchUrl() != null && action.getParameters().getLaunchUrl().getUrl() != null) {
                    // resolveExternalIntent opens SDK deep links as SDK screens and other URLs in
                    // any app that handles them; when none does, the tap does nothing.
                    Intent deeplinkIntent = DeeplinkUtil.resolveExternalIntent(context, Uri.parse(action.getParameters().getLaunchUrl().getUrl()));
                    if (deeplinkIntent != null) {
                        context.startActivity(deeplinkIntent);
                    }
                }
                break;
            case NAVIGATE_ORDERS_PAGE:
                // Opens the past orders list, the same screen the ORDER_DETAIL deep link uses.
                context.startActivity(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, PastOrdersActivityFragment.buildIntent(), PastOrdersActivityFragment.class));
                break;
            case LAUNCH_WEBSITE:
                if (action.getParameters() != null && action.getParameters().getLaunchWebsite() != null) {
                    // As with the WEBSITE deep link, path is preferred over url, and with neither
                    // nothing opens.
                    if (action.getParameters().getLaunchWebsite().getPath() != null) {
                        context.startActivity(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, WebActivityFragment.buildIntentFromPath(action.getParameters().getLaunchWebsite().getPath()), WebActivityFragment.class));
                    } else if (action.getParameters().getLaunchWebsite().getUrl() != null) {
                        context.startActivity(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, WebActivityFragment.buildIntent(action.getParameters().getLaunchWebsite().getUrl()), WebActivityFragment.class));
                    }
                }
                break;
        }
    }

    public static int convertDip2Pixels(@NonNull Context context, @Dimension(unit = Dimension.DP) int dip) {
        // Scales dp by the display density and truncates: at density 2.0, 16 dp gives 32 px; at
        // 1.5, 7 dp gives 10.5 and returns 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(@NonNull Context context) {
        // Read from a boolean resource, so the answer follows whichever resource qualifiers match
        // the current configuration.
        return context.getResources().getBoolean(R.bool.com_belravel_concessions_ui_is_tablet);
    }

    @NonNull
    public static String getFormFactor(@NonNull Context context) {
        return isTablet(context) ? "tablet" : "mobile";
    }

    public static Drawable applyColorFilter(@NonNull Drawable drawable, @ColorInt int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource; SRC_IN keeps the drawable's shape and alpha but replaces
        // its colours with the given colour.
        Drawable mutateDrawable = drawable.mutate();
        mutateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return mutateDrawable;
    }

}
