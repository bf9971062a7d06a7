package com.ralrevex.sdk.common.bean;

/**
 * One gift of the welfare centre, as the backend lists it.
 */
public class Gifts {
    private String name;
    private String content;
    private String code;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }
}
