package com.nortenex.jsq.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ObservableMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.Gson;
import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.CustomerConfig;
import com.nortenex.jsq.CacheStruct.NodeListInfo;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.LoginHandler;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.R;
import com.nortenex.jsq.ViewStruct.CollectionStruct;
import com.nortenex.jsq.VpnControl.VpnControlorV1;
import com.nortenex.jsq.VpnService.ServiceProfile;
import com.nortenex.jsq.adapter.MainAppAdapter;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.common.AccelerateRang;
import com.nortenex.jsq.common.ChooseConfig;
import com.nortenex.jsq.common.IconManager;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.databinding.ActivityMainBindingImpl;
import com.nortenex.jsq.dialog.Dialog2SwitchConnect;
import com.nortenex.jsq.dialog.Dialog2SwitchProxy;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.AppModel;
import com.nortenex.jsq.pojo.ConnectMode;
import com.nortenex.jsq.pojo.NodeDynamicData;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.pojo.NoticeTask;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo.ProxyMode;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.ReadJson;
import com.nortenex.jsq.service.TrafficService;
import com.nortenex.jsq.ss.core.LocalVpnService;
import com.nortenex.jsq.tcp.core.TunConfig;
import com.nortenex.jsq.tcp.interfaces.VerifyCallback;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.GooglePayBillingClient;
import com.nortenex.jsq.utils.NotifyUtil;
import com.nortenex.jsq.utils.ToastUtil;
import com.nortenex.jsq.utils.Utils;
import com.nortenex.jsq.variable.MainViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Besides the base MVVM screen, this class receives VPN results through VerifyCallback and
 * LocalVpnService.onStatusChangedListener, mode changes from the two switch dialogs, and timer
 * expiry through TimeoutInterface. Every VPN success path advances the visible card's animation
 * status from 1 through 2 to 3, and every failure path ends in stopMainVpn.
 */
