/*
 * Screen that sends a star rating and a comment for one order. The order UUID travels in the
 * intent under KEY_ORDER_UUID, written by buildIntent and read in onActivityCreated. The submit
 * button hides the keyboard, sends the feedback, and only a successful response sets RESULT_OK and
 * closes the screen, so a failed send leaves the user's input in place.
 */
package com.belravel.concessions.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.util.UIUtils;

/**
 * A rating and a comment on an order, sent to the backend; the screen closes once it is accepted.
 */
public class FeedbackActivityFragment extends BaseActivityFragment {

    /**
     * Shared by buildIntent and onActivityCreated; both must use the same key, or the UUID arrives
     * as null.
     */
    private static final String KEY_ORDER_UUID = "orderUuid";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_feedback, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.com_belravel_concessions_ui_feedback));
        // Read once when the screen is created, then captured by the submit listener for every
        // later tap.
        final String orderUuid = getLifecycleActivity().getIntent().getStringExtra(KEY_ORDER_UUID);
        final RatingBar ratingBar = getView().findViewById(R.id.rating);
        final EditText commentEditText = getView().findViewById(R.id.comment);
        getView().findViewById(R.id.submit).setOnClickListener(v -> {
            hideSoftKeyboard();
            // The rating is cast to int, which drops any fraction: a bar showing 3.5 stars sends
            // 3.
            call(ConcessionsCoreManager.getInstance().getDataManager()
                            .sendOrderFeedback(orderUuid, (int) ratingBar.getRating(), commentEditText.getText().toString()),
                    response -> UIUtils.handleGenericResponse(getContext(), response, () -> {
                        // handleGenericResponse runs this callback, but only a successful response
                        // closes the screen with RESULT_OK for the caller to see.
                        if (response.isSuccessful()) {
                            getLifecycleActivity().setResult(Activity.RESULT_OK);
                            getLifecycleActivity().finish();
                        }
                    }, getPage()));
        });
    }

    @Override
    public Page getPage() {
        return null;
    }

    /**
     * Holds only the extra; the caller supplies the screen to open, as the other screens do
     * through openScreen.
     */
    public static Intent buildIntent(String orderUuid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ORDER_UUID, orderUuid);
        return intent;
    }
}
