package com.belravel.nba.mobile.media.data;

import java.util.ArrayList;

/** The filter tabs the feed offers, in order. */
public class ButtonData extends ArrayList<ButtonItem> {
}
