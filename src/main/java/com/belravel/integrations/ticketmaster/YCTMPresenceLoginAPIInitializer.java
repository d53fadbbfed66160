/*
 * Holds login settings in a static instance that other code reads after initialize has run.
 * Settings are collected through Builder's chained setters, each returning the builder, and
 * context() reads the app's label as the fallback team name. initialize wraps the builder's Params
 * object in a new instance, replacing any earlier one. Params answers the launcher's questions
 * from these raw strings: whether to show the tickets screen, whether to sign in through SSO,
 * which team name to show, and which account manager to use.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.text.TextUtils;

/**
 * The Ticketmaster Presence login settings of the last TM_PRESENCE URL opened, for the launcher to read
 * ({@link TicketMasterPresUrlResolver} fills it in before starting the launcher).
 */
public class YCTMPresenceLoginAPIInitializer {
    /**
     * Null until initialize is called; each call replaces it.
     */
    public static YCTMPresenceLoginAPIInitializer instance;

    /**
     * The same object the builder filled in, not a copy, so setters called on that builder later
     * also change what readers see here.
     */
    public final Params params;

    private YCTMPresenceLoginAPIInitializer(Params params) {
        this.params = params;
    }

    public static void initialize(Builder builder) {
        instance = new YCTMPresenceLoginAPIInitializer(builder.params);
    }

    public static class Params {
        public String clientId, clientSecret, apiKey, uwd, teamName, venue, attraction, redirect, useNewAccountManager, hostKey,
                hostSecret, loginButton, expSubDomain, expAppID, expAppName, expAppSource, expAPIKey, expSSOSigningKey, expAPIVersion;
        /**
         * Set only by Builder.context; without that call it stays null, and getTeamName can then
         * return null.
         */
        private String appName;

        /** Without a redirect the launcher stays on the tickets screen; with one it only signs in. */
        public boolean showTicketsScreen() {
            // Null and empty both count as no redirect.
            return TextUtils.isEmpty(redirect);
        }

        /** A signing key for the app's SSO means the Ticketmaster sign-in also signs the user into the app. */
        public boolean logIntoSSO() {
            return !TextUtils.isEmpty(expSSOSigningKey);
        }

        public String getHostKey() {
            return hostKey;
        }

        /** The team's display name, else the app's name. */
        public String getTeamName() {
            // An empty or null teamName falls back to the app's label: with teamName "" and an app
            // labelled "Arena", this returns "Arena".
            return TextUtils.isEmpty(teamName) ? appName : teamName;
        }

        public boolean shouldUseNewAccountManager() {
            // Only "true", in any letter case, gives true; null, "yes" or "1" give false.
            return Boolean.parseBoolean(useNewAccountManager);
        }
    }

    public static class Builder {
        /**
         * One Params per builder; every setter writes into it and returns the builder for
         * chaining.
         */
        final Params params = new Params();

        public Builder clientId(String value) { params.clientId = value; return this; }
        public Builder clientSecret(String value) { params.clientSecret = value; return this; }
        public Builder apiKey(String value) { params.apiKey = value; return this; }
        public Builder uwd(String value) { params.uwd = value; return this; }
        public Builder teamName(String value) { params.teamName = value; return this; }
        public Builder venue(String value) { params.venue = value; return this; }
        public Builder attraction(String value) { params.attraction = value; return this; }
        public Builder redirect(String value) { params.redirect = value; return this; }
        public Builder useNewAccountManager(String value) { params.useNewAccountManager = value; return this; }
        public Builder hostKey(String value) { params.hostKey = value; return this; }
        public Builder hostSecret(String value) { params.hostSecret = value; return this; }
        public Builder loginButton(String value) { params.loginButton = value; return this; }
        public Builder expSubDomain(String value) { params.expSubDomain = value; return this; }
        public Builder expAppID(String value) { params.expAppID = value; return this; }
        public Builder expAppName(String value) { params.expAppName = value; return this; }
        public Builder expAppSource(String value) { params.expAppSource = value; return this; }
        public Builder expAPIKey(String value) { params.expAPIKey = value; return this; }
        public Builder expSSOSigningKey(String value) { params.expSSOSigningKey = value; return this; }
        public Builder expAPIVersion(String value) { params.expAPIVersion = value; return this; }

        public Builder context(Context context) {
            // Takes the label the package manager shows for the application, used only by
            // getTeamName as its fallback.
            params.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            return this;
        }
    }
}
