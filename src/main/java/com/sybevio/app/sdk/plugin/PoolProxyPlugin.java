/*
 * Forwards game and SDK events to up to five optional plugin objects found by reflection. The
 * private constructor runs once when the class loads: it probes five fixed class paths with
 * PoolPluginBase and creates an object for each one present, leaving the others null. Each public
 * method packs its arguments into two parallel arrays, one of Class and one of values, and passes
 * them with a method name to invokeMethod. invokeMethod hands that request to each created plugin
 * in field order. The plugins share no declared type; PoolPluginBase.invokeMethod is given the
 * name and type array, so a plugin's method has to line up with the types listed here. Return
 * values are dropped, and with no plugin present a call only writes the log line.
 */
package com.sybevio.app.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.util.Map;

/*
 *
 * 代理扩展插件代理
 *
 */
public class PoolProxyPlugin {

	/**
	 * Each field holds the created plugin object, or null when its class path was not found;
	 * nothing reassigns these after the constructor.
	 */
	private Object mTTMediaObject;
	private Object mXYPlatReportObject;
	private Object mKSMediaPlugin;
	private Object mBaiduMediaPlugin;
	private Object mGDTMediaPlugin;

	/**
	 * Each path is checked with hasPluginFromPath before creation, so a missing plugin class
	 * leaves its field null instead of failing construction. The order of the probes here does not
	 * set the call order; that comes from the field order in invokeMethod.
	 */
	private PoolProxyPlugin() {
		String TT_CLASS_PATH = "com.sybevio.app.sdk.plugin.type.TTMediaPlugin";
		boolean hasPlugin = PoolPluginBase.hasPluginFromPath(TT_CLASS_PATH);
		if (hasPlugin) {
			mTTMediaObject = PoolPluginBase.createPluginObjectFromPath(
					TT_CLASS_PATH);
		}
		String XY_PLAT_CLASS_PATH = "com.sybevio.app.sdk.plugin.type.XYPlatReportPlugin";
		boolean hasXYPlatReportPlugin = PoolPluginBase.hasPluginFromPath(XY_PLAT_CLASS_PATH);
		if (hasXYPlatReportPlugin) {
			mXYPlatReportObject = PoolPluginBase.createPluginObjectFromPath(
					XY_PLAT_CLASS_PATH);
		}
		String KS_PLAT_CLASS_PATH = "com.sybevio.app.sdk.plugin.type.KSMediaPlugin";
		boolean hasKSMediaPlugin = PoolPluginBase.hasPluginFromPath(KS_PLAT_CLASS_PATH);
		if (hasKSMediaPlugin) {
			mKSMediaPlugin = PoolPluginBase.createPluginObjectFromPath(
					KS_PLAT_CLASS_PATH);
		}
		String BAIDU_PLAT_CLASS_PATH = "com.sybevio.app.sdk.plugin.type.BaiduMediaPlugin";
		boolean hasBaiduMediaPlugin = PoolPluginBase.hasPluginFromPath(BAIDU_PLAT_CLASS_PATH);
		if (hasBaiduMediaPlugin) {
			mBaiduMediaPlugin = PoolPluginBase.createPluginObjectFromPath(BAIDU_PLAT_CLASS_PATH);
		}
		String GDT_PLAT_CLASS_PATH = "com.sybevio.app.sdk.plugin.type.GDTMediaPlugin";
		boolean hasGDTMediaPlugin = PoolPluginBase.hasPluginFromPath(GDT_PLAT_CLASS_PATH);
		if (hasGDTMediaPlugin) {
			mGDTMediaPlugin = PoolPluginBase.createPluginObjectFromPath(GDT_PLAT_CLASS_PATH);
		}
	}

	/**
	 * Built during class initialization, so the reflective probing runs the first time this class
	 * is used.
	 */
	private static PoolProxyPlugin instance = new PoolProxyPlugin();

	/**
	 * Normally just returns the instance built at class load. The null branch rebuilds it, which
	 * repeats every plugin probe.
	 */
	public static synchronized PoolProxyPlugin getInstance() {
		if (instance == null) {
			synchronized (PoolProxyPlugin.class) {
				instance = new PoolProxyPlugin();
			}
		}
		return instance;
	}

	/**
	 * Logs once per dispatch, however many plugins exist, then calls the same method on each
	 * non-null plugin in declaration order. The arrays are shared, so a plugin that changes a
	 * passed object affects what the plugins called after it receive.
	 */
	private void invokeMethod(String methodName, Class[] paramTypes, Object[] params) {
		PoolSdkLog.logInfo("PoolProxyPlugin:" + methodName);
		if (mTTMediaObject != null) {
			PoolPluginBase.invokeMethod(mTTMediaObject, methodName, paramTypes, params);
		}
		if (mXYPlatReportObject != null) {
			PoolPluginBase.invokeMethod(mXYPlatReportObject, methodName, paramTypes, params);
		}
		if (mKSMediaPlugin != null) {
			PoolPluginBase.invokeMethod(mKSMediaPlugin, methodName, paramTypes, params);
		}
		if (mBaiduMediaPlugin != null) {
			PoolPluginBase.invokeMethod(mBaiduMediaPlugin, methodName, paramTypes, params);
		}
		if (mGDTMediaPlugin != null) {
			PoolPluginBase.invokeMethod(mGDTMediaPlugin, methodName, paramTypes, params);
		}

	}

