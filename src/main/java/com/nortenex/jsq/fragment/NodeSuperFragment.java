/*
 * Shows the normal or super node set as an expandable list grouped by Nodes entry. It adds a
 * search box that filters through the adapter, a clear button, and a favourites button with a
 * badge count. initData restores the last chosen node id and its IP and builds the adapter with
 * them. Once the view model's LiveData reports success, it loads the matching CollectionStruct
 * list and expands the group holding that IP. The adapter calls back through
 * NodeExpandableListStateListener for expand-all, favourite toggles and node selection; a
 * selection saves the id under CHOSE_NODE_SUPER and notifies the NodeChoseListener. A local
 * broadcast refreshes favourite flags, the lists and the badge, and the favourites screen's result
 * either ends the choice or refreshes the view.
 */
package com.nortenex.jsq.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ViewStruct.CollectionStruct;
import com.nortenex.jsq.adapter.NodeSuperAdapter;
import com.nortenex.jsq.base.BaseFragment;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.interfase.NodeChoseListener;
import com.nortenex.jsq.interfase.NodeExpandableListStateListener;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.ui.CollectionActivity;
import com.nortenex.jsq.ui.NodeActivity;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.NodeViewModel;

import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class NodeSuperFragment extends BaseFragment implements View.OnClickListener, NodeExpandableListStateListener
{
    private ExpandableListView expandableListView;
    private NodeSuperAdapter adapter;
    private boolean bSuperFragment;
    private EditText search;
    private ImageView clean;
    private NodeViewModel viewModel;
    private NodeChoseListener listener;
    private RelativeLayout collection;
    private QBadgeView badgeView;
    /**
     * IP of the stored chosen node, used by getGroupIndex to find the group to expand; it is left
     * unchanged when the stored id matches no node.
     */
    String CurSelIp = "";
    NodeActivity nodeActivity;
    NodeSuperFragmentBroadcastReceiver receiver;
    Context context;
    private Context mContext;

    public NodeSuperFragment()
    {
    }

    /**
     * Also puts the flag into the arguments so an instance re-created with the no-arg constructor
     * can read it in initData. The context must be a NodeActivity that implements
     * NodeChoseListener, or the casts throw.
     */
    public NodeSuperFragment(Context mContext, NodeViewModel viewModel, boolean bSuperFragment)
    {
        this.bSuperFragment = bSuperFragment;
        this.nodeActivity = (NodeActivity) mContext;
        this.mContext = mContext;
        this.viewModel = viewModel;
        this.listener = (NodeChoseListener) mContext;
        Bundle arguments = new Bundle();
        arguments.putBoolean("super", bSuperFragment);
        setArguments(arguments);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_node_super;
    }

    @Override
    protected void initViews(View view)
    {
        expandableListView = (ExpandableListView) view.findViewById(R.id.node_view_expandable_list);
        search = (EditText) view.findViewById(R.id.node_view_super_search);
        clean = (ImageView) view.findViewById(R.id.node_view_super_search_clean);
        collection = (RelativeLayout) view.findViewById(R.id.node_view_super_collection);
        badgeView = new QBadgeView(getActivity());
        badgeView.bindTarget(collection)
                .setBadgeTextSize(8, true);
        badgeView.setBadgeBackgroundColor(-9608718);
        search.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke passes the whole current text to the adapter's filter.
                adapter.getFilter().filter(s);

            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }
            public void afterTextChanged(Editable s)
            {

            }
        });

        // Returning false keeps the default expand or collapse on group click; the listener only
        // hides the keyboard first.
        expandableListView.setOnGroupClickListener((expandableListView, view1, i, l) ->
        {
            Utils.hideKeyboard((Activity) mContext);
            return false;
        });
        collection.setOnClickListener(this);
        clean.setOnClickListener(this);
        setBroadcast();

    }


    @Override
    protected void initData(View view)
    {
        // Re-created by the framework with the no-arg constructor: the page kind comes back from
        // the arguments, and the rest from the hosting NodeActivity.
        if (viewModel == null)
        {
            bSuperFragment = getArguments().getBoolean("super");
            nodeActivity = (NodeActivity) getActivity();
            mContext = nodeActivity;
            listener = nodeActivity;
            viewModel = new ViewModelProvider(nodeActivity).get(NodeViewModel.class);
        }
        // Restores the last chosen node id. If no entry in NodeListInfo holds it,
        // getBeanIndexWithId gives -1, and the id is reset to -1 before it reaches the adapter.
        int id = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER);

        Nodes tmp = NodeListInfo.getInstance().getNodesWithNodeId(id);
        int index = Nodes.getBeanIndexWithId(tmp, id);
        if (index == -1)
        {
            id = -1;
        } else
        {
            CurSelIp = tmp.getList().get(index).getIp();
        }
        adapter = new NodeSuperAdapter(getActivity(), this, id, CurSelIp);
        expandableListView.setAdapter(adapter);
        // Lists load only on the success state; any other state leaves the adapter as built.
        viewModel.getLiveData().observe(this, ne -> {
            if (ne == NodeViewModel.NodeEnum.success)
            {
                initNode();
            }
        });
    }

    /**
     * Both branches do the same work on different lists. A null or empty list leaves the adapter
     * untouched, but the badge is still refreshed and the search box loses focus.
     */
    private void initNode()
    {
        if (bSuperFragment)
        {
            List<Nodes> list = CollectionStruct.getInstance().getSuperList();
            if (list != null && list.size() > 0)
            {
                int groupindex = getGroupIndex(list);
                LogUtils.eLog("error", "index" + groupindex);
                adapter.setNodes(list);
                adapter.notifyDataSetChanged();

                if (groupindex != -1)
                {
                    // Opens the group holding the chosen node so it is visible after loading; -1
                    // means no group has that IP.
                    expandableListView.expandGroup(groupindex);
                }

            }

        } else
        {
            List<Nodes> list = CollectionStruct.getInstance().getNormalList();
            if (list != null && list.size() > 0)
            {
                int groupindex = getGroupIndex(list);
                LogUtils.eLog("error", "index" + groupindex);
                adapter.setNodes(list);
                adapter.notifyDataSetChanged();

                if (groupindex != -1)
                {
                    expandableListView.expandGroup(groupindex);
                }

            }

        }
        updateBadge();
        search.clearFocus();
    }

    /**
     * 打开或关闭全部节点
     */
    private void openOrCloseAllItems(boolean bClose)
    {
        // Expands every adapter group when bClose is false and collapses every one when it is
        // true.
        for (int groupPosition = 0; groupPosition < adapter.getGroupCount(); groupPosition++)
        {
            if (!bClose)
            {
                expandableListView.expandGroup(groupPosition);

            } else
            {
                expandableListView.collapseGroup(groupPosition);

            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.node_view_super_collection:
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            case R.id.node_view_super_search_clean:
                search.setText("");
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity().getApplication()).unregisterReceiver(receiver);
    }

    /**
     * 接收小箭头打开关闭
     */
    @Override
    public void onSwitch(boolean isOpen)
    {
        LogUtils.dLog("NodeSuperFragment", "[onSwitch]: isOpen:" + isOpen);
        // isOpen is passed as bClose, so true collapses all groups and false expands them.
        openOrCloseAllItems(isOpen);
    }

    /**
     * 接收心按钮点击
     */
    @Override
    public void onFavotire(boolean bDel)
    {
        LogUtils.dLog("NodeSuperFragment", "[onFavotire]: bDel:" + bDel);


        // Adjusts the badge by one without recounting: a badge of 3 with bDel true becomes 2, and
        // with bDel false becomes 4. updateBadge later replaces it with the CollectionStruct
        // count.
        badgeView.setBadgeNumber(badgeView.getBadgeNumber() + (bDel ? -1 : 1));
    }

    /**
     * 接收有节点选中
     */
    @Override
    public void onSelect(int groupPosition, int childPosition, int key)
    {
        LogUtils.dLog("NodeSuperFragment", "[onSelect]: groupPosition:"+groupPosition + "    childPosition:"+childPosition);
        Utils.hideKeyboard((Activity) mContext);
        // The node id is stored before the listener is notified; initData reads the same key on
        // the next load.
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, key);
        listener.onChoseNode();
    }

    /**
     * Returns the index of a group with a child whose IP equals CurSelIp ignoring case, or -1 if
     * none does. The break leaves only the inner loop, so when several groups match, the last one
     * wins; matches in groups 0 and 2 give 2.
     */
    int getGroupIndex(List<Nodes> list)
    {
        int index = -1;
        for (int i =0;i<list.size();i++)
        {
            List<Nodes.NodeBean> child = list.get(i).getList();
            for (Nodes.NodeBean tmp:child)
            {
                if(tmp.getIp().equalsIgnoreCase(CurSelIp))
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    public void updateBadge()
    {
        int count = CollectionStruct.getInstance().getFavListCount();
        // Overwrites any increments made by onFavotire with the current favourites count.
        badgeView.setBadgeNumber(count);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 1 from the favourites screen end the choice through the
        // listener. Any other result, including a cancel, refreshes the badge and the adapter data
        // instead.
        if (requestCode == 1 && resultCode == 1)
        {
           listener.onChoseNode();
        }
        else
        {
            updateBadge();
            adapter.updateViewData();
        }
    }

    /**
     * Copies the fav flag from each AppControl favourite onto every node whose id matches ignoring
     * case, comparing every node against every favourite. The favourites-list size and the names
     * are logged on every comparison.
     */
    void updateBadgeNewList(List<Nodes> source)
    {
        for (Nodes mTmp:source)
        {
            List<Nodes.NodeBean> child = mTmp.getList();
            for (Nodes.NodeBean nodeBean:child)
            {
                LogUtils.eLog("error", "size  "+AppControl.getInstance().getFavList().size());
                for (Nodes.NodeBean tmp:AppControl.getInstance().getFavList())
                {
                    LogUtils.eLog("error", "name  "+tmp.getName()+"  "+tmp.getId()+"      "+nodeBean.getName()+"    "+nodeBean.getId());

                    if(tmp.getId().equalsIgnoreCase(nodeBean.getId()))
                    {
                        nodeBean.setFav(tmp.getFav());
                    }
                }
            }
        }
    }


    class NodeSuperFragmentBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.eLog("error", "NodeNormalFragment");
            LogUtils.eLog("error", "error"+NodeListInfo.getInstance().getNodesList().size());
            // Fav flags are copied onto the fresh NodeListInfo nodes first. The collection lists
            // are then rebuilt from those nodes, the matching half goes to the adapter, and the
            // badge is recounted.
            updateBadgeNewList(NodeListInfo.getInstance().getNodesList());
            CollectionStruct.getInstance().initNodeList(NodeListInfo.getInstance().getNodeListNormal(),
                    NodeListInfo.getInstance().getNodelListSuper());
            adapter.updateNodeList(bSuperFragment ?
                    CollectionStruct.getInstance().getSuperList() :
                    CollectionStruct.getInstance().getNormalList());
            updateBadge();

        }

    }

    void setBroadcast()
    {
        context = ActivityUtil.getCurActivity();
        receiver = new NodeSuperFragment.NodeSuperFragmentBroadcastReceiver();
        // Registers for the same action as the other fragments, on the application-scoped manager
        // that onDestroyView unregisters from.
        LocalBroadcastManager.getInstance(getActivity().getApplication()).registerReceiver(receiver, new IntentFilter(Actions.KEY_COLLECTION_RECEIVER.getKey()));

    }
}
