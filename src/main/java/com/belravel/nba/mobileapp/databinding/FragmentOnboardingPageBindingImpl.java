/*
 * Binds the onboarding page layout. mapBindings collects the layout's views into an array indexed
 * by slot 0 to 13, with slots 5 to 13 placed by id through sViewsWithIds, and the constructor
 * hands them to the base class. Setting page or style sets a dirty bit and asks for a rebind;
 * executeBindings then takes and clears the bits under the lock and updates only the views of the
 * changed variables.
 */
package com.belravel.nba.mobileapp.databinding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba.mobileapp.R;

/**
 * Binds fragment_onboarding_page: the page's title, description and skip text (skip hidden when the
 * page has none), in the style's text colour, on the style's background colour.
 */
public class FragmentOnboardingPageBindingImpl extends FragmentOnboardingPageBinding {
	/**
	 * Views found by id and the slot each takes in the bindings array; the slots must match the
	 * casts in the constructor, so slot 8 has to be the WebView.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.button_one, 5);
		sViewsWithIds.put(R.id.button_three, 6);
		sViewsWithIds.put(R.id.button_two, 7);
		sViewsWithIds.put(R.id.content_view_html, 8);
		sViewsWithIds.put(R.id.header_guideline, 9);
		sViewsWithIds.put(R.id.header_image, 10);
		sViewsWithIds.put(R.id.sponsor_image, 11);
		sViewsWithIds.put(R.id.top_image, 12);
		sViewsWithIds.put(R.id.view, 13);
	}

	/**
	 * Dirty bits, one per variable plus ALL for a full refresh; -1 as the start value has every
	 * bit set.
	 */
	private static final long STYLE = 0x1L, PAGE = 0x2L, ALL = 0x4L;
	private long mDirtyFlags = -1;

	public FragmentOnboardingPageBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
		// 14 is the size of the bindings array, one slot for each index 0 to 13.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
	}

	private FragmentOnboardingPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0, (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7],
				(View) bindings[4], (WebView) bindings[8], (TextView) bindings[2], (Guideline) bindings[9],
				(ImageView) bindings[10], (TextView) bindings[3], (ImageView) bindings[11], (TextView) bindings[1],
				(ImageView) bindings[12], (View) bindings[13]);
		setRootTag(root);
		// Marks everything dirty so the first pass fills all views, even while page and style are
		// still null.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces the pending bits rather than adding to them; ALL alone selects both blocks
			// in executeBindings.
			mDirtyFlags = ALL;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True until executeBindings clears the bits.
			return mDirtyFlags != 0;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		// Returns false for a variable id this layout does not declare, telling the caller it was
		// not applied.
		if (variableId == BR.style)
			setStyle((Style) variable);
		else if (variableId == BR.page)
			setPage((Page) variable);
		else
			return false;
		return true;
	}

	@Override
	public void setStyle(@Nullable Style style) {
		mStyle = style;
		synchronized (this) {
			mDirtyFlags |= STYLE;
		}
		requestRebind();
	}

	@Override
	public void setPage(@Nullable Page page) {
		mPage = page;
		synchronized (this) {
			mDirtyFlags |= PAGE;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observable fields are tracked, so field changes never trigger a rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirty;
		synchronized (this) {
			// Reading and clearing together under the lock means a setter that runs during this
			// pass sets fresh bits and gets its own rebind.
			dirty = mDirtyFlags;
			mDirtyFlags = 0;
		}
		Page page = mPage;
		Style style = mStyle;
		// Skip is hidden when there is no page or no skip text; an empty skip text still shows the
		// button.
		if ((dirty & (PAGE | ALL)) != 0) {
			title.setText(page == null ? null : page.getTitle());
			contentViewText.setText(page == null ? null : page.getDescription());
			skipButton.setText(page == null ? null : page.getSkipText());
			skipButton.setVisibility(page == null || page.getSkipText() == null ? View.GONE : View.VISIBLE);
		}
		if ((dirty & (STYLE | ALL)) != 0) {
			// Colour strings that are null or fail to parse fall back: text to white, background
			// to transparent.
			int text = color(style == null ? null : style.getTextColor(), Color.WHITE);
			title.setTextColor(text);
			contentViewText.setTextColor(text);
			skipButton.setTextColor(text);
			contentBackground.setBackgroundColor(color(style == null ? null : style.getBackgroundColor(), Color.TRANSPARENT));
		}
	}

	/**
	 * Catching RuntimeException covers both a malformed string and null input. For example
	 * "#FF0000" gives red, a named colour such as "red" parses too, and "bogus" returns otherwise.
	 */
	private static int color(String value, int otherwise) {
		try {
			return Color.parseColor(value);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
