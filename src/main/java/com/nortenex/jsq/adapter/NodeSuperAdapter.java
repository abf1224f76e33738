/*
 * Feeds an expandable list where each group is a node area (Nodes) and each child is one node
 * (Nodes.NodeBean), and filters the nodes by name. The full data sits in groups, while every view
 * and count method reads resultList, which is either the same list as groups or the filtered
 * copies built by getFilter. Child rows show ping, load, a connected marker, a favourite star and
 * a selection icon. Taps on a row are reported through NodeExpandableListStateListener. setNodes
 * has to run before anything is shown, and updateNodeList later drops areas that a fresh list no
 * longer contains.
 */
package com.nortenex.jsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.DBControlor.DBConnectionControlorEx;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.RecyclerItemNodeSuperBinding;
import com.nortenex.jsq.databinding.RecyclerItemNodeSuperTitleBinding;
import com.nortenex.jsq.interfase.NodeExpandableListStateListener;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class NodeSuperAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Full, unfiltered area list; filtering always starts from this list, never from resultList.
     */
    private List<Nodes> groups = new ArrayList<>();
    /**
     * List the views actually show; null until setNodes or a filter pass, which is why
     * getGroupCount guards for it.
     */
    private List<Nodes> resultList;

    /**
     * Set on the filter's worker thread in performFiltering and read in publishResults: true means
     * the empty query showed every area.
     */
    private boolean opt = false;
    private LayoutInflater mLayoutInflater;

    /**
     * Id of the node to draw as selected; compared as text against each bean's string id.
     */
    private int m_selNodeId;
    private String m_selNodeIp;
    private NodeExpandableListStateListener mListener;

    public NodeSuperAdapter(Context context, NodeExpandableListStateListener listener, int m_selNodeId, String m_selNodeIp) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
        this.m_selNodeId = m_selNodeId;
        this.m_selNodeIp = m_selNodeIp;
        // Read once here, so the connected marker reflects the bean that was current when the
        // adapter was built, not later changes.
        connectedBean = DBConnectionControlorEx.getInstance().getCurrentSelectedBean();
    }


    @Override
    public int getGroupCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every area carries a non-null bean list.
        return resultList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return resultList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return resultList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a child's id is only unique within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    Nodes.NodeBean connectedBean;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RecyclerItemNodeSuperTitleBinding binding;
        // Rows are recycled: the binding is stored in the root view's tag at inflation and fetched
        // back from convertView, so each layout is inflated once per row view.
        if (convertView == null) {
            binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.recycler_item_node_super_title, parent, false);
            binding.executePendingBindings();
            binding.getRoot().setTag(binding);
        } else {
            binding = (RecyclerItemNodeSuperTitleBinding) convertView.getTag();
        }
        binding.setVariable(5, resultList.get(groupPosition));
        // The delay and load column headers only appear while the area is expanded; a collapsed
        // area shows blank text there.
        binding.itemNodeSuperTitleMs.setText(isExpanded ? ResourceUtil.getStringFromResouceId(R.string.resource_dialog_node_delay) : "");
        binding.itemNodeSuperTitleLoad.setText(isExpanded ? ResourceUtil.getStringFromResouceId(R.string.resource_dialog_node_load) : "");
        return binding.getRoot();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup parent) {
        RecyclerItemNodeSuperBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.recycler_item_node_super, parent, false);
            binding.executePendingBindings();
            binding.getRoot().setTag(binding);
        } else {
            binding = (RecyclerItemNodeSuperBinding) convertView.getTag();
        }
        binding.setVariable(5, resultList.get(groupPosition).getList().get(childPosition));
        ActivityUtil.setNodePing(binding.itemNodeSuperMs, resultList.get(groupPosition).getList().get(childPosition).getId());
        // An empty load string gives -1; a value such as "35" gives progress 35.
        int load = !TextUtils.isEmpty(resultList.get(groupPosition).getList().get(childPosition).getLoad_add()) ? Integer.parseInt(resultList.get(groupPosition).getList().get(childPosition).getLoad_add()) : -1;
        int finalLoad = load;

        binding.itemNodeLoadView.setProgress(finalLoad);
        // Logging only happens on rows that already have a focus listener attached.
        if (binding.itemNodeSuperChildMain.getOnFocusChangeListener() != null) {
            LogUtils.dLog("NodeSuperAdapter", "[getChildView]: groupPosition:" + groupPosition + "  childPosition:" + childPosition + " b:" + b + "  node_name:" + resultList.get(groupPosition).getList().get(childPosition).getName() + "  view_id:" + binding.itemNodeSuperChildMain.getId() + "  view:" + (convertView == null ? "null" : convertView.getId()));
        }

        // Ids are compared without case, so "ab12" and "AB12" count as the same node.
        if (connectedBean != null && connectedBean.getId().equalsIgnoreCase(resultList.get(groupPosition).getList().get(childPosition).getId())) {
            binding.iconDb.setVisibility(View.VISIBLE);
        } else {
            binding.iconDb.setVisibility(View.GONE);
        }


        binding.itemNodeSuperName.setText(resultList.get(groupPosition).getList().get(childPosition).getName());

        if (resultList.get(groupPosition).getList().get(childPosition).getFav() == 1) {
            binding.itemNodeSuperSelect.setImageResource(R.drawable.ic_select_the_node_collection_pressed);
        } else {
            binding.itemNodeSuperSelect.setImageResource(R.drawable.ic_select_the_node_collection_defaul);
        }

        // For example, m_selNodeId 42 matches only a bean whose id is exactly "42".
        if (resultList.get(groupPosition).getList().get(childPosition).getId().equals(String.valueOf(m_selNodeId))) {
            binding.itemNodeSuperIcon.setImageResource(R.drawable.btn_selected);
        } else {
            binding.itemNodeSuperIcon.setImageResource(R.drawable.btn_unseleted);
        }

        final RecyclerItemNodeSuperBinding itemBinding = binding;
        // Listeners are set again on every bind because the row may be recycled; each lambda keeps
        // the group and child positions of this bind.
        itemBinding.itemNodeSuperSelect.setOnClickListener(view -> {
            if (resultList.get(groupPosition).getList().get(childPosition).getFav() == 0) {
                itemBinding.itemNodeSuperSelect.setImageResource(R.drawable.ic_select_the_node_collection_pressed);
                resultList.get(groupPosition).getList().get(childPosition).setFav(1);
                mListener.onFavotire(false);
            } else {
                itemBinding.itemNodeSuperSelect.setImageResource(R.drawable.ic_select_the_node_collection_defaul);
                resultList.get(groupPosition).getList().get(childPosition).setFav(0);
                mListener.onFavotire(true);
            }
            // The shared favourites list is toggled by membership, independently of the fav flag
            // set just above.
            if (AppControl.getInstance().getFavList().contains(resultList.get(groupPosition).getList().get(childPosition))) {
                AppControl.getInstance().getFavList().remove(resultList.get(groupPosition).getList().get(childPosition));
            } else {
                AppControl.getInstance().getFavList().add(resultList.get(groupPosition).getList().get(childPosition));
            }


        });

        // Selection state lives in the icon's tag, "no" or "yes". Only the switch to "yes" calls
        // onSelect, with the bean id parsed to an int. Switching back only changes the icon.
        itemBinding.itemNodeSuperClick.setOnClickListener(view -> {
            if (itemBinding.itemNodeSuperIcon.getTag().equals("no")) {
                itemBinding.itemNodeSuperIcon.setTag("yes");
                itemBinding.itemNodeSuperIcon.setImageResource(R.drawable.btn_selected);
                mListener.onSelect(groupPosition, childPosition, Integer.parseInt(resultList.get(groupPosition).getList().get(childPosition).getId()));
            } else {
                itemBinding.itemNodeSuperIcon.setTag("no");
                itemBinding.itemNodeSuperIcon.setImageResource(R.drawable.btn_unseleted);
            }
        });

        return binding.getRoot();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Keeps only the areas that Nodes.isNodeExistsInCollection finds in datas. Nothing new from
     * datas is added, and a single refresh follows the whole pass.
     */
    public synchronized void updateNodeList(List<Nodes> datas) {
        for (int i = 0; i < groups.size(); i++) {
            Nodes node = groups.get(i);
            if (!Nodes.isNodeExistsInCollection(datas, node)) {
                groups.remove(node);
                // stay on the same index, the next group has shifted into it
                i--;
                // When resultList is the same list as groups (after setNodes or an empty query),
                // the removal above has already taken the area out of the shown list.
                if (resultList.size() > 0)
                    resultList.remove(node);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. performFiltering runs on the filter's worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                LogUtils.dLog("NodeSuperAdapter", "[getFilter]");
                List<Nodes> shown;
                // Only a truly empty query shows everything. A blank query such as "  " trims to
                // "", which every name contains, so it copies every bean and leaves opt false.
                if (constraint.toString().isEmpty()) {
                    opt = true;
                    shown = groups;
                } else {
                    opt = false;
                    List<Nodes> filteredList = new ArrayList<>();
                    for (Nodes node : groups) {
                        List<Nodes.NodeBean> list = node.getList();
                        List<Nodes.NodeBean> nodeBean = new ArrayList<>();
                        for (Nodes.NodeBean bean : list) {
                            // The match is case-sensitive: "Tok" (from " Tok ") matches "Tokyo 1"
                            // but not "tokyo".
                            if (bean.getName().contains(constraint.toString().trim())) {
                                nodeBean.add(bean);
                            }
                        }
                        // Areas with no matching node are dropped. The others are rebuilt as new
                        // Nodes objects holding only the matching beans, so groups itself is never
                        // changed.
                        if (nodeBean.size() > 0)
                            filteredList.add(new Nodes(node.getArea_name(), node.getArea_code(), node.getArea_icon(), node.getArea_sort(), nodeBean));
                    }
                    shown = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = shown;
                results.count = shown.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                LogUtils.dLog("NodeSuperAdapter", "[publishResults]");
                // Swaps the shown list before notifying, so the list re-reads counts and rows from
                // the new data.
                resultList = (List<Nodes>) results.values;
                notifyDataSetChanged();
                // Tells the listener whether the full list (true) or a filtered one (false) is now
                // shown.
                mListener.onSwitch(opt);
            }
        };
    }

    /**
     * Both fields end up as the same list. No refresh happens here; updateViewData or a filter
     * pass redraws.
     */
    public void setNodes(List<Nodes> groups) {
        this.groups = groups;
        this.resultList = groups;
    }

    public void updateViewData() {
        notifyDataSetChanged();
    }
}
