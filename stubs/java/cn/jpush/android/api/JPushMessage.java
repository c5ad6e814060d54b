package cn.jpush.android.api;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the push SDK's tag/alias operation result (cn.jpush.android.api.JPushMessage): the sequence number the
 * caller gave, the alias or tags it set and an error code (0: done). It travels in the broadcast JPushInterface sends.
 */
public class JPushMessage {

    public static final String EXTRA_CMD = "cmd";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";

    /**
     * Unlike the SDK's class, this stub offers no getters for these fields.
     */
    private final int sequence;
    private final String alias;
    private final ArrayList<String> tags;
    private final int errorCode;

    JPushMessage(int sequence, String alias, ArrayList<String> tags, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
        this.errorCode = errorCode;
    }

    Intent toIntent(String cmd) {
        return new Intent(JPushInterface.ACTION_RECEIVE).putExtra(EXTRA_CMD, cmd).putExtra("sequence", sequence)
                .putExtra("alias", alias).putStringArrayListExtra("tags", tags).putExtra("errorCode", errorCode);
    }

    public static JPushMessage fromIntent(Intent intent) {
        return new JPushMessage(intent.getIntExtra("sequence", 0), intent.getStringExtra("alias"),
                intent.getStringArrayListExtra("tags"), intent.getIntExtra("errorCode", 0));
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", tags=" + tags + ", errorCode="
                + errorCode + "}";
    }
}
