// Stands in for the app-wide mapper the data-binding compiler generates: one addMapper line per package with bound layouts.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dranotix.prepurchase.DataBinderMapperImpl());
        addMapper(new com.belravel.nba.mobileapp.DataBinderMapperImpl());
    }
}
