package com.sy277.sdk.api;

public class Constant {
    /**
     * The platform server. HostHelper replaces it with the first host that answers; runs point it
     * at a server of their own.
     */
    public static String REQUEST_DOMAIN = "https://sdk.platform.example";
    public static String REQUEST_URL = REQUEST_DOMAIN + "/";

    // 渠道sdk初始化标识
    public static boolean IS_TOUTIAOSDK_INITED = false;
}
