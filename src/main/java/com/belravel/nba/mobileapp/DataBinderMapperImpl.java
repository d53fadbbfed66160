/*
 * Maps a layout id to its binding: only fragment_onboarding_page is data-bound here, and any other
 * layout yields null. Each call builds a new FragmentOnboardingPageBindingImpl over the given root
 * view.
 */
package com.belravel.nba.mobileapp;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBindingImpl;

/** The app's data-bound layouts and their bindings. */
public class DataBinderMapperImpl extends DataBinderMapper {
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		if (layoutId == R.layout.fragment_onboarding_page)
			return new FragmentOnboardingPageBindingImpl(bindingComponent, view);
		return null;
	}
}
