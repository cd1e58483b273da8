/*
 * Plain holder for an item with an id, sid, title and two price strings, set and read with no
 * checks. Only setUsd alters what it stores.
 */
package com.velrito.efunfunplatformbasesdk.dto;

public class VelritoPlayItem {
    private String id;
    private String sid;
    private String title;
    private String hk;
    private String usd;

    public String getHk() {
        return this.hk;
    }

    public String getId() {
        return this.id;
    }

    public String getSid() {
        return this.sid;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUsd() {
        return this.usd;
    }

    public void setHk(String hk) {
        this.hk = hk;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsd(String usd) {
        // Adds a "USD " prefix, so setUsd("4.99") makes getUsd return "USD 4.99", and a null
        // argument is stored as "USD null".
        this.usd = "USD " + usd;
    }
}
