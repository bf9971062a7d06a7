/*
 * Declares no fields or methods, so it carries nothing.
 */
package com.sybevio.app.sdk.framework;

public class PoolPayOrderInfo {
}
