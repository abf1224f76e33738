/*
 * Shows the user's saved nodes as two CollectionFragment pages in a ViewPager: page 0 is built
 * with "super" false and page 1 with "super" true. Both pages share this activity as their
 * NodeChoseListener and share the same view model. The header buttons jump to a page, and a
 * page-change listener recolours the headers. When a fragment reports a chosen node, the activity
 * returns result code 1 and closes.
 */
package com.nortenex.jsq.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.jsq.R;
import com.nortenex.jsq.adapter.FragmentAdapter;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.databinding.ActivityCollectionBinding;
import com.nortenex.jsq.fragment.CollectionFragment;
import com.nortenex.jsq.interfase.NodeChoseListener;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.CollectionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *   节点收藏界面
 *
 */
public class CollectionActivity extends BaseMvvmActivity<CollectionViewModel, ActivityCollectionBinding> implements NodeChoseListener {

    /**
     *   CollectionFragment 列表
     * **/
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public void onClick(View view) {
        // Repeated taps in quick succession are ignored.
        if (Utils.isFastDoubleClick())return;
        switch (view.getId()){

            case R.id.collection_view_back:     //返回
                finish();
                break;


            case R.id.collection_view_normal:   //切换到普通节点界面
                // Index 0 and 1 follow the order in which initViews adds the fragments to the
                // list.
                mViewDataBinding.collectionViewpager.setCurrentItem(0);
                break;


            case R.id.collection_view_super:    //切换到超级节点界面
                mViewDataBinding.collectionViewpager.setCurrentItem(1);
                break;
        }
    }


    /**
     *   初始化视图
     * **/
    @Override
    protected void initViews() {
        super.initViews();
        //添加普通节点界面
        Fragment fragment = new CollectionFragment(this, mViewModel);
        // Each fragment gets its own Bundle; the "super" flag is all that tells the two pages
        // apart.
        Bundle bundle = new Bundle();
        bundle.putBoolean("super", false);
        fragment.setArguments(bundle);
        fragments.add(fragment);

        //添加超级节点界面
        fragment = new CollectionFragment(this, mViewModel);
        // A fresh Bundle is needed; changing the first one would also change the first fragment's
        // arguments.
        bundle = new Bundle();
        bundle.putBoolean("super", true);
        fragment.setArguments(bundle);
        fragments.add(fragment);



        // The adapter is set only after both fragments are in the list, so page positions match
        // the list order.
        mViewDataBinding.collectionViewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

        //监听改变文本颜色
        mViewDataBinding.collectionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page changes recolour the headers, so the colours at start come from the
                // layout.
                changeTextColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void initData() {
        super.initData();

    }


    /**
     *   改变选中与未选中的颜色
     *
     *   @param position 当前选中页
     * **/
    private void changeTextColor(int position){
        // The selected header turns white and the other purple; a position other than 0 or 1
        // leaves both unchanged.
        switch (position){
            case 0:
                mViewDataBinding.collectionViewNormal.setTextColor(getResources().getColor(R.color.white));
                mViewDataBinding.collectionViewSuper.setTextColor(getResources().getColor(R.color.purple));
                break;
            case 1:
                mViewDataBinding.collectionViewNormal.setTextColor(getResources().getColor(R.color.purple));
                mViewDataBinding.collectionViewSuper.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    public void onChoseNode() {
        // Result code 1 tells the launching screen that a node was chosen.
        setResult(1);       //设置返回码
        finish();           //关闭该界面，返回到上一个界面
    }


    @Override
    public void onViewCreated(View view) {
        // Views created by the fragments get the same focus effect as this activity's own views.
        applyFocusEffect(view);     //为视图添加焦点效果
    }

}
