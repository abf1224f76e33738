/*
 * Keeps the signed-in account as a lazily built process-wide singleton. getInstance restores it
 * once from the stored USER_INFO JSON, and initUser later swaps in a new login reply. Every
 * entitlement check goes through isRunning, which parses each plan's end_time and compares it with
 * the current clock, so getVipType, checkPlanTime and canAccess can change as time passes with no
 * call. Fields that may come as either text or JSON are held as JsonElement and returned as text
 * by asText. AdvertisementInfo keeps its own parse cache, keyed by the raw stored string.
 */
package com.nortenex.jsq.pojo;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CacheStruct.VpnConfig;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo2.ReadJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in account, as the login reply describes it. The singleton starts from the copy
 * stored under USER_INFO, so a restart keeps the last account until the next login replaces it.
 * Entitlement comes only from the plan list: a plan counts until its end_time has passed.
 */
public class UserInfo {

    private static UserInfo instance;

    /**
     * Uses the class monitor, the same lock initUser takes, so a restore and a replace cannot
     * interleave. Storage is read only while instance is null; later changes to USER_INFO are not
     * seen here.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            String json = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.USER_INFO);
            // An empty or missing string skips parsing, and a null parse result falls through to a
            // blank UserInfo, so this method never returns null.
            UserInfo stored = TextUtils.isEmpty(json) ? null : GsonUtil.getInstance().json2Bean(json, UserInfo.class);
            instance = stored != null ? stored : new UserInfo();
        }
        return instance;
    }

    /**
     * The given user becomes the singleton itself, so later changes to either object are the
     * same change.
     */
    public void initUser(UserInfo user) {
        // Locks UserInfo.class because that is the monitor of the static synchronized getInstance.
        // A null argument resets to a blank account instead of leaving instance null.
        synchronized (UserInfo.class) {
            instance = user != null ? user : new UserInfo();
        }
    }

    /**
     * Filled by name from the JSON passed to json2Bean, so the snake_case field names follow the
     * reply's keys; renaming one stops that key from being read.
     */
    private String user_id;
    private String user_type;
    private String username;
    private String pass;
    private String connectdata;
    private String country;
    private String vpn_def_area;
    // the comma list VpnConfig parses, as the node login's "vpn" config
    private String vpn;
    // JSON with config_list, for ChooseConfig
    private JsonElement vpn_config;
    private String keepalive;
    private int connect;
    private String points;
    private List<ReadJson.PlanBean> plan;
    private List<Version> version;
    private List<Notice> notice;
    private List<Online> online;
    private ShareConfig share;
    private String shared_count;
    private String share_url;
    private String proxy_app_list;
    /**
     * Kept as JsonElement so the getter can return either a plain string or the JSON text of an
     * object or array.
     */
    private JsonElement feedback_titles;
    private String home_page;
    private JsonElement banner;
    private String co_operation;
    private String interval_get_node;
    private String interval_get_node_pings;
    private String interval_get_node_load;
    private String interval_test_delay;
    private int track_enable;
    private long loginSuccessTime;

    // ---------------------------------------------------------------- entitlement

