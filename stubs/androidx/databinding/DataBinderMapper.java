// Stands in for androidx.databinding:databinding-runtime's DataBinderMapper: maps a layout id to its binding (null when not its layout).
package androidx.databinding;

import android.view.View;

/**
 * This declares only the single-view lookup; the library's class declares more.
 */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
