/*
 * Hosts a draggable floating button in an overlay window that a bound client controls through
 * FloatWindowBinder. onBind inflates the layout and builds the window parameters, then looks up
 * the button and tab row and wires touch and click handling. The view is attached only when
 * setEnable(true) is followed by show. Touches drag the button, snap it to the nearer screen edge
 * on release, and hideHalfDelay schedules an ObjectAnimator that slides it half off that edge;
 * onAnimationEnd then swaps its image and position. A click fetches the icon list, stores it and
 * fills a horizontal RecyclerView tab row, while mParams, contentX and mTranslateAnimation are
 * shared by all these paths.
 */
package com.ralrevex.sdk.service;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ralrevex.sdk.callback.JtRequestCallback;
import com.ralrevex.sdk.common.bean.FloatInfo;
import com.ralrevex.sdk.helper.FloatAdapter;
import com.ralrevex.sdk.helper.JtLocalSaveHelper;
import com.ralrevex.sdk.http.JtSdkApiManager;
import com.ralrevex.sdk.log.JtLog;
import com.ralrevex.sdk.util.NotchUtil;
import com.ralrevex.sdk.util.PixValue;
import com.ralrevex.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service is its own click, touch and animator listener, so button events and the callbacks of
 * every animator it starts all arrive at this one instance.
 */
public class FloatWindowService extends Service implements View.OnClickListener, View.OnTouchListener , Animator.AnimatorListener {

    private ImageButton mFloatWindowImgBtn;
    private ImageButton mFloatGiftImgBtn;
    private ImageButton mFloatServiceImgBtn;
    private ImageButton mFloatAccountImgBtn;
    private ImageButton mFloatInfoImgBtn;
    /**
     * Raw screen coordinates of the previous touch event; they are reset after each move, so each
     * ACTION_MOVE adds only the delta since the last event.
     */
    private int startX, startY;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mView;
    /**
     * Left docking x for the window, 0 unless initNotch sets an offset; the right docking x is
     * always derived as display width minus button width plus this value.
     */
    private int contentX = 0;
    /**
     * Gate checked by showFloatWindow and hideHalfDelay; it stays false until the binder's
     * setEnable(true).
     */
    private boolean enable = false;
    /**
     * The most recently created translationX animator; a touch cancels it, and hide or disable
     * cancel it and clear the field.
     */
    private ObjectAnimator mTranslateAnimation;
    private RecyclerView mFloatRV;
    private RelativeLayout mFloatLLTab;

    private static final int DELAY_TIME = 2000;
    private static final int DELAY_TIME_ACTION = 500;

    /**
     * Display width and height read once in initView; all edge, clamp and snap math uses these
     * stored values.
     */
    private Point mDisplaySize;
    /**
     * Set when a gesture begins by re-expanding a half-hidden button or ends a drag by pushing
     * against an edge; later MOVE and UP events of that gesture then return true at once, so no
     * drag or snap happens.
     */
    private boolean isIntercept;

    /**
     * Each method forwards to the service. show returns without attaching anything while the
     * enable flag is false, so setEnable(true) has to come first.
     */
    public class FloatWindowBinder extends Binder {

        public void show() {
            showFloatWindow();
        }

        public void hide() {
            hideFloatWindow();
        }

        public void setEnable(boolean enable) {
            setFloatWindowEnable(enable);
        }

        public void setButtonItem(List<String> buttons) {
            setFloatWindowButtons(buttons);
        }
    }

    /**
     * The order matters: initView inflates mView, initVariable finds children inside it, and
     * initListener needs the button found there. Nothing is attached to the window here, and each
     * bind returns a fresh binder.
     */
    @Override
    public IBinder onBind(Intent intent) {

        JtLog.d("FloatWindowService onBind ");
        //view视图
        initView(intent);
        //variable
        initVariable();
        //添加监听器
        initListener();
        return new FloatWindowBinder();
    }

    private void initVariable() {
        mFloatWindowImgBtn = mView.findViewById(ResourceUtil.getId(this, "imgbtn_float_logo"));
        mFloatLLTab = mView.findViewById(ResourceUtil.getId(this, "ll_uc_tab"));
        mFloatRV = mView.findViewById(ResourceUtil.getId(this, "recyclerview_float"));
        // The tab row stays hidden until a successful icon request makes it visible.
        mFloatLLTab.setVisibility(View.GONE);
    }


