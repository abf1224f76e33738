/*
 * Runs one VPN connection attempt as a singleton. start checks the request and wires a chain of
 * step objects: select node, connect, login, test and start. The steps then report back through
 * notifyEvent, which broadcasts UI actions, records tracks and logs, and schedules retries.
 * Deferred work goes through TimeoutControlor with keys prefixed by the class name, and onTimeout
 * dispatches on those prefixes. m_VpnStep and m_VpnStepConfig together mark that a pipeline
 * exists; only start sets them and initConfig clears them, so start is rejected until they are
 * cleared.
 */
package com.nortenex.jsq.VpnControl;

import android.content.Intent;

import com.nortenex.jsq.App;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.OtherHandler;
import com.nortenex.jsq.NetworkMonitor.NetworkChangeNotification;
import com.nortenex.jsq.R;
import com.nortenex.jsq.common.AccelerateMode;
import com.nortenex.jsq.common.ChooseConfig;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.common.ViewBroadcastNotify;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.pojo.UserInfo;

public class VpnControlorV1 implements NetworkChangeNotification.NetworkChangeNotify,
        VpnStepNotifyInterface, TimeoutInterface {
    /**
     * Created eagerly, so the constructor's network registration happens when the class is first
     * loaded.
     */
    private static final VpnControlorV1 m_instance = new VpnControlorV1();
    /**
     * Last network state seen. start and onNetworkChange write it, and it is compared with fresh
     * readings in onStartFail and in TEST_FAILED handling.
     */
    private NetworkChangeNotification.NetWorkState m_networkState;
    /**
     * Head of the step chain; non-null means a pipeline exists. Timers pass it as their payload,
     * and onTimeout restarts the chain from this head.
     */
    private VpnStepBase m_VpnStep;
    private VpnStepConfig m_VpnStepConfig;
    /**
     * Created on each successful start and reused for every track entry recorded afterwards,
     * including the delayed one fired from onTimeout.
     */
    private TrackContext trackContext;

    /**
     * Suffixes appended to the class name to build TimeoutControlor keys; onTimeout tells the
     * timers apart with startsWith on these prefixes.
     */
    private static final String DELAY_TRACK_EVENT = "DELAY_TRACK_EVENT";
    private static final String DELAY_NOTIFY_EVENT = "DELAY_NOTIFY_EVENT";
    private static final String TIMER_STOP_VPN = "STOP_VPN";
    /**
     * Epoch milliseconds. startedVpnTime is set on START_VPN_SUCCESS and stopVpnTime when a
     * running VPN fails; getVpnTime reports their difference.
     */
    private long startedVpnTime;
    private long stopVpnTime;

    public static VpnControlorV1 getInstance() {
        return m_instance;
    }

    VpnControlorV1() {
        NetworkChangeNotification.getInstance().addNotify(this);
    }

    /**
     * Returns false and reports SELECT_NODES_FAILD when config is null, there is no network, or a
     * pipeline already exists. The failure event is sent with bStartd false, and only when no
     * pipeline exists, so a running pipeline is never reported as failed.
     */
    public boolean start(ChooseConfig config) {
        String strMsg = "";
        boolean bStartFlag = true;
        if (config == null) {
            strMsg = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_config_error);
            bStartFlag = false;
        } else if ((m_networkState = NetworkChangeNotification.getInstance().getCurNetworkState())
                == NetworkChangeNotification.NetWorkState.NONE) {
            strMsg = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_no_internet);
            bStartFlag = false;
        } else if (m_VpnStep != null && m_VpnStepConfig != null) {
            strMsg = ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_repeat_start);
            bStartFlag = false;
        } else {
            // Reached only with a config, a network and no existing pipeline. Everything built
            // here shares one TrackContext, one connection manager and one
            // DestNodeCommonDataManager.
            trackContext = new TrackContext(config.m_userId, config.m_mid, config.m_mode, config.m_rang);
            LogUtils.eLog(getClass().getName(), "[start]");
            LogUtils.fLog("vpn_log", getClass().getSimpleName(), "start vpn step!", false);
            VpnConnectionManager manager = new VpnConnectionManager(config, trackContext);
            // The chain head picks destinations from config.m_destNodes through a VpnNodesManager.
            m_VpnStep = new SelectNodeStep(new VpnNodesManager(config.m_destNodes));
            m_VpnStepConfig = new VpnStepConfig(config, trackContext);
            DestNodeCommonDataManager destNodeCommonDataManager = new DestNodeCommonDataManager();
            ConnectNodeStep connectNodeStep = new ConnectNodeStep();
            LoginNodeStep loginNodeStep = new LoginNodeStep();
            TestConnectionStep connectionStep = new TestConnectionStep();
            StartVpnStep startVpnStep = new StartVpnStep();
            m_VpnStep.attachNextStep(connectNodeStep)
                    .setConnectionManager(manager)
                    .setNotifyCallback(this)
                    .setVpnStepConfig(m_VpnStepConfig)
                    .setLogedConfigManager(destNodeCommonDataManager);
            connectNodeStep.attachNextStep(loginNodeStep)
                    .setConnectionManager(manager)
                    .setNotifyCallback(this)
                    .setLogedConfigManager(destNodeCommonDataManager)
                    .setVpnStepConfig(m_VpnStepConfig);
            loginNodeStep.attachNextStep(connectionStep)
                    .setConnectionManager(manager)
                    .setNotifyCallback(this)
                    .setLogedConfigManager(destNodeCommonDataManager)
                    .setVpnStepConfig(m_VpnStepConfig);
            connectionStep.attachNextStep(startVpnStep)
                    .setConnectionManager(manager)
                    .setNotifyCallback(this)
                    .setLogedConfigManager(destNodeCommonDataManager)
                    .setVpnStepConfig(m_VpnStepConfig);
            // The start step links back to the test step, so the chain loops between testing and
            // starting instead of ending at the start step.
            startVpnStep.attachNextStep(connectionStep)
                    .setConnectionManager(manager)
                    .setNotifyCallback(this)
                    .setLogedConfigManager(destNodeCommonDataManager)
                    .setVpnStepConfig(m_VpnStepConfig);
            m_VpnStep.start();
        }
        if (!bStartFlag && m_VpnStep == null) {
            notifyEvent(false, VpnStepNotifyEvent.SELECT_NODES_FAILD,
                    "初始化失败:" + strMsg, null);
        } else if (bStartFlag) {
            // Arms a 15-second watchdog that broadcasts a start failure unless START_VPN_SUCCESS
            // or stop cancels it first.
            sendDelayNotifyEvent(15 * 1000, Actions.KEY_VPN_START_FAIL.getKey(),
                    "msg", "长时间无法连接成功！请重试.");
        }
        return bStartFlag;
    }

    /**
     * Always returns false. Pending stop, track and start-fail timers are cancelled before the steps stop, so
     * they cannot fire against a stopping pipeline. The restart timer, keyed by the bare class
     * name, is cancelled after the steps stop.
     */
    public synchronized boolean stop() {
        LogUtils.eLog(getClass().getName(), "[stop]");
        if (m_VpnStep != null) {
            // Whether the VPN had fully started decides below whether the pipeline is cleared
            // here.
            boolean bstarted = m_VpnStep.startedVpn();
            TimeoutControlor.getInstance().getAndDelelet(getClass().getName() + TIMER_STOP_VPN);
            TimeoutControlor.getInstance().getAndDelelet(getClass().getName() + DELAY_TRACK_EVENT);
            delDelayNotifyEvent(Actions.KEY_VPN_START_FAIL.getKey());
            m_VpnStep.stop();
            TimeoutControlor.getInstance().getAndDelelet(getClass().getName());
            // A pipeline that never started is cleared at once. A started one keeps its references
            // until notifyEvent handles STOP_VPN_SUCCESS, so start keeps rejecting until then.
            if (!bstarted) {
                initConfig();
            }
        }
        return false;
    }

    @Override
    public void onNetworkChange(NetworkChangeNotification.NetWorkState state) {
        LogUtils.eLog(getClass().getName(), "[onNetworkChange]: state:" + state + " m_networkState:" + m_networkState);
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[onNetworkChange]: state:" + state + " m_networkState:" + m_networkState, true);
        // Repeated reports of the same state are ignored.
        if (m_networkState == state) return;
        // When the state changes to a connected one, the pending no-connection timer is cancelled
        // and, if a pipeline exists, a restart of its head is scheduled 100 ms later. A change to
        // NONE only records the state.
        if ((m_networkState = state) != NetworkChangeNotification.NetWorkState.NONE) {
            TimeoutControlor.getInstance().getAndDelelet(getClass().getName() + VpnStepNotifyEvent.NOT_CONNECTION.value);
            if (m_VpnStep != null) {
                TimeoutControlor.getInstance().add(getClass().getName(), m_VpnStep, 100, this);
            }
        }
    }

    /**
     * Formats the run time as unpadded hours, minutes and seconds. Example: 3725 s gives h = 1,
     * leaving 125 s, so s = 2 minutes and m = 5 seconds, printed as [1:2:5].
     */
    protected String getVpnTime() {
        long second = (stopVpnTime - startedVpnTime) / 1000;
        long m = second % 60;
        long h = (second / 3600);
        second = second - (h * 3600);
        long s = second / 60;

        return String.format("[%d:%d:%d]", h, s, m);
    }

    /**
     * Builds the broadcast Intent now and fires it after millSecond via onTimeout. The key
     * includes the action, so delDelayNotifyEvent can cancel the pending notice for any one
     * action.
     */
    protected void sendDelayNotifyEvent(int millSecond, String action, String... msgs) {
        TimeoutControlor.getInstance().add(getClass().getName() + DELAY_NOTIFY_EVENT
                        + ":" + action,
                ViewBroadcastNotify.buildIntent(action, msgs), millSecond, this);
    }

    protected void delDelayNotifyEvent(String action) {
        TimeoutControlor.getInstance().getAndDelelet(getClass().getName() + DELAY_NOTIFY_EVENT
                + ":" + action);
    }

    /**
     * Builds a one-line report of the event, network state, VIP type and message. It adds mode,
     * range and the first destination node when a config exists, and run time only for a started
     * VPN. m_destNodes must be non-empty whenever m_VpnStepConfig is set, because get(0) is read.
     */
    protected void postLog(boolean bStartd, VpnStepNotifyEvent event, String msg) {
        //发送日志log
        String log = event + "[" + m_networkState + "]     vip_type:"
                + UserInfo.getInstance().getVipType() + "   msg:" + msg;
        if (m_VpnStepConfig != null) {
            log += ("[" + m_VpnStepConfig.m_chooseConfig.m_mode + "]");
            log += ("[" + m_VpnStepConfig.m_chooseConfig.m_rang + "]");
            if (m_VpnStepConfig.m_chooseConfig.m_mode == AccelerateMode.AM_PROFESSION) {
                log += ("节点信息:[" + m_VpnStepConfig.m_chooseConfig.m_destNodes.get(0).getNode_id()
                        + "," + m_VpnStepConfig.m_chooseConfig.m_destNodes.get(0).getName() + "]");
            } else {
                log += ("节点区域:[" + m_VpnStepConfig.m_chooseConfig.m_destNodes.get(0).getArea() + "]");
            }
        }
        if (bStartd) {
            log += getVpnTime();
        }
        OtherHandler.postLogToTG(getClass().getName(), false, log);
    }

    /**
     * For a running VPN, a missing network at either the stored or a fresh reading turns the
     * failure into NOT_CONNECTION, which retries in 2 s. Otherwise the stop is broadcast, stop()
     * is scheduled 1 s later and the session track is closed with its run time. For a VPN that
     * never started, nothing is reported if the pipeline is already gone or stopped.
     */
    protected void onStartFail(boolean bStarted, VpnStepNotifyEvent event, String msg, Object obj) {
        if (bStarted) {
            NetworkChangeNotification.NetWorkState newNetWorkState = NetworkChangeNotification.getInstance().getCurNetworkStateV1();
            if (NetworkChangeNotification.NetWorkState.NONE == newNetWorkState
                    || NetworkChangeNotification.NetWorkState.NONE == m_networkState) {
                LogUtils.fLog("vpn_log", getClass().getSimpleName(), "state:" + m_networkState
                        + "    cur_state:" + newNetWorkState, true);
                notifyEvent(bStarted, VpnStepNotifyEvent.NOT_CONNECTION, msg, obj);
                return;
            }
            stopVpnTime = System.currentTimeMillis();
            ViewBroadcastNotify.sendBroadcast(Actions.KEY_VPN_STOP.getKey(), "msg", msg + "[" + m_networkState + "]");
            TimeoutControlor.getInstance().add(getClass().getName() + TIMER_STOP_VPN, this, 1000, this);
            VPNTrack.getInstance().addTrack(trackContext.endTrack(stopVpnTime - startedVpnTime));
            LogUtils.fLog("vpn_log", getClass().getSimpleName(), "start fail! vpn is started!  state:" + m_networkState
                    + "    time:" + ((System.currentTimeMillis() - m_instance.startedVpnTime) / 1000), true);
            postLog(bStarted, event, msg);
        } else {
            boolean bstop = false;
            // Checked under the same lock that stop and initConfig hold, so it reads a consistent
            // m_VpnStep.
            synchronized (this) {
                bstop = (m_VpnStep == null || m_VpnStep.isStop());
            }
            LogUtils.eLog(getClass().getName(), "[onStartFail]");
            if (!bstop) {
                VPNTrack.getInstance().addTrack(trackContext.endTrack(0));
                // Replaces the 15-second watchdog with a 500 ms notice that carries the actual
                // failure message.
                delDelayNotifyEvent(Actions.KEY_VPN_START_FAIL.getKey());
                sendDelayNotifyEvent(500,
                        Actions.KEY_VPN_START_FAIL.getKey(), "msg", msg);
                LogUtils.fLog("vpn_log", getClass().getSimpleName(), "start fail! vpn can't started!  state:" + m_networkState, true);
                postLog(bStarted, event, msg);
            }
        }
    }

    /**
     * Clears the pipeline; afterwards start accepts a new config and isStop reports true.
     */
    synchronized void initConfig() {
        m_VpnStep = null;
        m_VpnStepConfig = null;
    }

    @Override
    public void notifyEvent(boolean bStartd, VpnStepNotifyEvent event, String msg, Object obj) {
        LogUtils.eLog(getClass().getName(), "[notifyEvent]  "
                + "[event]:" + event
                + "  [msg]:" + msg
                + "vpn is started:" + bStartd);
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[notifyEvent]  "
                + "[event]:" + event
                + "  [msg]:" + msg
                + "vpn is started:" + bStartd, true);
        // Null messages become empty text, so broadcasts and the composed messages carry no null.
        if (msg == null) {
            msg = "";
        }
        switch (event) {
            case SELECT_NODES_FAILD:
            case CONNECT_FAILED:
            case START_VPN_FAILED:
            case LOGIN_FAILED:
            case PACKAGE_EXPIRED:
                onStartFail(bStartd, event, msg, obj);
                break;
            case STOP_VPN_SUCCESS:
                initConfig();
                ViewBroadcastNotify.sendBroadcast(Actions.KEY_VPN_STOP_FINISH.getKey(), "msg", msg);
                break;
            case SERVER_LOGOUT:
                ViewBroadcastNotify.sendBroadcast(Actions.KEY_VPN_STOP.getKey(), "msg", msg + "[" + m_networkState + "]");
                break;
            case START_VPN_SUCCESS:
                // Success cancels the start-failure watchdog and starts the run clock; onTimeout
                // records a track entry 6 s later.
                delDelayNotifyEvent(Actions.KEY_VPN_START_FAIL.getKey());
                startedVpnTime = System.currentTimeMillis();
                TimeoutControlor.getInstance().add(getClass().getName() + DELAY_TRACK_EVENT,
                        m_VpnStep, 6000, this);
                ViewBroadcastNotify.sendBroadcast(
                        Actions.KEY_VPN_START_SUCCESS.getKey(), "msg", msg);
                break;
            case SERVER_SESSION_FAIL:
                stop();
                break;
            case VPN_STARTED:
                TimeoutControlor.getInstance().add(getClass().getName() + DELAY_TRACK_EVENT,
                        m_VpnStep, 6000, this);
                // Dispatched again as NOTIFY_MSG, so the message reaches the UI through the same
                // broadcast.
                notifyEvent(bStartd, VpnStepNotifyEvent.NOTIFY_MSG, msg, obj);
                break;
            case TEST_FAILED:
                // Before the VPN has started, a failed test counts as a start failure. With the
                // screen off, a running VPN skips the stability check and falls through to a
                // restart.
                if (!bStartd) {
                    onStartFail(bStartd, event, msg, obj);
                    break;
                } else if (App.getInstance().getScreenState() == App.SCREEN_STATE.ScreenOn) {
                    if (m_networkState == NetworkChangeNotification.NetWorkState.NONE) {
                        notifyEvent(bStartd, VpnStepNotifyEvent.NOT_CONNECTION, msg, obj);
                        break;
                    } else {
                        // at is compared with millisecond thresholds, and zero skips the check.
                        // Example: 12000 disconnects with a poor-line message, 120000 warns the UI
                        // and falls through to a restart, and 600000 only restarts.
                        long at = m_VpnStepConfig.testFailed();
                        if (at != 0) {
                            if (at < 30 * 1000) {
                                LogUtils.eLog(getClass().getName(), "[TEST_FAILED] "
                                        + "断开VPN " + "间隔:" + at);
                                OtherHandler.postLogToTG(getClass().getName(), false,
                                        "Poor line stability! It is recommended to replace the line");
                                onStartFail(bStartd, event, "线路稳定性差!建议更换线路", obj);
                                break;
                            } else if (at < 5 * 60 * 1000) {
                                LogUtils.eLog(getClass().getName(), "[TEST_FAILED] "
                                        + "建议断开");
                                OtherHandler.postLogToTG(getClass().getName(), false,
                                        "The line is unstable! It is recommended to replace the line");
                                ViewBroadcastNotify.sendBroadcast(Actions.KEY_VPN_MSG.getKey(),
                                        "msg", "线路不稳定!建议更换线路");
                            }
                        }
                    }
                }
                // falls through to schedule a restart
            case NOT_CONNECTION:
                // Retries the chain head after 2 s. The bare class-name key matches none of the
                // prefixes in onTimeout, so its VpnStepBase branch handles it.
                TimeoutControlor.getInstance().add(getClass().getName(), m_VpnStep, 2000, this);
                break;
            case NOTIFY_MSG:
                ViewBroadcastNotify.sendBroadcast(Actions.KEY_VPN_MSG.getKey(), "msg", msg);
                break;
        }
    }

    @Override
    public void onTimeout(String onTimeout, Object obj) {
        LogUtils.dLog(getClass().getName(), "[onTimeout]: key:" + onTimeout + "    object:" + obj);
        if (onTimeout.startsWith(getClass().getName() + TIMER_STOP_VPN)) {
            stop();
        } else if (onTimeout.startsWith(getClass().getName() + DELAY_NOTIFY_EVENT)) {
            ViewBroadcastNotify.sendBroadcast((Intent) obj);
        } else if (onTimeout.startsWith(getClass().getName() + DELAY_TRACK_EVENT)) {
            VPNTrack.getInstance().addTrack(trackContext.endTrack(System.currentTimeMillis() -
                    m_instance.startedVpnTime));
        } else if (obj instanceof VpnStepBase && m_VpnStep != null) {
            NetworkChangeNotification.NetWorkState network = NetworkChangeNotification.getInstance().getCurNetworkStateV1();
            if (NetworkChangeNotification.NetWorkState.NONE != network) {
                LogUtils.eLog(getClass().getName(), "[onTimeout] Start");
                m_VpnStep.start();
            } else {
                LogUtils.eLog(getClass().getName(), "[onTimeout]: wait network!");
                TimeoutControlor.getInstance().add(getClass().getName(), m_VpnStep, 5000, this);
            }
        }
    }

    /**
     * True when no pipeline exists; otherwise whatever the head step reports.
     */
    public boolean isStop() {
        return m_VpnStep == null ? true : m_VpnStep.isStop();
    }

    /**
     * Private progress states with numeric codes 0 to 3.
     */
    private enum OptStep {
        OS_STARTING(0),
        OS_STARED(1),
        OS_STOPING(2),
        OS_STOPED(3);

        OptStep(int value) {
            this.value = value;
        }

        int value;
    }
}