    /**
     * True for a user or visitor login that has not been logged out.
     */
    public boolean isLoginUser() {
        // The mode comes from LocalDataManager, not from this object, so a restored account still
        // reads as logged out when the stored mode says so. Modes are compared by LoginMode
        // ordinal, so reordering that enum changes what stored values mean.
        int mode = LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE);
        return mode == AppControl.LoginMode.LOGIN_USER.ordinal()
                || mode == AppControl.LoginMode.LOGIN_VISITOR.ordinal();
    }

    /**
     * The highest type among plans that have not ended, 0 without one.
     */
    public int getVipType() {
        // Example: a type 1 plan ending later today and a type 2 plan that has ended give 1. Null
        // entries and a null list are skipped.
        int vip = 0;
        if (plan != null) {
            for (ReadJson.PlanBean bean : plan) {
                if (bean != null && isRunning(bean) && bean.getType() > vip) {
                    vip = bean.getType();
                }
            }
        }
        return vip;
    }

    /**
     * A node of type t needs a running plan of type t or higher; type 0 nodes are free.
     */
    public boolean checkNodePermissions(int nodeType) {
        // With no running plan the VIP type is 0, so only node types 0 and below pass; a running
        // type 1 plan allows type 1 but not type 2.
        return nodeType <= getVipType();
    }

    /**
     * True while at least one plan has not ended.
     */
    public boolean checkPlanTime() {
        // Returns at the first running plan, whatever its type.
        if (plan != null) {
            for (ReadJson.PlanBean bean : plan) {
                if (bean != null && isRunning(bean)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The connect rules in one: free nodes always, other nodes with permission and a running plan.
     */
    public boolean canAccess(int nodeType) {
        // Type 0 returns before either plan scan; any other type needs both checks. Example: type
        // 2 with only a running type 1 plan fails the permission check.
        return nodeType == 0 || (checkNodePermissions(nodeType) && checkPlanTime());
    }

    // An end_time that is missing or does not parse counts as ended.
    private static boolean isRunning(ReadJson.PlanBean bean) {
        if (TextUtils.isEmpty(bean.getEnd_time())) {
            return false;
        }
        try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe. Locale.US
            // keeps parsing independent of the device locale, and the device's default time zone
            // applies. Non-lenient, so an out-of-range month or day is rejected rather than rolled
            // over, and the plan counts as ended.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setLenient(false);
            // trim drops surrounding spaces. DateFormat.parse reads from the start and may ignore
            // trailing text. The comparison is strict, so an end equal to the current millisecond
            // counts as ended.
            return format.parse(bean.getEnd_time().trim()).getTime() > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Returns the held list itself; addPlan builds a new list instead of changing it.
     */
    public List<ReadJson.PlanBean> getPlan() {
        return plan;
    }

    public void setPlan(List<ReadJson.PlanBean> plan) {
        this.plan = plan;
    }

    /**
     * A plan won by check-in replaces the plan of the same type, or is added.
     */
    public void addPlan(ReadJson.PlanBean bean) {
        // Works on a copy, then reassigns plan, so a list obtained from getPlan or passed to
        // setPlan is never changed in place. Example: [type 1, type 2] plus a new type 2 gives
        // [type 1, new type 2], and a new type 3 is appended. Only the first match is replaced.
        List<ReadJson.PlanBean> list = plan == null ? new ArrayList<>() : new ArrayList<>(plan);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).getType() == bean.getType()) {
                list.set(i, bean);
                plan = list;
                return;
            }
        }
        list.add(bean);
        plan = list;
    }

    /**
     * Heartbeat update: only what the reply carries replaces the current values.
     */
    public void setPlanByUserOnline(List<ReadJson.PlanBean> plan, String connectdata) {
        // A null list keeps the current plans. An empty list is not null, so it clears them and
        // leaves only type 0 nodes reachable.
        if (plan != null) {
            this.plan = plan;
        }
        if (!TextUtils.isEmpty(connectdata)) {
            this.connectdata = connectdata;
        }
    }

    public VpnConfig getVpnConfig() {
        // Parses a new VpnConfig on every call; returns null while vpn is empty or missing.
        return TextUtils.isEmpty(vpn) ? null : new VpnConfig(vpn);
    }

    public String getVpn_config() {
        return asText(vpn_config);
    }

    private static String asText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Strings come back without quotes and numbers or booleans as their text, while objects
        // and arrays come back as compact JSON. A JSON null and a missing field both give null.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    // ---------------------------------------------------------------- login reply

    public String getUser_id() {
        return user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUsername() {
        return username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getConnectdata() {
        return connectdata;
    }

    public void setConnectdata(String connectdata) {
        this.connectdata = connectdata;
    }

    public String getCountry() {
        return country;
    }

    public String getVpn_def_area() {
        return vpn_def_area;
    }

    public String getKeepalive() {
        return keepalive;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public List<Version> getVersion() {
        return version;
    }

    public void setVersion(List<Version> version) {
        this.version = version;
    }

    public List<Notice> getNotice() {
        return notice;
    }

    public List<Online> getOnline() {
        return online;
    }

    public void setOnline(List<Online> online) {
        this.online = online;
    }

    /**
     * Returns the held object, so calling setType or setParentCode on it changes this account's
     * state directly.
     */
    public ShareConfig getShare() {
        return share;
    }

    public String getShared_count() {
        return shared_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getProxy_app_list() {
        return proxy_app_list;
    }

    public String getFeedback_titles() {
        return asText(feedback_titles);
    }

    public String getHome_page() {
        return home_page;
    }

    public String getBanner() {
        return asText(banner);
    }

    public String getCo_operation() {
        return co_operation;
    }

    public String getInterval_get_node() {
        return interval_get_node;
    }

    public String getInterval_get_node_pings() {
        return interval_get_node_pings;
    }

    public String getInterval_get_node_load() {
        return interval_get_node_load;
    }

    public String getInterval_test_delay() {
        return interval_test_delay;
    }

    public int getTrack_enable() {
        return track_enable;
    }

    public long getLoginSuccessTime() {
        return loginSuccessTime;
    }

    public void setLoginSuccessTime(long loginSuccessTime) {
        this.loginSuccessTime = loginSuccessTime;
    }

    // ---------------------------------------------------------------- nested beans

    /**
     * Names of the entries of the version list.
     */
    public static class VersionType {
        public static final String APK = "apk";
        public static final String H5 = "H5Resource";
    }

    /**
     * A downloadable file: name "apk", "H5Resource", "ad_config", "icon" or "other"; type "0" is
     * an optional update, anything else a forced one.
     */
    public static class Version {
        private String name;
        private String version;
        private String type;
        private String info;
        private String pack_size;
        private String sha256;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getType() {
            return type;
        }

        public String getInfo() {
            return info;
        }

        public String getPack_size() {
            return pack_size;
        }

        public String getSha256() {
            return sha256;
        }
    }

    /**
     * A server notice with the local show counters kept beside it.
     */
    public static class Notice {
        private String id;
        private String type;
        private String title;
        private String content;
        private String url;
        private String begin_time;
        private String end_time;
        private String all_times;
        private String day_times;
        private int nCount;
        private int todayCount;
        private String lastTime;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getAll_times() {
            return all_times;
        }

        public String getDay_times() {
            return day_times;
        }

        public int getnCount() {
            return nCount;
        }

        public void setnCount(int nCount) {
            this.nCount = nCount;
        }

        public int getTodayCount() {
            return todayCount;
        }

        public void setTodayCount(int todayCount) {
            this.todayCount = todayCount;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        @Override
        public String toString() {
            return "Notice{id=" + id + ", type=" + type + ", title=" + title + ", nCount=" + nCount + "}";
        }
    }

    /**
     * A device already online with the account.
     */
    public static class Online {
        private String name;
        private String mid;
        private String type;

        public String getName() {
            return name;
        }

        public String getMid() {
            return mid;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Share text and the invitation state: type 1 may bind a code, 2 has bound parent_code.
     */
    public static class ShareConfig {
        private String content;
        private int type;
        private String parent_code;
        private String deadline_time;

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getParentCode() {
            return parent_code;
        }

        public void setParentCode(String parentCode) {
            this.parent_code = parentCode;
        }

        public String getDeadlineTime() {
            return deadline_time;
        }
    }

    /**
     * The splash advertisement, read from the stored AD_CONFIG JSON. The same object is returned
     * while that JSON is unchanged, so the countdown kept in ad_show_time carries over between
     * calls; null while no ad config has been downloaded.
     */
    public static class AdvertisementInfo {
        /**
         * cachedJson is the raw text that cached was parsed from. The two are replaced together.
         */
        private static AdvertisementInfo cached;
        private static String cachedJson;

        private String days;
        private String start_time;
        private String end_time;
        private int ad_show_time;
        private int ad_skip_time;
        private String image_url;
        private String redirect_url;

        public static synchronized AdvertisementInfo getInstance() {
            String json = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.AD_CONFIG);
            // An empty value returns null but keeps the cache, so if the same JSON is stored
            // again, the earlier object comes back with its countdown.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // Compares the raw text, so any textual difference, even reordered keys, forces a
            // re-parse and drops a countdown set through setAdShowTime. A null parse is cached for
            // that text.
            if (!json.equals(cachedJson)) {
                cached = GsonUtil.getInstance().json2Bean(json, AdvertisementInfo.class);
                cachedJson = json;
            }
            return cached;
        }

        public String getDays() {
            return days;
        }

        public String getStartTime() {
            return start_time;
        }

        public String getEndTime() {
            return end_time;
        }

        public int getAdShowTime() {
            return ad_show_time;
        }

        public void setAdShowTime(int adShowTime) {
            this.ad_show_time = adShowTime;
        }

        public int getAdSkipTime() {
            return ad_skip_time;
        }

        public String getImageURL() {
            return image_url;
        }

        public String getRedirectURL() {
            return redirect_url;
        }
    }
}
