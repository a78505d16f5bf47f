package cn.com.lornelix.config;

/**
 * The terminal's network settings as the system-app service reports them.
 */
public class MyIpConfiguration {
}
