/*
 * Base for dialogs: onCreateView sets up the dialog window, then inflates getLayoutId and runs
 * initViews and initData on that view in that order. When callable() returns true, the dialog
 * cannot be dismissed by the user. show queues the removal of this fragment before showing it
 * again.
 */
package com.nortenex.jsq.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData(View view);

    protected abstract boolean callable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                getDialog().getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT)
                );
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A true value blocks cancel by the back key and by a touch outside.
            if (callable()) {
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back key events, down and up alike, are consumed, so the dialog stays
                        // open.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false; //默认返回 false
                        }
                    }
                });
            }
        }
        // Inflating with a null parent drops the layout parameters of the layout's root element.
        View contextView = inflater.inflate(getLayoutId(), null);
        initViews(contextView);
        initData(contextView);
        return contextView;
    }

    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Exceptions from the removal or the show are printed and swallowed, so a failed show
            // leaves the dialog hidden without crashing.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
