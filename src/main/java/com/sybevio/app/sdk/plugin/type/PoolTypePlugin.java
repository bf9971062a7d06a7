package com.sybevio.app.sdk.plugin.type;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolRoleInfo;

import java.util.Map;

/**
 * 游戏SDK类型接口类
 * 
 */
public class PoolTypePlugin {

    /**
     * 初始化
     *
     * @param activity the activity
     */
    public void init(Activity activity) {
    }


    /**
     * Login.
     *
     * @param activity the activity
     * @param custom   自定义参数
     */
    public void login(Activity activity, String custom) {
    }

    /**
     * Login success.
     *
     * @param info the info
     */
    public void loginSuccess(Activity activity, PoolLoginInfo info) {
    }

    /**
     * Login fail.
     *
     * @param msg the msg
     */
    public void loginFail(Activity activity, String msg) {
    }

    /**
     * 发起创建订单请求
     * @param activity
     * @param sdkPoolPayInfo
     */
    public void startCreateOrder(Activity activity, PoolPayInfo sdkPoolPayInfo){
    }

    /**
     * 创建订单成功
     * @param activity
     * @param poolPayOrderInfo
     */
    public void createOrderSuccess(Activity activity, PoolPayOrderInfo poolPayOrderInfo){
    }

    /**
     * 创建订单失败
     * @param activity
     * @param errorMsg
     * @param custom
     */
    public void createOrderFail(Activity activity, String errorMsg, String custom){
    }


    /**
     * Activity onCreate 回调
     *
     * @param activity the activity
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * 应用程序加载主 Activity 调用，通知 SDK 进行相关的初始化。
     * @param activity
     * @param savedInstanceState
     */
    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {}

    /**
     * Activity onStop 回调
     *
     * @param activity the activity
     */
    public void onStop(Activity activity) {
    }

    /**
     * Activity onResume 回调
     *
     * @param activity the activity
     */
    public void onResume(Activity activity) {
    }

    /**
     * Activity onPause 回调
     *
     * @param activity the activity
     */
    public void onPause(Activity activity) {
    }


    /**
     * Activity onStart 回调
     *
     * @param activity the activity
     */
    public void onStart(Activity activity) {
    }


    /**
     * Activity onRestart 回调
     *
     * @param activity the activity
     */
    public void onRestart(Activity activity) {
    }

    /**
     * Activity onDestroy 回调
     *
     * @param activity the activity
     */
    public void onDestroy(Activity activity) {
    }

    /**
     * New intent.
     *
     * @param activity the activity
     * @param intent   the intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * 在 Activity 的 onActivityResult 方法中做相应处理。
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 配置变化。
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {}

    /**
     * 可在此进行屏幕的状态保存，防止屏幕翻转等内存回收操作带来的不良后果。
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {}

    /**
     * 可在此进行屏幕的状态恢复。
     * @param savedInstanceState
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    /**
     * 窗口焦点的变化。
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {}

    /**
     * 窗口属性变化。
     * @param params
     */
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {}

    /**
     * This method should also be called when Activity.onRequestPermissionsResult is called.
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}


    /**
     * Logout.
     *
     * @param activity the activity
     */
    public void logout(Activity activity) {

    }

    /**
     * 游戏调用此方法进行账户切换。
     *
     * @param activity the activity
     */
    public void switchAccount(Activity activity) {
    }

    /**
     * 向SDK提交角色数据
     *
     * @param activity
     * @param sdkPoolRoleInfo
     */
    public void submitRoleData(Activity activity, PoolRoleInfo sdkPoolRoleInfo) {
    }

    /**
     * 打开渠道中心
     *
     * @param activity
     */
    public void openChannelCenter(Activity activity) {
    }

    /**
     * 打开渠道论坛
     *
     * @param activity
     */
    public void openForum(Activity activity) {

    }

    /**
     * 游戏调用此方法进行账户切换。
     *
     * @param activity the activity
     * @param custom   自定义参数
     */
    public void switchAccount(Activity activity, String custom) {
    }

    /**
     * 统计事件
     *
     * @param context
     */
    public void trackEvent(Context context, String eventName, Map<String,Object> paramMap){

    }

    /**
     * 统计事件
     */
    public void trackEventToNebula(Context context, String eventName, Map<String,Object> paramMap){

    }

    /**
     * 显示退出对话框
     */
    public void showExitDialog(Activity activity) {

    }

     /**
     * 退出游戏
     */
    public void exitGame(Activity activity) {

    }

    /**
     * 扩展接口
     * @param apiName
     */
    public void expansionInterface(Activity activity, String apiName) {
    }

    /**
     * 支付成功的统计
     * @param activity
     * @param valueParams
     */
    public void paymentSuccess(Activity activity, String valueParams){}

    /**
     * 通知 SDK 进行 Application 初始化
     * @param application
     */
    public void applicationStart(Application application){}

    /**
     * 获取切磋车信息
     * @param activity
     */
    public void getAreaListAndMatches(Activity activity) {
    }

    /**
     * 切磋车信息
     * @param activity
     * @param matchesKey
     */
    public void setMatchArea(Activity activity, String matchesKey) {
    }

    /**
     * 游戏调用功能，用作SDK部分差异渠道的额外功能使用；
     * @param funcName 调用接口名称
     * @param params 参数集合
     */
    public void callFunc(String funcName, Map<Object,Object> params){
    }

    /**
     * 游戏获取参数使用
     * @param funcName 接口名称
     * @param params 参数
     */
    public void callFunction(String funcName, Map<Object,Object> params){
    }
}
