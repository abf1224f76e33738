/*
 * Activity base that inflates the layout through data binding and binds the view model to it.
 * initViewContent replaces the plain setContentView with DataBindingUtil.setContentView, keeping
 * the binding in mViewDataBinding. onCreate then sets the view model on variable getViewModelId()
 * and makes this activity the lifecycle owner, so LiveData bound in the layout follows the
 * screen's lifecycle.
 */
package com.nortenex.jsq.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;

public abstract class BaseMvvmActivity<T extends ViewModel,VDB extends ViewDataBinding> extends BaseViewModelActivity<T> implements View.OnClickListener {


    protected VDB mViewDataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.dLog(getClass().getName(),"[onCreate]:"+(savedInstanceState==null?"null":"savedInstanceState"));
        // If the layout failed to inflate, the binding is null here and there is nothing to bind.
        if (mViewDataBinding == null) {
            return;
        }
        // mViewModel comes from BaseViewModelActivity; subclasses whose layout uses another
        // variable id override getViewModelId.
        mViewDataBinding.setVariable(getViewModelId(),mViewModel);
        mViewDataBinding.setLifecycleOwner(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.dLog(getClass().getName(),"[onSaveInstanceState]:"+(outState==null?"null":"outState"));
    }

    protected int getViewModelId(){
        return 5;
    }

    protected void initViewContent() {
        try{
            // As in BaseActivity, a "webview" failure finishes the screen and leaves
            // mViewDataBinding null, which onCreate checks for.
            mViewDataBinding = DataBindingUtil.setContentView(this,getLayoutId());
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

    public VDB getViewDataBinding(){
        return mViewDataBinding;
    }

}
