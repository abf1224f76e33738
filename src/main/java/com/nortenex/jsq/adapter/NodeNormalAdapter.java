/*
 * Lists node groups in a RecyclerView and marks the group saved as chosen. The constructor
 * rebuilds that chosen group from the CHOSE_NODE cache entry, and each bound row then compares
 * itself with it. Each row also shows the lowest delay among its nodes, sets D-pad focus
 * neighbours and hands its view to NodeChoseListener. setNodes and updateNodeList replace the
 * contents of the row list.
 */
package com.nortenex.jsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.interfase.NodeChoseListener;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.NodeDynamicData;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class NodeNormalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}

	NodeChoseListener mListener;
	private List<Nodes> nodes;
	private LayoutInflater mLayoutInflater;
	Nodes selectedNode = null;
	private OnItemClickListener onItemClickListener=null;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener=onItemClickListener;
	}

	public NodeNormalAdapter(Context context, NodeChoseListener mListener)
	{
		this.mListener = mListener;
		mLayoutInflater = LayoutInflater.from(context);
		// The cached value is split on commas: field 1 is passed as the area, and whether field 0
		// parses to 0 is passed as the flag, so "0,X" calls getNodesWithArea("X", true).
		String mSelectedNode = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.CHOSE_NODE);
		if (mSelectedNode != null && !TextUtils.isEmpty(mSelectedNode))
		{
			LogUtils.eLog("error", "error " + mSelectedNode);
			String[] nodes = mSelectedNode.split(",");

			Nodes nodesWithArea =
					NodeListInfo.getInstance().getNodesWithArea(nodes[1], Integer.parseInt(nodes[0]) == 0 );

			// A fresh Nodes is built from the looked-up group's fields; any failure, such as no
			// group being found, leaves selectedNode null and no row marked.
			try {
				selectedNode = new Nodes(nodesWithArea.getArea_name(), nodesWithArea.getArea_code(),
						nodesWithArea.getArea_icon(), nodesWithArea.getArea_sort(), nodesWithArea.getList());
			}catch (Exception e)
			{
			}
		}


	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final ViewDataBinding
				viewDataBinding=DataBindingUtil.inflate(mLayoutInflater,R.layout.recycler_item_node_normal, parent, false);
		return new NodeNormalViewHolder(viewDataBinding);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
	{
		NodeNormalViewHolder viewHolder=(NodeNormalViewHolder)holder;
		final int position=i;
		viewHolder.getViewDataBinding()
				.setVariable(5, nodes.get(i));
		viewHolder.getViewDataBinding().executePendingBindings();
		viewHolder.itemView.setOnClickListener(
				view -> onItemClickListener.onItemClick(position));

		// Rows are matched to the chosen group by comparing their JSON forms while ignoring case,
		// so a match means the serialized fields agree apart from letter case.
		if(GsonUtil.getInstance().toJson(selectedNode).equalsIgnoreCase(GsonUtil.getInstance().toJson(nodes.get(i))))
			((ImageView) viewHolder.itemView.findViewById(R.id.item_node_selected)).setVisibility(View.VISIBLE);
		else
			((ImageView) viewHolder.itemView.findViewById(R.id.item_node_selected)).setVisibility(View.INVISIBLE);

		TextView msshow = (TextView) viewHolder.itemView.findViewById(R.id.item_node_normal_ms);
		// Any exception while finding or showing the lowest delay leaves "--" in the field.
		try {
			ActivityUtil.setNodePing(msshow,NodeDynamicData.getInstance().getNodeWithLowestDelay(nodes.get(i).getList()));
		} catch (Exception e) {
			msshow.setText("--");
		}

		// The first row sends upward focus to the back control; the other rows take neighbouring
		// positions as their focus targets.
		if(i==0)
		{
			viewHolder.itemView.setNextFocusDownId(i+1);
			viewHolder.itemView.setNextFocusUpId(R.id.node_view_back);
		}
		else
		{
			if(nodes.size()==i-1)
			{
				viewHolder.itemView.setNextFocusUpId(i+1);
			}
			else
			{
				viewHolder.itemView.setNextFocusDownId(i + 1);
				viewHolder.itemView.setNextFocusUpId(i - 1);
			}
		}
		// Runs on every bind, so the listener receives recycled views again each time they are
		// reused.
		mListener.onViewCreated(viewHolder.itemView);
	}


	/**
	 * Copies into the adapter's own list, so later changes to the caller's list don't show; a null
	 * or empty argument leaves it empty, and no refresh is requested here.
	 */
	public void setNodes(List<Nodes> nodes)
	{
		if(this.nodes==null)
			this.nodes=new ArrayList<>();
		this.nodes.clear();
		if(nodes!=null&&!nodes.isEmpty())
			this.nodes.addAll(nodes);
	}

	@Override
	public int getItemCount()
	{
		if(this.nodes==null)
			return 0;
		return this.nodes.size();
	}

	/**
	 * Reuses the list that setNodes created; any exception is swallowed, so a failed update leaves
	 * the view unrefreshed.
	 */
	synchronized public void updateNodeList(List<Nodes> nodes)
	{
		try
		{
			if(this.nodes!=null)
				this.nodes.clear();
			if(nodes!=null&&!nodes.isEmpty())
				this.nodes.addAll(nodes);
			notifyDataSetChanged();
		}catch (Exception e)
		{

		}
	}

	private static class NodeNormalViewHolder extends RecyclerView.ViewHolder
	{
		private ViewDataBinding mViewDataBinding;

		NodeNormalViewHolder(ViewDataBinding mViewDataBinding)
		{
			super(mViewDataBinding.getRoot());
			this.mViewDataBinding=mViewDataBinding;
		}

		ViewDataBinding getViewDataBinding()
		{
			return mViewDataBinding;
		}
	}
}