	public void init(Activity activity) {
		// Index i of paramTypes describes index i of params. Most methods here follow this shape,
		// with Activity as the first type.
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("init", paramTypes, params);
	}

	public void login(Activity activity, String custom) {
		Class[] paramTypes = new Class[] { Activity.class, String.class };
		Object[] params = new Object[] { activity, custom };
		invokeMethod("login", paramTypes, params);
	}

	public void loginSuccess(Activity activity, PoolLoginInfo loginInfo) {

		Class[] paramTypes = new Class[] { Activity.class, PoolLoginInfo.class };
		Object[] params = new Object[] { activity, loginInfo };
		invokeMethod("loginSuccess", paramTypes, params);

	}

	public void loginFail(Activity activity, String errMsg) {

		Class[] paramTypes = new Class[] { Activity.class, String.class };
		Object[] params = new Object[] { activity, errMsg };
		invokeMethod("loginFail", paramTypes, params);

	}

	public void startCreateOrder(Activity activity, PoolPayInfo poolPayInfo) {
		Class[] paramTypes = new Class[] { Activity.class, PoolPayInfo.class };
		Object[] params = new Object[] { activity, poolPayInfo };
		invokeMethod("startCreateOrder", paramTypes, params);
	}

	public void createOrderSuccess(Activity activity, PoolPayOrderInfo orderInfo) {

		Class[] paramTypes = new Class[] { Activity.class, PoolPayOrderInfo.class };
		Object[] params = new Object[] { activity, orderInfo };
		invokeMethod("createOrderSuccess", paramTypes, params);

	}

	public void createOrderFail(Activity activity, String errMsg, String custom) {

		Class[] paramTypes = new Class[] { Activity.class, String.class, String.class };
		Object[] params = new Object[] { activity, errMsg, custom };
		invokeMethod("createOrderFail", paramTypes, params);

	}

	public void paymentSuccess(Activity activity, String orderInfoJson) {

		Class[] paramTypes = new Class[] { Activity.class, String.class };
		Object[] params = new Object[] { activity, orderInfoJson };
		invokeMethod("paymentSuccess", paramTypes, params);

	}

	/**
	 * onCreate and activityOnCreate are dispatched under different names with the same types, so a
	 * plugin receives only the name the host actually calls.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		Class[] paramTypes = new Class[] { Activity.class, Bundle.class };
		Object[] params = new Object[] { activity, savedInstanceState };
		invokeMethod("onCreate", paramTypes, params);

	}

	public void activityOnCreate(Activity activity, Bundle savedInstanceState) {

		Class[] paramTypes = new Class[] { Activity.class, Bundle.class };
		Object[] params = new Object[] { activity, savedInstanceState };
		invokeMethod("activityOnCreate", paramTypes, params);

	}

	public void onStop(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("onStop", paramTypes, params);
	}

	public void onResume(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("onResume", paramTypes, params);
	}

	public void onPause(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("onPause", paramTypes, params);
	}

	public void onStart(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("onStart", paramTypes, params);
	}

	public void onRestart(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("onRestart", paramTypes, params);
	}

	public void onDestroy(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("onDestroy", paramTypes, params);
	}

	public void onNewIntent(Activity activity, Intent intent) {
		Class[] paramTypes = new Class[] { Activity.class, Intent.class };
		Object[] params = new Object[] { activity, intent };
		invokeMethod("onNewIntent", paramTypes, params);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

		// Primitive types are listed as int.class, while the values are autoboxed to Integer in
		// params. The type array is what carries the primitive signature.
		Class[] paramTypes = new Class[] { Activity.class, int.class, int.class, Intent.class };
		Object[] params = new Object[] { activity, requestCode, resultCode, intent };
		invokeMethod("onActivityResult", paramTypes, params);

	}

	/**
	 * This method and the window, state and key callbacks below pass no Activity, so a plugin
	 * implementing them gets only the given argument.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Class[] paramTypes = new Class[] { Configuration.class };
		Object[] params = new Object[] { newConfig };
		invokeMethod("onConfigurationChanged", paramTypes, params);
	}

	public void onSaveInstanceState(Bundle outState) {
		Class[] paramTypes = new Class[] { Bundle.class };
		Object[] params = new Object[] { outState };
		invokeMethod("onSaveInstanceState", paramTypes, params);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Class[] paramTypes = new Class[] { Bundle.class };
		Object[] params = new Object[] { savedInstanceState };
		invokeMethod("onRestoreInstanceState", paramTypes, params);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		// Declared as boolean.class, while hasFocus travels boxed as Boolean.
		Class[] paramTypes = new Class[] { boolean.class };
		Object[] params = new Object[] { hasFocus };
		invokeMethod("onWindowFocusChanged", paramTypes, params);
	}

	public void onAttachedToWindow() {
		// Empty arrays select a method with no parameters under this name.
		Class[] paramTypes = new Class[] {};
		Object[] params = new Object[] {};
		invokeMethod("onAttachedToWindow", paramTypes, params);
	}

	public void onDetachedFromWindow() {
		Class[] paramTypes = new Class[] {};
		Object[] params = new Object[] {};
		invokeMethod("onDetachedFromWindow", paramTypes, params);
	}

	public void onBackPressed() {
		Class[] paramTypes = new Class[] {};
		Object[] params = new Object[] {};
		invokeMethod("onBackPressed", paramTypes, params);
	}

	public void onKeyDown(int keyCode, KeyEvent keyEvent) {

		Class[] paramTypes = new Class[] { int.class, KeyEvent.class };
		Object[] params = new Object[] { keyCode, keyEvent };
		invokeMethod("onKeyDown", paramTypes, params);

	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {

		Class[] paramTypes = new Class[] { WindowManager.LayoutParams.class };
		Object[] params = new Object[] { layoutParams };
		invokeMethod("onWindowAttributesChanged", paramTypes, params);

	}

	public void onRequestPermissionsResult(
			Activity activity,
			int requestCode,
			String[] permissions,
			int[] grantResults) {

		// permissions.getClass() and grantResults.getClass() give String[].class and int[].class.
		// If either array is null, this line throws NullPointerException before any plugin is
		// called.
		Class[] paramTypes = new Class[] { Activity.class, int.class, permissions.getClass(), grantResults.getClass() };
		Object[] params = new Object[] { activity, requestCode, permissions, grantResults };
		invokeMethod("onRequestPermissionsResult", paramTypes, params);

	}

	public void logout(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("logout", paramTypes, params);
	}

	/**
	 * This switchAccount and the overload taking a String use the same name with different type
	 * arrays, so a plugin may implement either form or both.
	 */
	public void switchAccount(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("switchAccount", paramTypes, params);
	}

