/*
 * Reports failures of RxJava Single requests to the user through an Activity or Fragment host.
 * onError reads an HTTP error body once. For a 401 asking for system authentication, it fetches
 * the system to sign into and starts the authentication screen for a result, using
 * REQUEST_AUTHENTICATION. Those lookups run through nested observers built with the private copy
 * constructor, so they share the same host and forward their dialog callbacks to the outer
 * instance's errorDialogFinished. Other HTTP errors of 400 and above go through a parsed
 * GenericResponse to UIUtils dialogs, and non-HTTP errors show their own message. Subclasses
 * supply onSuccess and may override errorDialogFinished to react after the user taps a dialog
 * button.
 */
package com.belravel.concessions.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.response.AuthenticationRequiredResponse;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.core.data.model.response.UnauthenticatedSystemResponse;
import com.belravel.concessions.core.data.model.response.UnauthenticatedSystemsResponse;
import com.belravel.concessions.ui.auth.AuthenticationActivityFragment;
import com.belravel.concessions.ui.base.BaseActivityFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Each public constructor sets one of activity and fragment and leaves the other null; that host
 * supplies the Context for dialogs and is the object that launches the authentication screen.
 */
public abstract class ConcessionsSingleObserver<T> extends DisposableSingleObserver<T> {
    private Activity activity;
    private Fragment fragment;

    /**
     * Request code passed to startActivityForResult when the authentication screen is launched, so
     * the host's onActivityResult can recognise the returned result.
     */
    public static final Integer REQUEST_AUTHENTICATION = 719;

    public ConcessionsSingleObserver(@NonNull Activity activity) {
        this.activity = activity;
    }

