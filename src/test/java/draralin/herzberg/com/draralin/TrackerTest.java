/*
 * Exercises the gradual reduction tracker through the main activity. plan() fills four fields and
 * saves, building a list of daily allowances. Each smoked click lowers the count and leaves a
 * repeating reminder alarm. The count persists across a full teardown and relaunch. launch() marks
 * the tutorial as shown, resets the static prompt counter and builds the activity; tests seed
 * preferences through prefs() first to fake an older plan. The reminder test changes the default
 * time zone, and restoreZone puts back the zone captured at construction after every test.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Captured when the test instance is created, before any test body changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    /**
     * Gives day.month.year without zero padding, adding 1 to Calendar's 0-based month; the fifth
     * of March becomes "5.3." followed by the year.
     */
    private static String date(int daysAgo) {
        Calendar d = Calendar.getInstance();
        d.add(Calendar.DATE, -daysAgo);
        return d.get(Calendar.DATE) + "." + (d.get(Calendar.MONTH) + 1) + "." + d.get(Calendar.YEAR);
    }

    /**
     * Returns an uncommitted editor with the tutorial flag set, so callers can chain more keys and
     * commit once; mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putBoolean("istutorialShownOnce", true);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void launch() {
        ShadowLog.stream = System.out;
        prefs().commit();
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /** Cigarettes a day now, goal, days, reminder hours. */
    private void plan(String... values) {
        // Values map to these ids by position; the fourth value becomes the reminder interval in
        // hours, read back in the first test as a 3-hour alarm.
        int[] ids = {R.id.dailyCigarettesInput, R.id.smokedTodayInput, R.id.intervalMinutesInput, R.id.priceInput};
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        click(R.id.saveButton);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Matches an alarm by the class name of the component in the intent saved inside its
     * PendingIntent.
     */
    private static boolean calls(ScheduledAlarm alarm, Class<?> receiver) {
        return shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName());
    }

    @Test
    public void planListsDaysAndSmokedClicksLowerTodaysAllowance() throws Exception {
        launch();
        // Raw view id clicked before the reset button, which must be reachable after this click.
        click(2131362100);
        click(R.id.resetCounter);
        plan("20", "10", "10", "3");
        RecyclerView list = a.findViewById(R.id.benefitsList);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) rows.append(((TextView) list.getChildAt(i)).getText()).append(' ');
        // Plan 20 down to 10 over 10 days yields ten rows, one less each day, from 20 to 11; only
        // rows currently laid out are read.
        assertEquals("20 19 18 17 16 15 14 13 12 11 ", rows.toString());

        click(R.id.smokedButton);
        click(R.id.smokedButton);
        // Two smoked clicks take the count from 20 to 18, and both views must show it.
        assertEquals("18", text(R.id.counterText));
        assertEquals("18", text(2131362760));
        // Timestamp of the last click must be within 10 seconds of now.
        assertEquals(System.currentTimeMillis(), MainActivity_QuitSmoking.lastSmokedTimeStamp, 10000);
        boolean scheduled = false;
        // OR-assignment keeps true once any alarm matches: a 3-hour interval (3 × 3,600,000 ms)
        // aimed at the slow-mode receiver.
        for (ScheduledAlarm al : alarms())
            scheduled |= al.getIntervalMs() == 3 * 3600000L && calls(al, CheckSlowModeNotifications_Receiver.class);
        assertTrue(scheduled);

        // Full teardown, then a new launch; 18 must come back from stored state, not from the old
        // activity.
        c.pause().stop().destroy();
        launch();
        assertEquals("18", text(2131362760));
        click(2131362100);
        assertEquals("18", text(R.id.counterText));
    }

    @Test
    public void emptyOrWrongFieldIsRefusedWithItsError() {
        launch();
        click(2131362100);
        click(R.id.resetCounter);
        String refused = a.getString(R.string.not_accepted_input);
        // Only the empty price field gets the refusal; String.valueOf turns the other fields' null
        // errors into "null".
        plan("25", "10", "10", "");
        assertEquals(refused, error(R.id.priceInput));
        for (int other : new int[]{R.id.dailyCigarettesInput, R.id.smokedTodayInput, R.id.intervalMinutesInput})
            assertEquals("null", error(other));
        plan("", "10", "10", "3");
        assertEquals(refused, error(R.id.dailyCigarettesInput));
        // A second value equal to the first is refused on the smoked-today field.
        plan("20", "20", "10", "3");
        assertEquals(refused, error(R.id.smokedTodayInput));
        // After the refusal no detail panel is shown, and the static count holds 20.
        assertEquals(View.GONE, a.findViewById(R.id.detailPanel).getVisibility());
        assertEquals(20, MainActivity_QuitSmoking.currentCigarettes);
        click(R.id.panelToggleButton); // no plan was started
        assertEquals(a.getString(R.string.button_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewDayTakesItsAllowanceFromThePlan() {
        // Plan of 20 down to 10 over 10 days, started three days ago, last click yesterday, 5
        // stored as today's allowance. Launch shows the stored 5; opening the tracker gives 20
        // minus one per day for three days, 17, which then also replaces the 5.
        prefs().putBoolean("planHasBeenActivated", true).putInt("current_cigs", 20).putInt("goal_cigs", 10)
                .putInt("daysTo_Achieve", 10).putString("slowModeDate", date(3)).putString("dayOfLastClick", date(1))
                .putInt("cigs_allowed_tdy", 5).commit();
        launch();
        assertEquals("5", text(2131362760));
        click(2131362100);
        assertEquals("17", text(R.id.counterText));
        assertEquals("17", text(2131362760));
    }

    @Test
    public void reminderPostsTheNotificationByDayOnly() throws Exception {
        launch();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Current UTC hour, the base for choosing a zone offset.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset ((hour - utc) % 24 + 35) % 24 - 11 always lands in -11..+12, since +35 keeps
        // Java's signed remainder non-negative. For utc 20 and hour 3: -17 + 35 = 18, 18 - 11 = 7,
        // so GMT+7 reads 3; for hour 12: -8 + 35 = 27, 27 % 24 = 3, 3 - 11 = -8, so GMT-8 reads
        // 12.
        for (int hour : new int[]{3, 12}) {
            // a zone where the local clock reads about this hour
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((hour - utc) % 24 + 35) % 24 - 11)));
            a.scheduleSlowModeNotifications(3);
            // Fires the 3-hour alarm first, then, after idling, the alarms aimed at
            // Alert_Receiver_QS; notifications are posted only at midday.
            for (ScheduledAlarm al : alarms()) if (al.getIntervalMs() == 3 * 3600000L) al.operation.send();
            shadowOf(getMainLooper()).idle();
            for (ScheduledAlarm al : alarms()) if (calls(al, Alert_Receiver_QS.class)) al.operation.send();
            shadowOf(getMainLooper()).idle();
            // Count is cumulative over the loop: 0 after the 3 o'clock pass, 1 after the midday
            // pass.
            assertEquals(hour == 12 ? 1 : 0, shadowOf(nm).getAllNotifications().size());
        }
        // The single notification is the one posted at midday.
        assertEquals(a.getString(R.string.gen_slowMode_notification_title), shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
    }
}
