/*
 * Drives the main activity under Robolectric to check the tips screen. Every topic row in the
 * choice list must show its title and, once clicked, list exactly the strings of its resource
 * array. The menu buttons must close the menu and start either a store-page intent or a launch
 * intent. open() resets the static prompt counter, builds the activity, idles the main looper,
 * clicks the entry view and drains startup intents, so tap() reads only the intent its own click
 * started. The second test registers a fake installed package before open(), because the button
 * labels are read straight after launch.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    /**
     * Raw view id clicked in open() to reach the screen under test; being a literal, it does not
     * follow changes to the generated resource ids.
     */
    private static final int TILE = 2131362105;
    private MainActivity_QuitSmoking a;

    private void open() {
        ShadowLog.stream = System.out;
        // The field is static, so setting it before each build makes every launch start from 0
        // whatever an earlier test in the same process left there.
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        // Two seconds of simulated time let delayed posts queued during setup run before the
        // click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(TILE).performClick();
        // After idling, the loop below calls getNextStartedActivity until it returns null, since
        // each call removes one intent; otherwise tap() could return an intent started during
        // launch instead of its own.
        idle();
        while (shadowOf(a).getNextStartedActivity() != null) ; // drop what the start launched
    }

    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Scrolls to each position and idles before reading, because findViewHolderForAdapterPosition
     * returns null for rows that are not laid out.
     */
    private List<String> shownTips() {
        RecyclerView list = a.findViewById(R.id.tipList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.help_text)).getText().toString());
        }
        return shown;
    }

    /** Opens the menu, taps the button and returns the intent it started; the menu must be closed. */
    private Intent tap(int fab) {
        FloatingActionMenu menu = a.findViewById(R.id.fab_menu);
        menu.open(false);
        idle();
        a.findViewById(fab).performClick();
        idle();
        // The click must also close the menu; this is checked before the started intent is read.
        assertFalse(menu.isOpened());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void everyTopicShowsItsTipsAndMenuButtonsOpenTheStorePages() {
        open();
        // Indexed by topic.ordinal(), so this array must keep the declaration order of HelpTopic.
        int[] arrays = {R.array.reduce_stress_tips, R.array.mood_and_anger_tips, R.array.quitting_20_strategies,
                R.array.weight_loss_tips, R.array.improving_sleep_tips, R.array.mental_strength_tips};
        RecyclerView choices = a.findViewById(R.id.choiceList);
        // One row per enum constant, no more and no fewer.
        assertEquals(HelpTopic.values().length, choices.getAdapter().getItemCount());
        for (HelpTopic topic : HelpTopic.values()) {
            choices.scrollToPosition(topic.ordinal());
            idle();
            RecyclerView.ViewHolder h = choices.findViewHolderForAdapterPosition(topic.ordinal());
            assertEquals(a.getString(topic.getTitleRes()), ((TextView) h.itemView.findViewById(R.id.choice_text)).getText().toString());
            h.itemView.performClick();
            idle();
            // The topic name is the failure message, so a mismatch names the topic whose tips
            // differ.
            assertEquals(topic.name(), Arrays.asList(a.getResources().getStringArray(arrays[topic.ordinal()])), shownTips());
        }

        int[] fabs = {R.id.fab_11, R.id.fab_13, R.id.fab_14};
        String[] stores = {"easypedeometer.sampledev.com.stepcounter", "com.sampledev.easyfitworkoutcoach", "com.sampledev.swipeviews_tutorial1"};
        for (int i = 0; i < 3; i++) {
            Intent intent = tap(fabs[i]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("market://details?id=" + stores[i]), intent.getData());
        }
    }

    @Test
    public void anInstalledCompanionAppIsLaunchedAndKeepsItsLabel() throws Exception {
        // The package gets a Main activity that answers MAIN with the LAUNCHER category, so a
        // launch-intent lookup for it resolves in the shadow package manager; this happens before
        // open().
        String pkg = "com.sampledev.easyfitworkoutcoachpro";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        open();
        // With this package present, fab_13 shows the bare app name, while fab_11, whose app is
        // absent, keeps the add-app text and its name joined by one space.
        assertEquals(a.getString(R.string.app_name_workout_free), ((FloatingActionButton) a.findViewById(R.id.fab_13)).getLabelText());
        assertEquals(a.getString(R.string.strAddApp) + " " + a.getString(R.string.app_name_pedometer_free),
                ((FloatingActionButton) a.findViewById(R.id.fab_11)).getLabelText());
        Intent intent = tap(R.id.fab_13);
        // Instead of a store page, the tap returns a launcher intent aimed at the installed
        // package.
        assertEquals(pkg, intent.getComponent().getPackageName());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
