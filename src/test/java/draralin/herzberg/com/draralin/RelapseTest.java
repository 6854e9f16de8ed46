/*
 * Robolectric tests for the relapse flow: a tile opens panels asking whether and how much was
 * smoked, an outcome text is chosen from the streak length and the daily count, and finishing
 * applies it to the static quittingDate, totalRelapses, lastRelapseDate and longestStreakHours.
 * The static import of MainActivity_QuitSmoking lets the tests read and preset these fields
 * directly. start() sets a zone where the clock reads about 12 and stores a quit date 20 days ago
 * at hour 12, so streak lengths come out in whole days. answer() walks the panels in their
 * required order, and finish() confirms the outcome.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static draralin.herzberg.com.draralin.MainActivity_QuitSmoking.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RelapseTest {

    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity_QuitSmoking a;

    /**
     * Same unpadded day.month.year format the app stores; a negative daysAgo gives a future date.
     */
    private static String date(int daysAgo) {
        Calendar d = Calendar.getInstance();
        d.add(Calendar.DATE, -daysAgo);
        return d.get(Calendar.DAY_OF_MONTH) + "." + (d.get(Calendar.MONTH) + 1) + "." + d.get(Calendar.YEAR);
    }

    /** Quit 20 days ago at 12 o'clock; the local clock reads about 12. */
    @Before
    public void start() {
        ShadowLog.stream = System.out;
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // GMT%+d with 12 - utc: at 15 UTC this gives GMT-3 and at 3 UTC GMT+9, both reading 12
        // locally, which matches the stored quit hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utc)));
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putBoolean("istutorialShownOnce", true).putString("quittingDate", date(20)).putString("quittingHour", "12").commit();
        // Reset through reflection because the test cannot reach the field; static values survive
        // between tests.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idles after each click so the next panel has been shown before it is used.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void count(String cigarettes) {
        ((EditText) a.findViewById(R.id.input_cigarettes)).setText(cigarettes);
        click(R.id.button_amount_next);
    }

    /** Opens the tile and answers the panels up to the outcome. */
    private void answer(String cigarettes) {
        // Reset on every call, not only in start(), because some tests go through the flow more
        // than once.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        click(2131362108);
        click(R.id.button_amount);
        // A null count stops at the count input, leaving the test to type and check its own value.
        if (cigarettes == null) return;
        count(cigarettes);
        click(R.id.button_cigarettes_next);
        click(R.id.button_times_day_next);
    }

    private void finish() {
        click(R.id.button_finish);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newQuitDateYesterdayAtEightLeavesOneDay() {
        answer("1");
        // Choosing to quit again makes finish ask for a new date and then an hour.
        click(R.id.button_motivation_quit);
        click(R.id.button_finish);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DATE, -1);
        day.updateDate(y.get(Calendar.YEAR), y.get(Calendar.MONTH), y.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        TimePickerDialog hour = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hour.updateTime(8, 0);
        hour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Yesterday at 08 is stored as the new quit date and a zero-padded hour, leaving one day
        // on the dashboard.
        assertEquals(date(1), quittingDate);
        assertEquals("08", quittingHour);
        // The text itself is the assertion message, so a failure shows what was displayed.
        assertTrue(text(2131362887), text(2131362887).startsWith("1 " + a.getString(2131886332)));
    }

    @Test
    public void movingOnSevenOrThirtyDaysCountsTheRelapse() {
        answer("1");
        // A 20-day streak with 1 a day selects the seventy outcome, and finishing moves the quit
        // date 7 days later: 20 days ago becomes 13 days ago.
        assertEquals(a.getString(R.string.fragment1_seventy), text(R.id.text_status));
        finish();
        assertEquals(date(13), quittingDate);
        assertEquals(1, totalRelapses);
        // The longest streak keeps at least the 20 × 24 = 480 hours reached before this relapse.
        assertTrue(longestStreakHours >= 20 * 24);
        assertTrue(text(2131362887), text(2131362887).startsWith("13 "));

        answer("1");
        click(R.id.button_motivation_three);
        finish();
        // The thirty-day choice moves the quit date 30 days later: 13 days ago becomes 17 days
        // ahead.
        assertEquals(date(-17), quittingDate);
        assertEquals(2, totalRelapses);
    }

    @Test
    public void zeroCigarettesIsRefusedAndKeepingTheDateCountsOnly() {
        answer(null);
        count("0");
        // Zero is refused with an error on the input, and the next panel stays hidden.
        assertEquals(a.getString(R.string.fragment1_zerocigarettes), String.valueOf(((EditText) a.findViewById(R.id.input_cigarettes)).getError()));
        assertEquals(View.GONE, a.findViewById(R.id.panel_input_times).getVisibility());

        count("1");
        click(R.id.button_cigarettes_next);
        click(R.id.button_times_day_next);
        click(R.id.button_motivation_one);
        finish();
        // Keeping the date leaves the quit date 20 days ago, but the relapse is still counted and
        // dated today.
        assertEquals(date(20), quittingDate);
        assertEquals(1, totalRelapses);
        assertEquals(date(0), lastRelapseDate);
    }

    @Test
    public void outcomeFollowsStreakAndCount() {
        // Each case is {days since quitting, cigarettes a day, expected outcome}: 10 days at 1
        // gives norule; at 45 days, 3 gives nosmoke, 20 seventy, 30 thirty and 200 norule.
        int[][] cases = {{10, 1, R.string.fragment1_norule}, {45, 3, R.string.fragment1_nosmoke},
                {45, 20, R.string.fragment1_seventy}, {45, 30, R.string.fragment1_thirty}, {45, 200, R.string.fragment1_norule}};
        for (int[] k : cases) {
            // The static quit date and relapse count are preset directly, so the live activity
            // picks them up when the panels are answered.
            quittingDate = date(k[0]);
            totalRelapses = 0;
            answer("" + k[1]);
            assertEquals(k[0] + " days, " + k[1] + " a day", a.getString(k[2]), text(R.id.text_status));
            // Closes the flow without finishing, so nothing is applied before the next case.
            a.onBackPressed();
        }
    }
}
