/*
 * Robolectric tests that drive the motivations page through the main activity's own views: adding,
 * editing and removing entries, keeping them across a full activity restart, exporting and
 * importing them, and the reminder alarms and notification. Each test first calls open(), which
 * builds and resumes the activity, idles the main looper and clicks TILE; add(), rows() and row()
 * then act on the page and read its RecyclerView. The static motivations list, reminder flag and
 * prompt counter on MainActivity_QuitSmoking outlive any one activity, so start() resets them
 * before every test. Every click is followed by idle() so that work the activity posts has run
 * before anything is asserted.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotivationsTest {

    /**
     * Raw view id that open() clicks after setup, before any motivation view is looked up.
     */
    private static final int TILE = 2131362107;
    /**
     * Kept so that restart() can drive this same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity_QuitSmoking> c;
    /**
     * The current activity; open() replaces it each time it runs.
     */
    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        // Sends Robolectric and app logging to standard output so it shows up in the test report.
        ShadowLog.stream = System.out;
        // Runs AsyncTask work synchronously on the calling thread, so export and import results
        // already exist when the next idle() and assertion run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes Environment.getExternalStorageState() report MEDIA_MOUNTED for the code under
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Static fields keep their values between tests in the same JVM, so the counter, list and
        // flag are reset here; the counter is set through reflection because the test cannot reach
        // it directly.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        MainActivity_QuitSmoking.motivations = new ArrayList<>();
        MainActivity_QuitSmoking.motivationRemindersEnabled = false;
    }

    /**
     * setup() runs create, start and resume; the first idle() flushes what those posted, and the
     * second lets the page opened by the click finish laying out.
     */
    private void open() {
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        idle();
        a.findViewById(TILE).performClick();
        idle();
    }

    /**
     * Drives the old activity all the way to destroy first, so anything it saves on pause or stop
     * is done before the new one is built.
     */
    private void restart() {
        c.pause().stop().destroy();
        open();
    }

    /**
     * idleFor advances the paused looper's clock by two seconds, so delayed runnables due within
     * that window run too, not only those due now.
     */
    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void add(String text) {
        ((EditText) a.findViewById(R.id.txtMotivationInput)).setText(text);
        // The input is set before the click, so the add button reads the typed text; a blank value
        // is expected to be refused rather than added.
        a.findViewById(R.id.cmdAddMotivation).performClick();
        idle();
    }

    /**
     * Reads the text of every adapter position through its view holder;
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so this relies
     * on the whole list being on screen.
     */
    private List<String> rows() {
        RecyclerView list = a.findViewById(R.id.MotivationsList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            shown.add(((EditText) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.entry_text)).getText().toString());
        return shown;
    }

    /** Taps a row so it shows its buttons, and returns the row. */
    private View row(int i) {
        // The holder is looked up again after idling instead of reusing the first one, since the
        // tapped item view may be rebound while the tap is handled.
        RecyclerView list = a.findViewById(R.id.MotivationsList);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent targets the given
     * receiver class, matched by class name, or null when none does; the null case is what the
     * reminder test asserts after turning reminders off.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        return null;
    }

    @Test
    public void addedMotivationsSurviveRestartAndAreEditedAndRemoved() {
        open();
        // With the list emptied in start(), the empty hint is shown until the first entry is
        // added.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtEmptyMotivationsHint).getVisibility());
        add("Breathe freely");
        add("Save money");
        assertEquals(View.GONE, a.findViewById(R.id.txtEmptyMotivationsHint).getVisibility());

        restart();
        // Both entries come back in the order they were added after a full destroy and rebuild.
        assertEquals(Arrays.asList("Breathe freely", "Save money"), rows());

        View first = row(0);
        // A tapped row opens its button layout; save and remove are only reachable from there.
        assertEquals(View.VISIBLE, first.findViewById(R.id.entry_buttons_layout).getVisibility());
        ((EditText) first.findViewById(R.id.entry_text)).setText("Run again");
        first.findViewById(R.id.save_button).performClick();
        // Row 0 is saved with new text before row 1 is removed, so the final list also checks that
        // the edit was kept.
        idle();
        row(1).findViewById(R.id.remove_button).performClick();
        idle();
        assertEquals(Arrays.asList("Run again"), rows());
        add("Walk more"); // takes the removed open row's place, but opens closed
        RecyclerView list = a.findViewById(R.id.MotivationsList);
        // Position 1 is the entry just added; its button layout starts hidden even though the
        // removed row at that position had been opened.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.entry_buttons_layout).getVisibility());

        restart();
        assertEquals(Arrays.asList("Run again", "Walk more"), rows());
    }

    @Test
    public void emptyTextIsNotAddedAndEmptyExportSaysNothingExported() {
        open();
        add("  ");
        // Whitespace-only text counts as empty: nothing reaches the static list and the input
        // shows an error instead.
        assertEquals(0, MainActivity_QuitSmoking.motivations.size());
        assertNotNull(((EditText) a.findViewById(R.id.txtMotivationInput)).getError());

        a.findViewById(R.id.cmdExportMotivations).performClick();
        idle();
        // With nothing to export, the only result is a toast carrying this string resource.
        assertEquals(a.getString(2131886360), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportThenImportAfterDeleteBringsItBackOnce() {
        open();
        add("Breathe freely");
        add("Save money");
        a.findViewById(R.id.cmdExportMotivations).performClick();
        idle();
        // A successful export shows its result as a dialog fragment under this tag; it is
        // dismissed before the list is changed.
        DialogFragment result = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ExportResult_Dialog");
        assertTrue(result.getDialog().isShowing());
        result.dismiss();
        idle();

        row(0).findViewById(R.id.remove_button).performClick();
        idle();
        assertEquals(Arrays.asList("Save money"), rows());

        // Importing the same export twice brings the deleted entry back a single time, appended
        // after the entry that stayed.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.cmdImportMotivations).performClick();
            idle();
            DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MyDialog_Import");
            dialog.getDialog().findViewById(R.id.export_type_bottom_button).performClick();
            idle();
        }
        assertEquals(Arrays.asList("Save money", "Breathe freely"), rows());
    }

    @Test
    public void reminderOnSchedulesAlarmWhoseRunPostsAMotivation() throws Exception {
        open();
        add("Breathe freely");
        a.findViewById(R.id.chkMotivationReminders).performClick();
        // Frequency option 3 sets the check alarm to repeat every 5 hours, as asserted below.
        a.findViewById(R.id.rbMotivationReminderFreq3).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm check = alarmFor(alarms, CheckMotivations_Receiver.class);
        assertEquals(5 * AlarmManager.INTERVAL_HOUR, check.getIntervalMs());
        // The activity is paused before the alarms fire, so the receivers run while it is not
        // resumed.
        c.pause();

        // Firing the check alarm schedules an Alert_Receiver_MR alarm; firing that one posts
        // notification 11 with the only stored motivation as its text.
        alarms.fireAlarm(check);
        idle();
        alarms.fireAlarm(alarmFor(alarms, Alert_Receiver_MR.class));
        idle();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(11);
        assertEquals("Breathe freely", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Off: the alarm still runs, but posts nothing.
        nm.cancelAll();
        c.resume();
        idle();
        // Unchecking the page box turns reminders off while the check alarm itself stays
        // registered.
        a.findViewById(R.id.chkMotivationReminders).performClick();
        // The check alarm's PendingIntent is sent directly; with reminders off no
        // Alert_Receiver_MR alarm is scheduled and notification 11 is not posted.
        check.operation.send();
        idle();
        assertNull(alarmFor(alarms, Alert_Receiver_MR.class));
        assertNull(shadowOf(nm).getNotification(11));
    }

    @Test
    public void settingsReminderBoxSchedulesAndSavesLikeThePageBox() {
        open();
        add("Breathe freely");
        add("Save money");
        // Back to the main screen so the settings tile can be clicked.
        a.onBackPressed();
        idle();
        a.findViewById(2131362101).performClick(); // settings tile
        idle();
        CheckBox box = a.findViewById(R.id.need_reminders_checkbox);
        box.performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        // The settings box schedules the check alarm every 17 hours, unlike the 5 hours of
        // frequency option 3 above.
        assertEquals(17 * AlarmManager.INTERVAL_HOUR, alarmFor(alarms, CheckMotivations_Receiver.class).getIntervalMs());
        // The defaults are the opposite of the expected values, so each assertion also fails when
        // the key was never written.
        assertTrue(a.getSharedPreferences("mainActivityQuitSmokingPreffs", 0).getBoolean("motivationReminders", false));
        box.performClick();
        assertFalse(a.getSharedPreferences("mainActivityQuitSmokingPreffs", 0).getBoolean("motivationReminders", true));
    }
}
