package com.dranotix.tickets.base;

/** A presenter drives one view, which may be gone (null) by the time an answer arrives. */
public abstract class BasePresenter<V> {
    private V mView;

    public void setView(V view) {
        mView = view;
    }

    /**
     * May return null, since setView(null) detaches the view; check before each use.
     */
    protected V getView() {
        return mView;
    }
}
