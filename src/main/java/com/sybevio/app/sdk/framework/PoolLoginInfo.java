/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.sybevio.app.sdk.framework;

public class PoolLoginInfo {
}
