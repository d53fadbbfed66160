/*
 * Models a tipping prompt read from JSON: a title, whether a custom amount is allowed along with
 * its prompt, and a list of named preset amounts. Gson sets every value through the annotated
 * fields, because the class has no setters.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Tipping implements Serializable {

    @SerializedName("Title")
    private String mTitle;

    /**
     * Primitive, so an absent AllowsCustom key leaves it false rather than null.
     */
    @SerializedName("AllowsCustom")
    private boolean mAllowsCustom;

    @SerializedName("CustomAmountPrompt")
    private String mCustomAmountPrompt;

    @SerializedName("Presets")
    private List<Preset> mPresets;

    public String getTitle() {
        return mTitle;
    }

    public boolean isAllowsCustom() {
        return mAllowsCustom;
    }

    public String getCustomAmountPrompt() {
        return mCustomAmountPrompt;
    }

    public List<Preset> getPresets() {
        return mPresets;
    }

    public static class Preset implements Serializable {

        @SerializedName("Name")
        private String mName;

        /**
         * BigDecimal keeps the decimal text exactly, so an amount of 2.50 keeps its scale of 2
         * instead of passing through double rounding.
         */
        @SerializedName("Amount")
        private BigDecimal mAmount;

        public String getName() {
            return mName;
        }

        public BigDecimal getAmount() {
            return mAmount;
        }

    }

}
