package fusion.mj.communal.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.utils.SmallFileDownLoader;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.communal.utils.various.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The init notice: NoticeActivity shows InitNoticeFragment; closing it continues init and ends the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeActivityTest {

    private final List<String> finished = new ArrayList<>();

    private NoticeActivity start() {
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        NoticeActivity.startInitAnnouncementActivity(game, "{\"title\":\"t\"}", "0", () -> finished.add("pageFinish"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
    }

    /** The first view of that type under v, depth first. */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void closeButtonContinuesInit() {
        NoticeActivity notice = start();
        assertEquals("InitNoticeFragment", notice.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        find(notice.getWindow().getDecorView(), ImageView.class).performClick();
        assertEquals("[pageFinish]", finished.toString());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void backPressContinuesInitAndLeavesTheNoticeOpen() {
        NoticeActivity notice = start();
        notice.onBackPressed();
        assertEquals("[pageFinish]", finished.toString());
        // only the close button ends the screen
        assertFalse(notice.isFinishing());
    }

    @Test
    public void tapOnASlideWithoutALinkOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String image = "https://rh-api.example/slide.png";
        // the slide's image is cached already, so the slide is shown at once
        File cached = new File(new File(app.getCacheDir(), "imgcache"), MD5Provider.md5string(image) + ".png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[16]);
        ArrayList<SlideBean.Slideshow> slides = new ArrayList<>();
        slides.add(new SlideBean.Slideshow(image, null, 2));
        Intent intent = new Intent(app, NoticeActivity.class).putExtra("type", 1).putParcelableArrayListExtra("slide", slides);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        ViewPager pager = find(notice.getWindow().getDecorView(), ViewPager.class);
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(notice).getNextStartedActivity());
    }

    @Test
    public void slideDownloadWithoutLengthCompletesAndReplacesTheOldFile() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slide.png", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            ex.getResponseBody().write(new byte[3000]);
            ex.close();
        });
        server.start();
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slide.tmpl");
        Files.write(temp.toPath(), new byte[5000]); // an older, longer file at the same path
        List<String> events = new ArrayList<>();
        SmallFileDownLoader loader = new SmallFileDownLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/slide.png",
                temp.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
            @Override public void progress(int progress) { }
            @Override public void onComplete() { events.add("complete"); }
            @Override public void onFailure() { events.add("failure"); }
        });
        try {
            ThreadManager.getInstance().submit(loader).get(10, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }
        assertEquals("[complete]", events.toString());
        assertEquals(3000, temp.length());
    }
}
