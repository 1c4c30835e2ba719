package com.melmetor.elvatix;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the merge SDK host's plug-in parameters: the key-value pairs the host reads from
 * its configuration and hands to the plug-in's Init.
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * A missing or non-numeric value reads as 0.
     */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(params.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
