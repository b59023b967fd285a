// Stand-in for the app's mapper that the data binding compiler generates (package androidx.databinding):
// the app module's mapper, which brings in the IM kit's through its dependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ctrip.implus.vendor.DataBinderMapperImpl());
    }
}
