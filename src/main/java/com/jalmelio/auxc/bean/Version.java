/*
 * Plain holder for an update's name, code and download URL, filled from the version XML by
 * UrlRequest.findVersion; each stays null until set.
 */
package com.jalmelio.auxc.bean;

/**
 * 应用版本：名称、版本号与下载地址
 */
public class Version {

    private String name;

    private String code;

    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
