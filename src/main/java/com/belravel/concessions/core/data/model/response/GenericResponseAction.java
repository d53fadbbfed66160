/*
 * Names the actions a GenericResponse can carry; each name matches an ActionParameters JSON key.
 */
package com.belravel.concessions.core.data.model.response;

public enum GenericResponseAction {
    NAVIGATE_ORDERS_PAGE,
    LAUNCH_URL,
    LAUNCH_WEBSITE;
}
