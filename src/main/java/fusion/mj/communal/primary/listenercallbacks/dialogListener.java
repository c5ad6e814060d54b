/*
 * Button and dismissal callbacks, which NoticeDialog calls from its cancel, confirm and dismiss
 * handlers.
 */
package fusion.mj.communal.primary.listenercallbacks;

public interface dialogListener {
    public void clickCancel();
    public void clickConfirm();
    public void onDismiss();
}
