package draralin.herzberg.com.draralin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5ExploreTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/H5/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -3);
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE).edit()
            .putString("quittingDate", c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR))
            .putString("quittingHour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))
            .putBoolean("istutorialShownOnce", true)
            .putLong("fullScreenShownTime", System.currentTimeMillis()).commit();
        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(a.getWindow().getDecorView(), "x0");
        int[] tiles = {2131362104, 2131362110, 2131362106, 2131362102};
        int i = 0;
        for (int t : tiles) {
            System.out.println("=== tile " + t);
            a.findViewById(t).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shot(a.getWindow().getDecorView(), "t" + (i++));
            a.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
