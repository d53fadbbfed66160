/*
 * Describes an action offered for a vendor order: a typed kind, a title, and a Parameters block
 * whose keys are type names. Gson fills the fields. A reader takes getTypeEnum() and then the
 * parameter object named after that type. Such an object is defined here only for
 * VENDOR_ORDER_WEBPAGE and OPEN_URL.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VendorOrderAction implements Serializable {

    /**
     * Gson maps the Type string to a constant by name; a missing or unrecognised value leaves this
     * null.
     */
    @SerializedName("Type")
    private Type type;

    @SerializedName("Title")
    private String title;

    @SerializedName("Parameters")
    private Parameters parameters;

    /**
     * Returns the constant's name and throws NullPointerException when type is null, whereas
     * getTypeEnum() simply returns null.
     */
    @Deprecated
    public String getType() {
        return type.name();
    }

    public Type getTypeEnum() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public enum Type {
        REORDER,
        VIEW_MENU,
        VENDOR_ORDER_WEBPAGE,
        ORDER_FEEDBACK,
        SCAN_ITEMS,
        OPEN_URL
    }

    /**
     * Wrapper class to store VendorOrderAction parameters
     */
    public static class Parameters implements Serializable {

        /**
         * Each key here is a Type constant name; the other four Type constants have no parameter
         * field in this class.
         */
        @SerializedName("VENDOR_ORDER_WEBPAGE")
        private VendorOrderWebpageParameters vendorOrderWebpage;

        @SerializedName("OPEN_URL")
        private OpenURLParameters openUrl;

        public OpenURLParameters getOpenUrl() {
            return openUrl;
        }

        public VendorOrderWebpageParameters getVendorOrderWebpage() {
            return vendorOrderWebpage;
        }

        public static class VendorOrderWebpageParameters implements Serializable {

            @SerializedName("Path")
            private String path;

            public String getPath() {
                return path;
            }

        }

        public static class OpenURLParameters implements Serializable {

            @SerializedName("URL")
            private String url;

            public String getUrl() {
                return url;
            }

        }

    }

}
