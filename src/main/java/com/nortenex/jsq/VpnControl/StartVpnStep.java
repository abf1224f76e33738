/*
 * Starts and stops the Android VPN service for the step chain. When a connection arrives from the
 * previous step and the service is stopped, startVpn builds a tunnel config from that connection's
 * context and the app allow and deny lists, then starts MyVpnService. The service answers through
 * onStartCallback and onStopCallback. These update m_config.m_optStep, attach the service to
 * NetworkBase or detach it, and notify listeners. On a successful start, control passes on to the
 * next step.
 */
package com.nortenex.jsq.VpnControl;

import com.nortenex.jsq.NetworkFramework.NetworkBase;
import com.nortenex.jsq.NetworkFramework.TcpConnectionY;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;

public class StartVpnStep extends VpnStepBase  implements VpnStepInterface, MyVpnService.VpnServiceCallback {
    StartVpnStep()
    {
        MyVpnService.init();
    }

    synchronized void startVpn(TcpConnectionY validityConnection)
    {
        VpnConfig config;

        LogUtils.eLog(getClass().getName(), "[startVpn] VpnState:" + MyVpnService.getVpnState());
        // Configures and starts only from the stopped state. In any other state it only reports
        // VPN_STARTED when the service already runs, and does nothing while the service is in
        // another state.
        if (MyVpnService.getVpnState() == VpnState.VS_STOPED) {
            LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[StartVpnStep:startVpn]", true);
            // The previous step must pass a connection whose context is a VpnConectionContext; the
            // tunnel address and DNS come from its node config.
            VpnConectionContext context = (VpnConectionContext)validityConnection.getContext();
            config = new VpnConfig("Example Tunnel", context.m_nodeCommomconfig.m_vpnServiceConfig.getIp());
            config.setDns(context.m_nodeCommomconfig.m_vpnServiceConfig.getDnsList());
            config.setAllowedList(m_config.m_chooseConfig.m_allowedApp);
            config.setDisallowedList(m_config.m_chooseConfig.m_disallowedApp);

            MyVpnService.setVpnConfig(config);
            // Registers this step to receive the asynchronous start and stop results.
            MyVpnService.setVpnCallback(this);
            // A false return means the start request itself failed; success is reported later
            // through onStartCallback.
            if (!MyVpnService.start())
            {
                notifyEvent(VpnStepNotifyEvent.START_VPN_FAILED, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_start_vpn_fail));
            }
        }
        else
        {
            if (MyVpnService.isStarted())
            {
                m_config.m_optStep = VpnOptStep.VOS_STARED;
                notifyEvent(VpnStepNotifyEvent.VPN_STARTED, "");
            }
        }
    }

    @Override
    public void onNextStep(Object obj) {
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[onNextStep] isStop:" + m_config.m_optStep + "  vpn state:" + MyVpnService.getVpnState(), true);
        if (isStop())
        {
            return;
        }
        startVpn((TcpConnectionY)obj);
    }

    synchronized void StopVpn()
    {
        if (MyVpnService.isStarted()) {
            MyVpnService.stop();
        }
    }

    @Override
    public void onStop() {
        LogUtils.eLog(getClass().getName(), "[onStop]");
        StopVpn();
        LogUtils.eLog(getClass().getName(), "[onStop] 2");
    }

    @Override
    public void onStartCallback(boolean result, String msg) {
        LogUtils.eLog(getClass().getName(), "[onStartCallback] " + result + "   msg:" + msg);
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[StartVpnStep:onStartCallback]:" + result, true);
        if (result)
        {
            // The service is attached to NetworkBase before the next step runs, so that step
            // already sees it.
            NetworkBase.getInstance().setVpnService(MyVpnService.getInstance());
            m_config.m_optStep = VpnOptStep.VOS_STARED;
            notifyEvent(VpnStepNotifyEvent.START_VPN_SUCCESS, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_start_vpn_success));

            //hand over to the next step
            m_nextStep.onNextStep(null);
        }
        else
        {
            notifyEvent(VpnStepNotifyEvent.START_VPN_FAILED, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_start_vpn_fail));
        }
    }

    @Override
    public void onStopCallback(boolean result, String msg) {
        LogUtils.eLog(getClass().getName(), "[onStopCallback] " + result + "   msg:" + msg);
        LogUtils.fLog("vpn_log", getClass().getSimpleName(), "[StartVpnStep:onStopCallback]:" + result, true);
        if (result)
        {
            NetworkBase.getInstance().setVpnService(null);
            m_config.m_optStep = VpnOptStep.VOS_STOPED;
            notifyEvent(VpnStepNotifyEvent.STOP_VPN_SUCCESS, ResourceUtil.getStringFromResouceId(R.string.resource_vpn_msg_stop_vpn_success));
        }
        else
        {
            // A failed stop is not recovered here; the UnknownError propagates to whoever invoked
            // the callback.
            throw new UnknownError("关闭加速器失败!");
        }
    }
}
