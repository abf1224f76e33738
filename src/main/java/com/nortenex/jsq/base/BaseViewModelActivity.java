/*
 * Finds the view model class by reflection over the class hierarchy, then fetches the model from a
 * ViewModelProvider before the parent onCreate runs.
 */
package com.nortenex.jsq.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates mViewModel, of the first type argument the screen class declares, before BaseActivity
 * runs initViews and initData. View models that take an Application get it; others need a no-arg
 * constructor. The model lives in the activity's ViewModelStore, so it survives recreation.
 */
public abstract class BaseViewModelActivity<T extends ViewModel> extends BaseActivity {

    protected T mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Moving this after super.onCreate would leave mViewModel null while initViews and
        // initData run.
        mViewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(viewModelClass());
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private Class<T> viewModelClass() {
        Type type = getClass().getGenericSuperclass();
        // Walks up from the concrete class to the first parameterized superclass; for Main extends
        // BaseViewModelActivity<MainViewModel>, the first step finds it.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        // Index 0 is the first type argument, MainViewModel in that example, and it must be a
        // concrete class for the cast to hold.
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
