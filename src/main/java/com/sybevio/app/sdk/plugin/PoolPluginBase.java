/*
 * Works with classes named only by a fully qualified string, through reflection: checking that one
 * exists, creating an instance with its no-argument constructor, and calling a public method by
 * name. Every failure is logged and turned into false or null, so callers test the result instead
 * of catching.
 */
package com.sybevio.app.sdk.plugin;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.lang.reflect.Method;

public class PoolPluginBase {

    public static boolean hasPluginFromPath(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run during this
            // check.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static Object createPluginObjectFromPath(String className) {
        try {
            // Needs an accessible no-argument constructor; any failure, including an unknown
            // class, yields null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            PoolSdkLog.logException(e);
            return null;
        }
    }

    /** Calls target.methodName(params); anything it throws (or a missing method) is logged, not thrown. */
    public static Object invokeMethod(Object target, String methodName, Class[] paramTypes, Object[] params) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match paramTypes exactly.
            Method method = target.getClass().getMethod(methodName, paramTypes);
            // A null result may mean a void method, a null return or a logged failure.
            return method.invoke(target, params);
        } catch (Exception e) {
            PoolSdkLog.logException(e);
            return null;
        }
    }
}
