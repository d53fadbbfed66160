/*
 * Hosts one SDK screen. It inflates a container layout and tints the action bar with the SDK's
 * configured color. On first creation it instantiates, by reflection, the fragment class named in
 * the intent and places it in the container. On recreation the fragment manager restores the
 * fragment itself, so a second one is not added.
 */
package com.belravel.concessions.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;

/**
 * The SDK's own host: shows the fragment class passed in {@link #KEY_FRAGMENT_CLASS}.
 */
public class FragmentHostActivity extends AppCompatActivity {

    public static final String KEY_FRAGMENT_CLASS = "fragment-class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_belravel_concessions_ui_activity_default_fragment_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ConcessionsSDK.getInstance().getActionBarColor()));
        }
        if (savedInstanceState == null) {
            try {
                // The class must be a Fragment with a public no-argument constructor. A missing
                // extra, a class that is not a Fragment, or a constructor that fails all end in
                // the catch.
                Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(KEY_FRAGMENT_CLASS);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.com_belravel_concessions_ui_fragment_container, (Fragment) fragmentClass.newInstance())
                        .commit();
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Closes the activity instead of leaving the container empty.
                finish();
            }
        }
    }
}
