package draralin.herzberg.com.draralin;
import android.view.LayoutInflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class H3InvalidIdTest {
    @Test public void t() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        final java.io.PrintStream orig = System.out;
        java.io.PrintStream hook = new java.io.PrintStream(new java.io.OutputStream() { int n; StringBuilder b = new StringBuilder();
            @Override public void write(int c) { b.append((char) c); if (c == '\n') { if (b.indexOf("Invalid") >= 0 && n++ < 2) for (StackTraceElement e : Thread.currentThread().getStackTrace()) orig.println("   " + e); orig.print(b); b.setLength(0);} } }, true);
        System.setOut(hook); System.setErr(hook);
        System.out.println("---- main");
        LayoutInflater.from(a).inflate(R.layout.activity_main, null);
        System.out.println("---- fab");
        new com.github.clans.fab.FloatingActionButton(a);
        System.out.println("---- pager");
        new ViewPagerCusomSwipe(a, null);
        System.out.println("---- end");
    }
}
