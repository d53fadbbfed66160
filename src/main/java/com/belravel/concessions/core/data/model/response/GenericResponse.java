/*
 * Decodes a status reply that carries a status string, a title, a message and optional follow-up
 * actions. isSuccessful() turns the status into a boolean. Each Action pairs a title with a
 * GenericResponseAction and a parameters object. The parameters object's keys are those same
 * action names, so the block to read is the one named by getAction().
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenericResponse {

    @SerializedName("Status")
    private String status;

    @SerializedName("Title")
    private String title;

    @SerializedName("Message")
    private String message;

    @SerializedName("Actions")
    private List<Action> actions;

    /**
     * Static, so Gson neither reads nor writes it even though it sits among the mapped fields.
     */
    private static final String SUCCESS = "SUCCESS";

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<Action> getActions() {
        return actions;
    }

    /**
     * Uses an exact, case-sensitive match with the constant on the left, so a null status gives
     * false instead of throwing; "success" or "FAILED" also give false.
     */
    public boolean isSuccessful() {
        return SUCCESS.equals(status);
    }

    public static class Action {

        @SerializedName("Title")
        private String title;

        /**
         * Gson resolves this by constant name; an action string not found in GenericResponseAction
         * leaves it null.
         */
        @SerializedName("Action")
        private GenericResponseAction action;

        @SerializedName("Parameters")
        private ActionParameters parameters;

        public GenericResponseAction getAction() {
            return action;
        }

        public String getTitle() {
            return title;
        }

        public ActionParameters getParameters() {
            return parameters;
        }

        /**
         * Keys mirror the three GenericResponseAction names; the getter for any block absent from
         * the JSON returns null.
         */
        public static class ActionParameters {

            @SerializedName("NAVIGATE_ORDERS_PAGE")
            private NavigateOrdersPageParameters navigateOrdersPage;

            @SerializedName("LAUNCH_WEBSITE")
            private LaunchWebsiteParameters launchWebsite;

            @SerializedName("LAUNCH_URL")
            private LaunchURLParameters launchUrl;

            public LaunchURLParameters getLaunchUrl() {
                return launchUrl;
            }

            public LaunchWebsiteParameters getLaunchWebsite() {
                return launchWebsite;
            }

            public NavigateOrdersPageParameters getNavigateOrdersPage() {
                return navigateOrdersPage;
            }

            public static class NavigateOrdersPageParameters {

                @SerializedName("OrderUuid")
                private String orderUuid;

                public String getOrderUuid() {
                    return orderUuid;
                }

            }

            /**
             * Unlike LaunchURLParameters, this carries a Path next to the URL.
             */
            public static class LaunchWebsiteParameters {

                @SerializedName("URL")
                private String url;

                @SerializedName("Path")
                private String path;

                public String getPath() {
                    return path;
                }

                public String getUrl() {
                    return url;
                }

            }

            public static class LaunchURLParameters {

                @SerializedName("URL")
                private String url;

                public String getUrl() {
                    return url;
                }

            }

        }

    }

}
