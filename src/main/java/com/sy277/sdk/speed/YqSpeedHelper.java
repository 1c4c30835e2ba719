package com.sy277.sdk.speed;

/**
 * 游戏加速的状态：服务器下发的倍率和当前选择的速度。
 * The hook that applies the speed to the game clock is a native engine that is not part of this
 * source; this class only keeps the state that the speed menus show and set.
 */
public class YqSpeedHelper {
    public static boolean hasInitOk = false;
    private static float serverRate = 1.0f;
    private static float speed = 1.0f;

    public static void init(float rate) {
        serverRate = rate;
        speed = 1.0f;
        hasInitOk = true;
    }

    public static float getServerRate() {
        return serverRate;
    }

    public static float getSpeed() {
        return speed;
    }

    public static void setSpeed(float newSpeed) {
        speed = newSpeed;
    }
}
