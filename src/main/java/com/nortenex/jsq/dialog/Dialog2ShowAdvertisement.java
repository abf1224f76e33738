/*
 * Shows a full-screen advertisement dialog whose layout is inflated through data binding and
 * backed by an AdvertisementDialogViewModel that receives this fragment. The view model's timer is
 * started as soon as the view is built. The dialog cannot be closed by the back key, by cancelling
 * or by touching outside it. The second constructor stores a close callback and a context; the
 * no-argument constructor leaves both null.
 */
package com.nortenex.jsq.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.nortenex.jsq.R;
import com.nortenex.jsq.databinding.DialogShowAdvertisementBinding;
import com.nortenex.jsq.variable.AdvertisementDialogViewModel;

public class Dialog2ShowAdvertisement extends DialogFragment
{
    onAdvertisementClose listener;
    Context myContext;

    public Dialog2ShowAdvertisement()
    {

    }

    public Dialog2ShowAdvertisement(Context context, onAdvertisementClose fragmentInteraction)
    {
        listener = fragmentInteraction;
        myContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getDialog() is null when the fragment is not shown as a dialog. In that case all window
        // setup is skipped and only the bound layout is returned.
        if (getDialog() != null)
        {
            if (getDialog().getWindow() != null)
            {
                // A ColorDrawable of 0 is fully transparent, so only the layout's own background
                // is drawn.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

            // Must run before the dialog's content view is set. onCreateView runs before that
            // happens.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Returning true for KEYCODE_BACK consumes both its down and up events, so
                    // back never dismisses the dialog. Every other key is passed on.
                    return keyCode == KeyEvent.KEYCODE_BACK ;
                }
            });
        }

        DialogShowAdvertisementBinding dialogShowAdvertisementBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_show_advertisement, container, false, new AdvertisementDialogComponent());

        // A new view model is made, and its timer started, on every onCreateView call, so a
        // recreated view starts a fresh timer.
        AdvertisementDialogViewModel advertisementDialogViewModel = new AdvertisementDialogViewModel(Dialog2ShowAdvertisement.this);
        dialogShowAdvertisementBinding.setModel(advertisementDialogViewModel);
        advertisementDialogViewModel.startTimer();
        return dialogShowAdvertisementBinding.getRoot();
    }

    @Override
    public int getTheme()
    {
        return R.style.FullScreenDialog;
    }


    /**
     * Supplies the binding component used during inflation. Each call to its getter builds a
     * separate view model, not the one set on the binding.
     */
    public class AdvertisementDialogComponent implements DataBindingComponent
    {
        AdvertisementDialogComponent()
        {

        }

        public AdvertisementDialogViewModel getAdvertisementDialogViewModel()
        {
            return new AdvertisementDialogViewModel(Dialog2ShowAdvertisement.this);
        }

    }


    public interface onAdvertisementClose
    {
        void onAdvertClose();

    }


}
