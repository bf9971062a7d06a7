/*
 * Stand-in for the maker's domain lookup service (an outside library that can't be had here).
 * Answers the API host from a setting that points at this machine: the JVM system property
 * "jt.domain.host" (for example "127.0.0.1:8080"), "" when it is unset. The callback runs at once on
 * the caller's thread.
 */
package com.jt.domain;

public class JtDomain {

    public static final String HOST_PROPERTY = "jt.domain.host";

    private static final JtDomain INSTANCE = new JtDomain();

    private JtDomain() {
    }

    public static JtDomain getInstance() {
        return INSTANCE;
    }

    public void getDomain(int type, JtDomainCallback callback) {
        String host = System.getProperty(HOST_PROPERTY, "");
        if (callback != null) {
            callback.onResult(host == null ? "" : host.trim());
        }
    }
}
