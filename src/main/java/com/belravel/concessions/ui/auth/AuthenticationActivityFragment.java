/*
 * Reads the System from the host activity's intent, titles the screen with the system's name, and
 * on a sign-in tap sends the identifier, username and password through
 * DataManager.authenticateSystem. The request runs through the base class's call, which shows the
 * spinner and routes errors. On success the token is stored in ConcessionsCoreManager, then the
 * activity finishes with RESULT_OK. An opener that used REQUEST_AUTHENTICATION responds to that
 * result by calling load again.
 */
package com.belravel.concessions.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.System;
import com.belravel.concessions.ui.base.BaseActivityFragment;

/**
 * Sign-in to an outside system through the backend; the token it returns is kept for the next
 * requests, and the screen returns RESULT_OK (back leaves it RESULT_CANCELED).
 */
public class AuthenticationActivityFragment extends BaseActivityFragment {

    /**
     * Extra key under which buildIntentWithSystem stores the System and onActivityCreated reads it
     * back.
     */
    private static final String KEY_SYSTEM = "system";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_authentication, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extra must be present: without it, system is null and getName throws.
        final System system = (System) getLifecycleActivity().getIntent().getSerializableExtra(KEY_SYSTEM);
        setTitle(system.getName());
        final EditText usernameEditText = getView().findViewById(R.id.username);
        final EditText passwordEditText = getView().findViewById(R.id.password);
        // Each tap starts a new call, and the fields are read when tapped, not when the listener
        // is set.
        getView().findViewById(R.id.sign_in).setOnClickListener(v -> {
            hideSoftKeyboard();
            call(ConcessionsCoreManager.getInstance().getDataManager().authenticateSystem(system.getSystemIdentifier(),
                    usernameEditText.getText().toString(), passwordEditText.getText().toString()), token -> {
                // Stored before finishing so that the opener's reload already sends the new token.
                ConcessionsCoreManager.getInstance().setBelraVelToken(token.getToken());
                getLifecycleActivity().setResult(Activity.RESULT_OK);
                getLifecycleActivity().finish();
            });
        });
    }

    @Override
    public Page getPage() {
        // No page is reported, so the base class's onPause passes null to performPageView.
        return null;
    }

    /**
     * Sets only the System extra and no target component. The host intent built from it decides
     * which activity opens.
     */
    public static Intent buildIntentWithSystem(System system) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SYSTEM, system);
        return intent;
    }
}
