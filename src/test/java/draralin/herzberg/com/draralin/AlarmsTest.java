/*
 * Robolectric tests of the app's scheduled work. Quit data is seeded into the app's preferences,
 * and the activity, receivers or services are started. The tests then find the pending alarms by
 * their target component, fire them through the shadow alarm managers, and check the
 * notifications, preference levels and broadcasts that result. The helpers share the two
 * alarm-manager fields, so each test starts from setUp, and any test that changes the default time
 * zone relies on restoreZone.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.provider.Settings;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms, activityAlarms; // each context has its own alarm manager on the host
    private NotificationManager nm;
    /**
     * The zone at class creation, put back after every test because servicesRunWhenStarted changes
     * the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Both start as the same shadow. A test that starts the activity replaces activityAlarms
        // with that activity's own manager.
        alarms = activityAlarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static SharedPreferences prefs() {
        // The preferences file the tests seed before a run and read back afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0);
    }

    /** Quit data of 1 pack of 20 a day, quit the given hours ago; commit() after adding more. */
    static SharedPreferences.Editor quitData(int hoursAgo) {
        Calendar c = Calendar.getInstance();
        // With hoursAgo 72, the quit time is three days back at the current hour. A negative value
        // puts it in the future.
        c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        // The date is stored as day.month.year with a 1-based month, and the hour as a plain
        // number.
        return prefs().edit().putString("quittingDate", c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR))
                .putString("quittingHour", String.valueOf(c.get(Calendar.HOUR_OF_DAY))).putString("packsPerDay", "1")
                .putString("cigarettsInPack", "20").putBoolean("istutorialShownOnce", true);
    }

    static MainActivity_QuitSmoking startApp() {
        // Reset so every start begins from the same counter value.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        // Runs the main-looper work that starting the activity posted with delays of up to two
        // seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /** The alarms whose intent goes to the receiver (and action, when given). */
    private List<ScheduledAlarm> held(Class<?> receiver, String action) {
        List<ScheduledAlarm> found = new ArrayList<>(alarms.getScheduledAlarms());
        // The second manager is only added when it is a different object, so no alarm is counted
        // twice.
        if (activityAlarms != alarms) found.addAll(activityAlarms.getScheduledAlarms());
        // Because && binds tighter than ||, an alarm is dropped when its component differs, or
        // when an action is given and does not match.
        found.removeIf(a -> !shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())
                || action != null && !action.equals(shadowOf(a.operation).getSavedIntent().getAction()));
        return found;
    }

    /** Runs an alarm, then the badge notification alarm its run set. */
    private void run(ScheduledAlarm alarm) {
        fire(alarm);
        // Fires every badge notification alarm pending at that moment, including those left from
        // earlier runs.
        for (ScheduledAlarm n : held(Notication_BadgeAchieved.class, null)) fire(n);
    }

    /** The sorted "type" extras of the alarms set for badge notifications. */
    private List<String> badgeTypes() {
        List<String> types = new ArrayList<>();
        for (ScheduledAlarm n : held(Notication_BadgeAchieved.class, null)) types.add(shadowOf(n.operation).getSavedIntent().getStringExtra("type"));
        // Sorted so the check does not depend on the order the alarms were set.
        Collections.sort(types);
        return types;
    }

    private void fire(ScheduledAlarm alarm) {
        (alarms.getScheduledAlarms().contains(alarm) ? alarms : activityAlarms).fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
    }

    private void assertOpensApp(Notification n) {
        assertTrue(shadowOf(n.contentIntent).isActivity());
        assertEquals(MainActivity_QuitSmoking.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void resumeSchedulesRemindersWhoseRunsPostNotifications() {
        // Three days since quitting, with the activity's alarms tracked on its own manager.
        quitData(72).commit();
        activityAlarms = shadowOf((AlarmManager) startApp().getSystemService(Context.ALARM_SERVICE));
        String hourly = "draralin.example.com.draralin.action.badgeChecker";
        ScheduledAlarm checker = held(CheckBadges_Receiver.class, hourly).get(0);
        assertEquals(AlarmManager.INTERVAL_HOUR, checker.interval);
        assertEquals(1, held(CheckWidgets_Receiver.class, null).size());
        ScheduledAlarm reminder = held(Alert_Rcvr_openAppReminder.class, null).get(0);
        assertEquals(48 * 3600000L, reminder.interval);
        run(checker);
        // After one checker run: one cigarette badge and one time badge.
        assertEquals(2, shadowOf(nm).getAllNotifications().size()); // a cigarette and a time badge, both shown
        Notification time = shadowOf(nm).getNotification(67);
        assertEquals("DraraLin_Badge_Achieved_Notification_ID", time.getChannelId());
        assertTrue(time.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("3 " + app.getString(R.string.days)));
        assertOpensApp(time);
        nm.cancelAll();
        // The rescheduled checker is looked up again. Its second run posts nothing, because the
        // badges are already shown.
        run(held(CheckBadges_Receiver.class, hourly).get(0)); // an hour later
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        run(reminder);
        Notification open = shadowOf(nm).getNotification(111);
        assertEquals("DraraLin_OpenAppReminder_ID", open.getChannelId());
        assertOpensApp(open);
    }

    @Test
    public void badgeLevelsRiseOnlyOncePastQuitDate() {
        // Quit time five hours ahead.
        quitData(-5).commit(); // quit date still ahead: no badge, no level
        new CheckBadges_Receiver().onReceive(app, new Intent());
        assertTrue(held(Notication_BadgeAchieved.class, null).isEmpty());
        quitData(4 * 24).putInt("timeNoti_level_2", 14).putInt("cigNoti_level_2", 5).commit(); // 3 days, 100 cigarettes shown
        new CheckBadges_Receiver().onReceive(app, new Intent());
        // With four days gone, the time level rises from the preset 14 to 16, while the cigarette
        // level stays at 5.
        assertEquals(16, prefs().getInt("timeNoti_level_2", 0));
        assertEquals(5, prefs().getInt("cigNoti_level_2", 0));
        for (ScheduledAlarm n : held(Notication_BadgeAchieved.class, null)) fire(n);
        assertTrue(shadowOf(nm).getNotification(67).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains("4 " + app.getString(R.string.days)));
    }

    @Test
    public void permissionDialogShowsDeniedNotificationsAndOpensSettings() {
        quitData(72).commit();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Notifications are denied but exact alarms are allowed, so only the notification line is
        // marked "x".
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity_QuitSmoking a = startApp();
        a.findViewById(2131362104).performClick(); // elapsed-time tile checks the permissions
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PermissionsRequest");
        assertEquals("x", ((Button) dialog.getView().findViewById(R.id.success_notification_level)).getText().toString());
        assertNotEquals("x", ((Button) dialog.getView().findViewById(R.id.success_alarm_level)).getText().toString());
        dialog.getView().findViewById(R.id.show_settings_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void servicesRunWhenStarted() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Shifts the zone so the local hour is 14. For example, a UTC hour of 9 gives "GMT+5", and
        // a UTC hour of 23 gives "GMT-9".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour))); // 14:00, where levels are kept
        quitData(30).commit();
        Robolectric.buildService(UpdateWidgetsService.class).create().startCommand(0, 1);
        // The next widget run is one hour ahead, within a tolerance of one minute.
        assertEquals(3600000, held(UpdateWidgetsService.class, null).get(0).triggerAtTime - System.currentTimeMillis(), 60000);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent().getClassName().endsWith("Widget_Time")));
        Robolectric.buildService(CheckBadges_Service.class).create().startCommand(0, 1);
        // The next badge check is three hours ahead, within the same tolerance.
        assertEquals(3 * 3600000, held(CheckBadges_Service.class, null).get(0).triggerAtTime - System.currentTimeMillis(), 60000);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // levels are kept 11:00-21:59 only
        assertEquals(hour > 10 && hour < 22 ? 6 : 0, prefs().getInt("timeNoti_level", 0));
        // One alarm each for badge types "1" and "2".
        assertEquals(Arrays.asList("1", "2"), badgeTypes()); // a cigarette and a time badge
    }
}
