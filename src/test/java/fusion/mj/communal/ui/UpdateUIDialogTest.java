package fusion.mj.communal.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import fusion.mj.communal.update.DownLoadManager;
import fusion.mj.communal.update.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The update dialog's download: DownLoadManager fetches the APK the stand-in server serves, then hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUIDialogTest {

    /**
     * The size query parameter sets how many bytes the server sends back.
     */
    private static final String LINK = "https://rh-api.example/update/game.apk?size=100000";

    /** The bytes the stand-in serves for /update/game.apk. */
    private static byte[] served(int size) {
        // Byte i is (i * 31 + 8) % 251, for example 8, 39, 70, and 36 at i = 9.
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) ((i * 31 + "game.apk".length()) % 251);
        return data;
    }

    /**
     * Polls every 100 ms, up to 300 times or about 30 seconds. downloadFile returns empty until
     * the file is ready.
     */
    private static String waitForFile(DownLoadManager manager, String taskId, String name) throws InterruptedException {
        String path = "";
        for (int i = 0; i < 300 && path.isEmpty(); i++) {
            Thread.sleep(100);
            path = manager.downloadFile(taskId, name);
        }
        return path;
    }

    @Test
    public void downloadButtonFetchesTheUpdateAndStartsTheInstaller() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage permissions are granted up front so the download does not stop on a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateUIDialog dialog = new UpdateUIDialog(game,
                "{\"link\":\"" + LINK + "\",\"type\":\"0\",\"game_version\":\"2.0\"}");
        dialog.show();
        Intent service = shadowOf(game).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records startService, so the service is built by hand to run its
        // onCreate.
        Robolectric.buildService(DownLoadService.class, service).create();

        // This starts the download the dialog prepared.
        dialog.updateView.loadingStart();
        // The file name is the game_version followed by gameupdate.apk, so 2.0 gives
        // 2.0gameupdate.apk.
        String path = waitForFile(DownLoadService.getDownLoadManager(), "1001", "2.0gameupdate.apk");
        assertArrayEquals(served(100000), Files.readAllBytes(new File(path).toPath()));

        // The installer is started from the main looper once the download is done.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a FileProvider content URI, not as a file path.
        assertEquals("content://com.dx.sdk.fusion.fileprovider/fusion_download/2.0gameupdate.apk", install.getData().toString());
    }

    @Test
    public void restartedTaskAsksOnlyForTheRest() throws Exception {
        DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
        // With breakpoint support, a task resumes from an existing .tmp file.
        manager.setSupportBreakpoint(true);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File tmp = new File(dir, "download/part.apk.tmp");
        byte[] all = served(50000);
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            // Writes the first 20000 of 50000 bytes, as an interrupted run would leave them.
            out.write(all, 0, 20000);
        }
        assertEquals(0, manager.addTask("t", LINK.replace("100000", "50000"), "part.apk"));
        // Returns 1 because the id t is taken, so this link is refused and the task keeps the
        // 50000-byte one.
        assertEquals(1, manager.addTask("t", LINK, "part.apk"));
        // The task counts the 20000 bytes already in part.apk.tmp as downloaded.
        assertEquals(20000, manager.getTaskInfo("t").getDownFileSize());
        manager.startTask("t");
        String path = waitForFile(manager, "t", "part.apk");
        // The whole file matches only if the rest was fetched from offset 20000 and appended.
        assertArrayEquals(all, Files.readAllBytes(new File(path).toPath()));
    }
}
