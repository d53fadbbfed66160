package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An outside system (ticketing, stored value...) the user signs in to through the backend.
 */
public class System implements Serializable {

    /**
     * Shadows java.lang.System wherever this class is imported. Integer, so a missing identifier
     * stays null, not 0.
     */
    @SerializedName("SystemIdentifier")
    private Integer systemIdentifier;

    @SerializedName("Name")
    private String name;

    public Integer getSystemIdentifier() {
        return systemIdentifier;
    }

    public String getName() {
        return name;
    }
}
