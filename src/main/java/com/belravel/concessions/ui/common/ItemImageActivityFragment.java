/*
 * Shows one image full screen, with an optional title, from the URL and title carried as extras on
 * the hosting activity's intent. buildIntent packs both extras, and onActivityCreated reads them
 * back once the view exists. Activity transitions on resume and pause are set to none, so the
 * screen appears and leaves without animation.
 */
package com.belravel.concessions.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.util.UniversalPicasso;
import com.belravel.concessions.ui.base.BaseActivityFragment;

public class ItemImageActivityFragment extends BaseActivityFragment
{
    private static final String KEY_IMAGE_URL = "key_image_url";
    private static final String KEY_PAGE_TITLE = "key_page_title";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_menu_item_image, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Either extra may be absent or empty. That step is then skipped and the layout's defaults
        // stay.
        String imageURL = getLifecycleActivity().getIntent().getStringExtra(KEY_IMAGE_URL);
        String pageTitle = getLifecycleActivity().getIntent().getStringExtra(KEY_PAGE_TITLE);

        if (!TextUtils.isEmpty(pageTitle))
        {
            setTitle(pageTitle);
        }

        if (!TextUtils.isEmpty(imageURL))
        {
            // getView is non-null here because onCreateView has already returned the inflated
            // layout before onActivityCreated runs.
            ImageView imageView = getView().findViewById(R.id.concessions_image_view);
            UniversalPicasso.getInstance().loadURLIntoImageView(getContext(), imageURL, imageView);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // overridePendingTransition(0, 0) turns off the enter or exit animation of the activity
        // transition in progress.
        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        getLifecycleActivity().overridePendingTransition(0, 0);
    }

    public static Intent buildIntent(String imageURL, String pageTitle)
    {
        // No component is set, so the caller must name the target activity before starting it. A
        // null argument is stored as a null extra and read back as null, which the isEmpty checks
        // skip.
        Intent intent = new Intent();
        intent.putExtra(KEY_IMAGE_URL, imageURL);
        intent.putExtra(KEY_PAGE_TITLE, pageTitle);
        return intent;
    }

    @Override
    public Page getPage() {
        return null;
    }
}
