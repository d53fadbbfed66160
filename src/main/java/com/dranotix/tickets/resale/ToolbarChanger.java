package com.dranotix.tickets.resale;

/** A screen part that sets its host's toolbar: title and navigation icon. */
public interface ToolbarChanger {
    String getTitle();

    /**
     * A drawable resource id, passed to the toolbar's setNavigationIcon.
     */
    int getIcon();
}
