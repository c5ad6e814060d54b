package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.platformsdk.account.GuestUpgradeController;
import com.baidu.platformsdk.controller.PageHost;
import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Guest binding: hosts GuestUpgradeController for the logged-in guest (upgrade type in extra
 * intent_key_mode, 3 = before pay); the page finishes it with the result in the
 * intent_key_callback_* extras. The login answer's IsGuestForbid says whether a guest must bind an
 * account before going on.
 */
public class VisitorBindActivity extends Activity {
    /**
     * Null, empty or "0" all mean a guest may go on without binding.
     */
    public static String isGuestForbid;

    private PageHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        host = PageHost.create(this, frame);
        // Without the mode extra, the upgrade type is 1.
        host.pushController(new GuestUpgradeController(host, getIntent().getIntExtra(ConcertActivity.KEY_MODE, 1)),
                null);
    }

    @Override
    public void onBackPressed() {
        // Back pops the current page first; on the last page it calls finishAll instead.
        if (!host.goBack()) {
            host.finishAll();
        }
    }

    /** True (and tells the user) while a guest is forced to bind, so the caller stays open. */
    public static boolean showIsGuestforbidNote(Context context) {
        if (TextUtils.isEmpty(isGuestForbid) || "0".equals(isGuestForbid)) {
            return false;
        }
        Toast.makeText(context, context.getString(ResourceUtil.getResId(context, "bdp_guest_forbid_note", "string")),
                Toast.LENGTH_SHORT).show();
        return true;
    }
}
