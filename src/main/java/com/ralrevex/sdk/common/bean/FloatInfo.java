/*
 * Plain serializable holder for one entry of the float button's icon list. Being Serializable lets
 * FloatAdapter pass the whole object as the floatInfo extra when it opens the user centre.
 */
package com.ralrevex.sdk.common.bean;

import java.io.Serializable;

/**
 * One entry of the float button's icon list.
 */
public class FloatInfo implements Serializable {
    private String code;
    private String name;
    private Object ext;
    private int hasDot;
    private String iconUri;
    private int isLink;
    private int sort;
    private String linkUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public int getHasDot() {
        return hasDot;
    }

    public void setHasDot(int hasDot) {
        this.hasDot = hasDot;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public int getIsLink() {
        return isLink;
    }

    public void setIsLink(int isLink) {
        this.isLink = isLink;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public String toString() {
        // Joins code and name with a colon, so code a1 and name Gifts give a1:Gifts; a null field
        // prints as null.
        return code + ":" + name;
    }
}
