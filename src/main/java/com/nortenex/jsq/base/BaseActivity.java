/*
 * Base for the app's screens. onCreate registers the activity with ActivityUtil (onDestroy removes
 * it), colours the navigation bar from the subclass's resource, then runs setViewContentBefore,
 * initViewContent, initViews and initData in that order. Subclasses fill in these hooks. A single
 * loading dialog is shared through a static field by every screen using this base, and showLoading
 * and hindLoading manage it.
 */
package com.nortenex.jsq.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortenex.jsq.R;
import com.nortenex.jsq.dialog.Dialog2Loading;
import com.nortenex.jsq.utils.ActivityUtil;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one dialog instance is shared across all activities and may belong to another
     * screen's fragment manager.
     */
    private static Dialog2Loading mLoading;
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.addActivity(this);
        // getNavigationBarColor must return a colour resource id, not a colour value.
        getWindow().setNavigationBarColor(getResources().getColor(getNavigationBarColor()));

        this.mContext = this;

        setViewContentBefore();
        initViewContent();
        // A layout that could not be inflated finishes the activity, and there is nothing to set up.
        if (isFinishing()) {
            return;
        }
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.removeActivity(this);
    }

    /**
     * Calls from code to change orientation have no effect here.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //禁止横竖屏切换代码
    }

    protected abstract int getLayoutId();

    protected abstract int getNavigationBarColor();

    protected void setViewContentBefore(){}

    protected void initViewContent() {
        try {
            // A failure whose message contains "webview" shows a toast and finishes the screen.
            // The exception is then swallowed because isFinishing is true.
            setContentView(getLayoutId());
        }catch (Exception e){
            if (e.getMessage()!=null){
                if (e.getMessage().contains("webview")){
                    Toast.makeText(getContext(),getResources().getString(R.string.resource_toast_no_webview),Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            // Any other failure stands: the screen has no content to set up.
            if (!isFinishing()) {
                throw e;
            }
        }
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    public void applyFocusEffect(final View view) {
        // The background is captured now, so a background set later is replaced by this one when
        // focus leaves.
        final Drawable originalBackground = view.getBackground();
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // While focused, the focus border is drawn as a layer on top of the original
                    // background.
                    Drawable focusDrawable = getResources().getDrawable(R.drawable.focus_border);
                    Drawable[] layers = new Drawable[]{originalBackground, focusDrawable};
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    view.setBackground(layerDrawable);
                } else {
                    view.setBackground(originalBackground);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public Activity getContext() {
        return mContext;
    }

    public void showLoading() {
        if (mLoading != null && mLoading.isAdded() && mLoading.getParentFragmentManager() != getSupportFragmentManager()) {
            // The shared dialog is still up in another screen: it moves to this one.
            mLoading.dismissAllowingStateLoss();
            mLoading = null;
        }
        // After a normal dismiss the same instance is kept and shown again next time.
        if (mLoading == null) {
            mLoading = new Dialog2Loading();
        }
        // The visibility check stops a second show while the dialog is already up here.
        if (!mLoading.isVisible()) {
            mLoading.show(getSupportFragmentManager(), getTag());
        }
    }

    public void hindLoading() {
        if (mLoading != null) {
            try {
                mLoading.dismiss();
            } catch (Exception e) {
                // Dropping the reference means the next showLoading builds a new dialog.
                mLoading = null;
            }
        }
    }

}
