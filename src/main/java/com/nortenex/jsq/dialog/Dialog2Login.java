/*
 * Lets the user pick which online devices to sign out when an account has reached its connection
 * limit. The account lives in the static field set by setUserInfo, and initData reads its device
 * list and limit, so it must be set before the dialog shows. The nested adapter lists those
 * devices, and both the row toggles and the select-all button write into saveSet. mHandler keeps
 * the select-all icon in step with row toggles. Commit hands the username, password and saveSet to
 * a LoginOutListener, then dismisses.
 */
package com.nortenex.jsq.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseDialogFragment;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Dialog2Login extends BaseDialogFragment {

    private ImageView selectAll, close;
    private TextView title;
    private Button commit;
    private MaxLoginAdapter adapter;
    private LoginOutListener loginOutListener;
    /**
     * This field is static, so every Dialog2Login shares one account; initData uses it without a
     * null check.
     */
    private static UserInfo object;
    /**
     * A HashSet of chosen devices; membership and duplicates follow UserInfo.Online's equals and
     * hashCode.
     */
    private Set<UserInfo.Online> saveSet = new HashSet<>();

    /**
     * A fragment the framework recreates comes through here, leaving the listener null until
     * commit looks one up.
     */
    public Dialog2Login() {
    }

    /**
     * Only this constructor sets the listener; with the no-argument constructor, commit takes the
     * listener from the parent fragment or activity when it implements LoginOutListener.
     */
    public Dialog2Login(LoginOutListener loginOutListener) {
        this.loginOutListener = loginOutListener;
    }

    public static void setUserInfo(UserInfo userInfo) {
        object = userInfo;
    }

    public static UserInfo getUserInfo() {
        return object;
    }

    /**
     * 更新当前用户的在线设备列表
     *
     * @param list 在线设备
     */
    public static void updateUserOnline(List<UserInfo.Online> list) {
        // With no account held, the call is ignored.
        if (object != null) {
            object.setOnline(list);
        }
    }

    /**
     * 全选的状态变化通知
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    selectAll.setBackgroundResource(R.drawable.btn_online_equipment_selected);
                    selectAll.setTag("on");
                    break;
                case 1:
                    selectAll.setBackgroundResource(R.drawable.btn_online_equipment_unselected);
                    selectAll.setTag("off");
                    break;
            }
            // Returning false lets the Handler's own handleMessage see the message as well.
            return false;
        }
    });

    @Override
    protected void initViews(View v) {
        LogUtils.dLog(getClass().getName(), "[initViews]");

        selectAll = (ImageView) v.findViewById(R.id.dialog_login_select_all);
        title = (TextView) v.findViewById(R.id.dialog_login_msg);
        commit = (Button) v.findViewById(R.id.dialog_login_commit);
        close = (ImageView) v.findViewById(R.id.dialog_login_close);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.dialog_login_list);
        // The adapter starts with no list and shows zero rows until initData passes it the
        // account's devices.
        adapter = new MaxLoginAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // onClick compares selectAll's tag with "on", so the tag must already hold a value when
        // the first click arrives.
        selectAll.setOnClickListener(this);
        commit.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    protected void initData(View v) {
        LogUtils.dLog(getClass().getName(), "[initData]");

        // For example, 3 online devices and a connect value of 3 give "(3/3)"; commit starts at 0
        // because saveSet is empty for a new dialog.
        title.setText(String.format("在线设备已达上限(%s/%s)", object.getOnline().size(), object.getConnect()));
        commit.setText(String.format("下线(%s)", "0"));
        adapter.setOnline(object.getOnline());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    protected boolean callable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        LogUtils.dLog(getClass().getName(), "[onClick] id:" + v.getId());

        switch (v.getId()) {
            case R.id.dialog_login_select_all:
                // From "on", the button clears the whole selection; from any other tag, it adds
                // every listed device.
                if (selectAll.getTag().equals("on")) {
                    selectAll.setBackgroundResource(R.drawable.btn_online_equipment_unselected);
                    selectAll.setTag("off");
                    adapter.closeAll();
                } else {
                    selectAll.setBackgroundResource(R.drawable.btn_online_equipment_selected);
                    selectAll.setTag("on");
                    adapter.selectAll();
                }
                // After select-all on 4 devices, the label reads 4 with white text and the "yes"
                // background. After clearing, it reads 0 in the grey hint colour.
                commit.setText(String.format("下线(%s)", saveSet.size()));
                if (saveSet.size() > 0) {
                    commit.setTextColor(getResources().getColor(R.color.white));
                    commit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                } else {
                    commit.setTextColor(getResources().getColor(R.color.hindTextColor));
                    commit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                }
                break;
            case R.id.dialog_login_commit:
                LogUtils.dLog(getClass().getName(), "[onClick]:dialog_login_commit");
                // The listener is looked up in order: the constructor value, then the parent
                // fragment, then the activity. Whatever is found is kept, so later commits skip
                // the lookup.
                if (loginOutListener == null && getParentFragment() instanceof LoginOutListener) {
                    loginOutListener = (LoginOutListener) getParentFragment();
                } else if (loginOutListener == null && getActivity() instanceof LoginOutListener) {
                    loginOutListener = (LoginOutListener) getActivity();
                }
                // With nothing selected or no listener, commit does nothing and the dialog stays
                // open. The listener receives saveSet itself, not a copy.
                if (saveSet.size() > 0 && loginOutListener != null) {
                    loginOutListener.onChoseDevices(object.getUsername(), object.getPass(), saveSet);
                    dismiss();
                }
                break;
            case R.id.dialog_login_close:
                LogUtils.dLog(getClass().getName(), "[onClick]:dialog_login_close");
                dismiss();
                break;
        }
    }

    /**
     * An inner class, so it reads and changes the dialog's saveSet, commit button and mHandler
     * directly.
     */
    class MaxLoginAdapter extends RecyclerView.Adapter {

        private LayoutInflater mLayoutInflater;

        private MaxLoginAdapter(Context context) {
            LogUtils.dLog(getClass().getName(), "[MaxLoginAdapter]");

            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LogUtils.dLog(getClass().getName(), "[onCreateViewHolder]");

            View view = mLayoutInflater.inflate(R.layout.recycler_item_login_devs, parent, false);
            return new MaxLoginViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            LogUtils.dLog(getClass().getName(), "[onBindViewHolder]");

            final MaxLoginViewHolder viewHolder = (MaxLoginViewHolder) holder;
            // A new listener is attached on every bind, and it captures the position given to that
            // bind.
            viewHolder.devsSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.devsSelect.getTag().equals("on")) {
                        viewHolder.devsSelect.setBackgroundResource(R.drawable.btn_online_equipment_unselected);
                        viewHolder.devsSelect.setTag("off");
                        saveSet.remove(mOnline.get(position));
                    } else {
                        viewHolder.devsSelect.setBackgroundResource(R.drawable.btn_online_equipment_selected);
                        viewHolder.devsSelect.setTag("on");
                        saveSet.add(mOnline.get(position));
                    }
                    // Only sizes are compared: selecting 3 of 3 devices sends 0, and anything
                    // fewer sends 1.
                    if (saveSet.size() == mOnline.size()) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                    if (saveSet.size() > 0) {
                        commit.setTextColor(getResources().getColor(R.color.white));
                        commit.setBackgroundResource(R.drawable.shape_btn_commit_yes);
                    } else {
                        commit.setTextColor(getResources().getColor(R.color.hindTextColor));
                        commit.setBackgroundResource(R.drawable.shape_btn_commit_no);
                    }
                    commit.setText(String.format("下线(%s)", saveSet.size()));
                }
            });

            viewHolder.devsName.setText(mOnline.get(position).getName());
            // 设备类型: 1、4 为电脑, 2、3 为手机
            switch (Integer.parseInt(mOnline.get(position).getType())) {
                case 1:
                    viewHolder.devsIco.setImageResource(R.drawable.ic_computer);
                    break;
                case 4:
                    viewHolder.devsIco.setImageResource(R.drawable.ic_computer);
                    break;
                case 2:
                case 3:
                    viewHolder.devsIco.setImageResource(R.drawable.ic_phone);
                    break;
            }

            // Tag and image are restored from saveSet on every bind, so reused rows and the
            // redraws after selectAll or closeAll show the real selection.
            if (saveSet.contains(mOnline.get(position))) {
                viewHolder.devsSelect.setTag("on");
                viewHolder.devsSelect.setBackgroundResource(R.drawable.btn_online_equipment_selected);
            } else {
                viewHolder.devsSelect.setTag("off");
                viewHolder.devsSelect.setBackgroundResource(R.drawable.btn_online_equipment_unselected);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers the time before setOnline is called.
            return mOnline == null ? 0 : mOnline.size();
        }

        private List<UserInfo.Online> mOnline;

        private void setOnline(List<UserInfo.Online> online) {
            mOnline = online;
        }

        /**
         * 选中所有项
         */
        void selectAll() {
            LogUtils.dLog(getClass().getName(), "[selectAll]");
            // The set ignores devices already present, so selecting all twice keeps the count
            // equal to the list size.
            saveSet.addAll(mOnline);
            notifyDataSetChanged();
        }

        /**
         * 全部取消选中
         */
        void closeAll() {
            LogUtils.dLog(getClass().getName(), "[closeAll]");
            saveSet.clear();
            notifyDataSetChanged();
        }

        private class MaxLoginViewHolder extends RecyclerView.ViewHolder {

            ImageView devsIco, devsSelect;
            TextView devsName;

            private MaxLoginViewHolder(View itemView) {
                super(itemView);

                LogUtils.dLog(getClass().getName(), "[MaxLoginViewHolder]");

                devsName = (TextView) itemView.findViewById(R.id.item_login_devs_name);
                devsSelect = (ImageView) itemView.findViewById(R.id.item_login_devs_select);
                devsIco = (ImageView) itemView.findViewById(R.id.item_login_devs_ico);
            }
        }
    }

    /**
     * Implemented by whoever handles the sign-out: the constructor argument, the parent fragment
     * or the host activity.
     */
    public interface LoginOutListener {
        /**
         * 回调
         *
         * @param userName 用户名
         * @param pass     密码
         * @param devices  在线设备
         */
        void onChoseDevices(String userName, String pass, Set<UserInfo.Online> devices);
    }
}
