/*
 * Base of the analytics actions: an action type and a minor string, both fixed at construction,
 * with subclasses in Actions choosing the values.
 */
package com.belravel.concessions.analytics;

public abstract class Action {

    public enum ActionType {
        CHECKOUT,
        REORDER_VENDOR_ORDER,
        ERROR_DIALOG
    }

    private final ActionType actionType;
    private final String minor;

    protected Action(ActionType actionType, String minor) {
        this.actionType = actionType;
        this.minor = minor;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getMinor() {
        return minor;
    }
}
