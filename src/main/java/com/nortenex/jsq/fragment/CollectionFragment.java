/*
 * Shows one of two favourite node lists, super or normal, from the shared CollectionStruct
 * singleton in a RecyclerView, with a view that appears when the list is empty. initViews finds
 * the views and registers a local broadcast receiver. initData builds the adapter, finds a
 * NodeChoseListener and wires item clicks to it. When the collection broadcast arrives, the
 * receiver rebuilds CollectionStruct from NodeListInfo and gives the adapter the matching list.
 * The receiver is unregistered in onDestroyView.
 */
package com.nortenex.jsq.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ViewStruct.CollectionStruct;
import com.nortenex.jsq.adapter.CollectionAdapter;
import com.nortenex.jsq.base.BaseFragment;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.interfase.NodeChoseListener;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.variable.CollectionViewModel;

public class CollectionFragment extends BaseFragment
{

    private RecyclerView recyclerView;
    private CollectionAdapter adapter;
    private CollectionViewModel viewModel;
    private NodeChoseListener listener;
    /**
     * Picks the super list when true and the normal list when false; it is read from the "super"
     * argument in setAdapterAndList and stays false when no arguments are set.
     */
    private boolean bSuperFragment;
    private RelativeLayout noItemView;
    CollectionFragmentBroadcastReceiver receiver;
    Context context;


    public CollectionFragment()
    {

    }

    /**
     * Casts the activity to NodeChoseListener, so this throws ClassCastException if the activity
     * does not implement it.
     */
    public CollectionFragment(Activity mActivity, CollectionViewModel viewModel)
    {
        this.viewModel = viewModel;
        this.listener = (NodeChoseListener) mActivity;
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initViews(View view)
    {
        recyclerView = (RecyclerView) view.findViewById(R.id.collection_view_recycler);
        noItemView = view.findViewById(R.id.noItemView);
        setBroadcast();

    }

    /**
     * The "super" flag is read before the adapter is built so the right list is chosen. The empty
     * view is shown only when that list has zero items at this moment; later broadcasts update the
     * adapter but never change its visibility.
     */
    void setAdapterAndList()
    {
        if (getArguments() != null)
        {
            bSuperFragment = getArguments().getBoolean("super");
        }
        adapter = new CollectionAdapter(getActivity());
        adapter.setNodes(bSuperFragment ? CollectionStruct.getInstance().getSuperList() :
                CollectionStruct.getInstance().getNormalList());
        if (adapter.getItemCount() ==0)
        {
            noItemView.setVisibility(View.VISIBLE);
        }else
        {
            noItemView.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(View view)
    {
        setAdapterAndList();
        if (listener == null && getActivity() instanceof NodeChoseListener)
        {
            listener = (NodeChoseListener) getActivity();
        }
        adapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int nodeId)
            {
                LogUtils.dLog(CollectionFragment.this.getClass().getName(), "[onItemClick]");
                // The id is saved before the listener is told, so the listener can read the new
                // choice from LocalDataManager.
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, nodeId);
                // With the no-arg constructor, listener is taken from the hosting activity in
                // initData; it stays null only if that activity is not a NodeChoseListener.
                listener.onChoseNode();
            }
            // Only logs; favourite changes are not acted on here.
            @Override
            public void onFavouriteClick(Nodes.NodeBean nodeBean)
            {
                LogUtils.eLog("removed"," add");
            }
        });


    }

    @Override
    public void onClick(View view)
    {

    }
    class CollectionFragmentBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtils.eLog("error", "collection");
            LogUtils.eLog("error", "error"+NodeListInfo.getInstance().getNodesList().size());
            // Rebuilds the shared collection lists from the latest normal and super lists, then
            // hands the adapter the half that matches bSuperFragment.
            CollectionStruct.getInstance().initNodeList(NodeListInfo.getInstance().getNodeListNormal(),
                    NodeListInfo.getInstance().getNodelListSuper());
            adapter.updateNodeList(bSuperFragment ?
            CollectionStruct.getInstance().getSuperList() :
            CollectionStruct.getInstance().getNormalList());

        }

    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregisters from the same application-scoped LocalBroadcastManager used in setBroadcast;
        // getActivity() must still return non-null at this point.
        LocalBroadcastManager.getInstance(getActivity().getApplication()).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    void setBroadcast()
    {
        context = ActivityUtil.getCurActivity();
        receiver = new CollectionFragment.CollectionFragmentBroadcastReceiver();
        // Only the KEY_COLLECTION_RECEIVER action is received; both node fragments register for
        // the same action, so one broadcast refreshes every fragment that is alive.
        LocalBroadcastManager.getInstance(getActivity().getApplication()).registerReceiver(receiver, new IntentFilter(Actions.KEY_COLLECTION_RECEIVER.getKey()));

    }
}
