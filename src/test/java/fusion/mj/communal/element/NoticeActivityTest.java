package fusion.mj.communal.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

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

    private static ImageView findImage(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void closeButtonContinuesInit() {
        NoticeActivity notice = start();
        assertEquals("InitNoticeFragment", notice.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        findImage(notice.getWindow().getDecorView()).performClick();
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
}
