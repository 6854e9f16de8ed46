package draralin.herzberg.com.draralin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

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
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/H3/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void dlg(MainActivity_QuitSmoking a, String tag, String name) throws Exception {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        if (d == null) { System.out.println("NO DIALOG " + tag); return; }
        shot(d.getDialog().getWindow().getDecorView(), name);
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setSimCountryIso("de");
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
            .putBoolean("istutorialShownOnce", true).putInt("appOpenedCounter", 12).putInt("appOpenedCounter_Pedometer", 9).commit();
        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dlg(a, "PrivacyPolicyUpdate_GDPR", "d_policy");
        dlg(a, "MyDialog_Rating", "d_rating");
        dlg(a, "MyDialog_Pedometer", "d_promo");
        for (int t : new int[]{R.id.tips_layout, R.id.tips_layout, R.id.tips_layout}) {
            a.findViewById(t).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            a.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dlg(a, "PremiumVersion", "d_countdown");
        a.checkPermissionsAndRequest();
        new SettingsDialog().show(a.getSupportFragmentManager(), "PermissionsRequest");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dlg(a, "PermissionsRequest", "d_settings");
    }
}
