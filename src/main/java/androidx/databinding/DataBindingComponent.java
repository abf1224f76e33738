/*
 * Declares one getter, so any component given to a binding must supply an
 * AdvertisementDialogViewModel instance.
 */
package androidx.databinding;

/**
 * Supplies the objects that non-static binding adapters run on. The build normally generates
 * this interface with one getter per class holding such adapters.
 */
public interface DataBindingComponent {
    com.nortenex.jsq.variable.AdvertisementDialogViewModel getAdvertisementDialogViewModel();
}
