package com.belravel.concessions.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner shown while a screen waits for the backend.
 */
public class ProgressSpinnerView extends ProgressBar {

    public ProgressSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always indeterminate: the spinner shows waiting, never an amount done.
        setIndeterminate(true);
    }

    public void start() {
        setVisibility(VISIBLE);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
