package draralin.herzberg.com.draralin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H3ExploreTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/H3/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(a.getWindow().getDecorView(), "x0");
        int[] tiles = {2131362535, 2131362104, 2131362109, 2131362110, 2131362498, 2131362106, 2131362102, 2131362107, 2131362105, 2131362574, 2131362100, 2131362101, 2131362099, 2131362108, 2131362103};
        int i = 0;
        for (int t : tiles) {
            System.out.println("=== tile " + t);
            a.findViewById(t).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shot(a.getWindow().getDecorView(), "t" + (i++));
            a.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
