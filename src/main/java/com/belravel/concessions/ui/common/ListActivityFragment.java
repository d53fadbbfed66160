/*
 * Base for list screens that inflates one shared layout holding a header, a cart bar, a list and
 * an action button. onActivityCreated looks up all four views and gives the list a vertical linear
 * layout, so subclasses must call super before touching the fields; after that each subclass
 * attaches its own adapter and wires the cart bar or button it uses.
 */
package com.belravel.concessions.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.concessions.R;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.CartView;

/**
 * A screen made of a list, with an optional header text, cart bar and action button.
 */
public abstract class ListActivityFragment extends BaseActivityFragment {

    /**
     * Set only in onActivityCreated; null before then, so subclasses read these fields only after
     * calling super.
     */
    protected TextView headerTextView;
    protected CartView cartView;
    protected RecyclerView recyclerView;
    protected Button actionButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups need getView(), which exists only after onCreateView has returned the
        // inflated layout.
        headerTextView = getView().findViewById(R.id.header);
        cartView = getView().findViewById(R.id.cart_view);
        actionButton = getView().findViewById(R.id.action_button);
        recyclerView = getView().findViewById(R.id.recycler_view);
        // RecyclerView draws nothing without a layout manager, so it is set here once for every
        // subclass.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Sets the text and makes the header visible; nothing in this class hides it again.
     */
    protected void showHeader(String text) {
        headerTextView.setText(text);
        headerTextView.setVisibility(View.VISIBLE);
    }
}
