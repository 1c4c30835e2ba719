/*
 * Holds the per-game SDK configuration that SDKModel.setSDKInfo builds from the server's data
 * object through the static parse method. parse copies plain fields using optString and optInt
 * defaults, lets a nested url_arr object override three URLs, and fills the speed flags. It also
 * reads the package array, the request-url array and the two plugin objects. Most getters return
 * stored values unchanged. The URL getters build full addresses at call time: they prefix
 * Constant.REQUEST_URL to relative paths and add query parameters, and getLogin_url also reads the
 * emulator flag from the SDKModel singleton. The plugin getters hide a plugin whose status is 0.
 */
package com.sy277.sdk.model;

import android.text.TextUtils;

import com.sy277.sdk.api.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKInfoBean {

    /**
     * Only these two fields have initializers, so a bean parsed from null data keeps 0 and "" here
     * while every other String field stays null.
     */
    private int isTrial = 0;
    private String trialUrl = "";

    private String gameid;
    private String gamename;
    private String login_url;
    private String pay_url;
    private String buoy_url;
    private String close_url;
    private String usercenter_url;
    private boolean is_show_buoy;
    private int buoy_icon_remote;
    private String buoy_icon_left;
    private String buoy_icon_right;
    private String buoy_icon_top;
    private String buoy_icon_bottom;
    private String buoy_iocn;
    private String time;
    //是否显示帮助中心
    private String is_show_help;
    //是否显示公告滚动
    private String is_show_banner;

    private String andsversion;
    private int andsvscode;
    private String down_url;
    private String andspackagename;

    private String app_name;
    private String app_icon;
    private String app_url;
    private List<String> app_package_list;

    private String request_url;
    private List<String> requestUrlList;
    //极速游戏字段
    private String quick_speed;
    /**
     * Public speed-mode fields, read and written directly. They keep these defaults (all off, rate
     * 1.0) unless parse finds a speed_mode object.
     */
    public boolean isEngineOpen = false;
    public boolean isClockOpen = false;
    public boolean isTimeOpen = false;
    public float speedRate = 1.0f;

    private String appid;
    private String user_share;
    private String trial_icon;
    private TouTiaoPlug toutiao_plug;
    private UmengPlug umeng_plug;

    /**
     * Builds a bean from the data object; a null argument returns a bean holding only the field
     * defaults. Keys missing from data become "" for strings (optString) and 0 for ints (optInt),
     * not null. Failures in the array and plugin sections are caught and printed, so parse itself
     * does not throw a JSONException.
     */
    public static SDKInfoBean parse(JSONObject data) {
        SDKInfoBean sdkInfoBean = new SDKInfoBean();
        if (data == null) return sdkInfoBean;
        sdkInfoBean.setIsTrial(data.optInt("is_trial", 0));
        String trialUrl = data.optString("trial_url", "");
        sdkInfoBean.setTrialUrl(trialUrl);
        sdkInfoBean.setTrial_icon(data.optString("trial_icon", ""));
        sdkInfoBean.setGameid(data.optString("gameid"));
        sdkInfoBean.setGamename(data.optString("gamename"));
        sdkInfoBean.setLogin_url(data.optString("login_url"));
        sdkInfoBean.setPay_url(data.optString("pay_url"));
        sdkInfoBean.setClose_url(data.optString("close_url"));
        sdkInfoBean.setBuoy_url(data.optString("buoy_url"));
        sdkInfoBean.setUsercenter_url(data.optString("usercenter_url"));
        // Only a value whose string form is exactly "1" turns the buoy on; a missing key, "0",
        // "true" or any other text leaves it false.
        sdkInfoBean.setIs_show_buoy("1".equals(data.optString("is_show_buoy")));
        sdkInfoBean.setBuoy_icon_remote(data.optInt("buoy_icon_remote"));
        sdkInfoBean.setBuoy_icon_left(data.optString("buoy_icon_left"));
        sdkInfoBean.setBuoy_icon_right(data.optString("buoy_icon_right"));
        sdkInfoBean.setBuoy_icon_top(data.optString("buoy_icon_top"));
        sdkInfoBean.setBuoy_icon_bottom(data.optString("buoy_icon_bottom"));
        sdkInfoBean.setBuoy_iocn(data.optString("buoy_iocn"));
        sdkInfoBean.setTime(data.optString("time"));
        sdkInfoBean.setAndsversion(data.optString("andsversion"));
        sdkInfoBean.setAndsvscode(data.optInt("andsvscode"));
        sdkInfoBean.setDown_url(data.optString("down_url"));
        sdkInfoBean.setIs_show_banner(data.optString("is_show_banner"));
        sdkInfoBean.setIs_show_help(data.optString("is_show_help"));
        sdkInfoBean.setAndspackagename(data.optString("andspackagename"));
        sdkInfoBean.setApp_name(data.optString("app_name"));
        sdkInfoBean.setApp_icon(data.optString("app_icon"));
        sdkInfoBean.setApp_url(data.optString("app_url"));
        // url_arr is applied after the top-level URLs, so its non-empty login, pay and buoy
        // entries replace them, while an empty or missing entry keeps the top-level value.
        // Example: top-level pay_url "/a" with url_arr pay_url "" leaves "/a".
        JSONObject url_arr_jobj = data.optJSONObject("url_arr");
        if (url_arr_jobj != null) {
            String login_url = url_arr_jobj.optString("login_url");
            if (!TextUtils.isEmpty(login_url)) {
                sdkInfoBean.setLogin_url(login_url);
            }
            String pay_url = url_arr_jobj.optString("pay_url");
            if (!TextUtils.isEmpty(pay_url)) {
                sdkInfoBean.setPay_url(pay_url);
            }
            String buoy_url = url_arr_jobj.optString("buoy_url");
            if (!TextUtils.isEmpty(buoy_url)) {
                sdkInfoBean.setBuoy_url(buoy_url);
            }
        }
        sdkInfoBean.setQuick_speed(data.optString("quick_speed"));
        // Each flag is on only when its value is exactly 1. The rate falls back to 1 and is
        // narrowed to float in setSpeedMode. Without a speed_mode object the public fields keep
        // their initial values.
        JSONObject speed_mode = data.optJSONObject("speed_mode");
        if (speed_mode != null) {
            sdkInfoBean.setSpeedMode(
                    speed_mode.optInt("engine", 0) == 1,
                    speed_mode.optInt("clock", 0) == 1,
                    speed_mode.optInt("time", 0) == 1,
                    speed_mode.optDouble("rate", 1));
        }
        // optJSONArray is null for a missing key, JSON null or a value that is not an array. In
        // each case app_package_list stays null rather than becoming an empty list.
        if (data.optJSONArray("app_package_list") != null) {
            JSONArray appPackages = data.optJSONArray("app_package_list");
            List<String> packages = new ArrayList<>();
            for (int i = 0; i < appPackages.length(); i++) {
                try {
                    // The cast rejects any element that is not a JSON string. The resulting
                    // ClassCastException is caught by the second handler, that element is skipped
                    // and the loop continues. Example: ["a", 5, "b"] gives [a, b].
                    String s = (String) appPackages.get(i);
                    packages.add(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            sdkInfoBean.setApp_package_list(packages);
        }


        // request_url may be either an array or a plain string. An array fills requestUrlList and
        // leaves request_url null; anything else goes to request_url and leaves requestUrlList
        // null, so callers have to check both.
        JSONArray requestUrl = data.optJSONArray("request_url");
        if (requestUrl != null) {
            List<String> list = new ArrayList<>();
            // Unlike the package loop, this try wraps the whole loop, so the first non-string
            // element ends it and only the entries before it are kept. Example: ["a", 5, "b"]
            // gives [a].
            try {
                for (int i = 0; i < requestUrl.length(); i++) {
                    list.add((String) requestUrl.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sdkInfoBean.setRequestUrlList(list);
        } else {
            sdkInfoBean.setRequest_url(data.optString("request_url"));
        }
        // isNull is true for a missing key or JSON null, so either case leaves the plugin field
        // null. A value that is present but not an object makes getJSONObject throw. Both plugins
        // share this try, so a failure on toutiao_plug also skips umeng_plug. appid and user_share
        // are read after the try and are unaffected.
        try {
            if (!data.isNull("toutiao_plug")) {
                sdkInfoBean.setTouTiaoPlug(parseTouTiaoPlug(data.getJSONObject("toutiao_plug")));
            }
            if (!data.isNull("umeng_plug")) {
                sdkInfoBean.setUmengPlug(parseUmengPlug(data.getJSONObject("umeng_plug")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdkInfoBean.setAppid(data.optString("appid"));
        sdkInfoBean.setUser_share(data.optString("user_share"));
        return sdkInfoBean;
    }

    /**
     * A null argument or a missing toutiao_status gives status 0, which getTouTiaoPlug then
     * reports as null.
     */
    private static TouTiaoPlug parseTouTiaoPlug(JSONObject tout) {
        TouTiaoPlug tp = new TouTiaoPlug();
        if (tout != null) {
            tp.setStatus(tout.optInt("toutiao_status"));
            tp.setToutiao_app_id(tout.optInt("toutiao_app_id"));
            tp.setToutiao_app_name(tout.optString("toutiao_app_name"));
        }
        return tp;
    }

    /**
     * A missing umeng_status gives 0, which getUmengPlug treats as no plugin; a missing
     * umeng_appkey is stored as "".
     */
    private static UmengPlug parseUmengPlug(JSONObject umeng) {
        UmengPlug up = new UmengPlug();
        if (umeng != null) {
            up.setStatus(umeng.optInt("umeng_status"));
            up.setuMengAppKey(umeng.optString("umeng_appkey"));
        }
        return up;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public String getTrialUrl() {
        return trialUrl;
    }

    public void setTrialUrl(String trialUrl) {
        this.trialUrl = trialUrl;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    /**
     * Appends cloudArgs directly after "&", so login_url must already carry a query string. It
     * must also be non-null, since startsWith is called on it. An absolute address gets
     * generation=2 before cloudArgs; a relative one gets Constant.REQUEST_URL in front and no
     * generation parameter. Example: "/login?g=1" with "x=2" gives REQUEST_URL + "/login?g=1&x=2".
     */
    public String getCloudGameLoginUrl(String cloudArgs) {
        String url;
        if (login_url.startsWith("http")) {
            url = login_url + "&generation=2&" + cloudArgs;
        } else {
            url = Constant.REQUEST_URL + login_url + "&" + cloudArgs;
        }
        return url;
    }

    /**
     * Built anew on each call and reads SDKModel's emulator flag at that moment, so setEmulator
     * must run before this call for the flag to take effect. Absolute addresses get isEmulator and
     * then generation=2; relative ones get the REQUEST_URL prefix and isEmulator only. Like
     * getCloudGameLoginUrl, it joins with "&" and assumes an existing query.
     */
    public String getLogin_url() {
        String url;
        if (login_url.startsWith("http")) {
            url = login_url + "&isEmulator=" + (SDKModel.getInstance().isEmulator() ? "1" : "0") + "&generation=2";
        } else {
            url = Constant.REQUEST_URL + login_url + "&isEmulator=" + (SDKModel.getInstance().isEmulator() ? "1" : "0");
        }
        return url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getPay_url() {
        // Absolute addresses get generation=2, joined with "?" or "&" depending on whether a query
        // is already present: ".../pay" becomes ".../pay?generation=2" and ".../pay?a=1" becomes
        // ".../pay?a=1&generation=2". Relative paths get only the REQUEST_URL prefix.
        if (pay_url.startsWith("http")) {
            if (pay_url.contains("?")) {
                return pay_url + "&generation=2";
            } else {
                return pay_url + "?generation=2";
            }
        } else {
            return Constant.REQUEST_URL + pay_url;
        }
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getBuoy_url() {
        // Same rule as getPay_url: generation=2 is added only to absolute addresses, with the
        // separator chosen by whether a "?" is already present.
        if (buoy_url.startsWith("http")) {
            if (buoy_url.contains("?")) {
                return buoy_url + "&generation=2";
            } else {
                return buoy_url + "?generation=2";
            }
        } else {
            return Constant.REQUEST_URL + buoy_url;
        }
    }

    public void setBuoy_url(String buoy_url) {
        this.buoy_url = buoy_url;
    }

    public String getClose_url() {
        // Always prefixed, with no http check. After parse, a missing close_url is "", so the
        // result is REQUEST_URL alone.
        return Constant.REQUEST_URL + close_url;
    }

    public void setClose_url(String close_url) {
        this.close_url = close_url;
    }

    public String getUsercenter_url() {
        // Same as getClose_url: always prefixed, and a missing key yields REQUEST_URL alone.
        return Constant.REQUEST_URL + usercenter_url;
    }

    public void setUsercenter_url(String usercenter_url) {
        this.usercenter_url = usercenter_url;
    }

    public boolean is_show_buoy() {
        return is_show_buoy;
    }

    public void setIs_show_buoy(boolean is_show_buoy) {
        this.is_show_buoy = is_show_buoy;
    }


    public int getBuoy_icon_remote() {
        return buoy_icon_remote;
    }

    public void setBuoy_icon_remote(int buoy_icon_remote) {
        this.buoy_icon_remote = buoy_icon_remote;
    }

    public String getBuoy_icon_left() {
        return buoy_icon_left;
    }

    public void setBuoy_icon_left(String buoy_icon_left) {
        this.buoy_icon_left = buoy_icon_left;
    }

    public String getBuoy_icon_right() {
        return buoy_icon_right;
    }

    public void setBuoy_icon_right(String buoy_icon_right) {
        this.buoy_icon_right = buoy_icon_right;
    }

    public String getBuoy_icon_top() {
        return buoy_icon_top;
    }

    public void setBuoy_icon_top(String buoy_icon_top) {
        this.buoy_icon_top = buoy_icon_top;
    }

    public String getBuoy_icon_bottom() {
        return buoy_icon_bottom;
    }

    public void setBuoy_icon_bottom(String buoy_icon_bottom) {
        this.buoy_icon_bottom = buoy_icon_bottom;
    }

    public String getBuoy_iocn() {
        return buoy_iocn;
    }

    public void setBuoy_iocn(String buoy_iocn) {
        this.buoy_iocn = buoy_iocn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_show_help() {
        return is_show_help;
    }

    public void setIs_show_help(String is_show_help) {
        this.is_show_help = is_show_help;
    }

    public String getIs_show_banner() {
        return is_show_banner;
    }

    public void setIs_show_banner(String is_show_banner) {
        this.is_show_banner = is_show_banner;
    }

    public String getAndsversion() {
        return andsversion;
    }

    public void setAndsversion(String andsversion) {
        this.andsversion = andsversion;
    }

    public int getAndsvscode() {
        return andsvscode;
    }

    public void setAndsvscode(int andsvscode) {
        this.andsvscode = andsvscode;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getAndspackagename() {
        return andspackagename;
    }

    public void setAndspackagename(String andspackagename) {
        this.andspackagename = andspackagename;
    }

    /**
     * Reads andspackagename as JSON array text and returns a new list on each call. Text that is
     * not a JSON array is caught and gives an empty list. An element that cannot be read as a
     * string stops the loop, and the entries added before it are kept.
     */
    public ArrayList<String> getAppPackages() {
        String apps = getAndspackagename();
        ArrayList<String> packages = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(apps);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                packages.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packages;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    /**
     * Null when the data had no app_package_list array; otherwise the list built in parse, which
     * may be empty.
     */
    public List<String> getApp_package_list() {
        return app_package_list;
    }

    public void setApp_package_list(List<String> app_package_list) {
        this.app_package_list = app_package_list;
    }

    public String getRequest_url() {

        return request_url;

    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public List<String> getRequestUrlList() {
        return requestUrlList;
    }

    public void setRequestUrlList(List<String> requestUrlList) {
        this.requestUrlList = requestUrlList;
    }

    public String getQuick_speed() {
        return quick_speed;
    }

    public void setQuick_speed(String quick_speed) {
        this.quick_speed = quick_speed;
    }

    /**
     * Sets all four speed fields together; the double rate is narrowed to float.
     */
    public void setSpeedMode(boolean isEngineOpen, boolean isClockOpen, boolean isTimeOpen, double speedRate) {
        this.isEngineOpen = isEngineOpen;
        this.isClockOpen = isClockOpen;
        this.isTimeOpen = isTimeOpen;
        this.speedRate = (float) speedRate;
    }

    public String getAppid() {
        // Returns "" instead of null. parse already stores "" for a missing key, so null appears
        // only when the field was never set or was set to null.
        return appid == null ? "" : appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUser_share() {
        // Falls back to "quanquan" when the stored value is null or empty, which includes a
        // missing user_share key.
        return TextUtils.isEmpty(user_share) ? "quanquan" : user_share;
    }

    public void setUser_share(String user_share) {
        this.user_share = user_share;
    }

    public String getTrial_icon() {
        return trial_icon;
    }

    public void setTrial_icon(String trial_icon) {
        this.trial_icon = trial_icon;
    }

    /**
     * Plugin settings from toutiao_plug. Status 0, the default, makes getTouTiaoPlug return null.
     */
    public static class TouTiaoPlug {
        private int status = 0;
        private int toutiao_app_id = 0;
        private String toutiao_app_name;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getToutiao_app_id() {
            return toutiao_app_id;
        }

        public void setToutiao_app_id(int toutiao_app_id) {
            this.toutiao_app_id = toutiao_app_id;
        }

        public String getToutiao_app_name() {
            return toutiao_app_name;
        }

        public void setToutiao_app_name(String toutiao_app_name) {
            this.toutiao_app_name = toutiao_app_name;
        }
    }

    public TouTiaoPlug getTouTiaoPlug() {
        // Returns null both when no plugin was parsed and when its status is 0, so callers need
        // only a null check. Any nonzero status, including a negative one, counts as on.
        return toutiao_plug == null || toutiao_plug.getStatus() == 0 ? null : toutiao_plug;
    }

    public void setTouTiaoPlug(TouTiaoPlug touTiaoPlug) {
        this.toutiao_plug = touTiaoPlug;
    }

    /**
     * Plugin settings from umeng_plug. The status starts at 0 and the app key at null until
     * parseUmengPlug sets them.
     */
    public static class UmengPlug {
        private int status;
        private String uMengAppKey;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getuMengAppKey() {
            return uMengAppKey;
        }

        public void setuMengAppKey(String uMengAppKey) {
            this.uMengAppKey = uMengAppKey;
        }
    }

    public UmengPlug getUmengPlug() {
        // Same rule as getTouTiaoPlug: null for a missing plugin or for status 0.
        return umeng_plug == null || umeng_plug.getStatus() == 0 ? null : umeng_plug;
    }

    public void setUmengPlug(UmengPlug umengPlug) {
        this.umeng_plug = umengPlug;
    }
}
