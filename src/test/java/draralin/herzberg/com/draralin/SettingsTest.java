/*
 * Robolectric tests for the settings page: saving quit data and reading it back on the dashboard,
 * refusing empty or zero fields, theme and language changes that restart the activity, panels that
 * open one at a time, and handing stored data to another installed app. start() launches the
 * activity and opens the settings tile. Theme and language changes finish the activity and start
 * it again; restarted() checks that, destroys the old instance and launches the captured intent,
 * so tests can then inspect the new activity.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.*;
import android.view.ViewGroup;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Captured before the tests change it, so restoreLocale() can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private ActivityController<MainActivity_QuitSmoking> ctl;
    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A null intent lets Robolectric build the default launch intent.
        ctl = launch(null);
        a = ctl.get();
        a.findViewById(2131362101).performClick(); // settings tile
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale); // the activity sets the process-wide locale
    }

    private static ActivityController<MainActivity_QuitSmoking> launch(Intent intent) {
        // Reset through reflection because the test cannot reach the field; static values survive
        // between launches.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        ActivityController<MainActivity_QuitSmoking> c = Robolectric.buildActivity(MainActivity_QuitSmoking.class, intent).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return c;
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null", which is what the test compares
        // against for an untouched field.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    private MainActivity_QuitSmoking restarted() {
        // The old activity must already be finishing, and the next started activity must be this
        // same class.
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity_QuitSmoking.class.getName(), next.getComponent().getClassName());
        ctl.pause().stop().destroy(); // paused before the new one starts, as on a phone
        return launch(next).get();
    }

    @Test
    public void savedQuitDataDrivesDashboard() {
        // Ten days ago at the current hour, set through the date picker and the hour spinner.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -10);
        a.findViewById(R.id.date_text).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((Spinner) a.findViewById(R.id.hour_spinner)).setSelection(c.get(Calendar.HOUR_OF_DAY));
        type(R.id.initial_input_field, "1");
        type(R.id.per_day_input_field, "20");
        type(R.id.per_hour_input_field, "10");
        type(R.id.title_input_field, "EUR");
        a.findViewById(R.id.set_quit_date).performClick();
        shadowOf(getMainLooper()).idle();
        // 20 a day for 10 days gives 200 on the dashboard.
        assertEquals("200", ((TextView) a.findViewById(2131362700)).getText().toString());
        String money = ((TextView) a.findViewById(2131362933)).getText().toString();
        // Either order of amount and currency is accepted, since placement can differ by locale.
        assertTrue(money, money.matches("(100 EUR|EUR 100)"));
        assertFalse(a.findViewById(R.id.set_quit_date).isShown()); // the page closed
    }

    @Test
    public void emptyOrZeroFieldIsRefusedAndNothingChanges() {
        // Snapshot before saving, so the test can show that a refused save changed nothing.
        String date = MainActivity_QuitSmoking.quittingDate, price = MainActivity_QuitSmoking.pricePerPack;
        type(R.id.per_hour_input_field, "");
        type(R.id.initial_input_field, "0.0");
        a.findViewById(R.id.set_quit_date).performClick();
        String error = a.getString(R.string.field_cannot_be_empty);
        assertEquals(error, error(R.id.per_hour_input_field));
        assertEquals(error, error(R.id.initial_input_field));
        // The per-day field was left valid, so it has no error.
        assertEquals("null", error(R.id.per_day_input_field));
        assertEquals(price, MainActivity_QuitSmoking.pricePerPack);
        assertEquals(date, MainActivity_QuitSmoking.quittingDate);
        assertTrue(a.findViewById(R.id.set_quit_date).isShown());
    }

    @Test
    public void themeButtonRestartsInThatThemeWithItsBackground() {
        a.findViewById(R.id.tealGradient_button).performClick();
        MainActivity_QuitSmoking b = restarted();
        // The expected theme is looked up by style name and compared to the theme the restarted
        // activity actually used.
        assertEquals(a.getResources().getIdentifier("AppTheme_Teal_Gradient", "style", a.getPackageName()),
                (int) shadowOf(b).callGetThemeResId());
        // The view's background must come from the theme's own background resource.
        assertEquals(b.getThemeBackgroundResId(), (int) shadowOf(b.findViewById(2131362534).getBackground()).getCreatedFromResId());
    }

    @Test
    public void languageAndUnitsAreAppliedAfterRestart() {
        ((Spinner) a.findViewById(R.id.plan_spinner)).setSelection(1);
        a.findViewById(R.id.set_quit_date).performClick();
        // Saving stores the chosen plan as the quit_immediately string and the units position as
        // 1.
        assertEquals(a.getString(R.string.quit_immediately), MainActivity_QuitSmoking.chosenGlobalSystem);
        assertEquals(1, MainActivity_QuitSmoking.unitsSpinnerPosition);
        a.findViewById(2131362101).performClick();
        shadowOf(getMainLooper()).idle();
        ((Spinner) a.findViewById(R.id.categorySpinner)).setSelection(2); // Deutsch
        shadowOf(getMainLooper()).idle();
        MainActivity_QuitSmoking b = restarted();
        assertEquals("de", b.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The settings tile label shows the German text after the restart.
        assertEquals("Einstellungen", ((TextView) ((ViewGroup) b.findViewById(2131362101)).getChildAt(0)).getText().toString());
        b.findViewById(2131362101).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((Spinner) b.findViewById(R.id.plan_spinner)).getSelectedItemPosition());
        // getDisplayLanguage() uses the default locale, which the activity has switched, so this
        // is the language's name as it reads in that locale.
        assertEquals(new Locale("de").getDisplayLanguage(), ((TextView) b.findViewById(R.id.tagline)).getText().toString());
    }

    @Test
    public void panelsOpenOneAtATime() {
        a.findViewById(R.id.more_info_Btn).performClick();
        assertTrue(a.findViewById(R.id.more_info_panel).isShown());
        a.findViewById(R.id.contact_developer_pickBox).performClick();
        a.findViewById(R.id.feedback_pickBox).performClick(); // closes the contact panel
        shadowOf(getMainLooper()).idle();
        // Opening the feedback panel leaves neither the info panel nor the contact panel shown.
        assertFalse(a.findViewById(R.id.more_info_panel).isShown() || a.findViewById(R.id.contact_developer_panel).isShown());
        assertTrue(a.findViewById(R.id.feedback_panel).isShown());
        type(R.id.tell_us_input, "hello");
        a.findViewById(R.id.send_feedback_Btn).performClick();
        // The started activity is a chooser; the mail intent travels in its EXTRA_INTENT extra.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Question About Easy Quit Smoking", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void proAppGetsTheStoredData() {
        // Package name of the other app the premium panel tries to launch.
        String pro = "com.example.easyquitsmokingpro";
        a.findViewById(R.id.premium_panel).performClick();
        assertNull(shadowOf(a).getNextStartedActivity()); // not installed: only a toast
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName main = new ComponentName(pro, pro + ".Main");
        // Registers a main activity with a MAIN/LAUNCHER filter so that the package manager can
        // resolve a launch intent for the package.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // The stored price should be copied into the launch intent unchanged.
        a.getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit().putString("pricePerPack", "7.5").commit();
        a.findViewById(R.id.premium_panel).performClick();
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent; // so the pro app is told its caller
        // No FLAG_ACTIVITY_NEW_TASK, since a result launch in a new task would not keep the
        // caller.
        assertEquals(0, sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(main, sent.getComponent());
        assertEquals("7.5", sent.getStringExtra("pricePerPack"));
        assertTrue(sent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
