/*
 * Shows a row of app icons in a RecyclerView from a list of AppModel entries, each cell displaying
 * the model's drawable.
 */
package com.nortenex.jsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.databinding.RecyclerItemAppBinding;
import com.nortenex.jsq.pojo.AppModel;

import java.util.ArrayList;
import java.util.List;

public class MainAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	private List<AppModel> m_AppList;
	private LayoutInflater m_LayoutInflater;

	public MainAppAdapter(Context context)
	{
		m_AppList=new ArrayList<>();
		m_LayoutInflater=LayoutInflater.from(context);
	}

	/**
	 * A null or empty list is ignored, so the icons already shown stay; otherwise the adapter's
	 * own list is replaced by a copy of the entries and the view is refreshed.
	 */
	public void setAppList(List<AppModel> appList)
	{
		if (appList != null && appList.size() > 0)
		{
			m_AppList.clear();
			m_AppList.addAll(appList);
			notifyDataSetChanged();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final RecyclerItemAppBinding viewDataBinding=DataBindingUtil.inflate(
				m_LayoutInflater, R.layout.recycler_item_app, parent, false);
		return new MainAppViewHolder(viewDataBinding);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i)
	{
		MainAppViewHolder viewHolder=(MainAppViewHolder)holder;
		AppModel model=m_AppList.get(i);
		// A null entry leaves the recycled cell with whatever image it last held.
		if (model != null)
		{
			viewHolder.getViewBinding().itemApp.setImageDrawable(model.getImage());
		}
	}

	@Override
	public int getItemCount()
	{
		// The list is created in the constructor, so this returns its size, which is zero until
		// setAppList supplies entries.
		if (m_AppList != null)
		{
			return m_AppList.size();
		}
		return 0;
	}


	private static class MainAppViewHolder extends RecyclerView.ViewHolder
	{
		private RecyclerItemAppBinding mViewBinding;

		public MainAppViewHolder(RecyclerItemAppBinding viewDataBinding)
		{
			super(viewDataBinding.getRoot());
			mViewBinding=viewDataBinding;
		}

		RecyclerItemAppBinding getViewBinding()
		{
			return mViewBinding;
		}
	}
}
