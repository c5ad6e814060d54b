/*
 * Keeps a draggable game icon in its own window above the host activity, plus a separate
 * close-target window at the bottom. Touching the icon container lets the user drag it, drop it on
 * the close target to remove it, or tap it, and on release the window slides to the left or right
 * edge. Afterwards a FadeTask and then an EdgeHideTask fade the icon and tuck it partly off-screen
 * as a narrow strip. The runnables and animators lists, the touching flag and dockSide are shared
 * by all these steps, and each new press cancels pending work through them. Broadcasts, a login
 * announcement, a timed bubble popup and a shake detector drive it from outside.
 */
package com.baidu.platform.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.PlatformCallbacks;
import com.baidu.platform.SdkManager;
import com.baidu.platform.common.ResultInfo;
import com.baidu.platform.info.SdkInfoHolder;
import com.baidu.platform.model.AnnounceInfo;
import com.baidu.platform.statistic.StatisticHelper;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.ui.dialog.CleanupClickListener;
import com.baidu.platform.ui.dialog.DismissCallbackListener;
import com.baidu.platform.ui.dialog.DismissCleanupListener;
import com.baidu.platform.ui.dialog.LoginAdDialog;
import com.baidu.platform.ui.notice.NoticeLinkClickListener;
import com.baidu.platform.util.ConfigChecker;
import com.baidu.platform.util.Logger;
import com.baidu.platform.util.PreferenceStore;
import com.baidu.platform.util.ResourceUtil;
import com.baidu.platform.util.SdkConfig;
import com.baidu.platform.util.SdkEnvironment;
import com.baidu.platform.util.ToastUtil;
import com.baidu.platform.view.floating.FloatPopupWindow;
import com.baidu.platform.view.floating.FloatViewBase;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.utils.AnalyticsTracker;
import com.baidu.platformsdk.utils.NotchHelper;
import com.baidu.platformsdk.utils.RomUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatView extends FloatViewBase {
    /**
     * Run once the login announcement step is over, whether a dialog was shown and dismissed or
     * nothing was shown. The constructor's implementation schedules the big bubble.
     */
    public interface FinishCallback {
        void onFinished();
    }

    /**
     * Posted 5000 ms after the bubble appears. It dismisses the bubble only if it is still
     * showing, and nulls the reference so a later BigBubbleShowTask can build a new popup. Both
     * bubble click listeners remove this task first.
     */
    final class BigBubbleDismissTask implements Runnable {
        @Override
        public final void run() {
            FloatView floatView = FloatView.this;
            if (floatView.bigBubblePopup != null && floatView.bigBubblePopup.isShowing) {
                floatView.bigBubblePopup.dismiss();
                floatView.bigBubblePopup = null;
                bubbleShowing = false;
            }
        }
    }

    /**
     * Builds and shows the bubble popup next to the icon. Nothing happens unless bubbleType is "1"
     * or "2", both the content and button texts are non-empty, and no bubble is currently showing.
     */
    final class BigBubbleShowTask implements Runnable {
        public BigBubbleShowTask() {
            super();
        }

        @Override
        public final void run() {
            FloatView floatView = FloatView.this;
            if (!TextUtils.isEmpty(floatView.bubbleType) && ("1".equals(floatView.bubbleType) || "2".equals(floatView.bubbleType))) {
                if (!TextUtils.isEmpty(floatView.bubbleContent)) {
                    if (!TextUtils.isEmpty(floatView.bubbleButton)) {
                        if (floatView.bigBubblePopup == null || (!floatView.bigBubblePopup.isShowing)) {
                            bubbleShowing = true;
                            floatView.bigBubblePopup = new FloatPopupWindow(floatView.context, floatView.bigBubbleView);
                            // 224 dp wide. A height of -2 is WRAP_CONTENT, so the bubble grows
                            // with its text.
                            floatView.bigBubblePopup.width = SdkEnvironment.dpToPx(floatView.context, 224.0f);
                            floatView.bigBubblePopup.height = -2;
                            floatView.bigBubblePopup.animationStyle = ResourceUtil.getStyleId(floatView.context, "bd_floatbigbubble");
                            floatView.bigBubblePopup.touchable = true;
                            floatView.bigBubbleContent = (TextView) floatView.bigBubbleView.findViewById(ResourceUtil.getViewId(floatView.context, "tv_float_big_bubble_content"));
                            floatView.bigBubbleClose = (TextView) floatView.bigBubbleView.findViewById(ResourceUtil.getViewId(floatView.context, "tv_float_big_bubble_close"));
                            floatView.bigBubbleGo = (TextView) floatView.bigBubbleView.findViewById(ResourceUtil.getViewId(floatView.context, "tv_float_big_bubble_go"));
                            View bubbleContainer = floatView.bigBubbleView.findViewById(ResourceUtil.getViewId(floatView.context, "ll_float_big_bubble_contain"));
                            // Type "1" is a plain notice: the close label is hidden and the action
                            // button only dismisses. Type "2" is a call to action: close
                            // dismisses, while the button and the whole bubble body run
                            // bigBubbleGoListener.
                            if ("1".equals(floatView.bubbleType)) {
                                floatView.bigBubbleClose.setVisibility(View.INVISIBLE);
                                floatView.bigBubbleGo.setOnClickListener(floatView.bigBubbleCloseListener);
                                floatView.bigBubbleContent.setText(floatView.bubbleContent);
                                floatView.bigBubbleGo.setText(floatView.bubbleButton);
                            } else if ("2".equals(floatView.bubbleType)) {
                                floatView.bigBubbleContent.setText(floatView.bubbleContent);
                                floatView.bigBubbleGo.setText(floatView.bubbleButton);
                                floatView.bigBubbleClose.setOnClickListener(floatView.bigBubbleCloseListener);
                                floatView.bigBubbleGo.setOnClickListener(floatView.bigBubbleGoListener);
                                bubbleContainer.setOnClickListener(floatView.bigBubbleGoListener);
                            }

                            // The popup's show steps are done inline here so the window can be
                            // placed at a fixed offset of 65 dp in x and 10 dp in y, with LEFT
                            // gravity.
                            FloatPopupWindow popup = floatView.bigBubblePopup;
                            int offsetX = SdkEnvironment.dpToPx(floatView.context, 65f);
                            int offsetY = SdkEnvironment.dpToPx(floatView.context, 10f);
                            if (!popup.isShowing && popup.contentView != null) {
                                popup.beforeShow();
                                popup.isShowing = true;
                                popup.isDropdown = false;
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                params.windowAnimations = popup.computeAnimationResource();
                                // Checked after the animation resource is computed. A missing
                                // content view, context or window manager aborts with
                                // IllegalStateException before any window is added.
                                if (popup.contentView == null || popup.context == null || popup.windowManager == null) {
                                    throw new IllegalStateException("You must specify a valid content view by calling setContentView() before attempting to show the popup.");
                                }

                                // With a background set, the content is wrapped in a
                                // PopupViewContainer that carries it. The wrapper keeps
                                // WRAP_CONTENT (-2) height when the content asks for it and fills
                                // the parent (-1) otherwise. Without a background, the content
                                // view itself becomes the window.
                                if (popup.background != null) {
                                    ViewGroup.LayoutParams contentParams = popup.contentView.getLayoutParams();
                                    int containerHeight;
                                    if (contentParams != null && contentParams.height == -2) {
                                        containerHeight = -2;
                                    } else {
                                        containerHeight = -1;
                                    }

                                    FloatPopupWindow.PopupViewContainer viewContainer = popup.new PopupViewContainer(popup.context);
                                    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, containerHeight);
                                    viewContainer.setBackgroundDrawable(popup.background);
                                    viewContainer.addView(popup.contentView, containerParams);
                                    popup.popupView = viewContainer;
                                } else {
                                    popup.popupView = popup.contentView;
                                }

                                // These record the width and height of the freshly built params,
                                // before the popup's own size is copied in below.
                                popup.popupWidth = params.width;
                                popup.popupHeight = params.height;
                                params.x = offsetX;
                                params.y = offsetY;
                                params.format = PixelFormat.RGBA_8888;
                                params.gravity = Gravity.LEFT;
                                params.width = popup.width;
                                params.height = popup.height;
                                params.packageName = popup.context.getPackageName();
                                popup.windowManager.addView(popup.popupView, params);
                            }

                            StatisticHelper.getInstance();
                            StatisticHelper.getInstance();
                            StatisticHelper.sendStatistic(floatView.context, "cp_bigbubble_show");
                            // Kept in a field, not in runnables, so only the bubble click
                            // listeners cancel the 5-second auto-dismiss; cancelPendingTasks
                            // leaves it alone.
                            floatView.bigBubbleDismissTask = floatView.new BigBubbleDismissTask();
                            floatView.mainHandler.postDelayed(floatView.bigBubbleDismissTask, 5000L);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to the broadcasts registered in the constructor. Once the icon has been dropped on
     * the close target, every broadcast is ignored until a shake restores it.
     */
    final class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context receiverContext, Intent intent) {
            if (FloatView.this.closed) {
                return;
            }

            String action = intent.getAction();
            // Each action is compared first by reference and then with equals. Gift and visitor
            // updates go straight to refresh; message updates go to the unread-count branch at the
            // bottom.
            if ("com.baidu.ACTION_MESSAGE_REFRESH" != action && !"com.baidu.ACTION_MESSAGE_REFRESH".equals(action)) {
                if ("com.baidu.ACTION_GIFT_REFRESH" != action && !"com.baidu.ACTION_GIFT_REFRESH".equals(action)) {
                    if ("com.baidu.ACTION_VISITOR_UPDATE" != action && !"com.baidu.ACTION_VISITOR_UPDATE".equals(action)) {
                        if (FloatView.ACTION_UI_REFRESH.equals(action)) {
                            FloatView.this.postUiRefresh();
                        } else if (FloatView.ACTION_H5_CLOSE == action || FloatView.ACTION_H5_CLOSE.equals(action)) {
                            // The H5 close action hides the close target. 100 ms later it leaves
                            // the target INVISIBLE and rebuilds the docked icon.
                            if (FloatView.this.closeView != null) {
                                FloatView.this.closeView.setVisibility(View.GONE);
                            }

                            FloatView.this.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (FloatView.this.closeView != null) {
                                        FloatView.this.closeView.setVisibility(View.INVISIBLE);
                                    }

                                    FloatView.this.restoreDock();
                                }
                            }, 100L);
                        }
                    } else {
                        FloatView.this.refresh();
                    }
                } else {
                    FloatView.this.refresh();
                }
            } else {
                // A missing extra reads as 0 and negative counts are dropped. Refresh runs only
                // when sharedInfo exists and the count actually changed, so a second broadcast
                // with the same count does nothing.
                int unread = intent.getIntExtra("unreadCount", 0);
                if (unread >= 0) {
                    FloatView floatView = FloatView.this;
                    if (FloatView.sharedInfo != null && (FloatView.sharedInfo.unreadCount != unread)) {
                        FloatView.sharedInfo.unreadCount = unread;
                        floatView.refresh();
                    }
                }
            }
        }
    }

    /**
     * Posted 800 ms after the icon is created or restored. It reveals the hidden icon, records its
     * measured size, and slides it from fully off the left edge to x = 0 over 250 ms with an
     * overshoot.
     */
    final class EntranceTask implements Runnable {
        public EntranceTask() {
            super();
        }

        @Override
        public final void run() {
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                // These replace the 140 px defaults, and every later edge-hide and restore offset
                // uses them, so the icon must be laid out by the time this runs.
                FloatView.this.floatWidth = iconView.getWidth();
                FloatView.this.floatHeight = iconView.getHeight();
                FloatView.this.animateProperty(iconView, "x", -FloatView.this.floatWidth, 0.0f, 250L, new OvershootInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (iconView == null) {
                            return;
                        }

                        // Once the slide lands, a frame animation runs (the hint variant while
                        // unread messages exist), and after 1000 ms HideCloseTask starts the
                        // auto-hide timer. The cast requires the named drawable to be an
                        // AnimationDrawable.
                        String animationName = "bd_float_frameanimation_nomal";
                        if (FloatView.this.hasHint) {
                            animationName = "bd_float_frameanimation_nomal_hint";
                        }

                        iconView.setImageResource(ResourceUtil.getDrawableId(FloatView.this.context, animationName));
                        ((AnimationDrawable) iconView.getDrawable()).start();
                        FloatView.HideCloseTask hideCloseTask = FloatView.this.new HideCloseTask();
                        FloatView.this.mainHandler.postDelayed(hideCloseTask, 1000L);
                    }
                });
            }
        }
    }

    /**
     * Tucks the icon partly off-screen. It slides the icon out along dockSide (1 left, 2 up, 3
     * right, 4 down) for 250 ms, rebuilds it with that side's image, then overshoots it back so
     * only part stays visible, and a chained listener takes the last step. Every step re-checks
     * touching, so a touch mid-slide stops the chain.
     */
    final class EdgeHideTask implements Runnable {
        public EdgeHideTask() {
            super();
        }

        @Override
        public final void run() {
            // Skipped when the container is not VISIBLE, a finger is down, or there is no icon.
            // Any dockSide value other than 1 to 4 also does nothing.
            if (!FloatView.this.isVisibleOnScreen() || (FloatView.this.touching) || iconView == null) {
                return;
            }

            int side = FloatView.this.dockSide;
            if (side != 1) {
                if (side != 2) {
                    if (side != 3) {
                        if (side != 4) {
                            return;
                        }

                        FloatView.this.animateProperty(iconView, "y", iconView.getY(), FloatView.this.floatHeight, 250L, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (!FloatView.this.touching) {
                                    FloatView.this.resetIcon();
                                    iconView.setAlpha(0.6f);
                                    int height = FloatView.this.floatHeight;
                                    // Bottom case. With floatHeight 140, 140 * 11 = 1540 and 1540
                                    // / 14f = 110.0, so 30 px of the icon stay inside the
                                    // container before TopDockListener swaps in the bottom strip.
                                    FloatView.this.animateProperty(iconView, "y", height, height * 11 / 14f, 250L, new OvershootInterpolator(), new TopDockListener(FloatView.this));
                                }
                            }
                        });
                    } else {
                        FloatView.this.animateProperty(iconView, "x", iconView.getX(), FloatView.this.floatWidth, 250L, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (!FloatView.this.touching) {
                                    FloatView.this.resetIcon();
                                    iconView.setAlpha(0.6f);
                                    int width = FloatView.this.floatWidth;
                                    // Mirror of the left case. It moves from x = floatWidth back
                                    // to 11/14 of it (110 for a 140 px icon), and then
                                    // RightDockListener builds the right strip.
                                    FloatView.this.animateProperty(iconView, "x", width, width * 11 / 14f, 250L, new OvershootInterpolator(), new RightDockListener(FloatView.this));
                                }
                            }
                        });
                    }
                } else {
                    FloatView.this.animateProperty(iconView, "y", iconView.getY(), -FloatView.this.floatHeight, 250L, new AccelerateDecelerateInterpolator(), new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (!FloatView.this.touching) {
                                FloatView.this.resetIcon();
                                int height = FloatView.this.floatHeight;
                                // The top case stops a third of the height into view instead of at
                                // 11/14. For 140 px it moves from -140 to -140 + 46 = -94 (integer
                                // division). It keeps full alpha, and BadgeRestoreListener re-adds
                                // the badge instead of building a strip.
                                FloatView.this.animateProperty(iconView, "y", -height, -height + height / 3, 250L, new OvershootInterpolator(), new BadgeRestoreListener(FloatView.this));
                            }
                        }
                    });
                }
            } else {
                FloatView.this.animateProperty(iconView, "x", iconView.getX(), -FloatView.this.floatWidth, 250L, new AccelerateInterpolator(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!FloatView.this.touching) {
                            FloatView.this.resetIcon();
                            if (iconView != null) {
                                iconView.setAlpha(0.6f);
                                int width = FloatView.this.floatWidth;
                                // -width * 11 / 14f: for 140 px, -1540 / 14f = -110.0. This leaves
                                // 30 px of the icon in the container before LeftDockListener swaps
                                // in the 15 dp left strip.
                                FloatView.this.animateProperty(iconView, "x", -width, -width * 11 / 14f, 250L, new OvershootInterpolator(), new LeftDockListener(FloatView.this));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * First stage of auto-hide. When run while visible, untouched and with an icon, it fades the
     * icon from alpha 1.0 to 0.5 in 200 ms. FadeEndListener then posts an EdgeHideTask after this
     * same delay, so a 4000 ms task tucks the icon about 8.2 s after posting, and a 0 ms task does
     * it right away.
     */
    final class FadeTask implements Runnable {
        private long delay;

        FadeTask(long delay) {
            super();
            this.delay = delay;
        }

        @Override
        public final void run() {
            if (FloatView.this.isVisibleOnScreen() && (!FloatView.this.touching) && iconView != null) {
                FloatView.this.animateProperty(iconView, "alpha", 1.0f, 0.5f, 200L, new LinearInterpolator(), new FadeEndListener(FloatView.this, this.delay));
            }
        }
    }

    /**
     * Posted 1000 ms after the entrance slide. It starts the 4-second auto-hide countdown and
     * hides the close target.
     */
    final class HideCloseTask implements Runnable {
        public HideCloseTask() {
            super();
        }

        @Override
        public final void run() {
            FloatView.this.scheduleAutoHide();
            if (FloatView.this.closeView != null) {
                FloatView.this.closeView.setVisibility(View.GONE);
            }
        }
    }

    private static final String TAG = FloatView.class.getSimpleName();
    private static final String ACTION_H5_CLOSE = "com.baidu.platform.ACTION_H5_CLOSE";
    private static final String ACTION_JUMP_HOTGAME = "com.baidu.platform.ACTION_JUMP_HOTGAME";
    private static final String ACTION_UI_REFRESH = "com.baidu.ACTION_UI_REFRESH";
    /**
     * User kinds set by loadUserState. The constructor checks only STATE_VISITOR, to choose the
     * visitor icon.
     */
    private final static int STATE_VISITOR = 0;
    private final static int STATE_DUOKU = 1;
    private final static int STATE_91 = 2;
    private final static int STATE_BAIDU = 3;
    /**
     * Static, so every FloatView shares it. It supplies profileUrl and the unread count to
     * loadUserState, message broadcasts update its count, and destroy nulls it.
     */
    public static AnnounceInfo sharedInfo;
    private WindowManager.LayoutParams closeParams;
    private FloatPopupWindow bigBubblePopup;
    private ObjectAnimator moveAnimator;
    TextView badge;
    private RelativeLayout.LayoutParams badgeParams;
    private TextView bigBubbleContent;
    private TextView bigBubbleClose;
    private TextView bigBubbleGo;
    private String bubbleType;
    private String actionType;
    private String actionUrl;
    private String bubbleContent;
    private String bubbleButton;
    private String packageName;
    private BigBubbleDismissTask bigBubbleDismissTask;
    private String noticeType;
    private int statusBarHeight;
    private ImageView closeIcon;
    private RelativeLayout closeView;
    /**
     * Touch point inside the view at ACTION_DOWN. It is subtracted from the raw x so the grabbed
     * spot stays under the finger while dragging.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Raw screen position at ACTION_DOWN. A release within 10 px of it on both axes counts as a
     * tap.
     */
    private float downRawX;
    private float downRawY;
    private int userType;
    /**
     * Pointer position after the last accepted move. Moves are applied only once the pointer is
     * more than 10 px from it on either axis.
     */
    private float lastRawX = 0.0f;
    private float lastRawY = 0.0f;
    private boolean docked = true;
    private boolean dragged = false;
    public Context context = null;
    private Display display = null;
    RelativeLayout container = null;
    WindowManager windowManager = null;
    private WindowManager closeWindowManager = null;
    private boolean visible = true;
    private boolean hasHint = false;
    private String profileUrl = "https://game-pub.example/static/profile.html";
    /**
     * True from ACTION_DOWN until the gesture ends. Deferred tasks and animation end callbacks
     * check it so nothing moves the icon under the finger.
     */
    boolean touching = false;
    /**
     * Copy-on-write lists: the cancel loops iterate a snapshot, so callbacks that add entries
     * during a loop cannot throw ConcurrentModificationException. This one holds each
     * ObjectAnimator started by animateProperty.
     */
    private List<ObjectAnimator> animators = new CopyOnWriteArrayList<>();
    /**
     * Delayed tasks that cancelPendingTasks must be able to remove. FadeTask and EdgeHideTask
     * instances are added to it.
     */
    List<Runnable> runnables = new CopyOnWriteArrayList<>();
    /**
     * Icon size in pixels, 140 until EntranceTask measures the icon. It sets how far edge hiding
     * and restoring move the icon.
     */
    int floatWidth = 140;
    int floatHeight = 140;
    /**
     * Edge the icon hides toward: 1 left, 2 top, 3 right, 4 bottom. A touch release sets only 1 or
     * 3, and showAfterShake resets it to 1.
     */
    private int dockSide = 1;
    /**
     * Set when a release is treated as a tap, so that release skips the edge fade and the extra
     * auto-hide. It is cleared at the end of the same release.
     */
    private boolean clicked = false;
    private View bigBubbleView = null;
    int unreadCount = 0;
    private int counter = 0;
    /**
     * Window slide after a release. It is not in animators, so cancelAnimations cancels it
     * separately.
     */
    private ValueAnimator dockAnimator = null;
    /**
     * Set after the icon is dropped on the close target. Broadcasts and refresh are then ignored,
     * and only a shake rebuilds the view.
     */
    private boolean closed = false;
    private boolean isSquareIcon = false;
    /**
     * False unless SdkManager is ready and floatStyle is 1. Together with immersive, it moves the
     * window's starting and docking y by a third of the display height.
     */
    private boolean dockEnabled = true;
    /**
     * Copied from NotchHelper's cached result: true when the device was detected to have a notch.
     */
    private boolean immersive;
    private ActionReceiver actionReceiver;
    /**
     * A single params object for the icon window. Drags and dock animators change its x and y and
     * then push it through updateContainerLayout or updateViewLayout. showAfterShake replaces it.
     */
    WindowManager.LayoutParams floatParams;
    private LayoutInflater inflater;
    ViewGroup.LayoutParams iconParams;
    private ShakeDetector shakeDetector;

    /**
     * Removes the pending auto-dismiss first so it cannot close a later bubble. The dismissal and
     * the close statistic happen only when a bubble is actually showing.
     */
    private View.OnClickListener bigBubbleCloseListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            FloatView.this.mainHandler.removeCallbacks(FloatView.this.bigBubbleDismissTask);
            if (FloatView.this.bigBubblePopup != null && FloatView.this.bigBubblePopup.isShowing) {
                FloatView.this.bigBubblePopup.dismiss();
                FloatView.this.bigBubblePopup = null;
                bubbleShowing = false;
                StatisticHelper.getInstance();
                StatisticHelper.getInstance();
                StatisticHelper.sendStatistic(FloatView.this.context, "cp_bigbubble_close_click");
            }
        }
    };

    /**
     * Runs the bubble's action, then always dismisses the bubble and sends the click statistic.
     * Action "2" opens actionUrl the same way a square-icon tap opens the profile. Action "3"
     * launches packageName when that package is installed and has a launch intent.
     */
    private View.OnClickListener bigBubbleGoListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            FloatView.this.mainHandler.removeCallbacks(FloatView.this.bigBubbleDismissTask);
            if ("2".equals(FloatView.this.actionType)) {
                FloatView floatView = FloatView.this;
                String url = FloatView.this.actionUrl;
                floatView.cancelAnimations();
                floatView.cancelPendingTasks();
                floatView.scheduleAutoHide();
                // Without a bound game service, the URL opens in the SDK's own container activity.
                // Otherwise the service shows it with the login info, using style 1 when
                // useH5Style is set and 2 otherwise. Errors from the service call are printed and
                // swallowed.
                if (BDGameSDK.mIService == null) {
                    Log.i("GameService", "showFloatView  native");
                    floatView.openUrlActivity(url);
                } else {
                    Log.i("GameService", "start showFloatView:" + url);
                    try {
                        int type = (SdkConfig.useH5Style) ? 1 : 2;
                        Log.i("Changer", "start url:" + url + "start buildH5Data:" + SdkInfoHolder.getInfo().buildLoginInfo());
                        BDGameSDK.showFloatView(((Activity) floatView.context), type, url, SdkInfoHolder.getInfo().buildLoginInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("3".equals(FloatView.this.actionType) && !TextUtils.isEmpty(FloatView.this.packageName)) {
                boolean launched = false;
                try {
                    if (FloatView.this.context.getPackageManager().getPackageInfo(FloatView.this.packageName, 0) != null) {
                        Intent launchIntent = FloatView.this.context.getPackageManager().getLaunchIntentForPackage(FloatView.this.packageName);
                        if (FloatView.this.context != null && launchIntent != null) {
                            FloatView.this.context.startActivity(launchIntent);
                            launched = true;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // A missing package (NameNotFoundException) or a missing launch intent ends up
                // here. The toast appears only in H5 style.
                if (!launched && SdkConfig.useH5Style) {
                    ToastUtil.showShortToast(FloatView.this.context, "已添加到下载管理器");
                }
            }

            {
                FloatView floatView = FloatView.this;
                if (floatView.bigBubblePopup != null && (floatView.bigBubblePopup.isShowing)) {
                    floatView.bigBubblePopup.dismiss();
                    floatView.bigBubblePopup = null;
                    bubbleShowing = false;
                }
            }

            StatisticHelper.getInstance();
            StatisticHelper.getInstance();
            StatisticHelper.sendStatistic(FloatView.this.context, "cp_bigbubble_click");
        }
    };

    /**
     * Message what 1 makes the container VISIBLE, 2 makes it GONE, and other codes are ignored. A
     * Handler built without a looper binds to the constructing thread's looper, so FloatView must
     * be created on a thread that has one.
     */
    private Handler visibilityHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 1) {
                if (what == 2 && FloatView.this.container != null) {
                    FloatView.this.container.setVisibility(View.GONE);
                }
            } else if (FloatView.this.container != null) {
                FloatView.this.container.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Drives the whole gesture on the icon container: press, drag with close-target feedback, and
     * release. The release decides between closing, tapping and docking. Exceptions are printed
     * and the current dragged flag is returned.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            try {
                // The container's own touch handling runs first. Its result is returned only for
                // actions other than down, move, up and cancel.
                boolean handled = view.onTouchEvent(event);
                int action = event.getAction();
                // Press: cancels every pending task and animation and shows the 52 dp pressed
                // icon. isSquareIcon is decided from the icon's width and height before the icon
                // is replaced, and it later chooses what a tap does.
                if (action == MotionEvent.ACTION_DOWN) {
                    FloatView.this.dragged = false;
                    FloatView.this.touching = true;
                    FloatView.this.touchOffsetX = ((int) event.getX());
                    FloatView.this.touchOffsetY = ((int) event.getY());
                    FloatView.this.lastRawX = ((int) event.getRawX());
                    FloatView.this.lastRawY = ((int) event.getRawY());
                    FloatView.this.downRawX = event.getRawX();
                    FloatView.this.downRawY = event.getRawY();

                    if (iconView != null) {
                        FloatView.this.isSquareIcon = iconView.getWidth() != iconView.getHeight() ? false : true;
                    }

                    FloatView.this.mainHandler.removeCallbacks(FloatView.this.hideTask);
                    FloatView.this.cancelPendingTasks();
                    FloatView.this.cancelAnimations();
                    FloatView.this.showPressedIcon();
                    return FloatView.this.dragged;
                }

                if (action == MotionEvent.ACTION_MOVE) {
                    int eventX = ((int) event.getRawX());
                    int eventY = ((int) event.getRawY());
                    if (FloatView.this.container == null) {
                        return false;
                    }

                    int[] viewLocation = new int[2];
                    FloatView.this.container.getLocationOnScreen(viewLocation);
                    int locationY = viewLocation[1];
                    float moveX = eventX;
                    // Jitter filter. With the last point at (100, 200), a move to (105, 207) is
                    // ignored, while one to (112, 200) moves the window. x follows the finger
                    // absolutely; y changes only by the distance since the last point.
                    if (!(Math.abs(moveX - FloatView.this.lastRawX) > 10f) && !(Math.abs(eventY - FloatView.this.lastRawY) > 10f)) {
                        FloatView.this.dragged = false;
                        return FloatView.this.dragged;
                    }

                    FloatView.this.floatParams.x = eventX - FloatView.this.touchOffsetX;
                    // Vertical movement stops in two cases: the container is within
                    // statusBarHeight + 10 px of the top and still moving up, or it sits exactly
                    // at displayHeight - viewHeight and is still moving down.
                    if (locationY < FloatView.this.statusBarHeight + 10 && eventY - FloatView.this.lastRawY < 0f) {
                        FloatView.this.floatParams.y = FloatView.this.floatParams.y + 0;
                    } else if (locationY != FloatView.this.display.getHeight() - view.getHeight() || !(eventY - FloatView.this.lastRawY > 0f)) {
                        FloatView.this.floatParams.y = ((int) (FloatView.this.floatParams.y + (eventY - FloatView.this.lastRawY)));
                    } else {
                        FloatView.this.floatParams.y = FloatView.this.floatParams.y + 0;
                    }

                    if (FloatView.this.windowManager != null) {
                        FloatView.this.updateViewLayout(view);
                        Logger.getLogger(FloatView.TAG).debug("------- x :" + FloatView.this.floatParams.x + "---y:" + FloatView.this.floatParams.y);
                    }

                    if (FloatView.this.closeView != null) {
                        FloatView.this.closeView.setVisibility(View.VISIBLE);
                    }

                    // The close target shows its highlighted image while the raw pointer is
                    // strictly inside the close icon's bounds.
                    int[] closeLocation = new int[2];
                    if (FloatView.this.closeIcon != null) {
                        FloatView.this.closeIcon.getLocationOnScreen(closeLocation);
                        ImageView closeImage;
                        int res;
                        if (eventX > closeLocation[0] && eventX < closeLocation[0] + FloatView.this.closeIcon.getWidth() && eventY > closeLocation[1] && eventY < closeLocation[1] + FloatView.this.closeIcon.getHeight()) {
                            closeImage = FloatView.this.closeIcon;
                            res = ResourceUtil.getDrawableId(FloatView.this.context, "bd_suspension_close_move");
                        } else {
                            closeImage = FloatView.this.closeIcon;
                            res = ResourceUtil.getDrawableId(FloatView.this.context, "bd_suspension_close_normal");
                        }

                        closeImage.setImageResource(res);
                    }

                    // Updated only on accepted moves, so slow movement builds up until it passes
                    // 10 px.
                    FloatView.this.lastRawX = moveX;
                    FloatView.this.lastRawY = eventY;
                    FloatView.this.dragged = true;
                    return FloatView.this.dragged;
                }

                // Other actions, such as extra pointers, clear touching and pass on the
                // container's own result.
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    FloatView.this.touching = false;
                    return handled;
                }

                AnalyticsTracker.getInstance(FloatView.this.context).track("floatview_drag");
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                int[] closeLocation = new int[2];
                if (FloatView.this.closeIcon != null) {
                    FloatView.this.closeIcon.getLocationOnScreen(closeLocation);
                    // Drop on the close target: all pending work stops and both windows are
                    // removed. Removal errors are printed, but closed is still set, so broadcasts
                    // and refresh stop and only a shake rebuilds the view.
                    if (eventX > closeLocation[0] && eventX < closeLocation[0] + FloatView.this.closeIcon.getWidth() && eventY > closeLocation[1] && eventY < closeLocation[1] + FloatView.this.closeIcon.getHeight()) {
                        FloatView.this.touching = false;
                        FloatView.this.cancelPendingTasks();
                        FloatView.this.cancelAnimations();

                        try {
                            FloatView.this.closeWindowManager.removeView(FloatView.this.closeView);
                            FloatView.this.container.removeAllViews();
                            FloatView.this.windowManager.removeView(FloatView.this.container);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        FloatView.this.closed = true;
                        AnalyticsTracker.getInstance(FloatView.this.context).track("floatview_close");
                        return true;
                    }

                    if (FloatView.this.closeView != null) {
                        FloatView.this.closeView.setVisibility(View.GONE);
                    }
                }

                FloatView.this.touching = false;
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                int[] viewLocation = new int[2];
                if (FloatView.this.container == null) {
                    return true;
                }

                // Release anywhere else: the normal icon image comes back before the window is
                // snapped.
                FloatView.this.updateIconHint();
                FloatView.this.container.getLocationOnScreen(viewLocation);
                int locationX = viewLocation[0];
                int locationY = viewLocation[1];
                float releaseX = upX;
                // A release at least half the display width from the last accepted point (540 px
                // on a 1080 px display) snaps x to 0 only if the container is in the left half. It
                // returns without a dock animation or auto-hide.
                if (Math.abs(releaseX - FloatView.this.lastRawX) >= FloatView.this.display.getWidth() / 2) {
                    if (locationX < FloatView.this.display.getWidth() / 2) {
                        FloatView.this.floatParams.x = 0;
                        FloatView.this.docked = true;
                    } else {
                        FloatView.this.docked = false;
                    }

                    FloatView.this.updateViewLayout(view);
                    return false;
                }

                FloatView.this.display.getHeight();
                FloatView.this.display.getHeight();
                FloatView.this.display.getWidth();
                // Start values are captured before floatParams gets its target position, so the
                // dock animators slide from where the window is now.
                int beginX = FloatView.this.floatParams.x;
                final int beginY = FloatView.this.floatParams.y;

                // The side follows the release x: left of the middle docks to x = 0 (side 1),
                // otherwise to x = display width (side 3). In immersive docking mode, the left
                // side also jumps y to a third of the display height, keeping its sign; for
                // example, -500 becomes -780 on a 2340 px display.
                if (upX < FloatView.this.display.getWidth() / 2) {
                    FloatView.this.floatParams.x = 0;
                    FloatView.this.dockSide = 1;
                    if (FloatView.this.immersive && FloatView.this.dockEnabled) {
                        if (FloatView.this.floatParams.y < 0) {
                            FloatView.this.floatParams.y = -FloatView.this.display.getHeight() / 3;
                        } else {
                            FloatView.this.floatParams.y = FloatView.this.display.getHeight() / 3;
                        }
                    }
                } else {
                    FloatView.this.floatParams.x = FloatView.this.display.getWidth();
                    FloatView.this.dockSide = 3;
                }

                // The tap test uses the down point, not the last move point. A release under 10 px
                // away on both axes calls clickListener directly with dragged cleared, so its drag
                // guard lets the call through.
                if (!(Math.abs(releaseX - FloatView.this.downRawX) >= 10f) && !(Math.abs(upY - FloatView.this.downRawY) >= 10f)) {
                    FloatView.this.dragged = false;
                    FloatView.this.clickListener.onClick(FloatView.this.container);
                    FloatView.this.clicked = true;
                } else {
                    FloatView.this.dragged = true;
                }

                // Each animator rewrites floatParams for 200 ms and re-applies it on every frame.
                // Cases 2 and 4 slide y from beginY by distances computed from the container's
                // screen position before the release.
                switch (FloatView.this.dockSide) {
                    case 1: {
                        if (FloatView.this.immersive && FloatView.this.dockEnabled) {
                            // In immersive docking mode, x and y animate together in one
                            // AnimatorSet, and dockAnimator keeps the x animator.
                            FloatView.this.dockAnimator = ValueAnimator.ofInt(beginX, FloatView.this.floatParams.x).setDuration(200L);
                            FloatView.this.dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    FloatView.this.floatParams.x = (Integer) animator.getAnimatedValue();
                                    FloatView.this.updateContainerLayout();
                                }
                            });
                            ValueAnimator yAnimator = ValueAnimator.ofInt(beginY, FloatView.this.floatParams.y).setDuration(200L);
                            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    FloatView.this.floatParams.y = (Integer) animator.getAnimatedValue();
                                    FloatView.this.updateContainerLayout();
                                }
                            });
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(FloatView.this.dockAnimator, yAnimator);
                            animatorSet.start();
                        } else {
                            FloatView.this.dockAnimator = ValueAnimator.ofInt(beginX, FloatView.this.floatParams.x).setDuration(200L);
                            FloatView.this.dockAnimator.start();
                            FloatView.this.dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int value = (Integer) animator.getAnimatedValue();
                                    FloatView.this.floatParams.x = value;
                                    FloatView.this.updateContainerLayout();
                                }
                            });
                        }
                        break;
                    }
                    case 2: {
                        FloatView.this.dockAnimator = ValueAnimator.ofInt(0, -locationY).setDuration(200L);
                        FloatView.this.dockAnimator.start();
                        FloatView.this.dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int value = (Integer) animator.getAnimatedValue();
                                FloatView.this.floatParams.y = beginY + value;
                                FloatView.this.updateContainerLayout();
                            }
                        });
                        break;
                    }
                    case 3: {
                        FloatView.this.dockAnimator = ValueAnimator.ofInt(beginX, FloatView.this.floatParams.x).setDuration(200L);
                        FloatView.this.dockAnimator.start();
                        FloatView.this.dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int value = (Integer) animator.getAnimatedValue();
                                FloatView.this.floatParams.x = value;
                                FloatView.this.updateContainerLayout();
                            }
                        });
                        break;
                    }
                    case 4: {
                        // Distance to the bottom edge: with a 2340 px display, the container at y
                        // 1000 and 156 px tall, y grows by 1184.
                        FloatView.this.dockAnimator = ValueAnimator.ofInt(0, FloatView.this.display.getHeight() - locationY - view.getHeight()).setDuration(200L);
                        FloatView.this.dockAnimator.start();
                        FloatView.this.dockAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                int value = (Integer) animator.getAnimatedValue();
                                FloatView.this.floatParams.y = beginY + value;
                                FloatView.this.updateContainerLayout();
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }

                // Released close to an edge: fade right away
                if ((locationX < 20 || locationX > FloatView.this.display.getWidth() - view.getWidth() - 20 || locationY > FloatView.this.display.getHeight() - view.getHeight() - 20) && !FloatView.this.clicked) {
                    // locationX and locationY were read before docking. The margins are 20 px from
                    // the left, right and bottom edges; for example, the right threshold is 904 px
                    // for a 156 px view on a 1080 px display. A tap skips this and takes the
                    // normal path.
                    FloatView.this.scheduleFadeNow();
                    Logger.getLogger(FloatView.TAG).debug("\u5438\u9644\uff1amLayoutLocationX:" + locationX + "---mLayoutLocationY:" + locationY);
                    FloatView.this.touching = false;
                    return FloatView.this.dragged;
                }

                // Recomputed because dockSide may have just changed.
                iconResId = FloatView.this.getDockIconRes();
                // A tap relies on clickListener, which schedules auto-hide itself once the user is
                // logged in.
                if (!FloatView.this.clicked) {
                    FloatView.this.scheduleAutoHide();
                }

                FloatView.this.clicked = false;
                FloatView.this.touching = false;
                return FloatView.this.dragged;
            } catch (Exception exception) {
                exception.printStackTrace();
                return FloatView.this.dragged;
            }
        }
    };

    /**
     * Returning false leaves long presses unconsumed.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            return false;
        }
    };

    /**
     * Ignored after a drag. When not logged in, it asks the game service to switch account, or
     * reports result code 2005 through PlatformCallbacks when there is no service. When logged in,
     * a square icon opens profileUrl, and any other shape just restarts the auto-hide timer.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (FloatView.this.dragged) {
                return;
            }

            AnalyticsTracker.getInstance(FloatView.this.context).track("floatview_click");
            if (!BDGameSDK.isLogined()) {
                if (BDGameSDK.mIService != null) {
                    BDGameSDK.changeAccount();
                    return;
                }

                SdkInfoHolder.getInfo();
                PlatformCallbacks.notifyAccountChanged(ResultInfo.create(2005));
                return;
            }

            if (FloatView.this.isSquareIcon) {
                FloatView floatView = FloatView.this;
                String url = FloatView.this.profileUrl;
                floatView.cancelAnimations();
                floatView.cancelPendingTasks();
                floatView.scheduleAutoHide();
                if (BDGameSDK.mIService == null) {
                    Log.i("GameService", "showFloatView  native");
                    floatView.openUrlActivity(url);
                } else {
                    Log.i("GameService", "start showFloatView:" + url);
                    try {
                        int type = (SdkConfig.useH5Style) ? 1 : 2;
                        Log.i("Changer", "start url:" + url + "start buildH5Data:" + SdkInfoHolder.getInfo().buildLoginInfo());
                        BDGameSDK.showFloatView(((Activity) floatView.context), type, url, SdkInfoHolder.getInfo().buildLoginInfo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            FloatView.this.scheduleAutoHide();
        }
    };

    /**
     * context must be an Activity, since it is cast for its window and for isFinishing.
     * Construction must run on a looper thread because of the Handlers. The order matters: state
     * is loaded before the icon image is chosen, mainHandler exists before scheduleEntrance posts
     * to it, and the badge is created before any edge strip reads its size.
     */
    public FloatView(Context context) {
        super(context);
        this.context = context;

        if (!SdkManager.getInstance().isReady() || SdkConfig.floatStyle != 1) {
            this.dockEnabled = false;
        }

        NotchHelper notchHelper = NotchHelper.getInstance();
        Window window = ((Activity) context).getWindow();
        // Notch detection runs once per process, because NotchHelper caches the result and its
        // checked flag. Only API 26 and up is probed, per ROM vendor; any other ROM counts as
        // having no notch.
        if (!notchHelper.checked) {
            boolean hasNotch;
            if (NotchHelper.sdkInt >= 26) {
                RomUtils.init();
                if (NotchHelper.sdkInt >= 26) {
                    if (RomUtils.isHuawei()) {
                        hasNotch = NotchHelper.hasNotchHuawei(window);
                    } else if (!TextUtils.isEmpty(RomUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                        hasNotch = NotchHelper.hasNotchXiaomi();
                    } else if (!TextUtils.isEmpty(RomUtils.getSystemProperty("ro.vivo.os.name"))) {
                        hasNotch = NotchHelper.hasNotchVivo(window);
                    } else if (RomUtils.isOppo()) {
                        hasNotch = NotchHelper.hasNotchOppo(window);
                    } else if (RomUtils.isMeizu()) {
                        hasNotch = NotchHelper.hasNotchMeizu(window);
                    } else {
                        hasNotch = false;
                    }
                } else {
                    hasNotch = false;
                }
            } else {
                hasNotch = false;
            }

            notchHelper.hasNotch = hasNotch;
            notchHelper.checked = true;
        }

        this.immersive = notchHelper.hasNotch;
        // Registration failures are silently ignored. From API 33 the receiver is registered as
        // not exported, so other apps' broadcasts do not reach it.
        try {
            if (this.actionReceiver == null) {
                this.actionReceiver = new ActionReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.baidu.ACTION_GIFT_REFRESH");
                filter.addAction("com.baidu.ACTION_MESSAGE_REFRESH");
                filter.addAction("com.baidu.ACTION_VISITOR_UPDATE");
                filter.addAction(FloatView.ACTION_UI_REFRESH);
                filter.addAction(FloatView.ACTION_H5_CLOSE);
                filter.addAction(FloatView.ACTION_JUMP_HOTGAME);
                if (Build.VERSION.SDK_INT >= 33) {
                    this.context.registerReceiver(this.actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    this.context.registerReceiver(this.actionReceiver, filter);
                }
            }
        } catch (Exception e) {
        }

        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.display = this.windowManager.getDefaultDisplay();
        this.floatParams = new WindowManager.LayoutParams();
        this.floatParams.gravity = Gravity.LEFT;
        this.floatParams.format = PixelFormat.TRANSLUCENT;
        this.floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // A notched device with docking enabled starts the icon at y = -height / 3, for example
        // -780 on a 2340 px display.
        if (immersive) {
            if (dockEnabled) {
                this.floatParams.y = -this.display.getHeight() / 3;
            }
        }

        this.floatParams.flags = 168;
        this.floatParams.type = 2;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.initCloseView();
        this.loadUserState();
        this.container = new RelativeLayout(this.context);
        this.mainHandler = new Handler();
        iconView = new ImageView(this.context);
        this.iconParams = new ViewGroup.LayoutParams(SdkEnvironment.dpToPx(this.context, 52.0f), SdkEnvironment.dpToPx(this.context, 52.0f));
        this.bigBubbleView = this.inflater.inflate(ResourceUtil.getLayoutId(this.context, "bd_dialog_float_big_bubble"), null);
        // userType defaults to 0, which equals STATE_VISITOR, so a missing login user also gets
        // the visitor image.
        if (this.userType == STATE_VISITOR) {
            iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_window_visitor_hint"));
        } else {
            iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_start_normal_01"));
        }
        this.container.setOnTouchListener(this.touchListener);
        this.container.setOnLongClickListener(this.longClickListener);
        iconResId = this.getDockIconRes();
        // Hidden until EntranceTask slides it in 800 ms later.
        iconView.setVisibility(View.INVISIBLE);
        this.container.addView(iconView, this.iconParams);
        this.windowManager.addView(this.container, this.floatParams);
        this.scheduleEntrance();

        // Login announcement: the stored action type decides whether a native dialog ("1"), a web
        // dialog ("2") or nothing is shown. The callback schedules the bubble when the dialog is
        // dismissed, or at once when nothing is shown.
        LoginAdDialog noticeDialog = LoginAdDialog.getLoginAdInstance();
        Context noticeContext = this.context;
        FinishCallback callback = new FinishCallback() {
            @Override
            public final void onFinished() {
                FloatView.this.scheduleBigBubble();
            }
        };
        if (noticeContext != null) {
            String noticeActionType = PreferenceStore.getInstance(noticeContext).getString("bdp_actionanno_actiontype");
            if (TextUtils.isEmpty(noticeActionType)) {
                callback.onFinished();
            } else {
                if (noticeActionType.equals("1")) {
                    Dialog dialog = new Dialog(noticeContext, ResourceUtil.getStyleId(noticeContext, "bd_dialog_style_actionnotice"));
                    dialog.setCancelable(false);
                    dialog.setOnDismissListener(new DismissCallbackListener(noticeDialog, callback));
                    dialog.setContentView(ResourceUtil.getLayoutId(noticeContext,
                            !LoginAdDialog.isLandscape() ? "bd_dialog_actionnotice_port" : "bd_dialog_actionnotice_land"));
                    TextView titleView = (TextView) dialog.findViewById(ResourceUtil.getViewId(noticeContext, "bd_actionnotice_toptitle"));
                    TextView timeView = (TextView) dialog.findViewById(ResourceUtil.getViewId(noticeContext, "bd_actionnotice_actiontime"));
                    WebView contentView = (WebView) dialog.findViewById(ResourceUtil.getViewId(noticeContext, "bd_actionnotice_actioncontent"));
                    LinearLayout closeLayout = (LinearLayout) dialog.findViewById(ResourceUtil.getViewId(noticeContext, "bd_ll_actionnotice_close"));
                    Button linkButton = (Button) dialog.findViewById(ResourceUtil.getViewId(noticeContext, "bd_bt_actionnotice_link"));
                    String title = PreferenceStore.getInstance(noticeContext).getString("bdp_actionanno_title");
                    String content = PreferenceStore.getInstance(noticeContext).getString("bdp_actionanno_content");
                    String time = PreferenceStore.getInstance(noticeContext).getString("bdp_actionanno_time");
                    String link = PreferenceStore.getInstance(noticeContext).getString("bdp_actionanno_link");
                    titleView.setText(title);
                    // Stored times use '#' where '-' is displayed. The stored HTML has every
                    // backslash stripped before loading.
                    String formattedTime = time.replace("#", "-");
                    timeView.setText(noticeContext.getResources().getString(ResourceUtil.getStringId(noticeContext, "bd_actionnotice_time"))
                            + formattedTime);
                    String html = content.replace("\\", "");
                    contentView.getSettings().setDefaultTextEncodingName("UTF-8");
                    contentView.setBackgroundColor(Color.parseColor("#00000000"));
                    contentView.loadData(html, "text/html; charset=UTF-8", null);
                    // The link button appears only for values starting with http, which also
                    // covers https.
                    if (!TextUtils.isEmpty(link) && link.startsWith("http")) {
                        linkButton.setVisibility(View.VISIBLE);
                        linkButton.setOnClickListener(new NoticeLinkClickListener(noticeDialog, noticeContext, link));
                    }

                    closeLayout.setOnClickListener(new CleanupClickListener(noticeDialog, noticeContext, dialog));
                    dialog.show();
                } else if (noticeActionType.equals("2")) {
                    noticeDialog.dialog = new Dialog(noticeContext, ResourceUtil.getStyleId(noticeContext, "bd_dialog_style_actionnotice"));
                    noticeDialog.dialog.setContentView(ResourceUtil.getLayoutId(noticeContext,
                            !LoginAdDialog.isLandscape() ? "bd_dialog_actionnotice_h5_port" : "bd_dialog_actionnotice_h5_land"));
                    WebView webView = (WebView) noticeDialog.dialog.findViewById(ResourceUtil.getViewId(noticeContext, "wv_actionnotice_content"));
                    String noticeUrl = PreferenceStore.getInstance(noticeContext).getString("bdp_actionanno_actionnoticeurl");
                    noticeDialog.dialog.setCanceledOnTouchOutside(false);
                    noticeDialog.dialog.setOnDismissListener(new DismissCleanupListener(noticeDialog, noticeContext, callback));
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDefaultTextEncodingName("UTF-8");
                    settings.setAppCacheEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    webView.setBackgroundColor(Color.parseColor("#00000000"));
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setWebViewClient(new WebViewClient());
                    webView.addJavascriptInterface(noticeDialog.new LoginAdJsBridge(noticeContext), "BaiDuMobileGameJsBridge");
                    // An empty URL skips the dialog and schedules the bubble straight away.
                    if (!TextUtils.isEmpty(noticeUrl)) {
                        webView.loadUrl(noticeUrl);
                        noticeDialog.dialog.show();
                    } else {
                        callback.onFinished();
                    }
                } else {
                    callback.onFinished();
                }

                // Sent for every non-empty action type, even when no dialog was shown.
                StatisticHelper.getInstance();
                StatisticHelper.getInstance();
                StatisticHelper.sendStatistic(noticeContext, "cp_login_ad_show");
            }
        }

        // Creates the badge view hidden. dockRightEdge and dockBottomEdge read its size before
        // replacing it, so it must exist first.
        this.showBadge(0, 0, ResourceUtil.getDrawableId(this.context, "bd_suspension_left_window_tvbg"));
        this.badge.setVisibility(View.INVISIBLE);
        // Shakes matter only after the icon was closed; they rebuild it through showAfterShake.
        this.shakeDetector = new ShakeDetector(context, new ShakeListener() {
            @Override
            public final void onShake() {
                if (FloatView.this.closed) {
                    FloatView.this.showAfterShake();
                }
            }
        });
        // Problems found by ConfigChecker are shown to the user in a plain alert.
        if (ConfigChecker.hasError()) {
            new AlertDialog.Builder(context).setMessage(ConfigChecker.getErrorMessage()).setPositiveButton("确定", null).show();
        }
    }

    /**
     * Builds the bottom close target in its own full-width window, hidden until a drag starts.
     * Each call adds a new window. Failures are printed and can leave closeIcon or closeView null,
     * which the touch code checks before use.
     */
    private void initCloseView() {
        try {
            this.closeWindowManager = (WindowManager) this.context.getSystemService("window");
            this.closeParams = new WindowManager.LayoutParams();
            this.closeParams.gravity = 81;
            this.closeParams.format = -3;
            this.closeParams.height = -2;
            this.closeParams.width = -1;
            this.closeParams.flags = 168;
            this.closeParams.type = 2;
            this.closeView = ((RelativeLayout) this.inflater.inflate(ResourceUtil.getLayoutId(this.context, "bd_floatview_close"), null));
            this.closeIcon = ((ImageView) this.closeView.findViewById(ResourceUtil.getViewId(this.context, "bd_iv_icon")));
            this.closeView.setVisibility(View.GONE);
            this.closeWindowManager.addView(this.closeView, this.closeParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the login user's kind, the announcement type, the status bar height and sharedInfo.
     * Without a login user or a user type it returns at once, leaving all of these at their
     * previous values; statusBarHeight stays 0 on first use.
     */
    private void loadUserState() {
        BDPlatformUser loginUser = BDGameSDK.getLoginUser(SdkManager.getInstance().context);
        if (loginUser == null) {
            return;
        }

        BDPlatformUser.UserType type = loginUser.getUserType();
        if (type == null) {
            return;
        }

        if (type == BDPlatformUser.UserType.Baidu) {
            this.userType = STATE_BAIDU;
            // A logged-in Baidu guest counts as a visitor.
            if (BDGameSDK.isLogined() && loginUser.isGuest()) {
                this.userType = STATE_VISITOR;
            }
        } else if (type == BDPlatformUser.UserType._91) {
            this.userType = STATE_91;
        } else if (type == BDPlatformUser.UserType.Duoku) {
            this.userType = STATE_DUOKU;
        }

        this.noticeType = PreferenceStore.getInstance(this.context).getString("bdp_actionanno_actiontype");

        this.statusBarHeight = SdkEnvironment.getStatusBarHeight(this.context);
        // SdkEnvironment returns -1 when the height is unknown; 50 px is used instead.
        if (this.statusBarHeight == -1) {
            this.statusBarHeight = 50;
        }

        boolean bool = false;
        // hasHint follows the unread count: 1 or more selects the hint images.
        if (sharedInfo != null) {
            this.profileUrl = sharedInfo.operateUrl;

            this.unreadCount = sharedInfo.unreadCount;
            if (this.unreadCount > 0) {
                bool = true;
            }

            this.hasHint = bool;
        } else {
            this.unreadCount = 0;
            this.hasHint = false;
        }
    }

    /**
     * The entrance task is not put in runnables, so cancelPendingTasks does not stop it.
     */
    private void scheduleEntrance() {
        if (iconView != null) {
            EntranceTask entranceTask = this.new EntranceTask();
            this.mainHandler.postDelayed(entranceTask, 800L);
        }
    }

    /**
     * Rebuilds the icon at its dock side after a refresh or an H5 close. It stops pending work,
     * shrinks the window to 52 dp square, slides a new icon in from off that side over 250 ms,
     * then starts auto-hide. If the layout cannot be applied (activity finishing or window gone),
     * the container is left empty.
     */
    private void restoreDock() {
        this.cancelPendingTasks();
        this.cancelAnimations();
        if (this.container == null) {
            return;
        }

        this.container.removeAllViews();
        this.floatParams.width = SdkEnvironment.dpToPx(this.context, 52f);
        this.floatParams.height = SdkEnvironment.dpToPx(this.context, 52f);
        if (!this.updateContainerLayout()) {
            return;
        }

        iconView = new ImageView(this.context);
        this.updateIconHint();
        this.container.addView(iconView, this.iconParams);

        AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FloatView.this.scheduleAutoHide();
            }
        };

        switch (this.dockSide) {
            case 1:
                this.animateProperty(iconView, "x", -this.floatWidth, 0f, 250L, new OvershootInterpolator(), endListener);
                break;

            case 2:
                this.animateProperty(iconView, "y", -this.floatHeight, 0f, 250L, new AccelerateDecelerateInterpolator(), endListener);
                break;

            case 3:
                this.animateProperty(iconView, "x", this.floatWidth, 0f, 250L, new AccelerateDecelerateInterpolator(), endListener);
                break;

            case 4:
                this.animateProperty(iconView, "y", this.floatHeight, 0f, 250L, new AccelerateDecelerateInterpolator(), endListener);
                break;

            default:
                break;
        }
    }

    /**
     * Auto-hide timer: a FadeTask after 4000 ms, whose end queues an EdgeHideTask 4000 ms later.
     */
    private void scheduleAutoHide() {
        FadeTask fadeTask = new FadeTask(4000L);
        this.runnables.add(fadeTask);
        this.mainHandler.postDelayed(fadeTask, 4000L);
    }

    /**
     * Selector drawable for the side. An unknown side yields 0, meaning no resource.
     */
    private int getDockIconRes() {
        String name;
        switch (this.dockSide) {
            case 1:
                name = "bd_suspension_btn_left_selector";
                break;

            case 2:
                name = "bd_suspension_btn_top_selector";
                break;

            case 3:
                name = "bd_suspension_btn_right_selector";
                break;

            case 4:
                name = "bd_suspension_btn_bottom_selector";
                break;

            default:
                return 0;
        }

        return ResourceUtil.getDrawableId(this.context, name);
    }

    /**
     * Swaps in a fresh ImageView showing the side's selector. Earlier references to the old view
     * no longer reach the one on screen.
     */
    private void resetIcon() {
        if (this.container == null) {
            return;
        }

        this.container.removeAllViews();
        iconView = new ImageView(this.context);
        iconView.setImageResource(this.getDockIconRes());
        this.container.addView(iconView, this.iconParams);
    }

    /**
     * Removes every registered delayed task from mainHandler and forgets them.
     */
    private void cancelPendingTasks() {
        for (Runnable runnable : this.runnables) {
            this.mainHandler.removeCallbacks(runnable);
        }

        this.runnables.clear();
    }

    /**
     * Stops every tracked ObjectAnimator and the dock animator, ignoring exceptions. Cancelling
     * also fires each animator's end listener, so chained steps still run unless their touching
     * check stops them.
     */
    private void cancelAnimations() {
        try {
            for (ObjectAnimator animator : this.animators) {
                animator.cancel();
            }

            this.animators.clear();
            if (this.dockAnimator != null) {
                this.dockAnimator.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Normal or hint image depending on unread messages. Does nothing without an icon.
     */
    private void updateIconHint() {
        if (iconView != null) {
            if (!this.hasHint) {
                iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_window_normal"));
            } else {
                iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_window_normal_hint"));
            }
        }
    }

    /**
     * Immediate form of scheduleAutoHide: the fade starts on the next pass of the message loop,
     * and the edge hide follows right after the fade ends.
     */
    private void scheduleFadeNow() {
        FadeTask fadeTask = this.new FadeTask(0L);
        this.runnables.add(fadeTask);
        this.mainHandler.postDelayed(fadeTask, 0L);
    }

    /**
     * Hands the refresh to a UiRefreshTask 50 ms later. The task is not registered in runnables.
     */
    private void postUiRefresh() {
        this.mainHandler.postDelayed(new UiRefreshTask(this), 50L);
    }

    /**
     * Adds a 12 x 14 dp translucent text badge at the given margins with the given background.
     * Each call adds a new view and overwrites the field, and earlier badges stay until the
     * container is emptied. Does nothing without a container.
     */
    final void showBadge(int leftMargin, int topMargin, int backgroundRes) {
        if (this.container == null) {
            return;
        }

        this.badge = new TextView(this.context);
        this.badge.setText("");
        this.badge.setTextSize(6.0f);
        this.badge.setTextColor(Color.parseColor("#ffffff"));
        this.badge.setBackgroundResource(backgroundRes);
        this.badge.setAlpha(0.6f);
        this.badgeParams = new RelativeLayout.LayoutParams(SdkEnvironment.dpToPx(this.context, 12f), SdkEnvironment.dpToPx(this.context, 14f));
        this.badge.setGravity(Gravity.CENTER);
        this.badgeParams.setMargins(leftMargin, topMargin, 0, 0);
        this.container.addView(this.badge, this.badgeParams);
    }

    /**
     * Starts a float property animation on API levels above 11 and tracks it for cancelAnimations;
     * moveAnimator holds the most recent one. The debug log reads iconView, so the icon must be
     * set when this runs.
     */
    private void animateProperty(Object target, String property, float start, float end, long duration, TimeInterpolator interpolator, AnimatorListenerAdapter listener) {
        if (Build.VERSION.SDK_INT > 11) {
            this.moveAnimator = ObjectAnimator.ofFloat(target, property, new float[] {start, end});
            this.moveAnimator.setDuration(duration).setInterpolator(interpolator);
            if (listener != null) {
                this.moveAnimator.addListener(listener);
            }

            this.animators.add(this.moveAnimator);
            this.moveAnimator.start();
            Logger.getLogger(FloatView.TAG).debug("animator:" + start + ":" + end + ":" + iconView.getWidth() + ":" + iconView.getHeight());
        }
    }

    /**
     * Returns false when the activity is finishing or the window manager rejects the update, for
     * example after the view was removed. Callers use the result to decide whether to keep
     * building.
     */
    private boolean applyLayout(View view, WindowManager.LayoutParams params) {
        if (!((Activity) this.context).isFinishing()) {
            try {
                this.windowManager.updateViewLayout(view, params);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    // Narrow strip shown while hidden at the left edge
    final void dockLeftEdge() {
        // Keeps the same window but shrinks the container's layout to 15 x 52 dp and shows the
        // left-edge image at 60% alpha. The badge returns only if the layout applies and unread
        // messages remain.
        RelativeLayout current = this.container;
        if (current != null) {
            try {
                ViewGroup.LayoutParams layoutParams = current.getLayoutParams();
                this.container.removeView(iconView);
                layoutParams.width = SdkEnvironment.dpToPx(this.context, 15.0f);
                layoutParams.height = SdkEnvironment.dpToPx(this.context, 52.0f);
                this.container.setLayoutParams(layoutParams);
                iconView = new ImageView(this.context);
                iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_left_window_normal_last"));
                iconView.setAlpha(0.6f);
                this.container.addView(iconView, this.iconParams);
                if (this.updateContainerLayout() && this.unreadCount > 0) {
                    this.showBadge(0, 0, ResourceUtil.getDrawableId(this.context, "bd_suspension_right_window_tvbg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Narrow strip shown while hidden at the right edge
    final void dockRightEdge() {
        // Unlike the left strip, this removes the window and adds a new container at 15 x 52 dp,
        // with the touch and long-click listeners reattached.
        RelativeLayout current = this.container;
        if (current != null) {
            try {
                this.windowManager.removeView(current);
                this.container = new RelativeLayout(this.context);
                iconView = new ImageView(this.context);
                iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_right_window_normal_last"));
                iconView.setAlpha(0.6f);
                this.container.setOnTouchListener(this.touchListener);
                this.container.setOnLongClickListener(this.longClickListener);
                this.container.addView(iconView, this.iconParams);
                this.floatParams.width = SdkEnvironment.dpToPx(this.context, 15.0f);
                this.floatParams.height = SdkEnvironment.dpToPx(this.context, 52.0f);
                this.windowManager.addView(this.container, this.floatParams);
                if (this.updateContainerLayout() && this.unreadCount > 0) {
                    // The badge is right-aligned using the width of the previous badge view, so a
                    // badge must already exist.
                    this.showBadge(SdkEnvironment.dpToPx(this.context, 15.0f) - this.badge.getWidth(), 0,
                            ResourceUtil.getDrawableId(this.context, "bd_suspension_left_window_tvbg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Flat strip shown while hidden at the bottom edge
    final void dockBottomEdge() {
        // Works like the right strip but at 52 x 15 dp, and y moves down by half the icon height
        // (70 px for 140) before the layout is re-applied.
        RelativeLayout current = this.container;
        if (current != null) {
            try {
                this.windowManager.removeView(current);
                this.container = new RelativeLayout(this.context);
                iconView = new ImageView(this.context);
                iconView.setImageResource(ResourceUtil.getDrawableId(this.context, "bd_suspension_window_normal_press_last"));
                iconView.setAlpha(0.6f);
                this.container.setOnTouchListener(this.touchListener);
                this.container.setOnLongClickListener(this.longClickListener);
                this.container.addView(iconView, this.iconParams);
                this.floatParams.width = SdkEnvironment.dpToPx(this.context, 52.0f);
                this.floatParams.height = SdkEnvironment.dpToPx(this.context, 15.0f);
                this.windowManager.addView(this.container, this.floatParams);
                this.floatParams.y = (int) (this.floatParams.y + this.floatHeight / 2.0f);
                // The badge sits in the strip's lower-right corner, placed using the previous
                // badge view's size.
                if (this.updateContainerLayout() && this.unreadCount > 0) {
                    this.showBadge(this.floatWidth - this.badge.getWidth(), SdkEnvironment.dpToPx(this.context, 15.0f) - this.badge.getHeight(),
                            ResourceUtil.getDrawableId(this.context, "bd_suspension_right_window_tvbg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Brings the view back after a shake once the user had closed it
    private void showAfterShake() {
        // Rebuilds both windows from scratch with the constructor's placement on the left side,
        // clears closed, and replays the entrance slide. User state and badges are not reloaded.
        AnalyticsTracker.getInstance(this.context).track("floatview_shake");
        this.dockSide = 1;
        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.display = this.windowManager.getDefaultDisplay();
        this.floatParams = new WindowManager.LayoutParams();
        this.floatParams.gravity = Gravity.LEFT;
        this.floatParams.format = PixelFormat.TRANSLUCENT;
        this.floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        if (this.immersive && this.dockEnabled) {
            this.floatParams.y = -this.display.getHeight() / 3;
        }

        this.floatParams.flags = 168;
        this.floatParams.type = 2;
        this.initCloseView();
        this.cancelPendingTasks();
        this.cancelAnimations();
        this.closed = false;
        this.container = new RelativeLayout(this.context);
        iconView = new ImageView(this.context);
        this.container.setOnTouchListener(this.touchListener);
        this.container.setOnLongClickListener(this.longClickListener);
        this.updateIconHint();
        iconView.setVisibility(View.INVISIBLE);
        this.container.addView(iconView, this.iconParams);
        this.windowManager.addView(this.container, this.floatParams);
        this.scheduleEntrance();
    }

    /**
     * Without a stored announcement type the bubble waits 3500 ms; with one, it is posted with no
     * delay.
     */
    private void scheduleBigBubble() {
        int delay = TextUtils.isEmpty(this.noticeType) ? 3500 : 0;
        BigBubbleShowTask showTask = this.new BigBubbleShowTask();
        this.mainHandler.postDelayed(showTask, delay);
    }

    /**
     * Called on ACTION_DOWN. It restores the container and window to 52 dp square and shows the
     * pressed image, using the hint variant while unread messages exist. The icon is added back
     * only if the new layout applies.
     */
    private void showPressedIcon() {
        if (this.container == null) {
            return;
        }

        this.mainHandler.removeCallbacks(this.hideTask);
        this.cancelPendingTasks();
        this.cancelAnimations();
        this.container.removeAllViews();
        ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
        layoutParams.width = SdkEnvironment.dpToPx(this.context, 52.0f);
        layoutParams.height = SdkEnvironment.dpToPx(this.context, 52.0f);
        this.container.setLayoutParams(layoutParams);
        this.floatParams.width = SdkEnvironment.dpToPx(this.context, 52.0f);
        this.floatParams.height = SdkEnvironment.dpToPx(this.context, 52.0f);
        if (this.updateContainerLayout()) {
            iconView = new ImageView(this.context);
            if (iconView != null) {
                String name;
                if (!this.hasHint) {
                    name = "bd_suspension_window_normal_press";
                } else {
                    name = "bd_suspension_window_normal_hint_press";
                }

                iconView.setImageResource(ResourceUtil.getDrawableId(this.context, name));
            }

            this.container.addView(iconView, this.iconParams);
        }
    }

    /**
     * Applies floatParams to the icon container, returning false under the same conditions as
     * applyLayout.
     */
    final boolean updateContainerLayout() {
        return this.applyLayout(this.container, this.floatParams);
    }

    /**
     * Same as applyLayout but for any view, always with floatParams. The drag code passes the
     * touched container.
     */
    final boolean updateViewLayout(View view) {
        if (!((Activity) this.context).isFinishing()) {
            try {
                this.windowManager.updateViewLayout(view, this.floatParams);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Opens the SDK container activity with function code 10001, adding the URL extra only when it
     * is non-empty. The launch goes through SdkManager's launcher.
     */
    public final void openUrlActivity(String url) {
        Intent intent = new Intent(this.context, BDContainerActivity.class);
        intent.putExtra("function_code", 10001);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("bdp_operate_url", url);
        }

        SdkManager.getInstance().launcher.launch(this.context, intent);
    }

    /**
     * Reloads user state and rebuilds the docked icon. Does nothing when there is no container or
     * the icon was closed.
     */
    public final void refresh() {
        if (this.container == null) {
            return;
        }

        if (this.closed) {
            return;
        }

        this.loadUserState();
        this.restoreDock();
    }

    /**
     * Checks only the container's visibility flag, not whether its window is attached. The result
     * is also cached in visible.
     */
    public final boolean isVisibleOnScreen() {
        boolean shown = this.container != null && this.container.getVisibility() == View.VISIBLE ? true : false;
        this.visible = shown;
        return this.visible;
    }

    /**
     * Tears everything down: animations and tasks, the icon, the bubble, both windows, the
     * receiver and the shake sensor. A window's fields are nulled only if its removal succeeds.
     * Clearing the static sharedInfo affects every FloatView.
     */
    public final void destroy() {
        this.cancelAnimations();
        this.cancelPendingTasks();
        if (iconView != null) {
            iconView.setImageResource(0);
            iconView = null;
        }

        if (this.bigBubblePopup != null) {
            this.bigBubblePopup.dismiss();
            this.bigBubblePopup = null;
        }

        if (this.container != null) {
            try {
                this.container.removeAllViews();
                this.windowManager.removeView(this.container);
                this.container = null;
                this.windowManager = null;
            } catch (Exception e) {
            }
        }

        if (this.closeView != null) {
            try {
                this.closeView.removeAllViews();
                this.closeWindowManager.removeView(this.closeView);
                this.closeIcon = null;
                this.closeView = null;
                this.closeWindowManager = null;
            } catch (Exception e) {
            }
        }

        try {
            if (this.actionReceiver != null) {
                this.context.unregisterReceiver(this.actionReceiver);
            }
        } catch (Exception exception) {
        }

        if (this.shakeDetector != null) {
            this.shakeDetector.sensorManager.unregisterListener(this.shakeDetector);
            this.shakeDetector = null;
        }

        FloatView.sharedInfo = null;
    }
}
