/*
 * Robolectric tests for the elapsed-time, counter, achievements and health progress pages, each
 * fed a quit date, quit hour and cigarette count written to SharedPreferences before the activity
 * is built. start() seeds the preferences and launches; open(tile) returns to the main screen,
 * clicks a tile and then alternates real sleeps with looper idling until the page has settled.
 * Every test runs in a fixed-offset time zone where the local time is about noon, so that shifting
 * the quit hour by up to three hours stays on the same day and no DST change falls between the
 * quit time and now. The tall screen qualifier lays out every badge row, so getChildAt(i) is the
 * row at adapter position i.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import info.abdolahi.CircularMusicProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** Issue 7: the elapsed time, counter, achievements and health progress pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h8000dp") // every badge row is laid out at once
public class ProgressPagesTest {

    /**
     * Captured when the test instance is created so that restoreZone() can put it back after each
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity_QuitSmoking a;

    @Before
    public void noonZone() {
        // A fixed zone where it is about noon: no DST, and quit hours of now +-3 stay on their day
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Etc/GMT zone names invert the sign: at 15 UTC this picks Etc/GMT+3, which is UTC-3 and
        // reads 12 locally; at 9 UTC it picks Etc/GMT-3, UTC+3, also 12.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (utcHour > 12 ? "+" + (utcHour - 12) : "-" + (12 - utcHour))));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Quit {@code days} days ago at the current hour plus {@code hourShift}, and start the app. */
    private void start(int days, int hourShift, String cigsPerPack) {
        // Uses the zone just set by noonZone(), so the quit hour computed from it is close to 12.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit();
        // The date is written as day.month.year without padding; Calendar.MONTH is zero-based,
        // hence the +1.
        e.putString("quittingDate", c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR));
        // With the clock near 12, a shift of -3 to +2 keeps the hour between 9 and 14, never below
        // 0 or above 23.
        e.putString("quittingHour", String.valueOf(c.get(Calendar.HOUR_OF_DAY) + hourShift));
        e.putString("cigarettsInPack", cigsPerPack);
        // commit() writes synchronously, so the activity built next reads all of these values.
        e.putBoolean("istutorialShownOnce", true).putLong("fullScreenShownTime", System.currentTimeMillis()).commit();
        MainActivity_QuitSmoking.cigarettesSmoked = 0; // as at a cold start
        a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void open(int tile) throws InterruptedException {
        a.onBackPressed();
        a.findViewById(tile).performClick();
        // Each round sleeps 30 ms of real time and then runs 500 ms of looper time, so work
        // finished elsewhere in real time gets its posted callbacks run; ten rounds in all.
        for (int i = 0; i < 10; i++) { Thread.sleep(30); shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)); }
    }

    private View s() {
        // Lookups go through the whole activity window, whichever page is currently showing.
        return a.getWindow().getDecorView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A row counts as achieved when its timeIcon drawable was created from the given resource id,
     * so the test reads the icon source, not any text.
     */
    private boolean achieved(View row, int smallIconRes) {
        return shadowOf(((ImageButton) row.findViewById(R.id.timeIcon)).getDrawable()).getCreatedFromResId() == smallIconRes;
    }

    private View dialog(String tag) {
        // Idles first so the pending fragment transaction has committed and the tag can be found.
        shadowOf(getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void threeDaysAgo_pagesShowThreeDaysAndAgreeWithTheDashboard() throws Exception {
        start(3, 0, "20");
        // Read from the main screen before any page is opened; later compared to the badges
        // counted on the achievements page.
        String dashboard = text(s(), 2131362930);

        open(2131362104);
        // Exactly 72 hours reads as 0 years, 0 months, 3 days and 0 hours.
        assertEquals("00 00 03 00", text(s(), R.id.y_large) + " " + text(s(), R.id.m_large) + " " + text(s(), R.id.d_large) + " " + text(s(), R.id.h_large));
        RecyclerView times = a.findViewById(R.id.timedebuffs);
        for (int i = 0; i < TimeBadge.values().length; i++)
            assertEquals(TimeBadge.values()[i].name(), i <= TimeBadge.badge_3d.ordinal(), achieved(times.getChildAt(i), TimeBadge.values()[i].getSmallIconRes()));
        times.getChildAt(TimeBadge.badge_3d.ordinal()).findViewById(R.id.durationLabel).performClick();
        View badge = dialog("Dialog_BadgeInfo");
        assertEquals(text(times.getChildAt(TimeBadge.badge_3d.ordinal()), R.id.durationLabel), text(badge, R.id.badgeDialog_Name));
        // An achieved badge opens the info dialog titled with the row's own label and offers
        // sharing.
        assertTrue(badge.findViewById(R.id.dialog_ShareButton).isShown());

        open(2131362110);
        // The count grows with the stored value per 24 hours: 20 × 72 / 24 = 60, the same rule
        // that gives 75 in countBadges_areReachedAtTheirThreshold.
        assertEquals("60", text(s(), R.id.cigsmore));

        open(2131362102);
        int achieved = 0, total = 0;
        // Counts achieved rows in both lists, picking TimeBadge or CountBadge by the list's
        // adapter type because each enum names its icon differently.
        for (RecyclerView list : new RecyclerView[]{a.findViewById(R.id.timedebuffs), a.findViewById(R.id.diabuyos)})
            for (int i = 0; i < list.getChildCount(); i++, total++)
                if (list.getAdapter() instanceof TimeBenefitAdapter ? achieved(list.getChildAt(i), TimeBadge.values()[i].getSmallIconRes())
                        : achieved(list.getChildAt(i), CountBadge.values()[i].getIconRes())) achieved++;
        assertEquals(dashboard, achieved + " / " + total);
        // Pins the dashboard to 17 achieved out of 110 at three days, beyond merely matching the
        // page count.
        assertEquals("17 / 110", dashboard);

        open(2131362106);
        RecyclerView rings = a.findViewById(R.id.healthBadgesList);
        assertEquals("10 days, 2 weeks, 3 weeks", text(rings.getChildAt(HealthMilestone.CIRCULATION.ordinal()), R.id.badge_title) + ", " // 240, 336, 504 h
                + text(rings.getChildAt(HealthMilestone.FERTILITY_I.ordinal()), R.id.badge_title) + ", " + text(rings.getChildAt(HealthMilestone.HAIR.ordinal()), R.id.badge_title));
        // Ring 4's milestone lies at 72 hours and is full; ring 5's lies at 96 hours, so 72 / 96 =
        // 75 %.
        assertEquals(100f, ((CircularMusicProgressBar) rings.getChildAt(4).findViewById(R.id.badge_progressRing)).getValue(), 0f); // 72 h
        assertEquals(75f, ((CircularMusicProgressBar) rings.getChildAt(5).findViewById(R.id.badge_progressRing)).getValue(), 0f); // 96 h
        rings.getChildAt(5).findViewById(R.id.badge_title).performClick();
        View health = dialog("MyDialog_HealthBadge");
        assertEquals(a.getString(HealthMilestone.DEPENDANCE.getLabelRes()), text(health, R.id.health_badge_name));
        assertEquals(a.getString(HealthMilestone.DEPENDANCE.getDescRes()), text(health, R.id.health_badge_explanation_text_view));
        // The dialog prints the percentage with one decimal and a spaced percent sign.
        assertEquals("75.0 %", text(health, R.id.health_badge_percentage));
    }

    @Test
    public void partOfADay_isNotCountedAndBadgesTurnAtTheirHour() throws Exception {
        start(3, 2, "20"); // 2 days 22 hours = 70 h
        open(2131362104);
        // 70 hours show as 2 days and 22 hours; the part day is not rounded up to a third day.
        assertEquals("02 22", text(s(), R.id.d_large) + " " + text(s(), R.id.h_large));
        RecyclerView times = a.findViewById(R.id.timedebuffs);
        times.getChildAt(TimeBadge.badge_3d.ordinal()).findViewById(R.id.durationLabel).performClick();
        shadowOf(getMainLooper()).idle();
        // badge_3d needs 72 hours, so at 70 hours the tap only toasts the progress, 70 / 72 = 97.2
        // %, and no dialog opens.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("~ 97.2 %"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Dialog_BadgeInfo"));
        // badge_60h was passed at 60 hours, so its tap opens the info dialog.
        times.getChildAt(TimeBadge.badge_60h.ordinal()).findViewById(R.id.durationLabel).performClick();
        assertNotNull(dialog("Dialog_BadgeInfo"));

        // Time left to a later milestone: 1008 h - 70 h = 938 h = 1 month, 8 days, 16 hours
        open(2131362106);
        ((RecyclerView) a.findViewById(R.id.healthBadgesList)).getChildAt(HealthMilestone.ATTRACTIVENESS.ordinal())
                .findViewById(R.id.badge_progressRing).performClick();
        View health = dialog("MyDialog_HealthBadge");
        assertEquals("00 01 08 16", text(health, R.id.badge_played_years) + " " + text(health, R.id.badge_played_months)
                + " " + text(health, R.id.badge_played_days) + " " + text(health, R.id.badge_played_hours));
        // 70 / 1008 = 6.94 %, shown here with two decimals.
        assertEquals("6.94 %", text(health, R.id.health_badge_percentage));
    }

    @Test
    public void countBadges_areReachedAtTheirThreshold() throws Exception {
        start(3, -3, "24"); // 75 h at one cigarette an hour
        open(2131362110);
        // 75 hours at 24 a day gives 75 cigarettes, exactly the badge_75 threshold, so badge_75 is
        // reached and badge_100 is not.
        assertEquals("75", text(s(), R.id.cigsmore));
        RecyclerView counts = a.findViewById(R.id.diabuyos);
        assertTrue(achieved(counts.getChildAt(CountBadge.badge_75.ordinal()), CountBadge.badge_75.getIconRes()));
        assertFalse(achieved(counts.getChildAt(CountBadge.badge_100.ordinal()), CountBadge.badge_100.getIconRes()));
    }

    @Test
    public void futureQuitDate_showsZeroEverywhere() throws Exception {
        // A days value of -2 places the quit date two days ahead; every counter stays at zero and
        // no badge or ring shows progress.
        start(-2, 0, "20");
        open(2131362104);
        assertEquals("00 00 00 00", text(s(), R.id.y_large) + " " + text(s(), R.id.m_large) + " " + text(s(), R.id.d_large) + " " + text(s(), R.id.h_large));
        assertFalse(achieved(((RecyclerView) a.findViewById(R.id.timedebuffs)).getChildAt(0), TimeBadge.badge_1h.getSmallIconRes()));
        open(2131362106);
        assertEquals(0f, ((CircularMusicProgressBar) ((RecyclerView) a.findViewById(R.id.healthBadgesList)).getChildAt(0)
                .findViewById(R.id.badge_progressRing)).getValue(), 0f);
    }
}
