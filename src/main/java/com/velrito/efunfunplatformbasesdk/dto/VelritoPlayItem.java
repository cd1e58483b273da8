package com.velrito.efunfunplatformbasesdk.dto;

/**
 * Plain data holder for one purchasable item. Only setUsd alters its input, so getUsd and getHk
 * return differently shaped strings.
 */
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

    public void setHk(String paramString) {
        this.hk = paramString;
    }

    public void setId(String paramString) {
        this.id = paramString;
    }

    public void setSid(String paramString) {
        this.sid = paramString;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setUsd(String paramString) {
        // Stores the value with a "USD " prefix, e.g. setUsd("0.99") makes getUsd return "USD
        // 0.99"; passing the getUsd result back in prefixes it twice.
        this.usd = ("USD " + paramString);
        return;
    }
}
