/*
 * Starts the main activity with preferences describing a quit ten days ago at one 20-cigarette
 * pack a day costing 6. It then checks the dashboard figures, opens every tile in turn and finally
 * checks the share button. AsyncTasks run inline, so the figures are ready after one idle. Every
 * tile click must show the main pager holding that tile's own content view, and Back must hide the
 * pager again. This returns the dashboard to the same state before the next tile.
 */
package draralin.herzberg.com.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

/** Issue 5: the app starts on its dashboard, every tile opens its page and Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Advances the paused main looper by 2 s so that work posted with delays up to that long runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dashboardShowsFiguresAndEveryTileOpensItsPage() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app's tasks in the order it starts them
        Calendar quit = Calendar.getInstance();
        // The current hour of day is stored too, so the elapsed time is ten days to within the
        // current hour. The month is stored plus 1 because Calendar counts months from 0.
        quit.add(Calendar.DATE, -10);
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE).edit()
                .putBoolean("istutorialShownOnce", true)
                .putString("quittingDate", quit.get(Calendar.DAY_OF_MONTH) + "." + (quit.get(Calendar.MONTH) + 1) + "." + quit.get(Calendar.YEAR))
                .putString("quittingHour", String.valueOf(quit.get(Calendar.HOUR_OF_DAY)))
                .putString("packsPerDay", "1.0").putString("cigarettsInPack", "20").putString("pricePerPack", "6")
                .putString("currentCurrency", "$")
                .putLong("fullScreenShownTime", System.currentTimeMillis()) // no premium dialog in this minute
                .commit();

        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        idle();

        // 10 days at one pack of 20 for 6 $: 200 cigarettes and 60 $ not spent
        assertEquals("200", ((TextView) a.findViewById(R.id.cigarettes_view)).getText().toString());
        // Checked with contains, because the currency sign and number format around the amount are
        // not fixed by this test.
        assertTrue(((TextView) a.findViewById(R.id.money_view)).getText().toString().contains("60"));
        assertEquals("10", ((TextView) a.findViewById(R.id.days_count_view)).getText().toString());
        assertTrue(a.findViewById(R.id.pro_banner).isShown()); // the ads never fill

        // Each pair is a tile id and a view that must be visible inside the pager once that tile's
        // page is open. Two different layouts lead to the elapsed page and two to the progress
        // page.
        int[][] tiles = {
                {R.id.treats_layout, R.id.treatList}, {R.id.elapsed_layout, R.id.y_large},
                {R.id.elapsed_layout_alt, R.id.y_large}, {R.id.counter_layout, R.id.cigsmore},
                {R.id.progress_layout, R.id.healthBadgesList}, {R.id.progress_layout_alt, R.id.healthBadgesList},
                {R.id.achievements_layout, R.id.timedebuffs}, {R.id.motivations_layout, R.id.MotivationsHeaderPanel},
                {R.id.tips_layout, R.id.tipList}, {R.id.weight_layout, R.id.weight_chart},
                {R.id.tracker_layout, R.id.trackingBackground}, {R.id.settings_layout, R.id.exitSettingsBtn},
                {R.id.thoughts_layout, R.id.DiaryHeaderPanel}, {R.id.quit_status_layout, R.id.layout_background},
                {R.id.statistics_layout, R.id.chart}};
        View pager = a.findViewById(R.id.main_pager);
        for (int[] tile : tiles) {
            // The resource entry name is the assertion message, so a failure names the tile.
            String name = a.getResources().getResourceEntryName(tile[0]);
            a.findViewById(tile[0]).performClick();
            idle();
            assertTrue(name, pager.isShown());
            View content = pager.findViewById(tile[1]);
            assertTrue(name, content != null && content.isShown());
            // Called directly with no idle afterwards, so the pager must hide synchronously.
            a.onBackPressed();
            assertFalse(name, pager.isShown());
        }

        a.findViewById(R.id.share_button).performClick();
        idle();
        // Read once on the activity's shadow after the idle, with no polling loop.
        Intent shared = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
