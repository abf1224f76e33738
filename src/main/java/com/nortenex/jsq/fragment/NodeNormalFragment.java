/*
 * Lists the nodes of either the normal or the super set in a flat RecyclerView, chosen by the
 * "super" argument. initData builds the adapter and waits for the view model's LiveData to report
 * success before loading that list from NodeListInfo. A tap turns the row position into a
 * "kind,area code" string, saves it under CHOSE_NODE and calls the NodeChoseListener. A local
 * broadcast receiver is registered in initViews and dropped in onDestroyView. It refreshes the
 * adapter from the rebuilt CollectionStruct lists.
 */
package com.nortenex.jsq.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ViewStruct.CollectionStruct;
import com.nortenex.jsq.adapter.NodeNormalAdapter;
import com.nortenex.jsq.base.BaseFragment;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.interfase.NodeChoseListener;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.variable.NodeViewModel;

public class NodeNormalFragment extends BaseFragment
{

    private RecyclerView recyclerView;
    /**
     * True selects the super list and false the normal list; set only from the "super" argument
     * and false when no arguments exist.
     */
    private boolean bSuperFragment;
    private NodeNormalAdapter adapter;
    private NodeViewModel viewModel;
    private NodeChoseListener listener;
    private Activity mainActivity;
    NodeNormalFragmentBroadcastReceiver receiver;
    Context context;


    public NodeNormalFragment()
    {

    }

    /**
     * Keeps the activity both as host and as listener; the cast throws if the activity is not a
     * NodeChoseListener.
     */
    public NodeNormalFragment(Activity mActivity, NodeViewModel viewModel)
    {
        this.mainActivity = mActivity;
        this.listener = (NodeChoseListener) mActivity;
        this.viewModel = viewModel;
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_node_normal;
    }

    @Override
    protected void initViews(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.node_view_normal_recycler);
        setBroadcast();
    }

    @Override
    protected void initData(View view)
    {
        if (getArguments() != null)
        {
            bSuperFragment = getArguments().getBoolean("super");
        }
        LogUtils.dLog("NodeNormalFragment", "[initData]: bSuperFragment:" + bSuperFragment);
        // Covers the no-arg constructor, where listener was never set; the adapter receives
        // whatever listener results, which may be null.
        if (listener == null && getActivity() instanceof NodeChoseListener)
        {
            listener = (NodeChoseListener) getActivity();
        }
        adapter = new NodeNormalAdapter(getActivity(), listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // With the no-arg constructor viewModel is null, so nothing loads the list here and only
        // the broadcast receiver fills the adapter.
        if (viewModel != null)
        {
            viewModel.getLiveData().observe(this, ne -> {
                if (ne == NodeViewModel.NodeEnum.success)
                {
                    LogUtils.dLog("NodeNormalFragment", "[initData]:[getLiveData]");
                    // Reads the NodeListInfo lists directly, while the receiver below uses the
                    // CollectionStruct lists.
                    adapter.setNodes(bSuperFragment ? NodeListInfo.getInstance().getNodelListSuper() : NodeListInfo.getInstance().getNodeListNormal());
                    adapter.notifyDataSetChanged();
                }
            });

        }
        adapter.setOnItemClickListener(position -> {
            LogUtils.dLog("NodeNormalFragment", "[setOnItemClickListener] bSuperFragment:"+bSuperFragment);
            // The position indexes the same NodeListInfo list given to the adapter on success. For
            // example, a super-list node with area code "AB" gives "1,AB", and a normal-list node
            // gives "0,AB".
            String key = bSuperFragment ? ("1," + NodeListInfo.getInstance().getNodelListSuper().get(position).getArea_code()) :
                    ("0," + NodeListInfo.getInstance().getNodeListNormal().get(position).getArea_code());

            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE, key);

            // Called only after the key is saved, so the listener can read it.
            listener.onChoseNode();

        });

    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity().getApplication()).unregisterReceiver(receiver);
    }

    class NodeNormalFragmentBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.eLog("error", "NodeNormalFragment");
            LogUtils.eLog("error", "error" + NodeListInfo.getInstance().getNodesList().size());
            // Rebuilds the shared collection lists from NodeListInfo and hands the adapter the
            // half that matches bSuperFragment.
            CollectionStruct.getInstance().initNodeList(NodeListInfo.getInstance().getNodeListNormal(),
                    NodeListInfo.getInstance().getNodelListSuper());
            adapter.updateNodeList(bSuperFragment ?
                    CollectionStruct.getInstance().getSuperList() :
                    CollectionStruct.getInstance().getNormalList());

        }

    }

    void setBroadcast()
    {
        context = ActivityUtil.getCurActivity();
        receiver = new NodeNormalFragment.NodeNormalFragmentBroadcastReceiver();
        // Same action as the other fragments' receivers, so one broadcast updates all of them.
        LocalBroadcastManager.getInstance(getActivity().getApplication()).registerReceiver(receiver, new IntentFilter(Actions.KEY_COLLECTION_RECEIVER.getKey()));

    }

}
