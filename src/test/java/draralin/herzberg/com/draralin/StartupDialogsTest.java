/*
 * Tests what the main activity shows at start-up depending on stored preferences, the SIM country
 * and launch extras. It covers the first-run showcase tutorial, the countdown dialog on the third
 * tile click, the consent dialog, the rating and pedometer dialogs, and data restored from a named
 * calling package. prefs is the same preferences file the activity reads, so tests seed it before
 * a start and read it afterwards to see what the activity stored. start builds and idles an
 * activity. showcase and dialogView return null when nothing is shown, so tests can assert either
 * way.
 */
package draralin.herzberg.com.draralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** Issue 19: start-up dialogs, tutorial and backup restore. */
@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {

    /**
     * The activity's own preferences file, opened in setUp for seeding and later checks.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the app's tasks in the order it starts them
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * With a null intent the activity is built as a plain launch. The 2 s idle lets delayed
     * start-up dialogs appear before the caller looks.
     */
    private static MainActivity_QuitSmoking start(Intent intent) {
        ActivityController<MainActivity_QuitSmoking> c = Robolectric.buildActivity(MainActivity_QuitSmoking.class, intent).setup();
        idle(2);
        return c.get();
    }

    /**
     * Showcase steps are added as the last child of the content frame. Any other last child means
     * no tutorial step is showing.
     */
    private static MaterialShowcaseView showcase(MainActivity_QuitSmoking a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof MaterialShowcaseView ? (MaterialShowcaseView) last : null;
    }

    /**
     * A dismissed fragment can still be found by its tag, so isAdded is checked first. requireView
     * is only reached for an added fragment.
     */
    private static View dialogView(MainActivity_QuitSmoking a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || !d.isAdded() ? null : d.requireView();
    }

    @Test
    public void firstStartTutorialAdvancesStepByStepToItsEnd() {
        // Nothing is seeded, so the tutorial flag is unset and the tutorial starts.
        MainActivity_QuitSmoking a = start(null);
        // The expected tip texts in the order the steps appear.
        String[] tips = {a.getString(2131886819), a.getString(2131886821), a.getString(2131886817), a.getString(2131886816),
                a.getString(2131886820), a.getString(R.string.day_counter)};
        for (String tip : tips) {
            MaterialShowcaseView step = showcase(a);
            assertNotNull(tip, step);
            // The tip text is the first child of the showcase's first child group.
            assertEquals(tip, ((TextView) ((ViewGroup) step.getChildAt(0)).getChildAt(0)).getText().toString());
            // Clicking the overlay ends the step; the 1 s idle lets the next step appear.
            step.performClick();
            idle(1);
        }
        assertNull(showcase(a));
        assertTrue(a.findViewById(R.id.main_pager).isShown()); // the last tip points at the settings page's counter
    }

    @Test
    public void everyThirdTileClickShowsTheCountdownWhoseSkipOpensTheClickedTile() {
        // The tutorial is marked as shown so no showcase covers the tiles.
        prefs.edit().putBoolean("istutorialShownOnce", true).commit();
        MainActivity_QuitSmoking a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().pause().resume().get(); // pause resets the count
        idle(2);
        View pager = a.findViewById(R.id.main_pager);
        int[] tiles = {R.id.tips_layout, R.id.achievements_layout, R.id.statistics_layout};
        // The first two clicks open their pages normally, and Back returns to the dashboard after
        // each.
        for (int i = 0; i < 2; i++) {
            a.findViewById(tiles[i]).performClick();
            idle(1);
            assertTrue(pager.isShown());
            a.onBackPressed();
        }
        a.findViewById(R.id.statistics_layout).performClick();
        idle(1);
        // The third click shows the dialog tagged "PremiumVersion" instead of the page.
        View countdown = dialogView(a, "PremiumVersion");
        assertNotNull(countdown);
        assertFalse(pager.isShown());

        countdown.findViewById(R.id.count_down_skip_button).performClick(); // too early: ignored
        idle(1);
        assertNotNull(dialogView(a, "PremiumVersion"));

        // Time since the tile click is 1 + 1 + 6 = 8 s. The digits then read "X", and from then on
        // skip is accepted.
        idle(6);
        assertEquals("X", ((TextView) countdown.findViewById(R.id.digits)).getText().toString());
        countdown.findViewById(R.id.count_down_skip_button).performClick();
        idle(1);
        assertNull(dialogView(a, "PremiumVersion"));
        // Skipping opens the tile that was clicked, the statistics page with its chart.
        assertTrue(pager.isShown());
        assertNotNull(pager.findViewById(R.id.chart)); // the statistics page
    }

    @Test
    public void europeanUserIsAskedForConsentOnce() {
        prefs.edit().putBoolean("istutorialShownOnce", true).commit();
        // The country is taken from the SIM ISO code, so setting "de" on the shadow
        // TelephonyManager places the user in the consent region.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("de");

        MainActivity_QuitSmoking a = start(null);
        View policy = dialogView(a, "PrivacyPolicyUpdate_GDPR");
        assertNotNull(policy);
        policy.findViewById(R.id.closeButton).performClick();
        idle(1);
        // Closing stores consent and writes checkForGDPR_NEW as false. It is read with default
        // true, so it must really have been written.
        assertTrue(prefs.getBoolean("userHasConsented", false));
        assertFalse(prefs.getBoolean("checkForGDPR_NEW", true));

        // A second start reads the stored flags and shows no consent dialog.
        assertNull(dialogView(start(null), "PrivacyPolicyUpdate_GDPR"));
    }

    @Test
    public void greekAndBritishUsersAreAskedForConsent() {
        for (String country : new String[]{"gr", "gb"}) {
            // clear() drops the previous country's consent so it cannot hide the dialog; the
            // tutorial flag is put back.
            prefs.edit().clear().putBoolean("istutorialShownOnce", true).commit();
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(country);
            assertNotNull(country, dialogView(start(null), "PrivacyPolicyUpdate_GDPR"));
        }
    }

    @Test
    public void ratingAndPedometerDialogsComeAfterEnoughOpensAndRememberTheAnswer() {
        // Both counters are preset high enough that both dialogs appear on this one start.
        prefs.edit().putBoolean("istutorialShownOnce", true).putInt("appOpenedCounter", 12).putInt("appOpenedCounter_Pedometer", 9).commit();
        ActivityController<MainActivity_QuitSmoking> c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        idle(2);
        MainActivity_QuitSmoking a = c.get();
        // Both dialogs are open at once: like is pressed on the rating dialog and dislike on the
        // pedometer dialog.
        dialogView(a, "MyDialog_Rating").findViewById(R.id.feedback_like_button).performClick();
        dialogView(a, "MyDialog_Pedometer").findViewById(R.id.dislike_button).performClick();
        idle(1);
        // Preferences are read after pause, so anything the activity stores while pausing is
        // included.
        c.pause();
        assertTrue(prefs.getBoolean("ratingDone_final_2", false));
        assertTrue(prefs.getBoolean("neverShowPedometerDialog", false));
        assertEquals(0, prefs.getInt("appOpenedCounter", -1));

        // Raising both counters again shows that the stored answers, not low counters, keep the
        // dialogs away.
        prefs.edit().putInt("appOpenedCounter", 20).putInt("appOpenedCounter_Pedometer", 20).commit();
        MainActivity_QuitSmoking b = start(null);
        assertNull(dialogView(b, "MyDialog_Rating"));
        assertNull(dialogView(b, "MyDialog_Pedometer"));
    }

    @Test
    public void startWithBackupExtrasRestoresDiaryMotivationsAndQuitData() {
        prefs.edit().putBoolean("istutorialShownOnce", true).commit();
        ArrayList<String> diary = new ArrayList<>(Arrays.asList("Calm evening_5_3.2.2025_tag"));
        ArrayList<String> motivations = new ArrayList<>(Arrays.asList("Breathe freely", "Save for a bike"));
        // DRARALIN_PACKAGE names the package that must be the caller; the two lists and the quit
        // settings are the data to restore.
        Intent backup = new Intent(RuntimeEnvironment.getApplication(), MainActivity_QuitSmoking.class)
                .putExtra("DRARALIN_PACKAGE", "com.example.draralin")
                .putStringArrayListExtra("DRARALIN_LISTOFDIARIES", diary)
                .putStringArrayListExtra("DRARALIN_LISTOFMOTIVATIONS", motivations)
                .putExtra("quittingDate", "1.1.2020").putExtra("quittingHour", "9")
                .putExtra("pricePerPack", "8");

        start(backup); // the same extras from a caller the platform does not name change nothing
        // diaryEntries and the other restored values are static fields, so they can be compared
        // across activity instances.
        assertNotEquals(diary, MainActivity_QuitSmoking.diaryEntries);
        assertNotEquals("1.1.2020", prefs.getString("quittingDate", null));

        ActivityController<MainActivity_QuitSmoking> c = Robolectric.buildActivity(MainActivity_QuitSmoking.class, backup);
        // The calling package is set on the shadow before setup, so onCreate sees a caller equal
        // to the one named in the extras.
        shadowOf(c.get()).setCallingPackage("com.example.draralin");
        c.setup();
        idle(2);
        assertEquals(diary, MainActivity_QuitSmoking.diaryEntries);
        assertEquals(motivations, MainActivity_QuitSmoking.motivations);
        assertEquals("1.1.2020", prefs.getString("quittingDate", null));
        // A restore updates both the stored preference and the static field.
        assertEquals("1.1.2020", MainActivity_QuitSmoking.quittingDate);
        assertEquals("8", MainActivity_QuitSmoking.pricePerPack);

        // a later start without extras reads the restored lists back from storage
        MainActivity_QuitSmoking.diaryEntries = new ArrayList<>();
        // Both lists are emptied first, so the next assertions can only pass if the start reloads
        // them from storage.
        MainActivity_QuitSmoking.motivations = new ArrayList<>();
        start(null);
        assertEquals(diary, MainActivity_QuitSmoking.diaryEntries);
        assertEquals(motivations, MainActivity_QuitSmoking.motivations);
    }
}
