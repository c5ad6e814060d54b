/*
 * Wraps one AlertDialog that is built on first use, with the layout picked by the type passed to
 * show. The exit type is a plain message with two buttons, the warning type uses a NoticeTipsView
 * and the normal type uses a NoticeNewsView. The dialog is cached in mDialog and reused while it
 * exists. Dismissing it clears the cache, so the next show rebuilds it, possibly as a different
 * type. Button and dismiss events go to the optional dialogListener.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.utils.various.FLogger;

public class NoticeDialog {
    public static final int TYPE_NORMAL = 1, TYPE_WARNING = 2, TYPE_EXIT = 3;

    private Activity mActivity;
    private AlertDialog mDialog;
    private dialogListener listener;
    /**
     * The only constructor overwrites all three defaults. In the exit dialog, title is the
     * message, msg labels the positive button and msg2 labels the neutral button. In the other two
     * dialogs, title and msg become the title and body.
     */
    private String title = "\u4f60\u7785\u5565?", msg = "\u7785\u4f60\u548b\u7684!", msg2 = "\u4f60\u518d\u7785\u8bd5\u8bd5?";

    public NoticeDialog(Activity activity, String title, String msg, String msg2, dialogListener lis) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        this.mActivity = activity;
        this.listener = lis;
    }

    public void show(int showType) {
        // The type is read only when no dialog is cached, so show(TYPE_EXIT) while a normal dialog
        // exists just shows the normal one again.
        if (mDialog == null) {
            if (showType == TYPE_NORMAL) {
                mDialog = initNormalDialog();
            } else if (showType == TYPE_WARNING) {
                mDialog = initWainningDialog();
            } else if (showType == TYPE_EXIT) {
                mDialog = initExitDialog();
            }
        }

        // A showType other than the three constants leaves mDialog null, so the isShowing call
        // throws and the exception is only logged.
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            } else {
                FLogger.d("fusion_sdk", "dialog is showing...");
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
    }

    /**
     * Does nothing when no dialog has been built or when it is already hidden.
     */
    public void disMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            FLogger.v("fusion_sdk", "disMiss");
            mDialog.dismiss();
        }
    }

    private AlertDialog initExitDialog() {
        AlertDialog.Builder builder;
        // 首先要依据SDK的版本分开处理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder= new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            // Before Lollipop, theme id 3 is passed as it stands.
            builder= new AlertDialog.Builder(mActivity, 3);
        }
// 设置一些参数
        builder.setMessage(title);
        // Cancelable, so the back key closes it without a button callback; only onDismiss is
        // reported then.
        builder.setCancelable(true);
// 设置按钮及其事件
        builder.setPositiveButton(msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        // The positive button, labelled msg, reports clickCancel.
                        if (listener != null) {
                            listener.clickCancel();
                        }

                        // dismiss triggers the OnDismissListener below, so the listener sees
                        // onDismiss after clickCancel.
                        mDialog.dismiss();
                    }
                });
        builder.setNeutralButton(msg2,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        // The neutral button, labelled msg2, reports clickConfirm.
                        if (listener != null) {
                            listener.clickConfirm();
                        }
                        mDialog.dismiss();
                    }
                });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                // Clearing the cache makes the next show build a new dialog.
                mDialog = null;
            }
        });

// 创建
        return builder.create();


    }

    private AlertDialog initWainningDialog() {
        AlertDialog.Builder builder;
        // 首先要依据SDK的版本分开处理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder= new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            builder= new AlertDialog.Builder(mActivity, 3);
        }

        NoticeTipsView view = new NoticeTipsView(mActivity);
        // The OK handler reports onDismiss, not clickConfirm. It then dismisses and clears mDialog
        // itself, because this dialog registers no OnDismissListener.
        view.initParams(title, msg, new NoticeTipsView.Listener() {
            @Override
            public void clickOk() {
                if (listener != null) {
                    listener.onDismiss();
                }

                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        // The back key cannot close this dialog, which leaves the OK button as the only way out.
        builder.setCancelable(false);
        builder.setView(view.getView());
        return builder.create();
    }

    private AlertDialog initNormalDialog() {
        AlertDialog.Builder builder;
        // 首先要依据SDK的版本分开处理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder= new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            builder= new AlertDialog.Builder(mActivity, 3);
        }

        NoticeNewsView view = new NoticeNewsView(mActivity);
        view.initParams(title, msg, new NoticeNewsView.Listener() {
            @Override
            public void clickOk() {
                // OK reports clickConfirm, and the dismiss that follows runs the
                // OnDismissListener, so the listener sees clickConfirm and then onDismiss.
                if (listener != null) {
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });

        // Also runs when the back key closes the dialog, since the builder keeps its default
        // cancelable setting; in that case only onDismiss is reported.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                mDialog = null;
            }
        });

        builder.setView(view.getView());
        return builder.create();
    }
}
