/*
 * Shows a notice page in a WebView inside InitNoticeView, loading a notice URL chosen by screen
 * orientation and letting the page pull its configuration through a JavaScript bridge named
 * "ANNOSDK". The notice configuration and type id passed to build come back from the arguments in
 * init, which must run before the WebView is set up because it also fills webViewUrl. Closing with
 * the button or the back key exits the SDK when the type id is "1"; otherwise the hosting
 * NoticeActivity is told the notice is finished, with back first stepping back through the page's
 * history.
 */
package fusion.mj.communal.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.communal.utils.various.WebSettingsUtils;
import fusion.mj.means.proxy.FusionCommonSdk;

public class InitNoticeFragment extends BaseFragment {
    private InitNoticeView noticeView;
    private NoticeActivity noticeActivity;
    /**
     * noticeCfg is returned verbatim to the page by getAnnoData; typeId "1" makes closing exit the
     * SDK instead of just finishing the notice.
     */
    private String noticeCfg, webViewUrl, typeId;

    public static InitNoticeFragment build(String noticeCfg, String typeId) {
        Bundle bundle = new Bundle();
        InitNoticeFragment noticeFragment = new InitNoticeFragment();
        bundle.putString("noticeCfg", noticeCfg);
        bundle.putString("typeId", typeId);
        noticeFragment.setArguments(bundle);
        return noticeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host reference stays null for any other activity, and every use of it checks for
        // null, so the notice can still close but nothing is signalled to the host.
        if (context instanceof NoticeActivity) {
            noticeActivity = (NoticeActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view if the fragment's view is created again, rather than building a
        // second web view.
        if (noticeView == null) {
            noticeView = new InitNoticeView(getActivity());
        }
        init();
        if (!TextUtils.isEmpty(webViewUrl)) {
            webView(webViewUrl);
        }
        RelativeLayout view = noticeView.getView();
        // The cast relies on the notice view already carrying RelativeLayout parameters; width and
        // side margins are overridden so the view fills the container horizontally.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.leftMargin = 0;
        params.rightMargin = 0;

        return view;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {

    }

    private void init() {
        // The page address depends on the current orientation, so it is resolved each time the
        // view is created.
        String url = PolymerUrls.getInstance().getNotice(UIUtil.isOritationVertical(getActivity()));
        Bundle bundle = getArguments();
        noticeCfg = bundle.getString("noticeCfg");
        typeId = bundle.getString("typeId");
        webViewUrl = url;
        noticeView.setOnCloseListener(new InitNoticeView.Listener() {
            @Override
            public void clockClose() {

                if ("1".equals(typeId)) {
                    FusionCommonSdk.getInstance().FusionExit(getActivity());
                } else {
                    if (noticeActivity != null) {
                        noticeActivity.initFinish();
                    }
                    finishFragment();
                }
            }
        });
    }

    /**
     * Its methods are called by JavaScript in the notice page, not by Java code, and they run on a
     * WebView background thread rather than the main thread.
     */
    public class JavaScriptImp {
        @JavascriptInterface
        public void getAnnoUrl(String URL) {
            FLogger.d("announ_url" + URL);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves only the action, category and data, so
            // the system picks the receiving app for the link.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setData(Uri.parse(URL));
            startActivity(intent);
        }

        @JavascriptInterface
        public void getAnnoRemind(boolean Bln) {

        }

        @JavascriptInterface
        public String getAnnoData() {
            FLogger.d( noticeCfg);
            return noticeCfg;
        }
    }

    private void webView(String url) {
        WebSettingsUtils.webSettings(getActivity(), noticeView.getWebView(), url);
        // The bridge is added after the web settings are applied, which receive the URL to load.
        noticeView.getWebView().addJavascriptInterface(new JavaScriptImp(), "ANNOSDK");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public boolean onBackPressed() {
        if ("1".equals(typeId)) {
            FusionCommonSdk.getInstance().FusionExit(getActivity());
        } else {
            doFinish();
        }
        return true;
    }

    private void doFinish() {
        // The back key first walks back through the notice page's history and only finishes the
        // notice once there is no earlier page.
        if (noticeView.getWebView() != null && noticeView.getWebView().canGoBack()) {
            noticeView.getWebView().goBack();
        } else if (noticeActivity != null) {
            noticeActivity.initFinish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noticeView.getWebView() != null) {
            // Destroying the WebView releases its resources when the fragment goes away, and the
            // host reference is dropped so it is not retained.
            noticeView.getWebView().destroy();
        }
        noticeActivity = null;
    }

    @Override
    protected void setListener() {

    }
}
