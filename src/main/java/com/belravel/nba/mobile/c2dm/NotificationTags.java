package com.belravel.nba.mobile.c2dm;

import java.util.ArrayList;

/** The app's notification tags, in the push service's order. */
public class NotificationTags extends ArrayList<NotificationTag> {
}
