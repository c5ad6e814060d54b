/*
 * Shows a centered, closable pager of promotional images built entirely in code, sized 600x360 dp
 * in landscape or 360x600 dp in portrait. The slide list passed to build is read back in init, and
 * each slide's image is taken from a per-URL file in the app cache or downloaded there on a worker
 * thread. Once a file is on disk, putItem decodes it scaled to the pager, wraps it in a clickable
 * ImageView and appends it to the adapter on the main thread. Tapping an image opens its link
 * either in an in-SDK activity or through an ACTION_VIEW intent, and only the close button
 * finishes the fragment.
 */
package fusion.mj.communal.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.business.LoggerManager;
import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.ui.widget.CloseShape;
import fusion.mj.communal.utils.SmallFileDownLoader;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.io.File;
import java.util.ArrayList;

public class ActiveNoticeFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private SlibeViewPagerAdapter adapter;
    private ImageView img_close;
    private LayoutInflater inflater;
    /**
     * Bound to the main looper so download callbacks, which arrive on a worker thread, can hand
     * results back to the UI thread before touching views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The list is stored under the "slide" key, which init reads back; pass an ArrayList of
     * SlideBean.Slideshow, since init casts the stored list to that type.
     */
    public static ActiveNoticeFragment build(ArrayList<? extends Parcelable> slists) {

        Bundle bundle = new Bundle();
        ActiveNoticeFragment activeFragment = new ActiveNoticeFragment();
        bundle.putParcelableArrayList("slide", slists);

        activeFragment.setArguments(bundle);
        return activeFragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View mainView = createView();
        init();
        return mainView;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {

    }

    private View createView() {
        RelativeLayout rel = new RelativeLayout(getActivity());
        rel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Landscape defaults, swapped below for portrait so the frame's long side follows the
        // screen's long side.
        int w = dp(600);
        int h = dp(360);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = dp(360);
            h = dp(600);
        }
        RelativeLayout vp_paret = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams verticalParams = new RelativeLayout.LayoutParams(w, h);
        verticalParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        vp_paret.setLayoutParams(verticalParams);
        rel.addView(vp_paret);

         viewPager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vp_paret.addView(viewPager, viewPagerParams);
        //close

        img_close = new ImageView(getActivity());
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(dp(30), dp(30));
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeLayoutParams.setMargins(0,dp(10),dp(10),0);
        // Built in code from CloseShape drawables, so the button needs no image resource.
        img_close.setBackground(buildCloseDrawable());
        img_close.setOnClickListener(this);
        vp_paret.addView(img_close, closeLayoutParams);

        return rel;
    }

    public StateListDrawable buildCloseDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        CloseShape drawable = new CloseShape(0xFF000000, 0xFFFFFFFF);

        // The pressed state is added first because StateListDrawable uses the first entry whose
        // states match; the empty state set below matches every state and would hide the pressed
        // look if it came first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ShapeDrawable(new CloseShape(0xFF888888, 0xFFFFFFFF)));
        stateListDrawable.addState(new int[]{}, new ShapeDrawable(drawable));
        return stateListDrawable;
    }

    @Override
    protected void processLogic() {

    }

    private void init() {
        Bundle s_bundle = getArguments();
        // Without arguments there are no slides to show, so the fragment closes itself at once.
        if (s_bundle == null) {
            finishFragment();
            return;
        }
        ArrayList<SlideBean.Slideshow> slists = s_bundle.getParcelableArrayList("slide");
        if (slists != null) {
            // Slides are started in list order, but cached images are added right away while
            // downloaded ones are added when their download ends, so page order can differ from
            // list order.
            for (int i = 0; i < slists.size(); i++) {
                loadImage(getActivity(), slists.get(i));
            }
        }

    }

    private File getFileByUrl(Context context, String url, String type) {
        // The MD5 of the URL makes the file name stable, so the same URL maps to the same cache
        // file across runs, and the type becomes the suffix.
        String destFileName = MD5Provider.md5string(url);
        File cacheDir = context.getCacheDir();
        File sD = new File(cacheDir, "imgcache");
        if (!sD.exists()) {
            sD.mkdir();
        }
        File file = new File(sD, destFileName + "." + type);
        return file;
    }

    private void loadImage(Activity context, final SlideBean.Slideshow slideshow) {
        String url = slideshow.getImg_url();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Takes everything after the last '.' as the suffix, e.g. ".../a/banner.png" gives "png";
        // a URL with no '.' makes lastIndexOf return -1, so the whole URL becomes the suffix.
        String session = url.substring(url.lastIndexOf(".") + 1, url.length());
        final File file = getFileByUrl(context, url, session);
        // A cached file is shown without any network request.
        if (file.exists()) {
            putItem(slideshow, file.getAbsolutePath());
        } else {
            // Downloads go to a separate ".tmpl" file and are only renamed to the final name when
            // complete, so an interrupted download never looks like a cached image; any leftover
            // temp file is removed first.
            final File tempFile = getFileByUrl(context, url, "tmpl");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            SmallFileDownLoader smallFileDownLoader = new SmallFileDownLoader(url, tempFile.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
                @Override
                public void progress(int i) {
                    if (i == 100) {
                        FLogger.d("progress:" + i);
                    }
                }

                @Override
                public void onComplete() {
                    // The rename happens even if the fragment is detached, so the image is still
                    // cached for the next time the notice is shown.
                    tempFile.renameTo(file);
                    if (isDetached()){
                        return;
                    }
                    // onComplete runs on the downloader's thread, so the view work in putItem is
                    // posted to the main-thread handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            putItem(slideshow, file.getAbsolutePath());
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // Removing the partial file keeps the next attempt starting from scratch.
                    tempFile.delete();
                }
            });
            ThreadManager.getInstance().execute(smallFileDownLoader);
        }

    }

    /**
     * Runs on the main thread for both cached and downloaded images; it stops early when the
     * fragment has no activity or is being removed, because it creates views and uses the pager.
     */
    void putItem(final SlideBean.Slideshow slideshow,String filePath) {
        if (getActivity() == null){
            return;
        }
        if (isRemoving()){
            return;
        }

        // The adapter is created lazily on the first image that arrives, so the pager has no
        // adapter while nothing has loaded.
        if (adapter == null) {
            adapter = new SlibeViewPagerAdapter();
            viewPager.setAdapter(adapter);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image size into outWidth and outHeight and returns no
        // bitmap; the real decode comes after the sample size is known.
        options.inJustDecodeBounds = true;
        Bitmap mBitmap = BitmapFactory.decodeFile(filePath, options);
        // The pager reports 0x0 before its first layout, in which case computeScale keeps full
        // resolution.
        int vWidth = viewPager.getWidth();
        int vHeight = viewPager.getHeight();
        options.inDither = false;
        options.inPreferredConfig = null;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        // For example a 1200x720 image in a 600x360 pager gives a sample size of 2, so the bitmap
        // is decoded at 600x360.
        options.inSampleSize = computeScale(options, vWidth, vHeight);
        mBitmap = BitmapFactory.decodeFile(filePath, options);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(mBitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerManager.get().log("1", "1.4", "宣传图点击");
                String url = slideshow.getUrl();
                // Open type 0 opens an SDK activity whose class name is chosen by the SDK key,
                // passing the link as "bundle_url" when present; any other type hands the link to
                // whichever app handles ACTION_VIEW.
                if (slideshow.getOpen_type() == 0) {
                    try {
                        String acticitySide = "naf".equals(FusionCommonSdk.getKey())? "cn.qianxi.sdk.ui.ActicitySide": "cn.mj.sdk.ui.ActicitySide";
                        Class clazz = Class.forName(acticitySide);
                        Intent intent = new Intent(getActivity(), clazz);
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("bundle_url", url);
                        }
                        getActivity().startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The file path is stored as the page title.
        adapter.put(imageView, filePath);
    }

    /**
     * Returns 1 when the pager has no size yet or the image already fits; otherwise the smaller of
     * the two rounded size ratios. For a 1000x300 image in a 500x600 pager, width exceeds,
     * heightRatio rounds 0.5 to 1, widthRatio is 2, so the result is 1.
     */
    private int computeScale(BitmapFactory.Options options, int vWidth, int vHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (vWidth == 0 || vHeight == 0) {
            return inSampleSize;
        }

        if (height > vHeight || width > vWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) vHeight);
            final int widthRatio = Math.round((float) width / (float) vWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void setListener() {
        // Sets the same listener that createView already attached.
        img_close.setOnClickListener(this);

    }

    @Override
    public boolean onBackPressed() {
        // Reports back presses as consumed without closing anything, so only the close button
        // dismisses the notice.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == img_close) {
            LoggerManager.get().log("1", "1.5", "宣传图关闭");
            finishFragment();
        }
    }
}
