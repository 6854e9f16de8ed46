/*
 * Launch helper, not a check: it takes the main activity through create, start, resume and
 * visible, waits until both the main looper and the AsyncTask pool are quiet, then draws the decor
 * view into a bitmap and saves it as a PNG. The output folder comes from the buildDir system
 * property and falls back to "target".
 */
package draralin.herzberg.com.draralin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/** The README's start command: launches the app and writes its screen to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity_QuitSmoking activity = Robolectric.buildActivity(MainActivity_QuitSmoking.class)
                .create().start().resume().visible().get();
        // posted work (the first draw is held up to 1 s) and the results of the app's background tasks
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Each round advances looper time by 2 s and then sleeps 50 ms of real time so pool
        // threads can progress. It repeats while any task is running or queued, and the last idle
        // delivers what the final task posted.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(50);
        } while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out;
        // the visible() step attaches the window for that.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("buildDir", "target") + "/start.png")) {
            // PNG is lossless, so the quality value has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
