/*
 * Plain holder of public app release fields with no methods; callers access fields directly.
 */
package cn.com.dravavex.speedmaster.vo;

import java.util.Date;

public class UpdateVO {

    public long app_id;
    public String app_version;
    public int app_version_number;
    public float app_size;
    public String app_plugin_url;
    public String app_url;
    public String app_update;
    public String update_type;
    public Date app_modified;

}
