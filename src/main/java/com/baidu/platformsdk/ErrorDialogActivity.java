package com.baidu.platformsdk;

/**
 * The activity that shows a server's error dialog for a waiting request (see AssistActivity).
 */
public class ErrorDialogActivity extends AssistActivity {
}
