// Stands in for the DataBindingComponent interface the data-binding compiler generates (no binding adapters here).
package androidx.databinding;

public interface DataBindingComponent {}
