/*
 * Lists the two proxy modes and maps them from stored strings or ordinals, with ALL as the
 * fallback for unrecognised strings.
 */
package com.nortenex.jsq.pojo;

import android.content.Context;

import com.nortenex.jsq.network.LocalDataManager;

public enum ProxyMode {
	ALL ("ALL"), APPS ("APPS");

	private String value;
	ProxyMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches case-insensitively, so "apps" gives APPS, while null or any other string gives ALL.
	 */
	public static ProxyMode getProxyModeByValue(String value) {
		for(ProxyMode mode:ProxyMode.values()) {
			if(mode.getValue().equalsIgnoreCase(value)) {
				return mode;
			}
		}
		return ProxyMode.ALL;
	}

	public static ProxyMode ValueOf(int ordinal) {
		if (ordinal < 0 || ordinal >= ProxyMode.values().length) {
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
		return ProxyMode.values()[ordinal];
	}

	/**
	 * Ignores context and reads the stored PROXY_MODE int as an ordinal, so 0 gives ALL, 1 gives
	 * APPS and any other stored value throws IndexOutOfBoundsException.
	 */
	public static ProxyMode getDefaultMode(Context context) {
		return ProxyMode.ValueOf(LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.PROXY_MODE));
	}
}
