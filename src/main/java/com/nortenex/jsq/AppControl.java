/*
 * Process-wide singleton for session state: login mode, chosen nodes, the VPN connection flag,
 * favourites, a debug flag and a free-form parameter map. It also works out the start of the local
 * day so a notice is marked read once per day in shared preferences, and offers static helpers
 * that encrypt a string to hex and decrypt hex back.
 */
package com.nortenex.jsq;

import com.nortenex.jsq.data.Encryptor;
import com.nortenex.jsq.data.SharedPreferenceUtil;
import com.nortenex.jsq.pojo.Nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AppControl {

    public enum LoginMode {
        NO_LOGIN,
        LOGIN_VISITOR,
        LOGIN_USER,
        INIT_LOGIN;

        /**
         * Maps a stored ordinal back to its constant, so constant order matters: 2 gives
         * LOGIN_USER, while -1 or 4 throws IndexOutOfBoundsException.
         */
        public static LoginMode ValueOf(int value) {
            if (value < 0 || value >= values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[value];
        }
    }

    private static final AppControl ourInstance = new AppControl();

    public static AppControl getInstance() {
        return ourInstance;
    }

    private AppControl() {
    }

    private Map<String, Object> params = new HashMap<>();

    /**
     * Replaces any earlier value for the same key; getParam returns null for an absent key.
     */
    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    private LoginMode loginMode;
    private Nodes choseNode;
    private boolean vpnConnect;
    private boolean isDebug = false;
    private List<Nodes.NodeBean> favList = new ArrayList<>();
    private Nodes superChoseNode;

    public boolean getVpnConnect() {
        return vpnConnect;
    }

    public void setVpnConnect(boolean vpnConnect) {
        this.vpnConnect = vpnConnect;
    }

    public List<Nodes.NodeBean> getFavList() {

        return favList;
    }

    public void setFavList(List<Nodes.NodeBean> favList) {
        this.favList = favList;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    // Compares the stored read time with the start of the current local day.
    public boolean isReadNotice() {
        long nowTime = System.currentTimeMillis();
        // Start of the local day in UTC ms, using the raw offset without daylight saving: with
        // offset +8 h and now 90,000,000, (now + 28,800,000) % 86,400,000 is 32,400,000, leaving
        // 57,600,000, which is local midnight.
        long zeroTime = nowTime - (nowTime + TimeZone.getDefault().getRawOffset()) % (24 * 60 * 60 * 1000);
        return SharedPreferenceUtil.getInstance(App.getAppContext()).getString("READ_TIME").equals(String.valueOf(zeroTime));
    }

    public void setReadNotice() {
        long nowTime = System.currentTimeMillis();
        long zeroTime = nowTime - (nowTime + TimeZone.getDefault().getRawOffset()) % (24 * 60 * 60 * 1000);
        // Stores the same day start, so isReadNotice stays true until the next local midnight.
        SharedPreferenceUtil.getInstance(App.getAppContext()).putString("READ_TIME", String.valueOf(zeroTime));
    }

    public String getTodayTime() {
        long nowTime = System.currentTimeMillis();
        long zeroTime = nowTime - (nowTime + TimeZone.getDefault().getRawOffset()) % (24 * 60 * 60 * 1000);
        return String.valueOf(zeroTime);
    }







    public static String EncryptStr(String str) {
        // Bytes come from the default charset, and the encrypted bytes are returned as a hex
        // string.
        return Encryptor.bytesToHexString(Encryptor.encrypt(str.getBytes()));
    }

    public static String DecryptStr(String str) {
        byte[] bytes = Encryptor.hexStringToByteArray(str);
        return new String(Encryptor.decrypt2(bytes));
    }
}
