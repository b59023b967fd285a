/*
 * Holds one record made of an id, a name, a time and a spare integer and string. Every field is a
 * nullable wrapper type, exposed through plain getters and setters that do no checking.
 */
package com.ctrip.implus.lib.database.model;

public class SyncFlag {

    private Long id;
    private String sync_name;
    private Long sync_time;
    private Integer extra_int;
    private String extra_str;

    public SyncFlag() {
    }

    public SyncFlag(Long id) {
        this.id = id;
    }

    /**
     * Takes all five fields in declared order; the no-argument and id-only constructors leave the
     * remaining fields null.
     */
    public SyncFlag(Long id, String sync_name, Long sync_time, Integer extra_int, String extra_str) {
        this.id = id;
        this.sync_name = sync_name;
        this.sync_time = sync_time;
        this.extra_int = extra_int;
        this.extra_str = extra_str;
    }

    public Integer getExtra_int() {
        return extra_int;
    }

    public String getExtra_str() {
        return extra_str;
    }

    public Long getId() {
        return id;
    }

    public String getSync_name() {
        return sync_name;
    }

    public Long getSync_time() {
        return sync_time;
    }

    public void setExtra_int(Integer extra_int) {
        this.extra_int = extra_int;
    }

    public void setExtra_str(String extra_str) {
        this.extra_str = extra_str;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSync_name(String sync_name) {
        this.sync_name = sync_name;
    }

    public void setSync_time(Long sync_time) {
        this.sync_time = sync_time;
    }

}
