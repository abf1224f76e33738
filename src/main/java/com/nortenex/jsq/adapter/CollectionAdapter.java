/*
 * Shows favourite-collection node groups in a RecyclerView, one row per group, bound from the
 * group's first NodeBean. setNodes fills actualNode from the full list through Nodes helpers,
 * updateNodeList later drops groups that are no longer present, and getItemCount caches the row
 * count in lastCount. Each row shows that node's delay and load with colour thresholds, and a star
 * that toggles both the node's fav flag and its entry in AppControl's shared favourite list.
 */
package com.nortenex.jsq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.RecyclerItemCollectionBinding;
import com.nortenex.jsq.pojo.NodeDynamicData;
import com.nortenex.jsq.pojo.Nodes;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	public interface OnItemClickListener
	{
		void onItemClick(int Id);

		void onFavouriteClick(Nodes.NodeBean node);
	}

	private List<Nodes> nodes;
	private ArrayList<Nodes> actualNode=new ArrayList<>();
	private LayoutInflater mLayoutInflater;

	/**
	 * -1 means the count has not been computed yet, -2 means updateNodeList changed actualNode and
	 * the count must be re-read from its size; any other value is returned as cached.
	 */
	int lastCount=-1;

	private OnItemClickListener onItemClickListener=null;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener=onItemClickListener;
	}

		public CollectionAdapter(Context context)
	{
		mLayoutInflater=LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LogUtils.dLog("CollectionAdapter","[onCreateViewHolder]");
		RecyclerItemCollectionBinding viewDataBinding=DataBindingUtil
				.inflate(mLayoutInflater, R.layout.recycler_item_collection, parent, false);
		return new CollectionViewHolder(viewDataBinding);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i)
	{
		CollectionViewHolder viewHolder=(CollectionViewHolder)holder;
		final int position=i;
		Nodes model=actualNode.get(i);
		if (model != null)
		{
			final Nodes  Nodes=model;
			viewHolder.getViewDataBinding().setVariable(6, Nodes);
			viewHolder.getViewDataBinding()
					.setVariable(3, Nodes.getList().get(0));
			viewHolder.getViewDataBinding().executePendingBindings();
			// This listener is replaced by the one set further down, since a View keeps a single
			// click listener.
			viewHolder.itemView.setOnClickListener(
					view -> onItemClickListener.onItemClick(position));
			int delay= NodeDynamicData.getInstance()
					.getNodeDelay(Integer.parseInt(Nodes.getList().get(0).getId()));
			String cDelay=delay+" ms";
			// Delay bands: 200–299 ms is yellow, 300 and above is red, and -1 and -2 swap the text
			// for the timeout or speed-test string, also in red. E.g. 250 gives a yellow "250 ms";
			// values under 200 other than those keep the text's current colour.
			if (delay>=200&&delay<300)
			{
				viewHolder.getViewDataBinding().itemCollectionMs
						.setTextColor(Color.YELLOW);
			} else
			if (delay>=300)
			{
				viewHolder.getViewDataBinding().itemCollectionMs
						.setTextColor(Color.RED);
			}
			else if(delay==-1)
			{
				cDelay= ResourceUtil.getStringFromResouceId
						(R.string.resource_node_timeout);
				viewHolder.getViewDataBinding().itemCollectionMs
						.setTextColor(Color.RED);
			}
			else if(delay==-2)
			{
				cDelay=ResourceUtil.getStringFromResouceId
						(R.string.resource_node_speedtest);
				viewHolder.getViewDataBinding().itemCollectionMs
						.setTextColor(Color.RED);
			}
			viewHolder.getViewDataBinding().itemCollectionMs.setText(cDelay);
			// An empty load string stays -1 and is shown as "-1%" in red; otherwise above 80 is
			// red and 51–80 is yellow, so "65" becomes a yellow "65%".
			int intLoad_add=-1;
			if (!TextUtils.isEmpty(
					Nodes.getList().get(0).getLoad_add()))
			{
				intLoad_add=Integer
						.parseInt(Nodes.getList().get(0)
								.getLoad_add());
			}
			String load_add=intLoad_add+"%";
			if (intLoad_add>80||intLoad_add==-1)
			{
				viewHolder.getViewDataBinding().itemCollectionLoad
						.setTextColor(Color.RED);
			}
			else if(intLoad_add>50)
			{
				viewHolder.getViewDataBinding().itemCollectionLoad
						.setTextColor(Color.YELLOW);
			}

			viewHolder.getViewDataBinding().itemCollectionLoad
					.setText(load_add);

			if(Nodes.getList().get(0).getFav()==1)
			{
				viewHolder.getViewDataBinding().itemCollectionSelect.setImageResource
						(R.drawable.ic_select_the_node_collection_pressed);
			}
			else
			{
				viewHolder.getViewDataBinding().itemCollectionSelect.setImageResource
						(R.drawable.ic_select_the_node_collection_defaul);
			}


			viewHolder.getViewDataBinding().itemCollectionSelect
					.setOnClickListener(view ->
							{
								LogUtils.dLog(this.getClass().getName(),
										"[onBindViewHolder] position:"+
												position);
								// The shared favourite list is toggled by node id apart from the
								// flag flipped just below: a matching entry is removed, otherwise
								// the node is added.
								boolean bFind=false;

								if(Nodes.getList().get(0).getFav()==0)
								{
									viewHolder.getViewDataBinding().itemCollectionSelect.setImageResource
											(R.drawable.ic_select_the_node_collection_pressed);
									Nodes.getList().get(0).setFav(1);
								}
								else
								{
									viewHolder.getViewDataBinding().itemCollectionSelect.setImageResource
											(R.drawable.ic_select_the_node_collection_defaul);
									Nodes.getList().get(0).setFav(0);
								}
								for(Nodes.NodeBean n:AppControl.getInstance().getFavList())
								{
									if(n.getId().equals(Nodes.getList().get(0).getId()))
									{
										AppControl.getInstance().getFavList().remove(n);
										bFind=true;
										// Leaving the loop right after remove stops the for-each
										// from going on over a list it has just changed.
										break;
									}
								}
								if(!bFind)
									AppControl.getInstance().getFavList().add(Nodes.getList().get(0));
							});
			// Reports the node's numeric id, not its row position, to onItemClick.
			viewHolder.itemView.setOnClickListener(
					view ->
					{
						onItemClickListener
								.onItemClick(Integer.parseInt(Nodes.getList().get(0).getId()));
					});
		}
	}


	/**
	 * Keeps the full list for getItemCount and appends, for each i from 0 up to and including the
	 * collection count, the group that Nodes.getCollectionFromIndex returns; actualNode is
	 * appended to without being cleared.
	 */
	public void setNodes(List<Nodes> nodes)
	{
		this.nodes = nodes;
		for(int i=0;i<=Nodes.getCollectionCount(this.nodes);i++)
		{
			Nodes node=Nodes.getCollectionFromIndex(this.nodes,i);
			actualNode.add(node);
		}
	}

	/**
	 * Only removes: each actualNode entry that Nodes.isNodeExistsInCollection does not find in the
	 * new list is dropped, and no new groups are added. Setting lastCount to -2 makes the next
	 * getItemCount use actualNode's size.
	 */
	synchronized public void updateNodeList(List<Nodes> nodes)
	{
		boolean b;
		for(int i=0;i<actualNode.size();i++)
		{
			Nodes node=actualNode.get(i);
			b=Nodes.isNodeExistsInCollection(nodes,node);
			if(!b)
			{
				actualNode.remove(node);
				// Steps back so the entry that shifted into slot i is checked too.
				i--;
			}
			try{
				LogUtils.eLog("error"," name : "+node.getArea_name()+" "+b);}catch(Exception e){}

		}
		lastCount=-2;
			notifyDataSetChanged();
	}


	@Override
	public int getItemCount()
	{
		if(this.nodes==null)
			return 0;
		else if(lastCount==-1)
			return lastCount=Nodes.getCollectionCount(this.nodes);
		else if(lastCount==-2)
		{
			lastCount = actualNode.size();
			return lastCount;
		}
		else
			return lastCount;
	}


	private static class CollectionViewHolder extends RecyclerView.ViewHolder
	{
		private RecyclerItemCollectionBinding mViewDataBinding;


		CollectionViewHolder(RecyclerItemCollectionBinding mViewDataBinding)
		{
			super(mViewDataBinding.getRoot());
			this.mViewDataBinding=mViewDataBinding;
		}

		RecyclerItemCollectionBinding getViewDataBinding()
		{
			return mViewDataBinding;
		}
	}
}
