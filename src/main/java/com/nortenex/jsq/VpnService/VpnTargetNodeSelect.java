/*
 * Picks a working VPN node for a ServiceProfile by logging into its nodes in list order on a
 * background thread, and reports the result through VpnSelectCallback. start checks the profile
 * and launches run, which scans from node 0. VpnNodeLogin's fail callback resumes the scan from
 * nodeIndex, and its success callback copies the session, address, DNS list and config into the
 * profile. bStop, read under the object's lock, keeps onSuccess and onFail from firing after stop.
 */
package com.nortenex.jsq.VpnService;

import com.nortenex.jsq.CacheStruct.VpnConfig;
import com.nortenex.jsq.data.LogUtils;

import java.util.List;

public class VpnTargetNodeSelect implements VpnNodeLogin.NodeLoginCallback, Runnable
{
	public interface VpnSelectCallback
	{
		void onSuccess();
		void onFail(String strErrMsg);
	}

	private VpnSelectCallback callback;

	private VpnNodeLogin vpnNodeLogin;

	private ServiceProfile profile;
	private int nodeIndex;
	private Thread mainThread;
	/**
	 * Starts true, so no callback reaches the listener before start or after stop.
	 */
	private boolean bStop;  // 停止标志

	public VpnTargetNodeSelect(VpnSelectCallback callback_)
	{
		callback = callback_;
		bStop = true;
		vpnNodeLogin = new VpnNodeLogin(this);
	}

	public boolean isbStop()
	{
		return bStop;
	}

	public void stop()
	{
		bStop = true;
		vpnNodeLogin.release(); // 停止登录
		if (mainThread != null)
		{
			if (mainThread.isAlive())
			{
				mainThread.interrupt();
			}
			mainThread = null;
		}
	}

	private void init(ServiceProfile profile_)
	{
		// A null profile, an empty node list or a profile without bVpnService is rejected before
		// any thread starts.
		if (profile_ == null || profile_.nodes.size() == 0 || !profile_.bVpnService)
		{
			throw new IllegalArgumentException();
		}
		bStop = false;
		nodeIndex = 0;
		profile = profile_;
	}

	public void start(ServiceProfile profile_)
	{
		init(profile_);
		mainThread = new Thread(this);
		mainThread.start();
	}

	protected void failCallback(String strErrMsg)
	{
		synchronized (this)
		{
			if (callback != null && !bStop)
			{
				vpnNodeLogin.release(); // 停止登录
				callback.onFail(strErrMsg);
			}
		}
	}

	private void selectDestNode(int index)
	{
		if (!selectDestNodes(index))
		{
			failCallback("登录失败![1]"); // 节点列表没有节点或者全部节点都无法登录
		}
		else
		{
			// Moves past the node whose login returned true, so a later fail callback resumes at
			// the next node; e.g. a success at index 1 leaves nodeIndex at 2.
			nodeIndex++;
		}
	}

	// 轮询登录所有目标节点列表， 索引由index指定， 直到有一个目标节点登录成功为止
	private boolean selectDestNodes(int index)
	{
		boolean bOk = false;

		if (index < profile.nodes.size()) // 索引不超过节点列表
		{
			for (int i = index; (i < profile.nodes.size()) && !bStop; i++)
			{
				bOk = vpnNodeLogin.login(profile, profile.nodes.get(i), 3);
				if (bOk) // 此节点已登录成功
				{
					nodeIndex = i;
					break; // 结束轮询
				}
			}
		}

		return bOk;
	}

	@Override
	public void onLoginFailCallback(String msg)
	{
		LogUtils.dLog(this.getClass().getName(),"[onLoginFailCallback]: [msg]:"+msg);
		selectDestNode(nodeIndex);
	}

	@Override
	public void onLoginSuccessCallback(String session, VpnConfig vpnConfig, String strIp, List<String>dnsList)
	{
		if (vpnConfig != null)
			profile.vpnConfig = vpnConfig;
		profile.session = session;
		profile.strIp = strIp;
		profile.dnsList=dnsList;
		// Subtracts one because selectDestNode moves nodeIndex past the node whose login returned
		// true.
		profile.nodeIndex = nodeIndex - 1; // 选择的目标节点索引
		synchronized (this)
		{
			if (callback != null && !bStop)
			{
				vpnNodeLogin.release(); // 停止登录
				callback.onSuccess();
			}
		}

	}

	@Override
	public void run()
	{
		selectDestNode(0);
	}
}