	public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo) {
		Class[] paramTypes = new Class[] { Activity.class, PoolRoleInfo.class };
		Object[] params = new Object[] { activity, poolRoleInfo };
		invokeMethod("submitRoleData", paramTypes, params);
	}

	public void openChannelCenter(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("openChannelCenter", paramTypes, params);
	}

	public void openForum(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("openForum", paramTypes, params);
	}

	public void switchAccount(Activity activity, String custom) {
		Class[] paramTypes = new Class[] { Activity.class, String.class };
		Object[] params = new Object[] { activity, custom };
		invokeMethod("switchAccount", paramTypes, params);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> paramMap) {
		// Only the raw Map.class is given as the type, since generic arguments such as String and
		// Object are erased at run time.
		Class[] paramTypes = new Class[] { Context.class, String.class, Map.class };
		Object[] params = new Object[] { context, eventName, paramMap };
		invokeMethod("trackEvent", paramTypes, params);
	}

	public void trackEventToNebula(Context context, String eventName, Map<String, Object> paramMap) {

		Class[] paramTypes = new Class[] { Context.class, String.class, Map.class };
		Object[] params = new Object[] { context, eventName, paramMap };
		invokeMethod("trackEventToNebula", paramTypes, params);

	}

	public void showExitDialog(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("showExitDialog", paramTypes, params);
	}

	public void exitGame(Activity activity) {
		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("exitGame", paramTypes, params);
	}

	/**
	 * Passes an open-ended String through to plugins; what it contains is left to each plugin.
	 */
	public void expansionInterface(Activity activity, String custom) {
		Class[] paramTypes = new Class[] { Activity.class, String.class };
		Object[] params = new Object[] { activity, custom };
		invokeMethod("expansionInterface", paramTypes, params);
	}

	/**
	 * The only dispatch that takes an Application rather than an Activity or Context.
	 */
	public void applicationStart(Application application) {

		Class[] paramTypes = new Class[] { Application.class };
		Object[] params = new Object[] { application };
		invokeMethod("applicationStart", paramTypes, params);

	}

	public void getAreaListAndMatches(Activity activity) {

		Class[] paramTypes = new Class[] { Activity.class };
		Object[] params = new Object[] { activity };
		invokeMethod("getAreaListAndMatches", paramTypes, params);

	}

	public void setMatchArea(Activity activity, String matchesKey) {

		Class[] paramTypes = new Class[] { Activity.class, String.class };
		Object[] params = new Object[] { activity, matchesKey };
		invokeMethod("setMatchArea", paramTypes, params);

	}

	/**
	 * callFunc and callFunction are separate names with the same types, so a plugin must implement
	 * the exact name the host uses.
	 */
	public void callFunc( String funcName, Map<Object, Object> param ) {

		Class[] paramTypes = new Class[] { String.class, Map.class };
		Object[] params = new Object[] { funcName, param };
		invokeMethod("callFunc", paramTypes, params);

	}

	public void callFunction( String funcName, Map<Object, Object> param ) {
		Class[] paramTypes = new Class[] { String.class, Map.class };
		Object[] params = new Object[] { funcName, param };
		invokeMethod("callFunction", paramTypes, params);

	}
}
