/*
 * Holds node-selection settings and fills them from a JSON config string. setVpnNodeConfigJson
 * takes the first config_list entry whose version is "2.0" and reads that entry's test-domain
 * settings into testDomainConfig. It then picks the node-type object inside the entry's config and
 * parses five counts from it. The mode, range, mid, user and tracking fields are not set here.
 */
package com.nortenex.jsq.common;

import android.text.TextUtils;

import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.Nodes;
import com.nortenex.jsq.utils.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChooseConfig {
	public List<Nodes.NodeBean> m_destNodes = new LinkedList<>();
	public List<String> m_allowedApp = new LinkedList<>();
	public List<String> m_disallowedApp = new LinkedList<>();
	public AccelerateMode m_mode;
	public AccelerateRang m_rang;
	public String m_mid;
	/**
	 * These starting values match the fallbacks passed to Utils.string2Int below, so the fallback
	 * and the untouched value agree.
	 */
	public int selDestNodeCnt = 3;
	public int selDirctConCnt = 1;
	public int selTraintNodeCnt = 4;
	public int retainDestNodeCnt = 2;
	public int retainConnectionsCnt = 3;

	public ChooseConfig.TestDomainConfig testDomainConfig = new ChooseConfig.TestDomainConfig();

	public int m_userId = 0;
	public boolean m_enableTrack = false;
	/**
	 * Only config_list entries whose version is exactly this string are applied.
	 */
	static String CUR_SUPPORT_VERSION = "2.0";

	public void setVpnNodeConfigJson(String s, String ntype) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		List<String> t = GsonUtil.getInstance().getjsonArrString(s, "config_list");
		String tmp = null;
		if (t != null) {
			for (Iterator iterator = t.iterator(); iterator.hasNext(); ) {
				String v = (String)iterator.next();
				String ver = GsonUtil.getInstance().getValue(v, "version");
				// A non-empty version that differs moves on to the next entry. An entry with no
				// version ends the method with nothing applied, even if a later entry would match.
				if (!TextUtils.isEmpty(ver)) {
					if (ver.equals(CUR_SUPPORT_VERSION)) {
						tmp = GsonUtil.getInstance().getValue(v, "config");
						// Test-domain settings are taken from the matching entry before its config
						// is parsed, so they apply even if no node-type config is found
						// afterwards.
						readTestDomainConfig(v);
						break;
					}
					continue;
				}
				return;
			}
			if (!TextUtils.isEmpty(tmp)) {
				LogUtils.eLog(((Object)this).getClass().getName(), "setVpnNodeConfigJson: [nodeType]:" + ntype + "[config]:" + s);
				// per node type settings, falling back to the "0" entry
				String nodeCfg;
				if (TextUtils.isEmpty(tmp)) {
					nodeCfg = GsonUtil.getInstance().getValue(tmp, "0");
					if (TextUtils.isEmpty(nodeCfg)) {
						return;
					}
				} else {
					nodeCfg = GsonUtil.getInstance().getValue(tmp, ntype);
					if (TextUtils.isEmpty(nodeCfg)) {
						nodeCfg = GsonUtil.getInstance().getValue(tmp, "0");
						if (TextUtils.isEmpty(nodeCfg)) {
							return;
						}
					}
				}

				// Each count is read as a string and converted; the second argument to string2Int
				// is that field's starting value.
				s = GsonUtil.getInstance().getValue(nodeCfg, "sel_dest_node_cnt");
				this.selDestNodeCnt = Utils.string2Int(s, 3);
				s = GsonUtil.getInstance().getValue(nodeCfg, "sel_direct_con_cnt");
				this.selDirctConCnt = Utils.string2Int(s, 1);
				s = GsonUtil.getInstance().getValue(nodeCfg, "sel_traint_node_cnt");
				this.selTraintNodeCnt = Utils.string2Int(s, 4);
				s = GsonUtil.getInstance().getValue(nodeCfg, "retain_dest_node_cnt");
				this.retainDestNodeCnt = Utils.string2Int(s, 2);
				s = GsonUtil.getInstance().getValue(nodeCfg, "retain_connections_cnt");
				this.retainConnectionsCnt = Utils.string2Int(s, 3);
				LogUtils.eLog(((Object)this).getClass().getName(), "setVpnNodeConfigJson: [selDestNodeCnt]:" + this.selDestNodeCnt + "[selDirctConCnt]:" + this.selDirctConCnt + "[selTraintNodeCnt]:" + this.selTraintNodeCnt + "[retainDestNodeCnt]:" + this.retainDestNodeCnt + "[retainConnectionsCnt]:" + this.retainConnectionsCnt);
			}
		}
	}

	/**
	 * Changes testDomainConfig only when test_domain_config is present and both a domain and a
	 * non-empty dns array are found; otherwise the defaults stay.
	 */
	private void readTestDomainConfig(String s) {
	String tmp = GsonUtil.getInstance().getValue(s, "test_domain_config");
		if (!TextUtils.isEmpty(tmp)) {
			String str = GsonUtil.getInstance().getValue(s, "domain");
			if (!TextUtils.isEmpty(str)) {
				List<String> dns = GsonUtil.getInstance().getjsonArrString(s, "dns");
				if (dns != null && !dns.isEmpty()) {
					this.testDomainConfig.setDomain(str);
					this.testDomainConfig.setDns(dns);
				}
			}
		}
	}

	/**
	 * An inner class, so each instance belongs to one ChooseConfig. It starts with a placeholder
	 * domain and two public resolvers.
	 */
	public class TestDomainConfig {
		public String domain = "www.probe-domain.example";
		public List<String> dns = new LinkedList<>();

		void setDomain(String domain) {
			if (!android.text.TextUtils.isEmpty(domain)) {
				this.domain = domain;
			}
		}

		/**
		 * Replaces the whole list instead of appending to it; null or empty input keeps the
		 * current servers.
		 */
		void setDns(List<String> dns) {
			if (dns != null && !dns.isEmpty()) {
				this.dns.clear();
				this.dns.addAll(dns);
			}
		}

		public TestDomainConfig() {
			this.dns.add("8.8.8.8");
			this.dns.add("8.8.4.4");
		}
	}
}
