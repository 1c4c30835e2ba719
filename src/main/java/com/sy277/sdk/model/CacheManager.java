/*
 * Keeps SDK account data in a per-platform folder on external storage and restores it at start-up.
 * doAppInit, only when read-storage permission is granted, first copies a stored Android ID and
 * OAID into DeviceHelper, then restores an unexpired login token into SDKModel. Saved accounts and
 * saved phone numbers each use an '&'-terminated index string of keys plus one stored object per
 * key. The cache, getCache and delete methods read and write these through ACache rooted at
 * getDataCacheFileDir, and other helpers build and create the APK download and screenshot folders.
 */
package com.sy277.sdk.model;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.db.MobileBean;
import com.sy277.sdk.db.UserBean;
import com.sy277.sdk.db.UserToken;
import com.sy277.sdk.utils.DeviceHelper;
import com.sy277.sdk.utils.PermissionUtils;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheManager {

    /**
     * Key of the username index, where each saved name is followed by '&', e.g. "alice&bob&"; each
     * user object is stored under the bare name.
     */
    private static final String CACHE_USERNAME_KEY = "data_cache_username";
    /**
     * Key of the phone index, in the same format; each phone object is stored under "mob_" plus
     * the number.
     */
    private static final String CACHE_MOBILE_KEY = "data_cache_mobile";

    /**
     * Private so instances come only from getInstance.
     */
    private CacheManager() {
    }

    /**
     * 缓存初始化loop
     */
    private void getCacheLogined() {
        // Walks the whole platform cache directory and reads each file before the token is looked
        // up.
        loop(getDataCacheFileDir());

        // Parses the JSON stored under "data_cache_logined" for the current platform folder.
        UserToken cacheLogined = UserToken.fromJSON(ACache.get(getDataCacheFileDir()).getAsString("data_cache_logined"));

        // A token is restored only if one was parsed and isExpire reports false; otherwise
        // SDKModel is left as it was.
        if (null != cacheLogined && !cacheLogined.isExpire()) {
            SDKModel.getInstance().setUt(cacheLogined);
        }

    }

    // 单例模式
    private static volatile CacheManager instance = null;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Depth-first walk: directories recurse into each child and regular files are read; a null
     * input or a directory that cannot be listed ends that branch quietly.
     */
    private void loop(File file) {
        if (null == file) {
            return;
        }

        if (file.isDirectory()) {
            File files[] = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                loop(f);
            }
        } else if (file.isFile()) {
            try {
                read(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //读取文件内容
    private String read(File resource) throws IOException {
        // Returns null rather than throwing for a null or missing file.
        if (null == resource || !resource.exists()) {
            return null;
        }

        Source resourceSource = Okio.source(resource);
        // try-with-resources closes the buffered source, and with it the file source, even when
        // reading fails.
        try (BufferedSource bufferedSource = Okio.buffer(resourceSource)) {
            return bufferedSource.readUtf8();
        }
    }

    public void getAppDevice() {
        // Without read-storage permission the cached IDs are not read and DeviceHelper keeps its
        // current values.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) return;

        String ANDROID_ID = ACache.get(this.getDataCacheFileDir()).getAsString("ANDROID_ID");

        String OAID = ACache.get(this.getDataCacheFileDir()).getAsString("OAID");

        // Empty or missing cached values are skipped, so they never overwrite IDs already set in
        // DeviceHelper.
        if (!TextUtils.isEmpty(ANDROID_ID)) {
            DeviceHelper.mANDROIDID = ANDROID_ID;
        }

        if (!TextUtils.isEmpty(OAID)) {
            DeviceHelper.mOAID = OAID;
        }

    }

    /* ---------------------------- 公开方法 ---------------------------- */

    /**
     * 根据缓存获取本地信息
     */
    public void doAppInit() {
        if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) return;
        // Device IDs are loaded first, then the login token.
        this.getAppDevice();
        this.getCacheLogined();
    }

    public File getApkDir() {
        // Needs SY277SDK's sdkActivity to be set, since its external cache directory is the base.
        File apkDir = new File(this.getDownloadPath(SY277SDK.getInstance().sdkActivity));
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        return apkDir;
    }

    public ArrayList<MobileBean> getCacheUserMobiles() {
        ArrayList<MobileBean> datas = new ArrayList<MobileBean>();

        String allUsername = ACache.get(getDataCacheFileDir()).getAsString(CACHE_MOBILE_KEY);
        if (TextUtils.isEmpty(allUsername)) {
            return datas;
        }

        // Limit -1 keeps the trailing empty piece, so "a&b&" splits into "a", "b" and "".
        String[] split = allUsername.split("&", -1);

        int length = split.length;

        for (int i = 0; i < length; i++) {
            MobileBean user = getCacheUserMobile(split[i]);
            // Drops names with no stored object, such as numbers removed by deleteUserMobile,
            // which leaves the index string untouched.
            if (null != user) {
                datas.add(user);
            }
        }

        // Sorts newest first by addTime: with times 100 and 200, compare(100, 200) returns 1, so
        // the 200 entry comes first.
        Collections.sort(datas, new Comparator<MobileBean>() {
            public int compare(MobileBean o1, MobileBean o2) {
                if (o1.getAddTime() < o2.getAddTime()) {
                    return 1;
                }
                if (o1.getAddTime() == o2.getAddTime()) {
                    return 0;
                }
                return -1;
            }
        });

        return datas;
    }


    public MobileBean getCacheUserMobile(String phoneName) {
        // The "mob_" prefix keeps phone entries apart from username entries in the same directory.
        return (MobileBean) ACache.get(getDataCacheFileDir()).getAsObject("mob_" + phoneName);
    }

    /**
     * 获取缓存信息
     */
    public ArrayList<UserBean> getCacheUsers() {
        ArrayList<UserBean> datas = new ArrayList<UserBean>();

        String allUsername = ACache.get(getDataCacheFileDir()).getAsString(CACHE_USERNAME_KEY);
        if (TextUtils.isEmpty(allUsername)) {
            return datas;
        }

        String[] split = allUsername.split("&", -1);

        int length = split.length;

        for (int i = 0; i < length; i++) {
            UserBean user = getCacheUser(split[i]);
            if (null != user) {
                datas.add(user);
            }
        }

        // Same newest-first order by addTime as the phone list.
        Collections.sort(datas, new Comparator<UserBean>() {
            public int compare(UserBean o1, UserBean o2) {
                if (o1.getAddTime() < o2.getAddTime()) {
                    return 1;
                }
                if (o1.getAddTime() == o2.getAddTime()) {
                    return 0;
                }
                return -1;
            }
        });


        return datas;
    }

    /**
     * 根据用户名获取本地缓存的用户
     */
    public UserBean getCacheUser(String username) {
        return (UserBean) ACache.get(getDataCacheFileDir()).getAsObject(username);
    }

    public File getDataCacheFileDir() {
        // Uses the current SDKModel platform tag, so every keyed read and write in this class
        // lands in that platform's folder.
        return getDataCacheFileDir(SDKModel.getInstance().getSdkPlatformTag());
    }

    public File getDataCacheFileDir(String platformTag) {
        // Path is external storage/yqsdk/userCache/platformTag, created on first use, so different
        // tags never share a cache.
        File file = new File(new File(getInnerSDCardPath(), "yqsdk"), "userCache");
        File result = new File(file, platformTag);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    public String getDownloadPath(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public File getScreenshotsDir() {
        // Screenshots sit under yqsdk beside userCache, outside the per-platform folders.
        File pictureDir = new File(new File(getInnerSDCardPath(), "yqsdk"), "Screenshots");
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        return pictureDir;
    }

    public void isVideoFileCache(Context context, final String url) {

    }

    public void isWPSFileCache(Context context, final String url) {

    }

    public void deleteUser(String username) {
        // Removes only the stored object; the name stays in the index string.
        ACache.get(getDataCacheFileDir()).remove(username);
    }

    public void deleteUserMobile(String phoneName) {
        ACache.get(getDataCacheFileDir()).remove("mob_" + phoneName);
    }

    public void cacheUsers(UserBean user) {
        String temp = ACache.get(getDataCacheFileDir()).getAsString(CACHE_USERNAME_KEY);
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }

        StringBuilder sb = new StringBuilder(temp);
        // Wrapping both sides in '&' matches whole names only: for index "bob&" and new user "ob",
        // "&bob&" does not contain "&ob&", so "ob" is appended.
        if (!("&" + temp).contains("&" + user.getUsername() + "&")) {
            sb.append(user.getUsername()).append("&");

        } else {
            // A name already indexed keeps its place and gets a fresh addTime, moving it to the
            // front of getCacheUsers; a new name keeps the addTime it came with.
            user.setAddTime(System.currentTimeMillis());
        }


        ACache.get(getDataCacheFileDir()).put(CACHE_USERNAME_KEY, sb.toString());
        // The object is rewritten every time, so saving an existing user replaces its stored
        // object.
        ACache.get(getDataCacheFileDir()).put(user.getUsername(), user);
    }

    public void cacheMobiles(MobileBean mob) {
        String temp = ACache.get(getDataCacheFileDir()).getAsString(CACHE_MOBILE_KEY);
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        }

        StringBuilder sb = new StringBuilder(temp);
        // Same whole-entry match as cacheUsers, e.g. "&138&" is not found in "&1380&".
        if (!("&" + temp).contains("&" + mob.getMobile() + "&")) {
            sb.append(mob.getMobile()).append("&");

        } else {
            mob.setAddTime(System.currentTimeMillis());
        }

        ACache.get(getDataCacheFileDir()).put(CACHE_MOBILE_KEY, sb.toString());
        // Stored under "mob_" plus the number so getCacheUserMobile and deleteUserMobile find it.
        ACache.get(getDataCacheFileDir()).put("mob_" + mob.getMobile(), mob);
    }
}
