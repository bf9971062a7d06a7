package com.ralrevex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.Constants;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.ui.ShowTipsActivity;

/**
 * Online time: while a guest or minor with minutes left plays, it sends a heartbeat every heartbeat
 * interval (seconds). When the backend says the minutes are used up (229), or that the account logged
 * in elsewhere (111), it opens the tips screen that ends the session.
 */
public class JtService extends Service {
    private static final int CODE_TIME_USED_UP = 229;
    private static final int CODE_LOGIN_ELSEWHERE = 111;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            JtSdkApiManager.getInstance().callSdkHeartbeat(JtService.this, new JtRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    scheduleHeartbeat();
                }

                @Override
                public void onFailure(int code, String msg) {
                    JtLog.d("heartbeat code = " + code);
                    if (code == CODE_LOGIN_ELSEWHERE) {
                        showTips(2, code, msg);
                    } else if (code == CODE_TIME_USED_UP) {
                        showTips(JtLocalSaveHelper.getInstance().getIsGuest() == 1 ? Constants.ONLINE_TIME_TO_UA : 2, code, msg);
                    } else {
                        scheduleHeartbeat();
                    }
                }
            });
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            scheduleHeartbeat();
        }
        return START_NOT_STICKY;
    }

    private void scheduleHeartbeat() {
        if (running) {
            handler.postDelayed(heartbeat, JtLocalSaveHelper.getInstance().getHeartbeatInterval() * 1000L);
        }
    }

    private void showTips(int type, int code, String msg) {
        if (!running) {
            return;
        }
        Intent intent = new Intent(this, ShowTipsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        startActivity(intent);
        // the session's time is over: a later login starts the service anew
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        handler.removeCallbacks(heartbeat);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
