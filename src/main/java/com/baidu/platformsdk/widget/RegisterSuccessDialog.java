/*
 * Shows a dialog that cannot be cancelled by the user, listing a newly registered username and
 * password. Right after inflation it renders the layout's image area into a bitmap that callers
 * can read back. The button listener and the save-photo note are set by separate calls, and both
 * depend on when the view is inflated.
 */
package com.baidu.platformsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.resource.ResourceUtil;

public class RegisterSuccessDialog extends BaseDialog {

    private View.OnClickListener listener;

    private View installBtn;
    private TextView tvUsername;
    private TextView tvPassword;
    private String username;
    private String password;
    public Bitmap bmp;
    private View savePhotoNote;

    public RegisterSuccessDialog(Context context, String username, String password) {
        super(context);
        // With cancelable turned off, the back key and taps outside cannot dismiss the dialog, so
        // it stays until it is closed in code.
        setCancelable(false);
        this.username = username;
        this.password = password;
    }

    private View imageLayout;

    /**
     * Measures with UNSPECIFIED specs so the view takes its content size. It then lays the view
     * out at that size from 0,0 and builds the bitmap from the drawing cache before switching the
     * cache off again.
     */
    private Bitmap viewConvertBitmap(View view) {

        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        view.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return b;
    }

    public Bitmap getBitmap() {
        // Stores the result in bmp as well as returning it, and needs imageLayout, which only
        // onInflateView assigns.
        return bmp = viewConvertBitmap(imageLayout);

    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        View v = inflater.inflate(ResourceUtil.getResId(
                context, "bdp_dialog_register_suc", "layout"), null);
        installBtn = v.findViewById(ResourceUtil.getResId(context,
                "btn_login", "id"));
        tvUsername = (TextView) v.findViewById(ResourceUtil.getResId(context, "tv_save_username", "id"));
        tvPassword = (TextView) v.findViewById(ResourceUtil.getResId(context, "tv_save_password", "id"));
        imageLayout = (View) v.findViewById(ResourceUtil.getResId(context, "image_layout", "id"));
        savePhotoNote = (View) v.findViewById(ResourceUtil.getResId(context, "save_photo_note", "id"));
        tvUsername.setText(username);
        tvPassword.setText(password);
        // The listener is read only here, so setButtonA must be called before inflation or the
        // button keeps the visibility set in its layout.
        if (listener != null) {
            installBtn.setOnClickListener(listener);
            installBtn.setVisibility(View.VISIBLE);
        }

        // Runs after both text fields are filled, so bmp reflects the layout with its text in
        // place.
        getBitmap();

        return v;
    }

    public RegisterSuccessDialog setButtonA(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * savePhotoNote is assigned only in onInflateView, so this must be called after inflation.
     */
    public void setSavePhotoNote(boolean b) {
        if (b) {
            savePhotoNote.setVisibility(View.VISIBLE);
        } else {
            savePhotoNote.setVisibility(View.GONE);
        }
    }

}
