/*
 * Callback that RowAdapter invokes with a row's item when the row is tapped.
 */
package com.belravel.concessions.ui.common;

public interface OnItemClickListener<T> {
    void onItemClick(T model);
}