    public ConcessionsSingleObserver(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the host of an existing observer; the nested lookups in onError use it so that their
     * own errors and dialogs appear on the same Activity or Fragment.
     */
    private ConcessionsSingleObserver(@NonNull ConcessionsSingleObserver observer) {
        this.activity = observer.activity;
        this.fragment = observer.fragment;
    }

    @Override
    public void onError(final Throwable e) {
        // Without a host there is no Context for dialogs or launches, so the error is dropped
        // without any feedback.
        if (activity == null && fragment == null) {
            return;
        }

        // Only a BaseActivityFragment host supplies an analytics Page; with an Activity host the
        // dialogs below are reported with a null page.
        Page page = null;
        if (fragment instanceof BaseActivityFragment) {
            page = ((BaseActivityFragment) fragment).getPage();
        }

        // The error body can be read only once, and both checks below parse it
        String errorBody = null;
        // If reading fails, the IOException is only printed and errorBody stays null; Gson then
        // returns null for it, which the 401 check skips and which makes the later GenericResponse
        // lookup throw into its fallback dialog.
        if (e instanceof HttpException) {
            try {
                errorBody = ((HttpException) e).response().errorBody().string();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Check if we need the user to authenticate
        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            // Only a 401 whose body names SYSTEM_AUTHENTICATION takes the authentication route;
            // any other 401 falls through to the generic handling below, since 401 is at least
            // 400.
            if (error.code() == 401) {
                // See if we need to authenticate this system
                AuthenticationRequiredResponse authenticationRequiredResponse = new Gson().fromJson(errorBody, AuthenticationRequiredResponse.class);

                if (authenticationRequiredResponse != null && "SYSTEM_AUTHENTICATION".equals(authenticationRequiredResponse.getRequiredAuthenticationType())) {
                    // Launch authentication flow
                    if (authenticationRequiredResponse.getParameters() != null && authenticationRequiredResponse.getParameters().getSystemAuthenticationParameters() != null && authenticationRequiredResponse.getParameters().getSystemAuthenticationParameters().getSystemIdentifier() != null) {
                        // page is assigned twice above, so it is not effectively final; this copy
                        // lets the anonymous observer capture it for its dialog.
                        final Page finalPage = page;
                        // With a system identifier in the parameters, that one system is fetched
                        // on the IO scheduler and handled on the main thread, where dialogs and
                        // activity launches must happen.
                        ConcessionsCoreManager.getInstance().getDataManager().getUnauthenticatedSystem(authenticationRequiredResponse.getParameters().getSystemAuthenticationParameters().getSystemIdentifier())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ConcessionsSingleObserver<UnauthenticatedSystemResponse>(this) {
                                    @Override
                                    public void onSuccess(UnauthenticatedSystemResponse systemResponse) {
                                        // The nested observer is disposed as soon as its result
                                        // arrives, before any launch or dialog.
                                        dispose();

                                        if (systemResponse.getSystem() != null) {
                                            // An Activity host takes precedence; a Fragment host
                                            // launches through the fragment, so the result comes
                                            // back to that fragment's onActivityResult.
                                            if (activity != null) {
                                                activity.startActivityForResult(ConcessionsSDK.DEFAULT_FRAGMENT_ACTIVITY_PROVIDER.getFragmentActivityIntent(getContext(), AuthenticationActivityFragment.buildIntentWithSystem(systemResponse.getSystem()), AuthenticationActivityFragment.class), REQUEST_AUTHENTICATION);
                                            } else if (fragment != null) {
                                                if (fragment instanceof BaseActivityFragment) {
                                                   ((BaseActivityFragment) fragment).resetDwellTimeStart();
                                                }
                                                fragment.startActivityForResult(ConcessionsSDK.DEFAULT_FRAGMENT_ACTIVITY_PROVIDER.getFragmentActivityIntent(getContext(), AuthenticationActivityFragment.buildIntentWithSystem(systemResponse.getSystem()), AuthenticationActivityFragment.class), REQUEST_AUTHENTICATION);
                                            }
                                        } else {
                                            // it's weird if there is no system
                                            UIUtils.showErrorDialog(getContext(), getContext().getString(R.string.com_belravel_concessions_ui_error), getContext().getString(R.string.com_belravel_concessions_ui_an_error_has_occured), new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs the override below, which forwards the OK tap
                                                    // to the outer observer.
                                                    errorDialogFinished();
                                                }
                                            }, finalPage);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // A failed lookup is handled like any other error on the
                                        // same host; that can show a dialog or, for another
                                        // system-authentication 401, start a further lookup. The
                                        // observer is disposed afterwards.
                                        super.onError(t);
                                        dispose();
                                    }

                                    @Override
                                    protected void errorDialogFinished() {
                                        // Forwards dialog completion from this nested observer to
                                        // the observer that received the original error, so a
                                        // subclass override still runs when the dialog comes from
                                        // the lookup or from the lookup's own onError.
                                        ConcessionsSingleObserver.this.errorDialogFinished();
                                    }
                                });
                    } else {
                        final Page finalPage = page;
                        // Without an identifier, the unauthenticated systems list is fetched
                        // instead.
                        ConcessionsCoreManager.getInstance().getDataManager().getUnauthenticatedSystems()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ConcessionsSingleObserver<UnauthenticatedSystemsResponse>(this) {
                                    @Override
                                    public void onSuccess(UnauthenticatedSystemsResponse systemsResponse) {
                                        dispose();

                                        // A null or empty list leaves nothing to authenticate
                                        // into, so an error dialog is shown instead of a launch.
                                        if (systemsResponse.getSystems() != null && !systemsResponse.getSystems().isEmpty()) {
                                            // Launch the first unauthenticated system the user can authenticate into.

                                            com.belravel.concessions.core.data.model.System unauthSystem = systemsResponse.getSystems().get(0);
                                            if (activity != null) {
                                                activity.startActivityForResult(ConcessionsSDK.DEFAULT_FRAGMENT_ACTIVITY_PROVIDER.getFragmentActivityIntent(getContext(), AuthenticationActivityFragment.buildIntentWithSystem(unauthSystem), AuthenticationActivityFragment.class), REQUEST_AUTHENTICATION);
                                            } else if (fragment != null) {
                                                if (fragment instanceof BaseActivityFragment) {
                                                    ((BaseActivityFragment) fragment).resetDwellTimeStart();
                                                }
                                                fragment.startActivityForResult(ConcessionsSDK.DEFAULT_FRAGMENT_ACTIVITY_PROVIDER.getFragmentActivityIntent(getContext(), AuthenticationActivityFragment.buildIntentWithSystem(unauthSystem), AuthenticationActivityFragment.class), REQUEST_AUTHENTICATION);
                                            }
                                        } else {
                                            // it's weird if there are no systems
                                            UIUtils.showErrorDialog(getContext(), getContext().getString(R.string.com_belravel_concessions_ui_error), getContext().getString(R.string.com_belravel_concessions_ui_an_error_has_occured), new Runnable() {
                                                @Override
                                                public void run() {
                                                    errorDialogFinished();
                                                }
                                            }, finalPage);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        dispose();
                                    }

                                    @Override
                                    protected void errorDialogFinished() {
                                        ConcessionsSingleObserver.this.errorDialogFinished();
                                    }
                                });
                    }

                    // Returning here skips the generic handling, so no error dialog appears while
                    // the authentication lookup is pending.
                    return;
                }
            }
        }

        if (e instanceof HttpException) {
            // HTTP errors below 400 show nothing and never call errorDialogFinished.
            if (((HttpException) e).code() >= 400) {
                try {
                    // The body may be null or unreadable; Gson then returns null or throws, and
                    // either way the catch below shows the fallback dialog with the exception's
                    // message.
                    GenericResponse genericResponse = new Gson().fromJson(errorBody, GenericResponse.class);
                    // A body without a status is not treated as a server-described response, and
                    // the exception's own message is shown.
                    if (TextUtils.isEmpty(genericResponse.getStatus())) {
                        UIUtils.showErrorDialog(getContext(), getContext().getString(R.string.com_belravel_concessions_ui_error), ((HttpException) e).getLocalizedMessage(), new Runnable() {
                            @Override
                            public void run() {
                                errorDialogFinished();
                            }
                        }, page);
                    } else {
                        // When status is set but title or message is empty, no dialog is shown and
                        // errorDialogFinished is not called.
                        if (!TextUtils.isEmpty(genericResponse.getTitle()) && !TextUtils.isEmpty(genericResponse.getMessage())) {
                            UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                                @Override
                                public void run() {
                                    errorDialogFinished();
                                }
                            }, page);
                        }
                    }
                } catch (Exception ex) {
                    UIUtils.showErrorDialog(getContext(), getContext().getString(R.string.com_belravel_concessions_ui_error), ((HttpException) e).getLocalizedMessage(), new Runnable() {
                        @Override
                        public void run() {
                            errorDialogFinished();
                        }
                    }, page);
                }
            }
        } else {
            // Non-HTTP failures, such as network IOExceptions raised before any response, show
            // their localized message.
            UIUtils.showErrorDialog(getContext(), getContext().getString(R.string.com_belravel_concessions_ui_error), e.getLocalizedMessage(), new Runnable() {
                @Override
                public void run() {
                    errorDialogFinished();
                }
            }, page);
        }
    }

    /**
     * Returns the Activity when set, otherwise the fragment's Context, which is null while the
     * fragment is not attached; null when there is no host.
     */
    private Context getContext() {
        if (activity != null) {
            return activity;
        }

        if (fragment != null) {
            return fragment.getContext();
        }

        return null;
    }

    /**
     * Hook run when the user taps a button on a dialog produced by onError; the default does
     * nothing, and nested lookup observers forward it to their outer observer.
     */
    protected void errorDialogFinished() {

    }

}
