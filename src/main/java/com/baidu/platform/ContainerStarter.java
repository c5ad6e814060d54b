/*
 * Runs later on the main flow after the operate request returns, and only when a float page
 * exists. If the shared announcement has a non-empty URL, it opens the container activity with
 * function code 10002 through the manager's launcher. In every case with a page, the page is then
 * refreshed.
 */
package com.baidu.platform;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.ui.BDContainerActivity;

final class ContainerStarter implements Runnable {
    final SdkManager manager;
    
    ContainerStarter(SdkManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void run() {
        if (manager.currentPage != null) {
            // The page's context is used so the activity starts from where the float view lives.
            FloatView page = manager.currentPage;
            if (FloatView.sharedInfo != null && !TextUtils.isEmpty(FloatView.sharedInfo.announceUrl)) {
                Intent intent = new Intent(page.context, BDContainerActivity.class);
                intent.putExtra("function_code", 10002);
                SdkManager.getInstance().launcher.launch(page.context, intent);
            }
            page.refresh();
        }
    }
}
