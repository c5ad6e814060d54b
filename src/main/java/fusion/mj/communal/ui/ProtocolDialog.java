/*
 * Shows a dialog whose content is a ProtocolView loading the agreement page from protocolUrl.
 * Tapping agree sets clickAgreed and passes this dialog to the caller's Listener, which decides
 * what happens next, because this class does not dismiss itself on agreement. Tapping cancel is
 * handled inside ProtocolView, which reveals the tips text. The listener is dropped in onStop.
 */
package fusion.mj.communal.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * AlertDialog 实现弹框
 */

public class ProtocolDialog extends AlertDialog {

    public interface Listener{
        void agreed(ProtocolDialog dialog);
        void cancle(ProtocolDialog dialog);
    }


    ProtocolView protocolView;


    boolean clickAgreed;

    String protocolUrl;//协议
    String tips = "";//不同意时的提示语

    public ProtocolDialog(Context context , String protocolUrl, String tips, Listener listener) {
        super(context, 5);
        this.tips = tips;
        this.listener = listener;
        this.protocolUrl = protocolUrl;
    }

    Listener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        protocolView = new ProtocolView(this.getContext());
        setContentView(protocolView.getView());
        initView();
        // Back presses and outside touches cannot close the dialog, so the user has to use the
        // buttons.
        setCancelable(false);
    }

    void initView(){
        protocolView.initParams(protocolUrl, tips, new ProtocolView.Listener() {
            @Override
            public void clickOK() {
                clickAgreed = true;
                if (listener!=null){
                    listener.agreed(ProtocolDialog.this);
                }
            }

            @Override
            public void clickCancle() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the listener after stop means a late click no longer reaches the caller.
        listener = null;
    }
}
