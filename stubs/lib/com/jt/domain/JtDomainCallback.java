/*
 * Stand-in for the callback of the maker's domain lookup service (an outside library that can't be
 * had here): receives the API host the lookup found.
 */
package com.jt.domain;

public interface JtDomainCallback {

    void onResult(String host);
}
