/*
 * Base for fragments: onCreateView inflates getLayoutId, then runs initViews and initData on that
 * view in that order before returning it.
 */
package com.nortenex.jsq.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout parameters of the layout's root element.
        View contextView = inflater.inflate(getLayoutId(), null);
        initViews(contextView);
        initData(contextView);
        return contextView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData(View view);
}
