/*
 * Hosts a two-page node chooser: initViews picks the fragment pair from the "normal" intent extra,
 * remembers the previously saved node, and opens page 0 or 1 from the "type" extra, while the tab
 * labels recolor to follow the pager. Fragments report back through the listener methods, and
 * onChoseNode compares the newly saved node with the remembered one, returning RESULT_OK only when
 * it changed. In super mode, onFavorite turns the shared favorite-change list into comma-joined
 * add and delete id strings for the view model, both on node choice and on back. Loading state
 * follows local broadcasts carrying this activity's tag.
 */
package com.nortenex.jsq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ViewStruct.CollectionStruct;
import com.nortenex.jsq.VpnControl.VpnControlorV1;
import com.nortenex.jsq.adapter.FragmentAdapter;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.common.IconManager;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.databinding.ActivityNodeBinding;
import com.nortenex.jsq.fragment.NodeNormalFragment;
import com.nortenex.jsq.fragment.NodeSuperFragment;
import com.nortenex.jsq.interfase.NodeChoseListener;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.NodeViewModel;

import java.util.ArrayList;
import java.util.List;

//线路节点选择页面
public class NodeActivity extends BaseMvvmActivity<NodeViewModel, ActivityNodeBinding> implements
        NodeChoseListener {
    private View mNomalDownView;//正常模式下“正常线路”选中标志View
    private View mSuperDownView;//超级模式下“专线”选中标志View

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Node selection read at startup; in super mode it holds the string form of the int key so
     * onChoseNode can compare both modes as strings.
     */
    String lastSaveNode;
    private boolean mNormalPage; // true:普通模式  false:超级模式

    /**
     * The same intent object is passed to setResult at startup and again on a changed choice, so
     * extras put into it later travel with the result.
     */
    Intent resultBackIntent = new Intent();

    /**
     * Launch extra "type": values below 2 open page 0, and values of 2 and above open page 1.
     */
    int type = 0;

    //-----------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.activity_node;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            // Only broadcasts whose "tag" extra equals this activity's tag are handled; a missing
            // or different tag is ignored, so other requests do not toggle this loading indicator.
            if(tag == null || !tag.equals(getTag())) return;
            switch (Actions.stringOf(intent.getAction())) {
                case KEY_TIMEOUT:
                case KEY_REQUEST_ERROR:
                    hindLoading();
                    break;
                case KEY_SHOW_LOADING:
                    showLoading();
                    break;
                case KEY_NODE_FAVORITE:
                    //收藏线路
                    hindLoading();
                    break;
            }
        }
    };

    /**
     * Registers with the application-level LocalBroadcastManager; onDestroy unregisters the same
     * receiver.
     */
    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_TIMEOUT.getKey());
        intentFilter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        intentFilter.addAction(Actions.KEY_SHOW_LOADING.getKey());
        intentFilter.addAction(Actions.KEY_NODE_FAVORITE.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Consumer);
    }

    private void initViewFocus() {
        applyFocusEffect(mViewDataBinding.nodeViewBack);
        applyFocusEffect(mViewDataBinding.nodeViewNormal);
        applyFocusEffect(mViewDataBinding.nodeViewSuper);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Defaults the result to canceled, so leaving by back, or choosing the same node again,
        // reports RESULT_CANCELED.
        setResult(RESULT_CANCELED,resultBackIntent);
        mNormalPage = getIntent().getBooleanExtra("normal", false);
        type = getIntent().getIntExtra("type", 0);
        LogUtils.dLog("NodeActivity", "[initViews]: mNormalPage:" + mNormalPage);
        // Normal mode: both pages are NodeNormalFragment, told apart only by the "super" argument.
        if (mNormalPage) {
            //获取上一次选择的线路
            lastSaveNode = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.CHOSE_NODE);
            NodeNormalFragment nodeNormalFragment = new NodeNormalFragment(this, mViewModel);
            Bundle normalArguments = new Bundle();
            normalArguments.putBoolean("super", false);
            nodeNormalFragment.setArguments(normalArguments);
            fragments.add(nodeNormalFragment);
            NodeNormalFragment nodeSuperFragment = new NodeNormalFragment(this, mViewModel);
            Bundle superArguments = new Bundle();
            superArguments.putBoolean("super", true);
            nodeSuperFragment.setArguments(superArguments);
            fragments.add(nodeSuperFragment);
        } else {
            //获取上一次选择的线路
            lastSaveNode = String.valueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER));
            //初始化节点列表
            CollectionStruct.getInstance().initNodeList(NodeListInfo.getInstance().getNodeListNormal(),
                    NodeListInfo.getInstance().getNodelListSuper());
            // Super mode: node lists are prepared in CollectionStruct before the NodeSuperFragment
            // pages are built, with false for the first page and true for the second.
            NodeSuperFragment nodeNormalFragment = new NodeSuperFragment(this, mViewModel, false);
            fragments.add(nodeNormalFragment);

            NodeSuperFragment nodeSuperFragment = new NodeSuperFragment(this, mViewModel, true);
            fragments.add(nodeSuperFragment);
        }
        // Adapter page order follows the fragments list, so index 0 is the normal page and 1 the
        // super page, matching changeTextColor and onClick.
        mViewDataBinding.nodeViewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

        // Example: type 1 opens page 0 with the normal label white; type 3 opens page 1 with the
        // super label white.
        if (type < 2) {
            mViewDataBinding.nodeViewpager.setCurrentItem(0);
            mViewDataBinding.nodeViewNormal.setTextColor(getResources().getColor(R.color.white));
            mViewDataBinding.nodeViewSuper.setTextColor(getResources().getColor(R.color.purple));
        } else {
            mViewDataBinding.nodeViewpager.setCurrentItem(1);
            mViewDataBinding.nodeViewNormal.setTextColor(getResources().getColor(R.color.purple));
            mViewDataBinding.nodeViewSuper.setTextColor(getResources().getColor(R.color.white));
        }

        mViewDataBinding.nodeViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label colors in step when the user swipes instead of tapping a label.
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
        // Starts with an empty favorite-change list, which onFavorite later reads.
        AppControl.getInstance().getFavList().clear();
        // The receiver is registered before loadNodes is called, so loading broadcasts triggered
        // by the request can be received.
        initBroadcastActions();
        //加载节点信息
        mViewModel.loadNodes();
    }

    /**
     * Only positions 0 and 1 exist; the active label turns white and the other purple.
     */
    private void changeTextColor(int position) {
        switch (position) {
            case 0:
                mViewDataBinding.nodeViewNormal.setTextColor(getResources().getColor(R.color.white));
                mViewDataBinding.nodeViewSuper.setTextColor(getResources().getColor(R.color.purple));
                break;
            case 1:
                mViewDataBinding.nodeViewNormal.setTextColor(getResources().getColor(R.color.purple));
                mViewDataBinding.nodeViewSuper.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Taps in quick succession are dropped by Utils.isFastDoubleClick.
        if (Utils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.node_view_back:
                // Favorite changes are submitted before leaving; the result stays as set in
                // initViews.
                onFavorite();
                finish();
                break;
            case R.id.node_view_normal:
                //普通线路选择
                mViewDataBinding.nodeViewpager.setCurrentItem(0);
                // The cast holds only in super mode, where both pages are NodeSuperFragment, so
                // normal mode skips it.
                if (!mNormalPage)
                    ((NodeSuperFragment) fragments.get(0)).updateBadge();
                break;
            case R.id.node_view_super:
                //超级线路选择
                mViewDataBinding.nodeViewpager.setCurrentItem(1);
                if (!mNormalPage)
                    ((NodeSuperFragment) fragments.get(1)).updateBadge();
                break;
        }
    }

    @Override
    public void onViewCreated(View view) {
        // Fragments hand their created views here so they get the same focus effect as the header
        // views.
        applyFocusEffect(view);
    }

    public static void loadAreaIco(ImageView imageView, String url) {
        IconManager.getInstance().loadAreaIcon(imageView, url);
    }

    @Override
    public void onChoseNode() {
        // Favorites are flushed first, then the saved node is re-read from LocalDataManager under
        // the same key initViews used for lastSaveNode.
        onFavorite();
        String resultNode = mNormalPage ? LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.CHOSE_NODE) : String.valueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER));
        // Example: lastSaveNode "12" with resultNode "12" keeps RESULT_CANCELED; resultNode "15"
        // sets RESULT_OK, with "selected" true if the VPN is not stopped and false otherwise.
        if (!resultNode .equalsIgnoreCase(lastSaveNode)) {
            resultBackIntent.putExtra("selected", false);
            if(!VpnControlorV1.getInstance().isStop()){
                resultBackIntent.putExtra("selected", true);
            }
            setResult(RESULT_OK,resultBackIntent);
        }
        finish();
    }

    /**
     * Only super mode sends favorites. Example: entries id 3 fav 1, id 5 fav 0 and id 7 fav 1 give
     * addfav "3,7" and delfav "5"; an empty list sends two empty strings.
     */
    private void onFavorite() {
        if (!mNormalPage){
            String addfav = "";
            String delfav = "";
            for (Nodes.NodeBean temp : AppControl.getInstance().getFavList()) {
                if (temp.getFav() == 1) addfav += temp.getId() + ",";
                else delfav += temp.getId() + ",";
            }
            // Drops the trailing comma; the length check keeps substring from failing on an empty
            // string.
            if (addfav.length() != 0) addfav = addfav.substring(0, addfav.length() - 1);
            if (delfav.length() != 0) delfav = delfav.substring(0, delfav.length() - 1);
            mViewModel.userFavorite(getTag(),addfav, delfav);
        }
    }
}