public class MainActivity extends BaseMvvmActivity<MainViewModel, ActivityMainBindingImpl> implements VerifyCallback,
        LocalVpnService.onStatusChangedListener, Dialog2SwitchConnect.SwitchConnectListener, Dialog2SwitchProxy.SwitchProxyListener, TimeoutInterface {
    /**
     * Reason passed to LoginActivity as the "logout_model" extra by logout. switchLogin is the
     * only value for which logout leaves the stored LOGIN_MODE untouched; every other value resets
     * it to NO_LOGIN.
     */
    public enum MainLogoutEnum{
        maxLogout,
        normalLogout,
        heartLogout,
        errorLogout,
        errorLogoutByOther,
        switchLogin,
    }

    boolean isActivityShowing = false; // whether MainActivity is in foreground
    /**
     * Because it starts at 0, the first back press is always more than 2000 ms after it, so that
     * press only shows the exit toast and records the time.
     */
    private long exitTime = 0; // time when the "Exit" toast message was last shown
    /**
     * While true, pressing either card's switch button shows a toast instead of flipping the
     * cards; stopVpn sets it back to false on every stop.
     */
    private boolean isConnecting = false;

    /**
     * Set to true when NodeActivity reports a changed node and the VPN is being restarted for it.
     */
    boolean isStopFromActivity = false;

    /**
     * Area group of the super card; the node actually used is the entry at superNodeIndex in its
     * list, and -1 in that index means no usable node is chosen.
     */
    private Nodes superNode;
    private int superNodeIndex = -1;
    /**
     * Whole area group used by the normal card; clickStartVpn passes all of its nodes to the VPN,
     * and the delay label shows the lowest delay among them.
     */
    private Nodes normalNode;
    private int normalNodeIndex = -1;

    /**
     * Set by reStartVpn after it asks the VPN to stop; when KEY_VPN_STOP_FINISH arrives while it
     * is true, the receiver reconnects through onActivityResult(153). startVpn clears it at the
     * start of every attempt, so one stop triggers at most one reconnect.
     */
    private boolean bReSelectNode; // 判断是否需要在用户选择节点后重连

    // activity result param
    int NODE_SELECTED_CODE = 101;

    /**
     * Extra keys of the DELAY_UPDATED broadcast: a boolean that selects the super card and the
     * integer id of the node whose delay changed.
     */
    public static  String DELAY_UPDATE_IS_SUPER_STRING = "delay_update_is_super";
    public static String DELAY_UPDATE_NODE_ID = "delay_update_node_id";
    /**
     * Set only by isSelectedNodeDeleted when the chosen super node disappears from the list while
     * the VPN is running and no default node exists. While true, onResume skips reloading the
     * super node so the running connection's node stays on screen; setSelectNode later clears it
     * and blanks the card.
     */
    boolean isDefaultSuperNodeDeleted =  false;
    boolean isDefaultNormalNodeDeleted = false;

    // hides the app list dot once navigation was opened
    boolean isPopularClick = false;

    /**
     * Key compared in onTimeout to decide whether to show the first-time tip toast.
     */
    public static String FIRST_TIME_TIPS = "first_time_tips";

    /**
     * Two adapters, one per card, both fed the same m_AppList instance by initAppList, so the app
     * strips on both cards always show the same packages.
     */
    MainAppAdapter m_MainAppAdapterSuper;
    RecyclerView m_RecyclerViewSuper;
    MainAppAdapter m_MainAppAdapterNormal;
    RecyclerView m_RecyclerViewNormal;
    List<AppModel> m_AppList = new ArrayList<>();

    /**
     * Registered with LocalBroadcastManager in initBroadcastActions and removed in onDestroy, so
     * it only hears in-process broadcasts sent while this activity exists; such broadcasts are
     * delivered on the main thread, so the view updates in each case need no thread switch.
     * Actions.stringOf turns the action string back into an Actions constant for the switch.
     */
    public BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (Actions.stringOf(intent.getAction())) {
                case KEY_TIMEOUT:
                    ToastUtil.getInstance().ShowText(getContext(), ResourceUtil.getStringFromResouceId(R.string.toast_request_time_out), Toast.LENGTH_SHORT);
                    break;

                // The error text comes from the "msg" extra of the broadcast and is shown as is.
                case KEY_REQUEST_ERROR: {
                    String msg = intent.getStringExtra("msg");
                    ToastUtil.getInstance().ShowText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
                }
                break;
                case KEY_USER_LOGOUT:
                    logout(MainLogoutEnum.normalLogout);
                    break;
                // The same upload and download strings are written to both cards, so whichever
                // card is flipped into view already shows current traffic, and the ongoing
                // notification is refreshed with the same values.
                case KEY_TRAFFIC:
                    mViewDataBinding.mainViewNormalOption.mainViewNormalDownload.setText(intent.getStringExtra("down"));
                    mViewDataBinding.mainViewNormalOption.mainViewNormalUpload.setText(intent.getStringExtra("up"));

                    mViewDataBinding.mainViewSuperOption.mainViewSuperDownload.setText(intent.getStringExtra("down"));
                    mViewDataBinding.mainViewSuperOption.mainViewSuperUpload.setText(intent.getStringExtra("up"));

                    // update notification
                    NotifyUtil.getInstance().updateMainNotification(intent.getStringExtra("up"), intent.getStringExtra("down"));
                    break;

                case KEY_VPN_MSG: {
                    String msg = intent.getStringExtra("msg");
                    ToastUtil.getInstance().ShowText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
                }
                break;
                // After a node list refresh, other screens are told to rebuild their collections,
                // then the selected nodes are checked against the new list and replaced or blanked
                // if gone, and the banner is redrawn.
                case KEY_NODE_LIST_UPDATE: {
                    ViewBroadcastNotify.sendBroadcast(Actions.KEY_COLLECTION_RECEIVER.getKey());
                    isSelectedNodeDeleted();
                    setMainScreenBannerContent();
                }
                break;
                // Runs the same node display logic as onResume once nodes finish downloading, so a
                // selection that could not be shown before the download appears now.
                case KEY_NODES_DOWNLOADED:
                    // 加载默认普通节点
                    if (normalNode != null) {
                        IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewNormalOption.mainViewNormalNodeIco, normalNode.getArea_icon());
                        mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setText(normalNode.getArea_name());
                        mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setSelected(true);
                        ActivityUtil.setNodePing(mViewDataBinding.mainViewNormalOption.mainViewNormalDelay, NodeDynamicData.getInstance().getNodeWithLowestDelay(normalNode.getList()));
                    }else {
                        // no normal node selected yet, we select default node
                        normalNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area(), true);
                        if (normalNode != null) {
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE, "0," + normalNode.getArea_code());

                            IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewNormalOption.mainViewNormalNodeIco, normalNode.getArea_icon());
                            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setText(normalNode.getArea_name());
                        }
                    }
                    // 加载默认加速节点
                    int defaultSuperNodeId = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER);
                    LogUtils.eLog("error", "1");
                    superNode = NodeListInfo.getInstance().getNodesWithNodeId(defaultSuperNodeId);
                    superNodeIndex = Nodes.getBeanIndexWithId(superNode, defaultSuperNodeId);
                    if (superNodeIndex != -1) {
                        LogUtils.eLog("error", "2");
                        // found local node, try to show setting node
                        IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewSuperOption.mainViewSuperNodeIco, superNode.getArea_icon());
                        // The node list is cast element by element to Nodes.NodeBean to read the
                        // name and the id used for the delay label.
                        mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setText(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
                        mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setSelected(true);
                        ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, ((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId());
                    } else {// if super node is save in local but can't found in node list, we select default node
                        LogUtils.eLog("error", "3");
                        // Fallback when the stored id is not in the current list: the first valid
                        // node of the user's default area is chosen and its id is written back, so
                        // the next lookup by id succeeds. The id string must parse as an integer
                        // here.
                        superNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area());
                        superNodeIndex = Nodes.getFirstValidNode(superNode);
                        if (superNodeIndex != -1){// if found a valid node(list is not null), we can select it as default node
                            LogUtils.eLog("error", "4");
                            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, Integer.parseInt(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId()));

                            IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewSuperOption.mainViewSuperNodeIco, superNode.getArea_icon());
                            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setText(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
                            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setSelected(true);
                            ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, ((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId());
                        }
                    }

                    break;
                // When the extra is missing the node id defaults to 0. For the super card the
                // label is looked up by that id; for the normal card the id is not used and the
                // lowest delay across the whole area is shown instead.
                case DELAY_UPDATED:
                    boolean isSuperString = intent.getBooleanExtra(DELAY_UPDATE_IS_SUPER_STRING, false);
                    int nodeId = intent.getIntExtra(DELAY_UPDATE_NODE_ID, 0);
                    if (isSuperString) {
                        ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, String.valueOf(nodeId));
                    } else {
                        if (normalNode != null)
                            ActivityUtil.setNodePing(mViewDataBinding.mainViewNormalOption.mainViewNormalDelay, NodeDynamicData.getInstance().getNodeWithLowestDelay(normalNode.getList()));
                    }
                    break;

                case KEY_LOGIN_SUCCESS:
                    ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_login_success), Toast.LENGTH_SHORT);
                    break;

                case KEY_MAX_LOGIN:
                    logout(MainLogoutEnum.maxLogout);
                    break;

                // Connection established: the ongoing notification is created, its icon follows
                // the visible card, and the global connected flag is set.
                case KEY_VPN_START_SUCCESS:
                {
                    NotifyUtil.getInstance().createMainNotification();
                    if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
                        NotifyUtil.getInstance().setConnectImage(R.drawable.ic_notification_cutom_vpn_off);
                    }else {
                        NotifyUtil.getInstance().setConnectImage(R.drawable.ic_notification_auto_vpn_off);
                    }
                    // toast tip
                    ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.resource_toast_vpn_connected), Toast.LENGTH_SHORT);

                    // set the connection status flag
                    AppControl.getInstance().setVpnConnect(true);
                    // Each card's status moves 1 to 2 just around the finishing animation call and
                    // then to 3, the value stopConnectAnimation later accepts as "connected" when
                    // it resets the card. A card whose status is not 1 is left alone, so only the
                    // card that started connecting animates.
                    if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS) == 1){
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 2);
                        mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.stopRunByFinishFromBroadcast();
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 3);
                        LogUtils.eLog("error", " first");
                    }
                    if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS) == 1){
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 2);
                        mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.stopRunByFinishFromBroadcast();
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 3);
                        LogUtils.eLog("error", " second");
                    }
                    // The lock-app tip is queued on the first three successful connections: with
                    // stored counts 0, 1 and 2 the test 3 - count > 0 passes and the count is
                    // raised; once it reaches 3 the tip stops.
                    int currentCount = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.VPN_SETTING_TIP_COUNT);
                    if ((3 - currentCount) > 0){
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.VPN_SETTING_TIP_COUNT, (currentCount + 1));
                        PopupWindowQueue.getInstance().addLockAppWindows();
                    }
                }
                break;

                // A restart stops the VPN now and checks once, 3000 ms later, on the Timer's own
                // thread, then reconnects on the main thread. If the VPN has not reported stopped
                // by then, no restart happens. Request
                // code 152 reconnects using the stored profile as is.
                case KEY_VPN_RESTART:
                    ToastUtil.getInstance().ShowText(getApplication(),ResourceUtil.getStringFromResouceId(R.string.resource_toast_vpn_restart), Toast.LENGTH_LONG);
                    stopVpn();
                    // delay reconnecting vpn until it has stopped
                    Timer restart_timer = new Timer();
                    restart_timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (VpnControlorV1.getInstance().isStop()) {
                                runOnUiThread(() -> onActivityResult(152, RESULT_OK, null));
                            }
                            this.cancel();
                        }
                    },3000);
                    break;
                case KEY_SWITCH_LOGIN :
                    logout(MainLogoutEnum.switchLogin);
                    break;
                case KEY_HEAR_LOGOUT:
                    logout(MainLogoutEnum.errorLogoutByOther);
                    break;
                // Acts as if the visible card's connect button were pressed, so a notification tap
                // goes through the same onClick path, including its login, node and double-click
                // checks, and toggles between connecting and disconnecting.
                case KEY_NOTIFICATION_CONNECT:

                    if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
                        mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.performClick();
                    }else {
                        mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.performClick();
                    }
                    break;
                case KEY_VPN_STOP:
                    // stop vpn here
                    LogUtils.dLog(getClass().getName(), "[onReceive] KEY_VPN_STOP");
                    onStopVpn(intent);
                    break;
                // The connect animation is reset first, which returns the status to 6; only then
                // does a pending node change reconnect through onActivityResult(153) with no
                // Intent, skipping the VPN permission prompt that was already accepted.
                case KEY_VPN_STOP_FINISH:
                    LogUtils.dLog(getClass().getName(), "[onReceive] KEY_VPN_STOP_FINISH" +"[bReSelectNode]:"+bReSelectNode);
                    stopConnectAnimation();
                    // user click "change node" and success in "stop vpn", just reconnect
                    if (bReSelectNode) {
                        onActivityResult(153, RESULT_OK, null);
                    }
                    break;
                // A failed start is handled like a stop: any "msg" extra is shown and the card and
                // VPN are reset.
                case KEY_VPN_START_FAIL:
                    LogUtils.dLog(getClass().getName(), "[onReceive] KEY_VPN_START_FAIL");
                    LogUtils.eLog(getClass().getName(), "[onReceive] KEY_VPN_START_FAIL");
                    onStopVpn(intent);
                    break;
            }
        }
    };

    /**
     * Only logs: on response code 0 with a non-null list each purchase's state is written to the
     * log; other results are not acted on.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtils.eLog("error", " object ");
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    LogUtils.eLog("error", " object " + purchase.getPurchaseState());
                }
            } else {
                billingResult.getResponseCode();
            }
        }
    };

    /**
     * Returns false below API 23, where the battery optimization query does not exist, and also
     * when no PowerManager service is available.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            }
        }
        return isIgnoring;
    }

    /**
     * Opens the system prompt that asks to exempt this package from battery optimizations,
     * addressing it with a "package:" URI; any failure to start it is only printed.
     */
    private void gotoSettingIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent();
                String packageName = getPackageName();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The filter lists the action strings Consumer should receive; an action has to be added here
     * as well as handled in Consumer's switch before a broadcast of it reaches the screen.
     */
    private void initBroadcastActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.KEY_TIMEOUT.getKey());
        filter.addAction(Actions.KEY_MAX_LOGIN.getKey());
        filter.addAction(Actions.KEY_LOGIN_SUCCESS.getKey());
        filter.addAction(Actions.KEY_REQUEST_ERROR.getKey());
        filter.addAction(Actions.KEY_BROKEN_NETWORK.getKey());
        filter.addAction(Actions.KEY_USER_LOGOUT.getKey());
        filter.addAction(Actions.KEY_NODES_DOWNLOADED.getKey());
        filter.addAction(Actions.KEY_NODE_LIST_UPDATE.getKey());
        filter.addAction(Actions.KEY_SHOW_BANNER.getKey());
        filter.addAction(Actions.DELAY_UPDATED.getKey());

        filter.addAction(Actions.KEY_TRAFFIC.getKey());
        filter.addAction(Actions.KEY_VPN_START_FAIL.getKey());
        filter.addAction(Actions.KEY_VPN_START_SUCCESS.getKey());
        filter.addAction(Actions.KEY_VPN_STOP.getKey());
        filter.addAction(Actions.KEY_VPN_STOP_FINISH.getKey());
        filter.addAction(Actions.KEY_VPN_RESTART.getKey());
        filter.addAction(Actions.KEY_SWITCH_LOGIN.getKey());
        filter.addAction(Actions.KEY_HEAR_LOGOUT.getKey());
        filter.addAction(Actions.KEY_NOTIFICATION_CONNECT.getKey());
        filter.addAction(Actions.KEY_VPN_MSG.getKey());

        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, filter);
    }

    /**
     * Shows the broadcast's "msg" extra only when it is non-empty, then resets both card
     * animations and stops the VPN.
     */
    private void onStopVpn(Intent intent) {
        String msg = intent.getStringExtra("msg");
        if (msg!=null && !msg.isEmpty()) {
            ToastUtil.getInstance().ShowText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
        }
        stopMainVpn();
    }

    /*设置当前的选中节点保持一致*/
    void setNormalNodeAfterSelection() {
        String choseInfo = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.CHOSE_NODE);
        LogUtils.dLog(this.getClass().getSimpleName(), "[setNormalNodeAfterSelection]:" + (choseInfo!=null? choseInfo: "null"));
        if (choseInfo !=null && !TextUtils.isEmpty(choseInfo)) {
            String[] strList = choseInfo.split(",");
            boolean isNormal = Integer.parseInt(strList[0]) == 0;
            String code = strList[1];
            normalNode = NodeListInfo.getInstance().getNodesWithArea(code, isNormal);
        }

        if (normalNode == null) {
            normalNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area(), true);
        }
    }

    /*设置选中加速节点*/
    void setSuperNodeAfterSelection() {
        int id = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER);
        superNode = NodeListInfo.getInstance().getNodesWithNodeId(id);
        superNodeIndex = Nodes.getBeanIndexWithId(superNode, id);
        if (superNodeIndex == -1) {
            superNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area());
            superNodeIndex = Nodes.getFirstValidNode(superNode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.dLog("MainActivity", "onResume");
        isActivityShowing = true;

        isDefaultNodeExists(false, normalNode);
        // refresh banner
        setMainScreenBannerContent();

        // 展示用户最新选择的节点
        if (normalNode != null){
            IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewNormalOption.mainViewNormalNodeIco, normalNode.getArea_icon());
            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setText(normalNode.getArea_name());
            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setSelected(true);
            ActivityUtil.setNodePing(mViewDataBinding.mainViewNormalOption.mainViewNormalDelay, NodeDynamicData.getInstance().getNodeWithLowestDelay(normalNode.getList()));
        }else {
            // no normal node selected yet, we select default node
            normalNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area(), true);
            if (normalNode != null) {
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE, "0," + normalNode.getArea_code());
                IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewNormalOption.mainViewNormalNodeIco, normalNode.getArea_icon());
                mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setText(normalNode.getArea_name());
            }
        }
        if (!isDefaultSuperNodeDeleted) {
            int defaultSuperNodeId = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER);
            superNode = NodeListInfo.getInstance().getNodesWithNodeId(defaultSuperNodeId);
            superNodeIndex = Nodes.getBeanIndexWithId(superNode, defaultSuperNodeId);

            if (superNodeIndex != -1) {
                // found local node, try to show setting node
                IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewSuperOption.mainViewSuperNodeIco, superNode.getArea_icon());
                mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setText(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
                mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setSelected(true);
                ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, ((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId());
            } else {// if super node is save in local but can't found in node list, we select default node
                superNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area());
                superNodeIndex = Nodes.getFirstValidNode(superNode);
                if (superNodeIndex != -1){// if found a valid node(list is not null), we can select it as default node
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, Integer.parseInt(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId()));

                    IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewSuperOption.mainViewSuperNodeIco, superNode.getArea_icon());
                    mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setText(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
                    mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setSelected(true);
                    ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, ((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId());
                }
            }
        }

        // 加载当前显示信息
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
            if (normalNode != null) {
                NotifyUtil.getInstance().setNodeName(normalNode.getArea_name());
                NotifyUtil.getInstance().setRegionFlag(getResources().getIdentifier("server_icon_" + normalNode.getArea_code(), "mipmap", "com.nortenex.jsq"));
            }
            NotifyUtil.getInstance().setTypeIcon(R.drawable.ic_notification_automatic);
            NotifyUtil.getInstance().setNodeType(getResources().getString(R.string.resource_main_title1));
        }else {
            if (superNode!=null && superNodeIndex!=-1) {
                NotifyUtil.getInstance().setNodeName(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
                NotifyUtil.getInstance().setRegionFlag(getResources().getIdentifier("server_icon_" + superNode.getArea_code(), "mipmap", "com.nortenex.jsq"));
            }
            NotifyUtil.getInstance().setTypeIcon(R.drawable.ic_notification_custom);
            NotifyUtil.getInstance().setNodeType(getResources().getString(R.string.resource_main_title2));
        }

        // Once the navigation page has been opened, the red dots on both cards stay hidden for the
        // rest of this activity's life because the flag is never cleared.
        if (isPopularClick){
            mViewDataBinding.mainViewSuperOption.mainViewSuperAppDot.setVisibility(View.GONE);
            mViewDataBinding.mainViewNormalOption.mainViewNormalAppDot.setVisibility(View.GONE);
        }else {
            mViewDataBinding.mainViewSuperOption.mainViewSuperAppDot.setVisibility(View.VISIBLE);
            mViewDataBinding.mainViewNormalOption.mainViewNormalAppDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives every button on both cards the shared focus highlight, so key and remote navigation
     * shows which control is focused.
     */
    private void initViewFocus() {
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperSwitch);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperInfo);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperRtlBanner);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperContact);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperProgress);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperNode);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperChoseProxyMode);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperNavigation);
        applyFocusEffect(mViewDataBinding.mainViewSuperOption.mainViewSuperBuy);

        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalInfo);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalRtlBanner);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalContact);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalProgress);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalNode);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNomalChoseProxyMode);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalNavigation);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalBuy);
        applyFocusEffect(mViewDataBinding.mainViewNormalOption.mainViewNormalSwitch);
    }

    /**
     * Both strips scroll horizontally. initAppList dereferences both adapters, so it relies on
     * this having run first.
     */
    private void initAppListView() {
        m_RecyclerViewSuper = findViewById(R.id.main_view_super_app_list);
        m_MainAppAdapterSuper = new MainAppAdapter(this);
        m_RecyclerViewSuper.setAdapter(m_MainAppAdapterSuper);
        m_RecyclerViewSuper.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        m_RecyclerViewNormal = findViewById(R.id.main_view_normal_app_list);
        m_MainAppAdapterNormal = new MainAppAdapter(this);
        m_RecyclerViewNormal.setAdapter(m_MainAppAdapterNormal);
        m_RecyclerViewNormal.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    /**
     * PROXY_APPS holds package names separated by commas; the list is cleared and refilled with
     * the installed apps found for those names, and the same list object is handed to both
     * adapters.
     */
    protected void initAppList() {
        String localAppPackage = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PROXY_APPS);
        List<String> packList = new ArrayList<>(Arrays.asList(localAppPackage.split(",")));
        m_AppList.clear();
        if (packList.size() > 0) {
            m_AppList.addAll(Utils.scanLocalInstallAppList(MainActivity.this, packList));
            m_MainAppAdapterSuper.setAppList(m_AppList);
            m_MainAppAdapterNormal.setAppList(m_AppList);
        }
    }

    @Override
    protected void initViews() {
        // Starts the app service, builds the flip animator sets and camera distance that flipCard
        // needs, restores any stored purchase, and creates the app list views.
        super.initViews();
        if(ActivityUtil.isActivityExist(MainActivity.class)){
            LogUtils.eLog(getClass().getName(), "[initViews] MainActivity exist!");
        }

        LogUtils.dLog(getClass().getName(), "[initViews] ");

        App.getInstance().onStartService();

        // init animtion
        initAnimatorSet();
        setCameraDistance();

        checkIAP();
        initAppListView();
    }

    /**
     * Nothing happens when no purchase data is stored; otherwise the stored data is passed to the
     * billing client helper with true as its second argument.
     */
    void checkIAP(){
        String purchaseData = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PURCHASE_PRODUCT_DATA);
        if (purchaseData == null){
            return;
        }

        GooglePayBillingClient.newInstance(purchaseData, true);
    }

    /**
     * BANNER_INFO is a JSON object with an integer "event" and a "banner" text; event -1 hides the
     * banner, and any failure such as missing data or a missing key also hides it through the
     * catch. Events 1 and 2 append the view-detail text and make the banner clickable, other
     * events clear the click listener. Example: banner "Maintenance tonight" (19 characters) with
     * event 0 is padded and shown without a click target.
     */
    void setMainScreenBannerContent() {
        try {
            new Gson();
            String info = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BANNER_INFO);
            LogUtils.eLog("error", "main " + info);
            JSONObject infoJson = new JSONObject(info);
            int event = infoJson.getInt("event");
            if (event == -1){// if banner message not exist, then hide it
                hideBanner(true);
                return;
            }

            String bannerMsg =infoJson.getString("banner");
            // Texts shorter than 40 characters are surrounded by runs of the HTML non-breaking
            // space entity, which Html.fromHtml keeps as visible width instead of collapsing.
            if (bannerMsg.length() < 40){
                // pad short banner text with spaces
                if (event == 1 || event == 2) {// banner should show "view details"
                    bannerMsg = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" + bannerMsg + getResources().getString(R.string.resource_main_banner_view_detail) + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";
                } else {
                    bannerMsg = "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;" + bannerMsg + "&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;";
                }
            }


            if (event == 1 || event == 2) {// banner should show "view details"
                mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setText(Html.fromHtml(bannerMsg + getResources().getString(R.string.resource_main_banner_view_detail)));

                mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setText(Html.fromHtml(bannerMsg + getResources().getString(R.string.resource_main_banner_view_detail)));
                mViewDataBinding.mainViewNormalOption.mainViewNormalRtlBanner.setOnClickListener(this);
                mViewDataBinding.mainViewSuperOption.mainViewSuperRtlBanner.setOnClickListener(this);
            }else {
                mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setText(Html.fromHtml(bannerMsg));
                mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setText(Html.fromHtml(bannerMsg));
                mViewDataBinding.mainViewNormalOption.mainViewNormalRtlBanner.setOnClickListener(null);
                mViewDataBinding.mainViewSuperOption.mainViewSuperRtlBanner.setOnClickListener(null);
            }

            mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setSelected(true);
            mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setSelected(true);

            // this means banner message is exist.
            hideBanner(false);
        }catch (Exception ex){
            LogUtils.eLog("error", "error");
            hideBanner(true);
        }
    }

    /*when set banner invalid, then hide the banner*/
    void hideBanner(boolean isHide){
        if (isHide){
            mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setVisibility(View.GONE);
            mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setSelected(true);
            mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setVisibility(View.GONE);
            mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setSelected(true);
            mViewDataBinding.mainViewNormalOption.mainViewNormalRtlBanner.setVisibility(View.GONE);
            mViewDataBinding.mainViewSuperOption.mainViewSuperRtlBanner.setVisibility(View.GONE);
        }else {
            mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setVisibility(View.VISIBLE);
            mViewDataBinding.mainViewNormalOption.mainViewNormalBannerText.setSelected(true);
            mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setVisibility(View.VISIBLE);
            mViewDataBinding.mainViewSuperOption.mainViewSuperBannerText.setSelected(true);
            mViewDataBinding.mainViewNormalOption.mainViewNormalRtlBanner.setVisibility(View.VISIBLE);
            mViewDataBinding.mainViewSuperOption.mainViewSuperRtlBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // If a VPN is already running when the screen is created, the visible card's button is
        // switched to its disconnect text so a press stops it.
        if (!VpnControlorV1.getInstance().isStop()) {
            if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
                mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.setDisconnectText();
            }else {
                mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.setDisconnectText();
            }
        }

        // Clears the wait-for-advertisement flag on the popup queue, and a no-internet popup is
        // queued when there is currently no network.
        PopupWindowQueue.setWaitForAdvertisement(false);

        if (NetworkChangeNotification.getInstance().getCurNetworkState() == NetworkChangeNotification.NetWorkState.NONE)
            PopupWindowQueue.getInstance().addNoInternetPopupWindows();


        observePingList();
        NoticeTask.getInstance().go();

        // mIsShowBack starts false, so a single flipCard here turns the super card to the front
        // when the stored MAIN_PAGE says the super card was last shown; it needs inSet and outSet
        // from initAnimatorSet.
        if (!LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)) {
            flipCard();
        }

        // The traffic service is started before the receiver is registered; the receiver's
        // KEY_TRAFFIC case consumes its updates.
        TrafficService.startTrafficService(MainActivity.this);//service is created here
        initBroadcastActions();

        // init connection mode and proxy mode text
        ConnectMode curConnectMode = ConnectMode.getDefaultMode(this);
        switch (curConnectMode){
            case AUTO:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseConnectMode.setText(R.string.resource_main_auto_protocol);
                break;

            case TCP:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseConnectMode.setText(R.string.resource_setting_proxy_tcp_protocol);
                break;

            case SS:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseConnectMode.setText(R.string.resource_setting_proxy_ss_protocol);
                break;
        }

        ProxyMode curProxyMode = ProxyMode.getDefaultMode(this);
        switch (curProxyMode) {
            case ALL:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseProxyMode.setText(R.string.resource_main_global_mode);
                mViewDataBinding.mainViewNormalOption.mainViewNomalChoseProxyMode.setText(R.string.resource_main_global_mode);
                mViewDataBinding.mainViewSuperOption.mainViewSuperAppListMain.setVisibility(View.GONE);
                mViewDataBinding.mainViewNormalOption.mainViewNormalAppListMain.setVisibility(View.GONE);
                break;
            case APPS:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseProxyMode.setText(R.string.resource_main_specify_mode);
                mViewDataBinding.mainViewNormalOption.mainViewNomalChoseProxyMode.setText(R.string.resource_main_specify_mode);
                mViewDataBinding.mainViewSuperOption.mainViewSuperAppListMain.setVisibility(View.VISIBLE);
                mViewDataBinding.mainViewNormalOption.mainViewNormalAppListMain.setVisibility(View.VISIBLE);
                initAppList();
                break;
        }
        // Only responses whose tag contains this screen's tag are handled. On a timeout or request
        // error a toast is shown, and a user who is not a logged-in user is sent back to login
        // with errorLogout.
        mViewModel.getResponse().observe(this, response -> {
            LogUtils.dLog( "MainActivity", "getResponse");
            if (!response.getTag().contains(getTag())) {
                return;
            }
            switch (response.getAnEnum()) {
                case timeOut:
                    ToastUtil.getInstance().ShowText(getContext(), ResourceUtil.getStringFromResouceId(R.string.toast_request_time_out), Toast.LENGTH_SHORT);
                    if (!UserInfo.getInstance().isLoginUser())
                        logout(MainLogoutEnum.errorLogout);
                    break;

                case requestError:
                    ToastUtil.getInstance().ShowText(App.getAppContext(), response.getMsg(), Toast.LENGTH_SHORT);
                    if (!UserInfo.getInstance().isLoginUser())
                        logout(MainLogoutEnum.errorLogout);
                    break;
            }
        });

        // autoLoginState 2 shows the user-limit toast and 3 shows the server's message; both reset
        // it to 0, so each result is shown once.
        if (LoginHandler.autoLoginState == 2) {
            // auto login failed because of user_max_limit error
            ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_user_auto_login_max_useronline), Toast.LENGTH_LONG);

            LoginHandler.autoLoginState = 0;

        } else if (LoginHandler.autoLoginState == 3) {
            // show error msg from server
            ToastUtil.getInstance().ShowText(App.getAppContext(), LoginHandler.autoLoginErrMsg, Toast.LENGTH_LONG);
            LoginHandler.autoLoginState = 0;
        }
        // Resolves the node for the visible card only; the other card's node is loaded by
        // onResume.
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)) {
            setNormalNodeAfterSelection();
        }else {
            setSuperNodeAfterSelection();
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            // Cards may only be flipped while no connection is in progress; after the flip, focus
            // is moved to the switch button of the card now in front.
            case R.id.main_view_normal_switch:
            case R.id.main_view_super_switch:
                if (!isConnecting) {
                    flipCard();
                    if(v.getId()==R.id.main_view_normal_switch){
                        mViewDataBinding.mainViewSuperOption.mainViewSuperSwitch.requestFocus();
                    }else {
                        mViewDataBinding.mainViewNormalOption.mainViewNormalSwitch.requestFocus();
                    }
                } else {
                    ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_main_switch_card), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.main_view_normal_info:
            case R.id.main_view_super_info:
                startActivity(new Intent(MainActivity.this, UserInfoActivity.class));
                break;

            // The node type sent to NodeActivity comes from the first node of the normal group or
            // from the selected super node, and stays 0 when no node is available. The "normal"
            // extra tells NodeActivity which card asked; users who are not logged in are sent to
            // login instead.
            case R.id.main_view_normal_node:
            case R.id.main_view_super_node: {
                int type = 0;
                if (v.getId() == R.id.main_view_normal_node) {
                    if (normalNode != null && normalNode.getList() != null && normalNode.getList().size() > 0)
                        type = Integer.valueOf(((Nodes.NodeBean) normalNode.getList().get(0)).getType());
                } else {
                    if (superNode != null && superNode.getList() != null && superNode.getList().size() > 0 && superNodeIndex != -1)
                        type = Integer.valueOf(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getType());
                }


                if (UserInfo.getInstance().isLoginUser()) {
                    Intent goNodeActivityIntent = new Intent(this, NodeActivity.class);
                    goNodeActivityIntent.putExtra("normal", v.getId() == R.id.main_view_normal_node);
                    goNodeActivityIntent.putExtra("type", type);
                    startActivityForResult(goNodeActivityIntent, NODE_SELECTED_CODE);
                } else {
                    goLoginActivity();
                }
            }
            break;

            // A new connection starts only when the VPN is stopped and the normal card's status is
            // 6; the status becomes 1 before the permission request. Any other state, such as
            // connected or still animating, makes the press a disconnect.
            case R.id.main_view_normal_progress: //普通Button按钮
                if (UserInfo.getInstance().isLoginUser()) {
                    LogUtils.dLog(getClass().getName(), "智能连接节点1");
                    if (normalNode == null) {
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_main_no_select_node), Toast.LENGTH_SHORT);
                        return;
                    }
                    NotifyUtil.getInstance().setConnectImage(R.drawable.ic_notification_vpn_connecting);
                    NotifyUtil.getInstance().updateMainNotification("", "");
                    LogUtils.dLog(getClass().getName(), "[onClick]: [status]:"+ LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS));
                    if (VpnControlorV1.getInstance().isStop() && LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS) == 6) {
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 1);  //设置状态为正在执行动画
                        LogUtils.eLog(getClass().getName(), "START  智能连接节点2");
                        getVpnPermission();
                    } else {
                        LogUtils.dLog(getClass().getName(), "智能连接节点3");
                        stopMainVpn();
                    }
                } else {
                    ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_main_no_login), Toast.LENGTH_SHORT);
                }
                break;
            // Same flow as the normal button, but a usable node index is also required, and the
            // check uses the super card's own status.
            case R.id.main_view_super_progress:
                if (UserInfo.getInstance().isLoginUser()) {
                    if (superNode == null || superNodeIndex == -1) {
                        ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_main_no_select_node), Toast.LENGTH_SHORT);
                        return;
                    }

                    NotifyUtil.getInstance().setConnectImage(R.drawable.ic_notification_vpn_connecting);
                    NotifyUtil.getInstance().updateMainNotification("", "");

                    if (VpnControlorV1.getInstance().isStop() && LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS) == 6) {
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 1);  //设置状态为正在执行动画
                        getVpnPermission();
                    } else {
                        stopMainVpn();
                    }
                }else {
                    ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_main_no_login),Toast.LENGTH_SHORT);
                }
                break;
            // CustomerConfig type 2 with sub type 2 opens its value as a URL in WebActivity; any
            // other setting is opened by CustomerConfig itself, and its error text is shown only
            // when opening fails and the text is not empty.
            case R.id.main_view_normal_contact:
            case R.id.main_view_super_contact:
                if (CustomerConfig.getInstance().getType() == 2
                        && CustomerConfig.getInstance().getSub_type() == 2) {
                    Intent intentWeb = new Intent(this, WebActivity.class);
                    intentWeb.putExtra("h5resource", false);
                    intentWeb.putExtra("url", CustomerConfig.getInstance().getValue());
                    startActivity(intentWeb);
                } else {
                    if (!CustomerConfig.getInstance().openCustomer(App.getAppContext())) {
                        String errMsg = CustomerConfig.getInstance().getErrMsg();
                        if (!TextUtils.isEmpty(errMsg))
                            ToastUtil.getInstance().ShowText(App.getAppContext(), errMsg, Toast.LENGTH_LONG);
                    }
                }
                break;
            case R.id.main_view_normal_buy:
            case R.id.main_view_super_buy:{
                Intent intentWeb = new Intent(this, WebActivity.class);
                intentWeb.putExtra("h5_target", "buy");
                startActivity(intentWeb);
            }
                break;
            // The proxy mode cannot be changed while the VPN runs; the dialog is added with
            // commitAllowingStateLoss, so it is still shown if the state was already saved.
            case R.id.main_view_super_chose_proxy_mode:
            case R.id.main_view_nomal_chose_proxy_mode: //切换代理模式对话框
                if (!VpnControlorV1.getInstance().isStop()) {
                    ToastUtil.getInstance().ShowText(getApplication(), ResourceUtil.getStringFromResouceId(R.string.toast_main_setting_tip), Toast.LENGTH_SHORT);
                    return;
                }
                LogUtils.dLog(getClass().getName(),"[onClick]: main_view_super_chose_proxy_mode");
                Dialog2SwitchProxy switchProxy = new Dialog2SwitchProxy(this);
                getSupportFragmentManager().beginTransaction().add(switchProxy, getTag()).commitAllowingStateLoss();
                break;
            // Setting isPopularClick before leaving makes the next onResume hide the app list dots
            // on both cards.
            case R.id.main_view_normal_navigation:
            case R.id.main_view_super_navigation:{
                isPopularClick = true;
                Intent intentWebPop = new Intent(this, WebActivity.class);
                intentWebPop.putExtra("h5_target", "navigation");
                startActivity(intentWebPop);
            }
                break;
            // Event 1 queues a popup that shows the page named by "event_value"; any other event
            // opens "event_value" with ACTION_VIEW. Errors such as bad JSON or no app to handle
            // the URI are only logged.
            case R.id.main_view_normal_rtl_banner:
            case R.id.main_view_super_rtl_banner:
            {
                try {
                    new Gson();
                    String info = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.BANNER_INFO);
                    JSONObject infoJson = new JSONObject(info);
                    int event = infoJson.getInt("event");
                    if (event == 1){ // open a popup message to show detail banner message Text
                        String messageURL = infoJson.getString("event_value");
                        PopupWindowQueue.getInstance().addBannerWindow(messageURL);
                    }else{
                        Uri contentUrl = Uri.parse(infoJson.getString("event_value"));
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(contentUrl);
                        startActivity(intent);
                    }

                }catch (Exception ex){
                    LogUtils.eLog("error", "error");
                }
            }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.dLog("MainActivity", "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_other_exit_tip), Toast.LENGTH_SHORT);
                exitTime = System.currentTimeMillis();
            } else {
                ActivityUtil.finishAllActivity();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.eLog("error", "result " + requestCode + " result " + (requestCode == -1 ? " yes" : " no"));


        LogUtils.dLog(getClass().getName(), "[onActivityResult] [requestCode]:"+requestCode +"[resultCode]:"+ resultCode);
        if (resultCode != RESULT_OK) {
            return;
        }

        ServiceProfile profile = (ServiceProfile)LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.VPN_PRO_FILE);
        if (profile == null) {
            profile = new ServiceProfile();
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.VPN_PRO_FILE, profile, null);
        }

        // Reloads the visible card's node from storage; if NodeActivity reports a change, the
        // running VPN is stopped and bReSelectNode is set so the stop-finished broadcast
        // reconnects with the new node.
        if (requestCode == NODE_SELECTED_CODE) {
            boolean isSelectedNodeChange = data.getBooleanExtra("selected", false);
            if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
                setNormalNodeAfterSelection();
            }else {
                setSuperNodeAfterSelection();
            }
            // if select a new node, we need reStartVpn
            if (isSelectedNodeChange) {
                isStopFromActivity = true;
                reStartVpn();
            }
            // user has confirmated create vpn, start it
        } else if (requestCode == 153) {
            clickStartVpn(profile);
            // user confirmated vpn connect, and connect the vpn if is disconnected now
        } else if (requestCode == 152) {
            startVpn(profile);
        }
    }

    //设置相关参数,配置项,获得配置文件
    private void clickStartVpn(ServiceProfile profile) {
        LogUtils.dLog(getClass().getName(), "[clickStartVpn]: [country]:"+ UserInfo.getInstance().getCountry());
        profile.vpnConfig = UserInfo.getInstance().getVpnConfig();
        if (profile.vpnConfig == null) {
            LogUtils.eLog(getClass().getSimpleName(), "[clickStartVpn]: vpnConfig is null!");
            return;
        }
        LogUtils.eLog(getClass().getName(),"[clickStartVpn]: [vpn config]:" + profile.vpnConfig.getConfig());

        profile.nodes.clear();
        profile.packetList.clear();
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
            // The status is set to 5 around stopRun to end any earlier animation and then to 1
            // before startRun, which is the value the success callbacks look for.
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 5);
            mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.stopRun();
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 1);
            mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.startRun();
            profile.nodes.addAll(normalNode.getList());
            profile.areaCode = UserInfo.getInstance().getCountry();
            profile.mode = "2";
            profile.bForward = false;
            profile.bVpnService = true;
            LogUtils.dLog(getClass().getName(),"[clickStartVpn]: [vipType]:" + UserInfo.getInstance().getVipType() + "[node type]:" + Integer.parseInt(profile.nodes.get(0).getType()));
        }else {
            // The super node is re-read from storage so the profile uses the latest choice, even
            // when this runs from a reconnect rather than a click.
            setSuperNodeAfterSelection();
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 5);
            mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.stopRun();
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 1);
            mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.startRun();
            profile.nodes = new LinkedList<>();
            profile.nodes.add((Nodes.NodeBean) superNode.getList().get(superNodeIndex));
            profile.areaCode = UserInfo.getInstance().getCountry();
            LogUtils.dLog(getClass().getName(), "[clickStartVpn]2: host:" + profile.nodes.get(0).getIp() + "   port:" + profile.nodes.get(0).getPort() + "size:" + profile.nodes.size());
            LogUtils.dLog(getClass().getName(),"[clickStartVpn]: [vipType]:" + UserInfo.getInstance().getVipType() + "[node type]:" + Integer.parseInt(profile.nodes.get(0).getType()));
            profile.mode = "1";

            profile.bForward = false;
            profile.bVpnService = true;
        }

        profile.rang = ProxyMode.getDefaultMode(this) == ProxyMode.ALL ? "2" : "1";
        if (ProxyMode.getDefaultMode(mContext) == ProxyMode.APPS) {// add proxy app package name to packetList
            String localAppPackage = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.PROXY_APPS);
            profile.packetList.addAll(Arrays.asList(localAppPackage.split(",")));
            LogUtils.dLog(getClass().getName(), "[clickStartVpn]: packetList:[" + profile.packetList.toString()+ "] a:[" + localAppPackage+"]");
        }
        startVpn(profile);
    }

    /**
     * Returns true when the user's plans include one of type 1, and false when the plan list is
     * null, empty or holds no such plan; startVpn uses it to pick which purchase popup to show.
     */
    boolean isNormalExpire(){
        boolean normalPackageExist = false;

        if (UserInfo.getInstance().getPlan() != null && UserInfo.getInstance().getPlan().size()>0) {
            for (ReadJson.PlanBean bean : UserInfo.getInstance().getPlan()) {
                if (bean.getType() == 1){
                    normalPackageExist = true;
                }
            }
        }

        return normalPackageExist;
    }

    /**
     * The first node's type decides everything: without permission for it, a popup is queued and
     * the card is reset. With permission, a nonzero type also needs a valid plan time; type 0
     * skips that check. Only when both pass is the ChooseConfig built and VpnControlorV1 started.
     */
    private void startVpn(ServiceProfile profile) {
        bReSelectNode = false;
        int nodeType = Integer.parseInt(profile.nodes.get(0).getType());

        if (UserInfo.getInstance().checkNodePermissions(nodeType)) {
            if (nodeType != 0 && !UserInfo.getInstance().checkPlanTime()) { //判断套餐时间是否过期
                PopupWindowQueue.getInstance().addPurchasePopupWindows(getResources().getString(R.string.dialog_tip_package_expired));//套餐已过期
                stopMainVpn();
            } else {
                ChooseConfig chooseConfig = ServiceProfile.CoverToChooseConfig(profile);
                // In global mode both app lists are emptied and only this app's own package is put
                // on the disallowed list.
                if (chooseConfig.m_rang == AccelerateRang.AR_GLOBAL) {
                    chooseConfig.m_allowedApp.clear();
                    chooseConfig.m_disallowedApp.clear();
                    chooseConfig.m_disallowedApp.add(getApplication().getPackageName());
                }
                // The VPN config JSON is selected using the node type of the first destination
                // node; the user id and tracking flag are set only when a user id exists, and a
                // track value of 0 disables tracking.
                chooseConfig.setVpnNodeConfigJson(UserInfo.getInstance().getVpn_config(), chooseConfig.m_destNodes.get(0).getNode_type());
                if (!TextUtils.isEmpty(UserInfo.getInstance().getUser_id())) { // only set user id if it is not null
                    chooseConfig.m_userId = Integer.parseInt(UserInfo.getInstance().getUser_id());
                    chooseConfig.m_enableTrack = UserInfo.getInstance().getTrack_enable() == 0 ? false : true;
                }
                chooseConfig.m_mid = Utils.getDeviceId(App.getAppContext());
                VpnControlorV1.getInstance().start(chooseConfig); //真实连接代码
                LogUtils.eLog("error", "nodes : " +profile.nodes.toString());
            }
        } else {
            // Logged-in users with a type-1 plan are told the node needs a higher plan, others
            // that their package expired; users who are not logged in with a type-1 plan get the
            // same higher-plan popup, otherwise a login popup. Every branch then resets the card.
            if (AppControl.LoginMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE)) == AppControl.LoginMode.LOGIN_USER) {
                if (isNormalExpire()) {
                    PopupWindowQueue.getInstance().addPurchasePopupWindows(getResources().getString(R.string.dialog_tip_super_node_text));
                } else {
                    PopupWindowQueue.getInstance().addPurchasePopupWindows(getResources().getString(R.string.dialog_tip_package_expired));
                }
            } else {
                if (isNormalExpire()) { // 离线用户选择无权限节点时弹出窗口
                    PopupWindowQueue.getInstance().addPurchasePopupWindows(getResources().getString(R.string.dialog_tip_super_node_text));
                } else {
                    PopupWindowQueue.getInstance().addUserLoginPopupWindows();
                }
            }
            stopMainVpn();
        }
    }

    /**
     * Registers nodeListener with the shared delay data, so each delay change updates this
     * screen's delay labels.
     */
    void observePingList(){
        NodeDynamicData.getInstance().setChangeListener(nodeListener);
    }

    /**
     * Map changes may be reported off the main thread, so the label update is posted with
     * runOnUiThread. The normal label refreshes when the changed node's area matches the normal
     * group; the super label only when the key equals the stored super node id, for example key 42
     * with CHOSE_NODE_SUPER 42.
     */
    ObservableMap.OnMapChangedCallback<ObservableMap<Integer, NodeDynamicData.DataItem>, Integer, NodeDynamicData.DataItem> nodeListener = new ObservableMap.OnMapChangedCallback<ObservableMap<Integer, NodeDynamicData.DataItem>, Integer, NodeDynamicData.DataItem>() {
        @Override
        public void onMapChanged(ObservableMap<Integer, NodeDynamicData.DataItem> sender, Integer key) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Nodes n = NodeListInfo.getInstance().getNodesWithNodeId(key);
                    if (normalNode != null && n != null) {
                        if (n.getArea_code().equalsIgnoreCase(normalNode.getArea_code())) {
                            ActivityUtil.setNodePing(mViewDataBinding.mainViewNormalOption.mainViewNormalDelay, NodeDynamicData.getInstance().getNodeWithLowestDelay(normalNode.getList()));
                        }
                    }

                    if (superNode != null && LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.CHOSE_NODE_SUPER) == key) {
                        ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, String.valueOf(key));
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Should un-register broadcast receiver to avoid memory leak and to avoid receiving unnecessary broadcasts
        LogUtils.eLog("error", "onDestroy");
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(Consumer);
        // Destroying this screen also stops the VPN, the connect animations and the traffic
        // sampling that it started.
        stopMainVpn();
        TrafficService.stopTrafficService(this);
    }

    /**
     * VpnService.prepare returns an Intent only when the user has not yet granted VPN permission;
     * then the system dialog's result comes back with code 153. When it returns null, permission
     * is already held and onActivityResult(153) is called directly. ActivityNotFoundException
     * shows the no-VPN dialog; other exceptions are dropped.
     */
    private void getVpnPermission() {
        LogUtils.eLog( "MainActivity", "getVpnPermission");
        try {
            Intent i = VpnService.prepare(MainActivity.this);
            if (i != null) {
                LogUtils.eLog( "MainActivity", "getVpnPermission: intent:" + i.getAction());
                startActivityForResult(i, 153);
            } else {
                onActivityResult(153, RESULT_OK, null);
            }
        }catch (Exception e){
            if (e instanceof ActivityNotFoundException){//提示没有VPN
                PopupWindowQueue.getInstance().addNoVpnDialog();
            }
        }
    }

    //==============================================================================================
    /*          VPN service stop                                                                         */
    //==============================================================================================
    private void stopVpn() {
        boolean stoped = VpnControlorV1.getInstance().stop();
        if (stoped) ToastUtil.getInstance().ShowText(App.getAppContext(), getResources().getString(R.string.resource_toast_vpn_disconnected), Toast.LENGTH_SHORT);

        isConnecting = false;

        // clear vpn connected flags if stop vpn from app.
        AppControl.getInstance().setVpnConnect(false);
    }

    /**
     * Synchronized so concurrent callers cannot interleave the status updates. Only a card whose
     * status is 1 or 3 is reset: it goes to 5 around stopRun and ends at 6, the value onClick
     * requires before a new connection. Example: normal 3 and super 6 resets only the normal card.
     */
    private synchronized void stopConnectAnimation() {
        if (LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.MAIN_PAGE)){
            NotifyUtil.getInstance().setConnectImage(R.drawable.ic_notification_cutom_vpn_on);
        }else {
            NotifyUtil.getInstance().setConnectImage(R.drawable.ic_notification_auto_vpn_on);
        }
        LogUtils.dLog(getClass().getName(),"stopMainVpn: NORMAL:" + LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS) + "  SUPER:" + LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS));
        int status = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS);

        if (status == 1 || status ==3) {
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 5);
            mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.stopRun();
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 6);
        }

        status = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS);
        if (status == 1 || status==3){
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 5);
            mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.stopRun();
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 6);
        }
    }

    /**
     * Resets the animations before stopping the VPN, so the buttons accept a new press even if the
     * stop itself reports nothing to stop.
     */
    private synchronized void stopMainVpn() {
        LogUtils.dLog(getClass().getName(),"stopMainVpn:" + VpnControlorV1.getInstance().isStop());
        stopConnectAnimation();
        stopVpn();
    }

    // when click switch Node button when vpn is connecting, wait for vpn disconnected complete and then reconnect it with new node
    private void reStartVpn() {
        stopMainVpn();

        bReSelectNode = true;
    }

    // ==============================================================================================
    // LOGOUT
    // ==============================================================================================
    private void logout(MainLogoutEnum type) {
        stopMainVpn();

        // clear login mode value unless switching login
        if (type != MainLogoutEnum.switchLogin)
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.LOGIN_MODE, AppControl.LoginMode.NO_LOGIN.ordinal());

        // go to LOGIN activity
        Intent goLoginActivityIntent = new Intent(this, LoginActivity.class);
        goLoginActivityIntent.putExtra("logout_model", type);
        startActivity(goLoginActivityIntent); // start new activity Login
        ActivityUtil.finishActivityWithExcludeClass(LoginActivity.class); //close all activities except Login activity
    }

    /*========= start to do animation card =========*/
    private void setCameraDistance() {
        LogUtils.dLog( "MainActivity", "setCameraDistance");
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mViewDataBinding.mainViewSwitchSuper.setCameraDistance(scale);
        mViewDataBinding.mainViewSwitchNormal.setCameraDistance(scale);
    }

    // whether the super card is shown
    private boolean mIsShowBack = false;
    /**
     * Each call swaps the cards: MAIN_PAGE and mIsShowBack are toggled, the in-set is aimed at the
     * card coming to the front and the out-set at the one leaving, and the notification switches
     * to that card's node name, flag, type text and icon, or to an empty name and flag 0 when the
     * card has no node.
     */
    public void flipCard() {
        LogUtils.dLog( "MainActivity", "[flipCard]: showBack"+ mIsShowBack);
        if (!mIsShowBack) {
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.MAIN_PAGE, false);
            inSet.setTarget(mViewDataBinding.mainViewSwitchSuper);
            outSet.setTarget(mViewDataBinding.mainViewSwitchNormal);
            mIsShowBack = true;

            if (superNodeIndex != -1 && superNode!= null){
                NotifyUtil.getInstance().setNodeName(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
                NotifyUtil.getInstance().setRegionFlag(getResources().getIdentifier("server_icon_" + superNode.getArea_code(), "mipmap", "com.nortenex.jsq"));
            }else {
                NotifyUtil.getInstance().setNodeName("");
                NotifyUtil.getInstance().setRegionFlag(0);
            }
            NotifyUtil.getInstance().setTypeIcon(R.drawable.ic_notification_custom);
            NotifyUtil.getInstance().setNodeType(getResources().getString(R.string.resource_main_title2));

        } else {
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.MAIN_PAGE, true);
            inSet.setTarget(mViewDataBinding.mainViewSwitchNormal);
            outSet.setTarget(mViewDataBinding.mainViewSwitchSuper);
            mIsShowBack = false;

            if (normalNode != null) {
                NotifyUtil.getInstance().setNodeName(normalNode.getArea_name());
                NotifyUtil.getInstance().setRegionFlag(getResources().getIdentifier("server_icon_" + normalNode.getArea_code(), "mipmap", "com.nortenex.jsq"));
            }else {
                NotifyUtil.getInstance().setNodeName("");
                NotifyUtil.getInstance().setRegionFlag(0);
            }

            NotifyUtil.getInstance().setNodeType(getResources().getString(R.string.resource_main_title1));
            NotifyUtil.getInstance().setTypeIcon(R.drawable.ic_notification_automatic);
        }
        inSet.start();
        outSet.start();
    }

    private AnimatorSet inSet;
    private AnimatorSet outSet;

    /**
     * Both sets are built with no target; flipCard sets the targets before each start. Each turns
     * the card 180 degrees in 500 ms, and the alpha animators have zero duration and a 250 ms
     * delay, so the visibility change happens at the halfway point, when the card is edge-on.
     */
    private void initAnimatorSet() {
        LogUtils.dLog( "MainActivity", "initAnimatorSet");
        inSet = new AnimatorSet();
        ObjectAnimator rotateYIn = ObjectAnimator.ofFloat(null, "rotationY", -180f, 0f);
        rotateYIn.setDuration(500);
        rotateYIn.setStartDelay(0);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(null, "alpha", 0.0f, 1f);
        alphaIn.setStartDelay(250);
        alphaIn.setDuration(0);
        inSet.playTogether(rotateYIn, alphaIn);
        inSet.addListener(animatorListenerAdapter);
        outSet = new AnimatorSet();
        ObjectAnimator rotateYOut = ObjectAnimator.ofFloat(null, "rotationY", 0f, 180f);
        rotateYOut.setDuration(500);
        rotateYOut.setStartDelay(0);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(null, "alpha", 1.0f, 0f);
        alphaOut.setStartDelay(250);
        alphaOut.setDuration(0);
        outSet.playTogether(rotateYOut, alphaOut);
        outSet.addListener(animatorListenerAdapter);
    }

    /**
     * Shared by both sets, so start and end each fire twice per flip. At the start both cards are
     * made visible so both can be seen rotating; at the end the card now behind, chosen by
     * mIsShowBack, is hidden and made unclickable so it cannot catch taps.
     */
    private AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            LogUtils.dLog("MainActivity", "onAnimationStart");
            mViewDataBinding.mainView.setClickable(false);

            mViewDataBinding.mainViewSuperOption.mainViewSuperRoot.setVisibility(View.VISIBLE);
            mViewDataBinding.mainViewNormalOption.mainViewNormalRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            LogUtils.dLog("MainActivity", "onAnimationEnd");
            mViewDataBinding.mainView.setClickable(true);

            if(mIsShowBack){
                mViewDataBinding.mainViewNormalOption.mainViewNormalRoot.setClickable(false);
                mViewDataBinding.mainViewNormalOption.mainViewNormalRoot.setVisibility(View.GONE);
            }else{
                mViewDataBinding.mainViewSuperOption.mainViewSuperRoot.setClickable(false);
                mViewDataBinding.mainViewSuperOption.mainViewSuperRoot.setVisibility(View.GONE);
            }
        }
    };
    /* animation card end */

    // check the choose node is deleted or not
    void setSelectNode(){
        if (isDefaultNormalNodeDeleted) {
            isDefaultNormalNodeDeleted = false;
            setSelectNodeText(false);
        }
        if (isDefaultSuperNodeDeleted) {
            isDefaultSuperNodeDeleted = false;
            setSelectNodeText(true);
        }
    }

    @Override
    public void onConnectSwitch(ConnectMode mode) {
        LogUtils.dLog( "MainActivity", "onConnectSwitch");
        switch (mode){
            case AUTO:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseConnectMode.setText(R.string.resource_main_auto_protocol);
                break;

            case TCP:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseConnectMode.setText(R.string.resource_setting_proxy_tcp_protocol);
                break;

            case SS:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseConnectMode.setText(R.string.resource_setting_proxy_ss_protocol);
                break;
        }
    }

    @Override
    public void onProxySwitch(ProxyMode mode) {
        LogUtils.dLog( "MainActivity", "onProxySwitch");
        switch (mode) {
            case ALL:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseProxyMode.setText(R.string.resource_main_global_mode);
                mViewDataBinding.mainViewNormalOption.mainViewNomalChoseProxyMode.setText(R.string.resource_main_global_mode);
                mViewDataBinding.mainViewSuperOption.mainViewSuperAppListMain.setVisibility(View.GONE);
                mViewDataBinding.mainViewNormalOption.mainViewNormalAppListMain.setVisibility(View.GONE);
                break;
            case APPS:
                mViewDataBinding.mainViewSuperOption.mainViewSuperChoseProxyMode.setText(R.string.resource_main_specify_mode);
                mViewDataBinding.mainViewNormalOption.mainViewNomalChoseProxyMode.setText(R.string.resource_main_specify_mode);
                mViewDataBinding.mainViewSuperOption.mainViewSuperAppListMain.setVisibility(View.VISIBLE);
                mViewDataBinding.mainViewNormalOption.mainViewNormalAppListMain.setVisibility(View.VISIBLE);
                initAppList();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityShowing = false;
    }

    /*============================*/
    /*Implement VerifyCallback  /*
    /*============================*/
    @Override
    public void verifyCallback(int i, TunConfig tunConfig, boolean b) {
        LogUtils.dLog(getClass().getName(), "verifyCallback");
        if (i!=200) {
            ToastUtil.getInstance().ShowText(App.getAppContext(), ResourceUtil.getStringFromResouceId(R.string.toast_main_disconnected), Toast.LENGTH_SHORT);
            //停止服务
            stopMainVpn();
        } else {
            AppControl.getInstance().setVpnConnect(true);

            if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS) == 1){
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 2);
                mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.stopRunByFinish();
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 3);
            }
            if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS) == 1){
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 2);
                mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.stopRunByFinish();
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 3);
            }
        }
    }

    @Override
    public void verifyCallbackV1(int result, String msg) {
        LogUtils.eLog(getClass().getName(), "[verifyCallbackV1]: [result]:"+result);
        switch (result) {
            case 0:
                // manage connect status when connection is established successfully
                AppControl.getInstance().setVpnConnect(true); // make sure to connected flag set;
                if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS) == 1){
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 2);
                    mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.stopRunByFinish();
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 3);
                }
                if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS) == 1){
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 2);
                    mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.stopRunByFinish();
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 3);
                }
                break;
            case 3:
                logout(MainLogoutEnum.normalLogout);
                break;
            default:
                if (msg != null && !msg.isEmpty()) {
                    ToastUtil.getInstance().ShowText(App.getAppContext(), msg, Toast.LENGTH_SHORT);
                }
                stopMainVpn();
                break;
        }
    }

    /*=============================*/
    /*Implement onStatusChangedListener */
    /*=============================*/
    @Override
    public void onStatusChanged(String status, Boolean isRunning) {
        LogUtils.dLog( "MainActivity", "onStatusChanged");
        LogUtils.eLog(getClass().getSimpleName(), "onStatusChanged   status : " + status + "  isRunning : " + isRunning);
        if (isRunning) {
            AppControl.getInstance().setVpnConnect(true);
            if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS) == 1){
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 2);
                mViewDataBinding.mainViewNormalOption.mainViewNormalProgress.stopRunByFinish();
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.NORMAL_ANIMATION_STATUS, 3);
            }
            if (LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS) == 1){
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 2);
                mViewDataBinding.mainViewSuperOption.mainViewSuperProgress.stopRunByFinish();
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SUPER_ANIMATION_STATUS, 3);
            }
        }else {
            stopMainVpn();
        }
    }

    @Override
    public void onLogReceived(String logString) {
        LogUtils.dLog( "MainActivity", "onLogReceived");
        LogUtils.eLog(getClass().getSimpleName(), "onLogReceived : " + logString);
    }

    /* Set super/normal Node*/
    boolean isDefaultNodeExists(boolean isSuper, Nodes node){
        if (isSuper) {// is super Node
            int firstNodeIndex = Nodes.getFirstValidNode(NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area()));
            int selectedNodeIndex = Nodes.getFirstValidNode(node);
            if (firstNodeIndex != -1) {
                return true;
            } else {
                return false;
            }
        } else {// is normal node
            // check the node is exists
            if (NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area(), true) != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * CHOSE_NODE is cleared first, so if the default area has no normal group the stored selection
     * stays empty and normalNode stays null.
     */
    void selectDefaultNormalNode(){
        LogUtils.dLog(this.getClass().getSimpleName(), "[selectDefaultNormalNode]");
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE, null);
        normalNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area(), true);
        if (normalNode != null){
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE, "0," + normalNode.getArea_code());

            IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewNormalOption.mainViewNormalNodeIco, normalNode.getArea_icon());
            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setText(normalNode.getArea_name());
        }
    }

    /**
     * CHOSE_NODE_SUPER is set to -1 first and overwritten only when the default area has a valid
     * node, so a failed lookup leaves no stored super selection.
     */
    void selectDefaultSuperNode(){
        LogUtils.dLog(this.getClass().getSimpleName(), "[selectDefaultSuperNode]");
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, -1);
        superNode = NodeListInfo.getInstance().getNodesWithArea(UserInfo.getInstance().getVpn_def_area());
        superNodeIndex = Nodes.getFirstValidNode(superNode);
        if (superNodeIndex != -1){// if found a valid node(list is not null), we can select it as default node
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, Integer.parseInt(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId()));

            IconManager.getInstance().loadAreaIcon(mViewDataBinding.mainViewSuperOption.mainViewSuperNodeIco, superNode.getArea_icon());
            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setText(((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getName());
            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setSelected(true);
            ActivityUtil.setNodePing(mViewDataBinding.mainViewSuperOption.mainViewSuperDelay, ((Nodes.NodeBean) superNode.getList().get(superNodeIndex)).getId());
        }
    }

    /**
     * Clears both the stored and the in-memory selection for one card and shows the select-node
     * prompt with an empty icon and delay; onClick then refuses to connect that card until a node
     * is chosen.
     */
    void setSelectNodeText(boolean isSuper){
        LogUtils.eLog(this.getClass().getSimpleName(), "[setSelectNodeText]:"+isSuper);
        if (isSuper) {// is super Node
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE_SUPER, -1);
            superNode = null;
            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeIco.setImageBitmap(null);
            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setText(getResources().getString(R.string.resource_main_select_node));
            mViewDataBinding.mainViewSuperOption.mainViewSuperNodeName.setSelected(true);
            mViewDataBinding.mainViewSuperOption.mainViewSuperDelay.setText("");
        } else {// is normal node
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.CHOSE_NODE, null);
            normalNode = null;
            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeIco.setImageBitmap(null);
            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setText(getResources().getString(R.string.resource_main_select_node));
            mViewDataBinding.mainViewNormalOption.mainViewNormalNodeName.setSelected(true);
            mViewDataBinding.mainViewNormalOption.mainViewNormalDelay.setText("");
        }
    }

    /**
     * The collection is rebuilt from the current lists before checking. A missing normal node is
     * replaced by the default one, or, if none exists, the card is blanked only while the VPN is
     * stopped. A missing super node is handled the same way, except that while the VPN runs the
     * blanking is deferred through isDefaultSuperNodeDeleted.
     */
    void isSelectedNodeDeleted(){
        LogUtils.eLog("error", "is_selected Node ");
        CollectionStruct.getInstance().initNodeList(NodeListInfo.getInstance().getNodeListNormal(), NodeListInfo.getInstance().getNodelListSuper());
        if (normalNode != null && !CollectionStruct.getInstance().hasNode(normalNode)){
            if (isDefaultNodeExists(false, normalNode)) {
                selectDefaultNormalNode();
            }else {
                if (VpnControlorV1.getInstance().isStop()) {
                    isDefaultNormalNodeDeleted = false;
                    setSelectNodeText(false);
                }
            }
        }
        if (superNode != null && !Nodes.isNodeExistsInCollection(NodeListInfo.getInstance().getNodesList(), superNode)){
            if (isDefaultNodeExists(true, superNode))
            {
                selectDefaultSuperNode();
            }
            else
            {
                if (VpnControlorV1.getInstance().isStop()) {
                    isDefaultSuperNodeDeleted = false;
                    setSelectNodeText(true);
                } else {
                    isDefaultSuperNodeDeleted = true;
                }
            }
        }
    }

    /**
     * Static so other code can call it; it sends KEY_USER_LOGOUT, which Consumer turns into
     * logout(normalLogout) while this screen is registered.
     */
    public static void goLoginActivity() {
        ViewBroadcastNotify.sendBroadcast(Actions.KEY_USER_LOGOUT.getKey());
    }

    @Override
    public void onTimeout(String key, Object op) {
        if (key.equals(FIRST_TIME_TIPS)) {
            ToastUtil.getInstance().ShowText(getApplicationContext(), ResourceUtil.getStringFromResouceId(R.string.toast_first_time_tip2), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

}
