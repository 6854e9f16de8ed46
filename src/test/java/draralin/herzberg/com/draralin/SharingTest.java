/*
 * Robolectric tests with native graphics that drive the app's share actions and check that each
 * ends in a chooser around a SEND intent whose stream is a PNG file in the app's external pictures
 * directory. Each test clears the FileProvider root cache, starts an activity, clicks a share
 * control and passes the activity to assertSharesPng. That helper polls the main looper, because
 * the chooser only arrives after a background task has written the image. startApp presets the
 * preferences the main activity reads, so the dashboard is usable at once. The health-badge test
 * also checks that a milestone not yet reached refuses to share.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.time.Duration;

/** Issue 18: sharing a picture of the screen, and the badge-info screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {

    /**
     * sCache is a private static field, so it is reached by reflection and emptied before every
     * test, not once per class.
     */
    @Before
    public void forgetOldFileRoots() {
        // FileProvider caches its roots statically; each test has another external files dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    /** Waits for the chooser the background task starts, and checks what it shares. */
    private static void assertSharesPng(Activity a) throws Exception {
        // Polls at most 100 rounds of 20 ms, about 2 s in all. Each round sleeps so the background
        // task can run, idles the main looper so its posted result is delivered, then takes the
        // next started activity. The loop stops at the first one found.
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            chooser = shadowOf(a.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.app_description), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must be the package name plus ".provider" and the first path segment must
        // be "pictures", which ties the URI to the provider path for the pictures directory.
        assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
        assertEquals("pictures", uri.getPathSegments().get(0));
        // The file is looked up by name directly in the external pictures directory, so the test
        // requires the provider to map "pictures" to that directory with no subfolder.
        File png = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        try (InputStream in = new FileInputStream(png)) {
            byte[] head = new byte[8];
            // A read shorter than 8 bytes fails. ISO-8859-1 turns each byte into one char, so byte
            // 0x89 followed by "PNG" matches the start of the standard PNG signature.
            assertEquals(8, in.read(head));
            assertEquals("\u0089PNG", new String(head, 0, 4, "ISO-8859-1"));
        }
    }

    private static MainActivity_QuitSmoking startApp() {
        // commit writes synchronously, so the activity built next reads the tutorial flag and a
        // fullScreenShownTime of now.
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putBoolean("istutorialShownOnce", true).putLong("fullScreenShownTime", System.currentTimeMillis()).commit();
        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        // The looper is paused, so start-up work posted with delays of up to 2 s only runs when
        // time is advanced here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    @Test
    public void dashboardShareButton_sharesAPngOfTheScreen() throws Exception {
        MainActivity_QuitSmoking a = startApp();
        a.findViewById(2131362239).performClick();
        // Gives the click's posted work 400 ms of looper time before polling starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSharesPng(a);
    }

    @Test
    public void badgeInfo_showsTheBadgeAndSharesIt() throws Exception {
        // The activity reads its theme by style name, the badge drawable by resource id, and the
        // name and description as text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_BadgeInfo.class)
                .putExtra("THEME_NAME", "AppTheme_Teal_Gradient").putExtra("imageID", R.drawable.b_3d)
                .putExtra("badgeName", "3 days").putExtra("badgeDesc", "smoke free");
        Activity_BadgeInfo b = Robolectric.buildActivity(Activity_BadgeInfo.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("3 days", ((TextView) b.findViewById(R.id.tv_badgeName)).getText().toString());
        assertEquals("smoke free", ((TextView) b.findViewById(R.id.tv_badgeDescription)).getText().toString());
        // The theme arrives as a name, so the activity must resolve it to a style id and apply it;
        // the id looked up here must equal the theme the shadow recorded.
        assertEquals(b.getResources().getIdentifier("AppTheme_Teal_Gradient", "style", b.getPackageName()), (int) shadowOf(b).callGetThemeResId());
        b.findViewById(R.id.btn_share).performClick();
        // There is no idle after the click because assertSharesPng does its own idling.
        assertSharesPng(b);
    }

    @Test
    public void healthBadge_isSharedOnlyOnceReached() throws Exception {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -1);
        // Stored as day.month.year with month plus 1, because Calendar months count from 0:
        // January is 0 and is written as "1".
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putString("quittingDate", c.get(java.util.Calendar.DAY_OF_MONTH) + "." + (c.get(java.util.Calendar.MONTH) + 1) + "." + c.get(java.util.Calendar.YEAR)).commit();
        MainActivity_QuitSmoking a = startApp(); // a day ago: the 2 h milestone is reached, the 96 h one is not
        // Idles 1 s so the page opened by the click and its list are laid out.
        a.findViewById(2131362106).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rings = a.findViewById(R.id.healthBadgesList);
        // Rows are reached by enum ordinal, so list positions must follow HealthMilestone order
        // and both rows must be laid out as children. BLOOD_PRESSURE takes the reached branch and
        // DEPENDANCE the unreached one.
        for (int ring : new int[]{HealthMilestone.DEPENDANCE.ordinal(), HealthMilestone.BLOOD_PRESSURE.ordinal()}) {
            rings.getChildAt(ring).findViewById(R.id.badge_progressRing).performClick();
            shadowOf(getMainLooper()).idle();
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MyDialog_HealthBadge");
            d.getDialog().findViewById(R.id.share_medal).performClick();
            shadowOf(getMainLooper()).idle();
            if (ring == HealthMilestone.BLOOD_PRESSURE.ordinal()) {
                assertSharesPng(a);
                // Sharing a reached badge must also remove its dialog.
                assertFalse(d.isAdded());
            } else {
                // An unreached badge only shows a toast and leaves its dialog open.
                assertEquals(a.getString(R.string.health_badge_not_yet_loaded), ShadowToast.getTextOfLatestToast());
                assertTrue(d.getDialog().isShowing());
                // Waits and idles again so that a late background share would show up; no activity
                // may start.
                Thread.sleep(200);
                shadowOf(getMainLooper()).idle();
                assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
                // Dismissed so the next round's lookup by tag finds the new dialog, not this one.
                d.dismiss();
                shadowOf(getMainLooper()).idle();
            }
        }
    }
}
