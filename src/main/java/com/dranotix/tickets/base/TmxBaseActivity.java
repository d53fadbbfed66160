package com.dranotix.tickets.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** Base of the SDK's screens: each has a toolbar of its own as its action bar. */
public abstract class TmxBaseActivity extends AppCompatActivity {
    /**
     * Subclasses return the toolbar from their own layout.
     */
    protected abstract Toolbar getToolbar();
}
