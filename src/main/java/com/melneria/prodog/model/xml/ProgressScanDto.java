/*
 * Bean for one history row. It has no logic and every field is null until set.
 */
package com.melneria.prodog.model.xml;

import java.util.Date;

/**
 * One event in the life of an inventory instance: when, who and what.
 */
public class ProgressScanDto {
    private Long id;
    /**
     * java.util.Date is mutable and held by reference through the getter and setter; if parsed
     * with FormatUtil.GSON, it reads the yyyy-MM-dd HH:mm:ss layout.
     */
    private Date when;
    private String who;
    private String what;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getWhen() {
        return when;
    }

    public void setWhen(Date when) {
        this.when = when;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }
}
