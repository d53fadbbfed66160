/*
 * Builds its sign-in form in code rather than from a layout. The sign-in button passes both fields
 * to BelravelAccountManager.signIn, which keeps the ticket and posts the sign-in on the bus; only
 * after that succeeds is the next URL resolved and the screen closed. The extras are filled by
 * BelravelAccountManager.initLandingPage.
 */
package com.belravel.nba.mobile.accounts;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;

/** Asks for the account's e-mail and password; after a sign-in it opens the next URL, if any, and closes. */
public class SignInLandingActivity extends YinzMenuActivity {
	/**
	 * Intent extra keys, package-private: the feature name (used as the analytics minor string),
	 * the next URL (a serializable YCUrl, may be null) and whether skip is offered.
	 */
	static final String EXTRA_FEATURE = "sign in landing feature";
	static final String EXTRA_NEXT = "sign in landing next url";
	static final String EXTRA_SKIPPABLE = "sign in landing skippable";

	@Override
	protected void populateViews() {
		setTitle(R.string.sign_in_title);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int pad = UiUtils.pixelsFromDips(16, this);
		form.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(this);
		message.setText(R.string.sign_in_message);
		EditText email = new EditText(this);
		email.setHint(R.string.sign_in_email);
		email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		EditText password = new EditText(this);
		password.setHint(R.string.sign_in_password);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TextView error = new TextView(this);
		Button signIn = new Button(this);
		signIn.setText(R.string.sign_in_button);
		// A failed sign-in keeps the screen open with the fields still filled and shows the error,
		// so the user can try again.
		signIn.setOnClickListener(v -> {
			if (!BelravelAccountManager.signIn(email.getText().toString(), password.getText().toString())) {
				error.setText(R.string.sign_in_failed);
				return;
			}
			YCUrl next = (YCUrl) getIntent().getSerializableExtra(EXTRA_NEXT);
			if (next != null)
				YCUrlResolver.get().resolveUrl(next, this, URLResolver.LaunchType.PUSH_TOP);
			finish();
		});
		Button skip = new Button(this);
		skip.setText(R.string.sign_in_skip);
		skip.setOnClickListener(v -> finish());
		// Skip is hidden unless the extra is true; a missing extra counts as false.
		skip.setVisibility(getIntent().getBooleanExtra(EXTRA_SKIPPABLE, false) ? View.VISIBLE : View.GONE);
		for (View v : new View[]{message, email, password, error, signIn, skip})
			form.addView(v);
		setContentView(form);
	}

	@Override
	public String getAnalyticsMajorString() {
		return "SSO_LANDING";
	}

	@Override
	public String getAnalyticsMinorString() {
		// Null when the intent came without a feature.
		return getIntent().getStringExtra(EXTRA_FEATURE);
	}
}
