package cn.com.dravavex.speedmaster.base.app;

/**
 * State shared between screens for as long as the app runs.
 */
public class C {
    /**
     * Plain statics: none is saved, and all return to these values when the process starts again.
     */
    public static boolean isBgMute = false;
    public static boolean isEngineMute = false;
    public static boolean isLightOpen = false;
    /**
     * Speed level of the wheel screen, 0..4.
     */
    public static int wheelItem = 0;
    public static int sdItemIndex = 0;
    public static int localItemIndex = 0;
}