    private void initListener() {

        JtLog.d("FloatWindowManager initListener");
        mFloatWindowImgBtn.setOnTouchListener(this);
        mFloatWindowImgBtn.setOnClickListener(this);
    }

    /**
     * A new horizontal layout manager and adapter are installed each time the icon list loads.
     */
    private void setAdapter() {
        mFloatRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFloatRV.setAdapter(new FloatAdapter());
    }

    private void getFloatIcon() {
        // The request is asynchronous; both outcomes arrive in the callback below.
        JtSdkApiManager.getInstance().callSdKRequestIcons(JtLocalSaveHelper.getInstance().getActivity(), new JtRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                JtLog.d("getFloatIcon = " + data.toString());
                Gson gson = new Gson();
                List<FloatInfo> floatInfoList = new ArrayList<>();
                try {
                    // The result is turned back into JSON with Gson and parsed as a JSONArray, so
                    // it must serialise to a JSON array; anything else throws, the catch below
                    // swallows it, and the tab row is left unchanged.
                    JSONArray objects = new JSONArray(gson.toJson(data));
                    // The tab width follows the entry count: three entries give 130dp, four give
                    // 165dp, and any other count keeps the layout's own params. Both sizes are
                    // 35dp high with a 15dp left margin and 5dp top and bottom margins.
                    if (objects.length() == 3) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PixValue.dip.valueOf(130.0F), PixValue.dip.valueOf(35.0F));
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        lp.setMargins(PixValue.dip.valueOf(15.0F), PixValue.dip.valueOf(5.0F), 0, PixValue.dip.valueOf(5.0F));
                        mFloatLLTab.setLayoutParams(lp);
                    } else if (objects.length() == 4) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PixValue.dip.valueOf(165.0F), PixValue.dip.valueOf(35.0F));
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        lp.setMargins(PixValue.dip.valueOf(15.0F), PixValue.dip.valueOf(5.0F), 0, PixValue.dip.valueOf(5.0F));
                        mFloatLLTab.setLayoutParams(lp);
                    }
                    for (int i = 0; i < objects.length(); i++) {
                        JSONObject obj = objects.getJSONObject(i);
                        FloatInfo floatInfo = new FloatInfo();
                        // Missing keys do not throw: optString yields an empty string and optInt
                        // yields 0.
                        floatInfo.setCode(obj.optString("code"));
                        floatInfo.setName(obj.optString("name"));
                        floatInfo.setExt(obj.opt("ext"));

                        floatInfo.setHasDot(obj.optInt("hasDot"));
                        floatInfo.setIconUri(obj.optString("iconUri"));
                        floatInfo.setIsLink(obj.optInt("isLink"));
                        floatInfo.setSort(obj.optInt("sort"));
                        floatInfo.setLinkUrl(obj.optString("linkUrl"));
                        floatInfoList.add(floatInfo);

                        // For the account entry, ext is cast to String. A non-string ext fails the
                        // cast, the catch skips everything below, and the list is not stored.
                        if (obj.optString("code").equals("account")) {
                            JtLocalSaveHelper.getInstance().setAccountExtInfo((String) obj.opt("ext"));
                            JtLog.d("extInfo ： " + JtLocalSaveHelper.getInstance().getAccountExtInfo());
                        }
                    }

                    // The full list is stored before the tab row is shown and the adapter is
                    // attached.
                    JtLocalSaveHelper.getInstance().setFloatInfoList(floatInfoList);

                    JtLog.d("getFloatIcon2" + Arrays.toString(floatInfoList.toArray()));

                    mFloatLLTab.setVisibility(View.VISIBLE);
                    setAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is only logged; the tab row keeps its previous state.
                JtLog.d("failuer code : " + code);
                JtLog.d("failuer msg : " + msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        JtLog.d("FloatWindowManager onClick");
        // Only the logo button reacts. Each click reloads the default image and fetches the icon
        // list again. After a drag, ACTION_MOVE has made the button non-clickable, so no click
        // fires.
        if (v.getId() == mFloatWindowImgBtn.getId()) {
            Glide.with(this).load("http://images.example" + JtLocalSaveHelper.getInstance().getFloatingIcon()).into(mFloatWindowImgBtn);

            getFloatIcon();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Per the Animator contract, cancelling a started animator also calls onAnimationEnd,
        // which acts on whatever translation the button had at that moment.
        if (mTranslateAnimation != null && mTranslateAnimation.isStarted()) {
            mTranslateAnimation.cancel();  //cancel the animation before start the new animation
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                JtLog.d("onTouch ACTION_DOWN");
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                // A non-zero translation means the button is part-way off the edge. DOWN slides it
                // back with showFull, and the rest of the gesture is swallowed.
                if (mFloatWindowImgBtn.getTranslationX() != 0) {
                    showFull();
                    isIntercept = true;
                    return true;
                } else {
                    isIntercept = false;
                    // Clickability is restored at the start of each plain gesture, because an
                    // earlier drag may have turned it off.
                    mFloatWindowImgBtn.setClickable(true);
                    Glide.with(this).load("http://images.example" + JtLocalSaveHelper.getInstance().getFloatingIcon()).into(mFloatWindowImgBtn);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isIntercept) {
                    return true;
                }
                // 手指移动的时候更新小悬浮窗的位置
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int movedX = nowX - startX;
                int movedY = nowY - startY;
                //滑动距离的平方
                int distanceSquare = movedX * movedX + movedY * movedY;
                //判断为移动事件的最小滑动距离
                int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (distanceSquare > touchSlop * 4) {
                    JtLog.d("onTouch 禁止点击事件");
                    //这里按钮在滑动之后，点击按钮不会触发onClick
                    mFloatWindowImgBtn.setClickable(false);
                }

                //手指贴边时隐藏悬浮窗
                if ((mParams.x == contentX && movedX < -Math.sqrt(touchSlop))
                        || ((mParams.x == mDisplaySize.x - mFloatWindowImgBtn.getWidth() + contentX)
                        && movedX > Math.sqrt(touchSlop))) {
                    JtLog.d("onTouch 动画收起来");
                    mFloatWindowImgBtn.setEnabled(false);
                    hideHalfDelay(0);
                    isIntercept = true;
                    break;
                } else {
                    JtLog.d("onTouch 拖动");
                    // x follows the finger only while it is at or right of contentX. If x has gone
                    // below contentX, the next move pins it back to contentX. y works the same way
                    // against 0: a negative y is reset to 0 on the next event.
                    mParams.x = mParams.x >= contentX ? mParams.x + movedX : contentX;
                    mParams.y = mParams.y < 0 ? 0 : mParams.y + movedY;
                }

                //边界处理
                if (mParams.x > mDisplaySize.x - mFloatWindowImgBtn.getWidth() + contentX) {
                    mParams.x = mDisplaySize.x - mFloatWindowImgBtn.getWidth() + contentX;
                }
                if (mParams.y > mDisplaySize.y - mFloatWindowImgBtn.getHeight()) {
                    mParams.y = mDisplaySize.y - mFloatWindowImgBtn.getHeight();
                }

                // 更新悬浮球控件位置
                mWindowManager.updateViewLayout(mView, mParams);

                // 记录当前手指位置
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                if (isIntercept) {
                    return true;
                }
                // On release the button snaps by finger position. With a 1080 px wide display, a
                // release at x=500 docks left at contentX and a release at x=600 docks right at
                // 1080 − buttonWidth + contentX. hideHalfDelay then applies the new layout.
                if (event.getRawX() < mDisplaySize.x / 2) {
                    JtLog.d("onTouch 图标icon吸附在左边");
                    mParams.x = contentX;
                    hideHalfDelay(DELAY_TIME_ACTION);
                } else {
                    JtLog.d("onTouch 图标icon吸附在右边");
                    mParams.x = mDisplaySize.x - mFloatWindowImgBtn.getWidth() + contentX;
                    hideHalfDelay(DELAY_TIME_ACTION);
                }

                break;
            default:
                break;
        }
        // Returning false for events that were not intercepted lets the button's own click
        // handling run, so a short tap still reaches onClick.
        return false;
    }

    /**
     * Slides the button back to zero translation over 200 ms, then schedules a new half-hide.
     * After this, the field points at that newer animator, so a later touch cancels the half-hide
     * rather than this slide.
     */
    public void showFull() {
        mTranslateAnimation = ObjectAnimator.ofFloat(mFloatWindowImgBtn, "translationX",
                mFloatWindowImgBtn.getTranslationX(), 0);
        mTranslateAnimation.setDuration(200).setStartDelay(0);
        mTranslateAnimation.start();
        mTranslateAnimation.addListener(this);
        hideHalfDelay(DELAY_TIME_ACTION);
    }

//    初始化mView，注册layoutParams
    private void initView(Intent intent) {

        // The WindowManager comes from the activity stored in JtLocalSaveHelper, which must
        // already be set when the service is bound.
        mWindowManager = (WindowManager) JtLocalSaveHelper.getInstance().getActivity().getSystemService(WINDOW_SERVICE);

        mParams = new WindowManager.LayoutParams();
//      兼容 刘海屏手机
        if (getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
            } else {
                boolean homeIsPortrait = intent.getBooleanExtra("is_portrait", false);
                initNotch(homeIsPortrait);
            }
        }

//        获取屏幕尺寸
        mDisplaySize = new Point();
        mDisplaySize.x = mWindowManager.getDefaultDisplay().getWidth();
        mDisplaySize.y = mWindowManager.getDefaultDisplay().getHeight();

        //view的宽高为 WRAP_CONTENT
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        //点击外部也接受事件，外部内部都接受事件
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mParams.format = PixelFormat.TRANSLUCENT;
        //定义窗口类型，在Android sdk 26以上时，使用XXX_TYPE_APPLICATION_OVERLAY
        //根据版本来定义Type
        if (getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }

        //布局对齐方式与初始化的位置坐标
        mParams.gravity = Gravity.TOP | Gravity.START;
        // The window starts docked at the left and halfway down the screen; for example, a display
        // 1920 px high gives y=960.
        mParams.x = contentX;
        mParams.y = mDisplaySize.y / 2;

        //加载控件xml
        int id = ResourceUtil.getLayoutId(this, "jt_ui_float_window");
        mView = View.inflate(this, id, null);

        mView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * In portrait, contentX stays 0. Otherwise the three NotchUtil vendor checks run in order and
     * the first match sets contentX: to 0, to 80, or to element 1 of the reported notch size.
     */
    private void initNotch(boolean homeIsPortrait) {
        if (homeIsPortrait) {
            return;
        }
        if (NotchUtil.hasNotchAtVivo(this) ) {
            this.contentX = 0;

        } else if (NotchUtil.hasNotchAtOPPO(this) ) {
            this.contentX = 80;
        } else if ( NotchUtil.hasNotchAtHuawei(this) ) {
            this.contentX = NotchUtil.getNotchSizeAtHuawei(this)[1];
        }
    }

    /**
     * The button is disabled and shows the default image while an animation runs; onAnimationEnd
     * enables it again.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        JtLog.d("onAnimationStart");
        mFloatWindowImgBtn.setEnabled(false);
        String floatingIcon = "http://images.example" + JtLocalSaveHelper.getInstance().getFloatingIcon();
        Glide.with(this).load(floatingIcon).into(mFloatWindowImgBtn);

    }

    /**
     * The branches depend on where translation ended, and in every case the tab row is hidden. In
     * the negative and positive cases, translation is reset to 0, so the half-hidden look comes
     * from the swapped image and scale type rather than the offset.
     */
    @Override
    public void onAnimationEnd(Animator animator) {

        JtLog.d("onAnimationEnd" + mFloatWindowImgBtn.getTranslationX());
        mFloatWindowImgBtn.setEnabled(true);
        if (mFloatWindowImgBtn.getTranslationX() < 0) {
            JtLog.d("11111");
            mFloatWindowImgBtn.setTranslationX(0);
            String floatingRightIcon = "http://images.example" + JtLocalSaveHelper.getInstance().getFloatingRightIcon();
            // DiskCacheStrategy.SOURCE makes Glide keep the downloaded source image in its disk
            // cache.
            Glide.with(this).load(floatingRightIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mFloatWindowImgBtn);
            mFloatWindowImgBtn.setScaleType(ImageView.ScaleType.FIT_START);
            mFloatLLTab.setVisibility(View.GONE);

        } else if (mFloatWindowImgBtn.getTranslationX() > 0) {
            JtLog.d("22222");
            mFloatWindowImgBtn.setTranslationX(0);
            String floatingLeftIcon = "http://images.example" + JtLocalSaveHelper.getInstance().getFloatingLeftIcon();
            Glide.with(this).load(floatingLeftIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mFloatWindowImgBtn);
            mFloatLLTab.setVisibility(View.GONE);
            mFloatWindowImgBtn.setScaleType(ImageView.ScaleType.FIT_END);
            // On the right side, the window itself moves half a button width further right. For a
            // 120 px button, x grows by 60 beyond the right docking position.
            mParams.x += mFloatWindowImgBtn.getWidth() / 2;
            mWindowManager.updateViewLayout(mView, mParams);
        } else {
            if (mFloatWindowImgBtn.getTranslationX() == 0) {
                String floatingRightIcon = "http://images.example" + JtLocalSaveHelper.getInstance().getFloatingRightIcon();
                Glide.with(this).load(floatingRightIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mFloatWindowImgBtn);
                mFloatLLTab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This is required by AnimatorListener. Cancellation needs no separate handling, because
     * cancel also triggers onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    private void setFloatWindowButtons(List<String> buttons) {

    }

    /**
     * Setting true only records the flag, and show attaches the view later. Setting false also
     * detaches the view. If the view is not attached, removeView throws, and that exception is
     * only logged.
     */
    private void setFloatWindowEnable(boolean enable) {
        this.enable = enable;
        JtLog.d("enable = " + enable);
        if (!enable) {
            if (mView != null && mWindowManager != null) {
                try {
                    // A pending or running half-hide ends here, before the view is removed.
                    if (mTranslateAnimation != null) {
                        mTranslateAnimation.cancel();
                        mTranslateAnimation = null;
                    }
                    mWindowManager.removeView(mView);

                } catch (Exception e) {
                    JtLog.w(e.toString());
                }
            }
        }
    }

    /**
     * Removes the view synchronously with removeViewImmediate but leaves the enable flag
     * unchanged, so a later show can attach it again. Removing a view that is not attached throws,
     * which is logged.
     */
    private void hideFloatWindow() {
        JtLog.d("hideFloatWindow");
        if (mView != null) {
            try {
                if (mTranslateAnimation != null) {
                    mTranslateAnimation.cancel();
                    mTranslateAnimation = null;
                }
                mView.clearAnimation();
                if (mWindowManager != null) {
                    mWindowManager.removeViewImmediate(mView);
                }

            } catch (Exception e) {
                JtLog.w(e.toString());
            }
        }
    }

    /**
     * Must not be called while the view is already attached, because WindowManager rejects a
     * second addView of the same view and nothing here catches that.
     */
    public void showFloatWindow() {
        JtLog.d("showFloatWindow");
        if (!enable) {
            return; //悬浮窗悬浮停止则不显示
        }
        mWindowManager.addView(mView, mParams);

        // (1 << 30) − 1 is the largest size a MeasureSpec can hold. Measuring with AT_MOST here
        // makes getMeasuredWidth valid before the first layout pass, which hideHalfDelay needs for
        // its half-width slide.
        mFloatWindowImgBtn.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));

        String floatingIcon = "http://images.example" + JtLocalSaveHelper.getInstance().getFloatingIcon();
        Glide.with(this).load(floatingIcon).into(mFloatWindowImgBtn);

        // A half-hide is scheduled only when the button is not already offset.
        if (mFloatWindowImgBtn.getTranslationX() == 0) {
            hideHalfDelay(DELAY_TIME_ACTION);
        }
    }

    /**
     * Pushes the current mParams to the window first, so a snapped position takes effect, and then
     * picks the direction. x equal to contentX slides left and any other x slides right. For a
     * measured width of 120, that is 0 to −60 or 0 to 60 over 500 ms. The view must already be
     * attached, because updateViewLayout throws otherwise.
     */
    public void hideHalfDelay(int delayTime) {
        JtLog.d("hideHalfDelay");
        if (!enable) {
            return; //悬浮窗悬浮停止则不显示
        }
        mWindowManager.updateViewLayout(mView, mParams);

        int currentX = mParams.x;
        // 半隐藏动画固定延迟 3000ms 开始
        int hideDelayTime = 3000;
        if (currentX == contentX) {
            JtLog.d("左移");
            mTranslateAnimation = ObjectAnimator.ofFloat(mFloatWindowImgBtn, "translationX",
                    0, -mFloatWindowImgBtn.getMeasuredWidth() / 2);
        } else {
            JtLog.d("右移");
            mTranslateAnimation = ObjectAnimator.ofFloat(mFloatWindowImgBtn, "translationX",
                    0, mFloatWindowImgBtn.getMeasuredWidth() / 2);
        }

        mTranslateAnimation.setDuration(500).setStartDelay(hideDelayTime);
        mTranslateAnimation.start();
        mTranslateAnimation.addListener(this);
    }

    /**
     * Detaches the overlay view when the service is destroyed, so it does not outlive the service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JtLog.d("FloatWindowService onDestroy");
        hideFloatWindow();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
