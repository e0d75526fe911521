/*
 * Two endpoint lists of two hosts each, one for log uploads and one for config update checks.
 */
package com.obmefen.apps;

public final class ServerUrls {

    public static final String[] LOG_URLS = new String[] {
        "http://alog.umeng.com/app_logs",
        "http://alog.umeng.co/app_logs"
    };
    public static final String[] CONFIG_URLS = new String[] {
        "http://oc.umeng.com/check_config_update",
        "http://oc.umeng.co/check_config_update"
    };
}
