package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.resource.ResourceUtil2;

/**
 * Guest binding: the login answer's IsGuestForbid says whether a guest must bind an account before
 * going on.
 */
public class VisitorBindActivity extends Activity {
    public static String isGuestForbid;

    /** True (and tells the user) while a guest is forced to bind, so the caller stays open. */
    public static boolean showIsGuestforbidNote(Context context) {
        if (TextUtils.isEmpty(isGuestForbid) || "0".equals(isGuestForbid)) {
            return false;
        }
        Toast.makeText(context, context.getString(ResourceUtil2.getResId(context, "bdp_guest_forbid_note", "string")),
                Toast.LENGTH_SHORT).show();
        return true;
    }
}
