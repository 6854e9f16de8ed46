/*
 * Robolectric tests of the diary page. open() starts the activity and clicks TILE to reach the
 * page. write() fills the thought form and, when a year is given, sets the date through the
 * framework date picker. rows() reads each list row back as thought|mood|date|tags. The static
 * diaryEntries list is reset before each test, and the activity is restarted to check what
 * persists.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    /**
     * The view open() clicks after start-up to reach the page these tests drive.
     */
    private static final int TILE = 2131362099;
    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        // AsyncTasks run inline, so their results are ready as soon as the triggering click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Mounted external storage lets the export write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        // The list is static and outlives an activity, so each test starts empty.
        MainActivity_QuitSmoking.diaryEntries = new ArrayList<>();
    }

    private void open() {
        // setup() takes the activity through create, start and resume.
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        idle();
        a.findViewById(TILE).performClick();
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Fills the open form (month 1-12; year 0 leaves the date field as it is) and saves. */
    private void write(String thought, int mood, int y, int m, int d, String tags) {
        ((EditText) a.findViewById(R.id.txtThoughtInput)).setText(thought);
        ((Spinner) a.findViewById(R.id.dropdown_mood)).setSelection(mood);
        if (y > 0) {
            click(R.id.txtThoughtDateTime);
            // The picker is a framework DialogFragment, so it is found through the framework
            // manager, not the support one.
            DatePickerDialog picker = (DatePickerDialog) ((android.app.DialogFragment)
                    a.getFragmentManager().findFragmentByTag("DatePicker_ThoughtDate")).getDialog();
            // The picker's month is 0-based, while write() takes 1 to 12.
            picker.updateDate(y, m - 1, d);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        ((EditText) a.findViewById(R.id.txtTag)).setText(tags);
        click(R.id.cmdSaveThought);
    }

    /** Each row as thought|mood|date|tags, read from its views. */
    private List<String> rows() {
        RecyclerView list = a.findViewById(R.id.ThoughtList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The edit_button text carries the mood name, such as "positive".
            shown.add(text(row, R.id.label_text) + "|" + text(row, R.id.edit_button) + "|"
                    + text(row, R.id.date_and_time_text) + "|" + text(row, R.id.content_text));
        }
        return shown;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tapRow(int i) {
        ((RecyclerView) a.findViewById(R.id.ThoughtList)).findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    @Test
    public void thoughtsAreListedNewestFirstSurviveRestartAndAreEditedAndDeleted() {
        open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtEmptyDiaryHint).getVisibility());
        click(R.id.btnAddThoughtEmpty);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ThoughtSubPanel).getVisibility());
        // Mood index 2 shows as "negative", 0 as "positive" and 1 as "neutral".
        write("Wanted one after coffee", 2, 2024, 1, 10, "coffee");
        click(R.id.cmdAddThought);
        write("Walked instead", 0, 2024, 2, 5, "walk");
        // Newest first by date: 5.2.2024 comes before 10.1.2024.
        List<String> expected = Arrays.asList("Walked instead|positive|5.2.2024|walk",
                "Wanted one after coffee|negative|10.1.2024|coffee");
        assertEquals(expected, rows());
        assertEquals(View.GONE, a.findViewById(R.id.txtEmptyDiaryHint).getVisibility());

        // Destroys the activity and opens a fresh one to check that the entries were persisted.
        c.pause().stop().destroy();
        open();
        assertEquals(expected, rows());

        tapRow(1);
        assertEquals("Wanted one after coffee", ((EditText) a.findViewById(R.id.txtThoughtInput)).getText().toString());
        ((EditText) a.findViewById(R.id.txtThoughtInput)).setText("Had tea instead");
        click(R.id.cmdSaveThought);
        tapRow(0);
        click(R.id.cmdDeleteThought);
        // One press of delete leaves both entries; only the second press at 861 removes the row.
        assertEquals(2, MainActivity_QuitSmoking.diaryEntries.size());
        click(R.id.cmdDeleteThought);
        assertEquals(Arrays.asList("Had tea instead|negative|10.1.2024|coffee"), rows());
    }

    @Test
    public void shortTextIsRefusedAndAMissingDateBecomesToday() {
        open();
        click(R.id.cmdAddThought);
        // "x" and the tag "__a" are both refused with field errors, and nothing is saved.
        write("x", 1, 0, 0, 0, "__a");
        assertEquals(0, MainActivity_QuitSmoking.diaryEntries.size());
        assertNotNull(((EditText) a.findViewById(R.id.txtThoughtInput)).getError());
        assertNotNull(((EditText) a.findViewById(R.id.txtTag)).getError());

        write("Walked", 0, 2024, 12, 10, "walk");
        click(R.id.cmdAddThought);
        // Year 0 leaves the date field alone, and the new entry must get today, not the previous
        // entry's date.
        write("Calm evening", 1, 0, 0, 0, "home"); // not the previous entry's date
        assertEquals(Arrays.asList("Calm evening|neutral|" + a.getTodayDate() + "|home", "Walked|positive|10.12.2024|walk"), rows());
        tapRow(1); // nor an edited entry's date
        click(R.id.cmdSaveThought);
        click(R.id.cmdAddThought);
        write("Quiet night", 1, 0, 0, 0, "tea");
        assertTrue(rows().contains("Quiet night|neutral|" + a.getTodayDate() + "|tea"));
    }

    @Test
    public void exportThenImportAfterDeleteRestoresOnce() {
        open();
        click(R.id.cmdAddThought);
        write("First", 0, 2024, 1, 10, "one");
        click(R.id.cmdAddThought);
        write("Second", 2, 2024, 3, 1, "two");
        click(R.id.material_design_action_export);
        // The export must leave a non-empty file, and its result dialog is closed so the next
        // clicks reach the page.
        assertTrue(new File(a.getExternalFilesDir(null), "DraraLin_DiaryData").length() > 0);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ExportResult_Dialog")).dismiss();

        tapRow(0);
        click(R.id.cmdDeleteThought);
        click(R.id.cmdDeleteThought);
        assertEquals(1, rows().size());

        // Imports the same export twice. The result still holds each entry once: the deleted one
        // restored and the other not duplicated.
        for (int i = 0; i < 2; i++) {
            click(R.id.material_design_action_import);
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MyDialog_Import"))
                    .getDialog().findViewById(R.id.export_type_bottom_button).performClick();
            idle();
        }
        assertEquals(Arrays.asList("Second|negative|1.3.2024|two", "First|positive|10.1.2024|one"), rows());
    }
}
