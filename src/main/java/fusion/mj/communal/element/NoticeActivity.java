/*
 * Hosts notice screens as fragments: an init notice built from a config string and type id, or an
 * active notice built from a list of slides. The two static start methods pack these into intent
 * extras with a type of 0 or 1, and processLogic reads that type to pick the fragment. The init
 * path also stores a static PageFinishListener, which initFinish calls and onDestroy clears. On
 * Android 8.0 and 8.1, onCreate briefly clears the requested orientation while the base class is
 * created.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;
import fusion.mj.communal.ui.base.BaseActivity;
import fusion.mj.communal.ui.notice.ActiveNoticeFragment;
import fusion.mj.communal.ui.notice.InitNoticeFragment;
import fusion.mj.communal.utils.various.FLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NoticeActivity extends BaseActivity {
    /**
     * Static so the start method can set it before the activity exists; shared by every instance
     * and cleared in onDestroy.
     */
    static PageFinishListener mListener;
    private String typeId;
    private String channelName;
    private String noticeData;

    /**
     * Static accessors that let NoticeCloseListener and JavaScriptImp read the private fields.
     */
    static String getTypeId(NoticeActivity activity) {
        return activity.typeId;
    }

    static String getChannelName(NoticeActivity activity) {
        return activity.channelName;
    }

    static String getNoticeData(NoticeActivity activity) {
        return activity.noticeData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Pair<Boolean, Integer> result = new Pair<>(false, 0);
        // On API 26 and 27 only, the requested orientation is set to unspecified before
        // super.onCreate so the base creation sees no fixed orientation, and the old value is put
        // back right after.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            result = fixOrientation ( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Log.i ( "FIX", "onCreate fixOrientation when Oreo, result = " + result );
        }
        super.onCreate(savedInstanceState);
        if (result.first) {
            fixOrientation(result.second);
        }
    }

    /**
     * Swaps screenOrientation in Activity's private mActivityInfo by reflection and returns true
     * with the old value; if reflection fails it returns false and 0, and onCreate then restores
     * nothing.
     */
    private Pair<Boolean, Integer> fixOrientation(int orientation) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            int oldOrientation = o.screenOrientation;
            o.screenOrientation = orientation;
            field.setAccessible(false);
            return new Pair<>(true, oldOrientation);
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(false,0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }
        // A missing type counts as 0, the init notice.
        int type = intent.getIntExtra("type",0);
        int containerId = getContentId();
        switch (type){
            case 0:
                String cfg = intent.getStringExtra("noticeCfg");
                String typeId = intent.getStringExtra("typeId");
                android.support.v4.app.FragmentManager fragmentManager = this.getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                android.support.v4.app.Fragment initFragment = InitNoticeFragment.build(cfg, typeId);
                // replace swaps out whatever fragment is already in the base class content
                // container.
                fragmentTransaction.replace(containerId,initFragment);
                fragmentTransaction.commit();
                break;
            case 1:
                Bundle bundle = intent.getExtras();
                // The slides come back as the parcelable list that startActiveAnnouncementActivity
                // stored under slide.
                ArrayList<SlideBean.Slideshow> slides = bundle.getParcelableArrayList("slide");
                android.support.v4.app.FragmentManager activeFmanager = this.getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction transaction = activeFmanager.beginTransaction();
                android.support.v4.app.Fragment activeFragment = ActiveNoticeFragment.build(slides);
                transaction.replace(containerId,activeFragment);
                transaction.commit();
                break;
            default:
                Toast.makeText(this, "无法获知意图", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a finished notice no longer holds the caller's listener.
        mListener = null;
    }

    public void initFinish(){
       if(mListener != null)
           mListener.pageFinish();
    }

    public static void startInitAnnouncementActivity(Activity act, String noticeCfg, String typeId, PageFinishListener listener){
        // The listener is kept in the static field rather than in the intent.
        mListener = listener;
        Intent intent = new Intent(act,NoticeActivity.class);
        intent.putExtra("noticeCfg",noticeCfg);
        intent.putExtra("typeId",typeId);
        intent.putExtra("type",0);
        act.startActivity(intent);
    }

    /**
     * Starts the active notice without touching mListener.
     */
    public static void startActiveAnnouncementActivity(Activity act, ArrayList<SlideBean.Slideshow> slides){
        Intent intent = new Intent(act,NoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("slide",slides);
        intent.putExtras(bundle);
        intent.putExtra("type",1);
        act.startActivity(intent);
    }

    public class JavaScriptImp
    {
        @JavascriptInterface
        public void getAnnoUrl(String url){
            FLogger.d("announ_url" + url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            NoticeActivity.this.startActivity(intent);
        }

        /**
         * 提供给外部调用者判断是否需要显示公告数据
         */
        @JavascriptInterface
        public void getAnnoRemind(boolean isRemind){

        }

        /**
         * 给外部提供渲染数据
         */
        @JavascriptInterface
        public String getAnnoData(){
            // Hands the page the noticeData field of this activity.
            FLogger.d(NoticeActivity.getNoticeData(NoticeActivity.this));
            return NoticeActivity.getNoticeData(NoticeActivity.this);
        }
    }
}
