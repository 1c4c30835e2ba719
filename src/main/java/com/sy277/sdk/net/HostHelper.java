/*
 * Chooses the request domain by probing hosts in order on the IO thread. It rewrites Constant's
 * domain and URL to the first host that answers. The backup list is static and is filled by
 * setHosts after init. candidates copies it under the same lock, so the probe loop never sees the
 * list change mid-iteration.
 */
package com.sy277.sdk.net;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.utils.L;
import com.sy277.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class HostHelper {
    public interface HostCallBack {
        void onResult();
    }

    /**
     * 上次初始化下发的备用域名
     */
    private static final List<String> hosts = new ArrayList<>();

    public static synchronized void setHosts(List<String> requestUrls) {
        hosts.clear();
        hosts.addAll(requestUrls);
    }

    private static synchronized List<String> candidates() {
        List<String> list = new ArrayList<>();
        list.add(Constant.REQUEST_DOMAIN);
        list.addAll(hosts);
        return list;
    }

    /**
     * 依次探测当前域名和备用域名，第一个有应答的成为请求域名；无论结果如何都回调，初始化再报告失败
     */
    public void startTurn(final HostCallBack callBack) {
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                for (String host : candidates()) {
                    if (OkHttpHelper.getInstance().isReachable(host)) {
                        // When no host answers, the domain stays as it was and the callback still
                        // runs on the IO thread.
                        Constant.REQUEST_DOMAIN = host;
                        Constant.REQUEST_URL = host + "/";
                        break;
                    }
                    L.e("host not reachable : " + host);
                }
                callBack.onResult();
            }
        });
    }
}
