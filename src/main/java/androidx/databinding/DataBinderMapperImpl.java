/*
 * Every lookup goes to a merged mapper with one child, which the constructor registers, the app's
 * mapper in com.nortenex.jsq.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name; the build normally generates it. It hands every
 * lookup to the app's own mapper (and, through that, to the adapters library).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.nortenex.jsq.DataBinderMapperImpl());
    }
}
