/*
 * Holds a support entry decoded by Gson: a type string, display text, and a Parameters block whose
 * TEXT key carries TextParameters with a list of numbers and a default body. No setters exist, so
 * values come only from deserialization, and any absent key leaves its getter returning null.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Support implements Serializable {

    /**
     * Same string as the JSON key that Parameters maps to mTextParameters, which pairs a TEXT type
     * with that parameter block.
     */
    public static final String TYPE_TEXT = "TEXT";

    @SerializedName("Type")
    private String mType;

    @SerializedName("Text")
    private String mText;

    @SerializedName("Parameters")
    private Parameters mParameters;

    public String getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public Parameters getParameters() {
        return mParameters;
    }

    /**
     * Keyed by type name; Gson skips any key other than TEXT, since only that one is mapped.
     */
    public static class Parameters implements Serializable {

        @SerializedName("TEXT")
        private TextParameters mTextParameters;

        public TextParameters getTextParameters() {
            return mTextParameters;
        }

    }

    public static class TextParameters implements Serializable {
        @SerializedName("Numbers")
        private List<String> mNumbers;

        @SerializedName("DefaultBody")
        private String mDefaultBody;

        public List<String> getNumbers() {
            return mNumbers;
        }

        public String getDefaultBody() {
            return mDefaultBody;
        }

    }

}
