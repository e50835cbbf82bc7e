/*
 * Plain public-field data holder for an app version record, with no behaviour of its own.
 */
package com.cymedex.smartaquariumpro.manager;

public class AppInfoBean {
    public boolean is_force;
    public int version_code;
    public String version_name;
    public String apk_size;
    public String update_version;
    public String url;
    public boolean browser;
}
