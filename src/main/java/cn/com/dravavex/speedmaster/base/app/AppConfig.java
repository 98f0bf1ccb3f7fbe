package cn.com.dravavex.speedmaster.base.app;

/**
 * DEBUG is a compile-time constant, so code behind it is compiled out when it is false.
 */
public class AppConfig {
    /**
     * Prints the stack traces of handled errors.
     */
    public static final boolean DEBUG = true;
}
