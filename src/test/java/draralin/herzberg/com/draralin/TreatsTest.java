/*
 * Tests the treats screen, where money saved since quitting is set against treat prices. The
 * @Before seeds preferences with a quit time 20 days back, 1 pack a day at 5 a pack, and one
 * stored treat. start() then builds the activity and clicks the entry view. Treats are
 * colon-separated strings in the static allTreats list. The tests read the "saved - spent = left"
 * text, row progress bars and dialogs found by fragment tag, and relaunch to show that a redeemed
 * price stays counted.
 */
package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import info.abdolahi.CircularMusicProgressBar;

@RunWith(RobolectricTestRunner.class)
public class TreatsTest {

    private static final int TILE = 2131362535;
    /**
     * Third field is the price, changed in place by the edit test; the seventh must parse as a
     * number, and spent money is price times that value, so 0 adds nothing.
     */
    private static final String BIKE = "PT_b:Bike:400:false:true:PT_b:0:1.1.2024";
    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    /** 100 saved: 20 days since quitting at 5 a day; the pinned treat Bike costs 400. */
    @Before
    public void savedHundredWithBike() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -20);
        // Mode 0 is MODE_PRIVATE; the quit hour is the current hour, so exactly 20 days have
        // passed: 20 × 1.0 × 5.0 = 100 saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putString("quittingDate", now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR))
                .putString("quittingHour", String.valueOf(now.get(Calendar.HOUR_OF_DAY)))
                .putString("packsPerDay", "1.0").putString("pricePerPack", "5.0")
                .putString("allTreats", "[\"" + BIKE + "\"]").commit();
        start();
    }

    private void start() {
        ShadowLog.stream = System.out;
        // FileProvider caches the first test's files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // AsyncTasks run inline on the calling thread, so their results are in place once a click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(a.findViewById(TILE));
    }

    private void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View dialog(String tag) {
        // A fragment missing under the tag gives null and a NullPointerException; requireView
        // throws if the dialog has no view yet.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Scrolls and idles first, because a holder exists only for laid-out positions.
     */
    private View row(int position) {
        RecyclerView list = a.findViewById(R.id.treatList);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the add dialog with fab_1, fills name and price and saves, returning the dialog root
     * so callers can read field errors after a refused save.
     */
    private View addTreat(String name, String price) {
        click(a.findViewById(R.id.fab_1));
        View d = dialog("DLG_AddTreat");
        ((EditText) d.findViewById(R.id.idt_name_value)).setText(name);
        ((EditText) d.findViewById(R.id.idt_weight_value)).setText(price);
        click(d.findViewById(R.id.idt_save));
        return d;
    }

    private String difference() {
        return ((TextView) a.findViewById(R.id.txtDifference)).getText().toString();
    }

    private int progress(int row) {
        return ((ProgressBar) row(row).findViewById(R.id.my_progressbar)).getProgress();
    }

    @Test
    public void treatsMeasuredAgainstMoneySavedAndRedeemedTreatStaysPaid() {
        // Start state: 100 saved, 0 spent.
        assertEquals("100 - 0 = 100", difference());
        addTreat("Cake", "40");
        assertEquals(100, progress(1)); // Cake: 250 %, affordable
        assertEquals(25, progress(0));  // Bike
        // Circular bar shows Bike's 25 (100 of 400), not the affordable Cake.
        assertEquals(25f, ((CircularMusicProgressBar) a.findViewById(R.id.progress_bar)).getValue(), 0f);

        // Cake is position 1 because the new treat follows Bike.
        click(row(1));
        View d = dialog("DLG_SingleTreat");
        // An affordable treat's dialog shows the receive and finish labels joined by a newline.
        assertEquals(a.getString(R.string.treats_button_receive) + "\n" + a.getString(R.string.treats_button_finish),
                ((TextView) d.findViewById(R.id.dialogTreat_PercentText)).getText().toString());
        click(d.findViewById(R.id.dialogTreat_TreatButton));
        // Redeeming Cake moves its 40 into spent: 100 - 40 = 60.
        assertEquals("100 - 40 = 60", difference());

        // After teardown, start() relaunches and the spent 40 must be read back from storage.
        c.pause().stop().destroy();
        start();
        assertEquals("100 - 40 = 60", difference());
    }

    @Test
    public void shortOrBadRecordsShiftNoRowAndStopNoTotal() {
        // Tears down the activity from @Before so the replaced list is read on the next start.
        c.pause().stop().destroy();
        // Old has one field fewer than Bike; Cake's seventh field is x; Book's is 1, giving 20 × 1
        // spent.
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit()
                .putString("allTreats", "[\"PT_o:Old:50:true:false:PT_o:1\",\"" + BIKE + "\","
                        + "\"PT_c:Cake:40:true:false:PT_c:x:1.1.2024\",\"PT_d:Book:20:true:false:PT_d:1:1.1.2024\"]").commit();
        start();
        assertEquals("100 - 20 = 80", difference()); // Cake's multiplier is no number
        // Only the short Old record is dropped, so Bike, Cake and Book fill rows 0 to 2, and
        // Cake's bad number stops Book from neither showing nor counting.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.treatList)).getAdapter().getItemCount());
        assertEquals("Book", ((TextView) row(2).findViewById(R.id.my_title)).getText().toString());
        // Row 0 opens Bike's dialog, showing the dropped record shifted no later row to a wrong
        // treat.
        click(row(0));
        assertEquals("Bike", ((TextView) dialog("DLG_SingleTreat").findViewById(R.id.dialogTreat_Name)).getText().toString());
    }

    @Test
    public void shortNamesAndEmptyPricesAreRefused() {
        View d = addTreat("a:b", "10"); // ":" is stripped first, leaving two letters
        assertEquals(a.getString(R.string.at_least_3_chars), ((EditText) d.findViewById(R.id.idt_name_value)).getError());
        ((EditText) d.findViewById(R.id.idt_name_value)).setText("Cake");
        ((EditText) d.findViewById(R.id.idt_weight_value)).setText("0");
        // Zero price is refused as well; only the presence of an error is checked.
        click(d.findViewById(R.id.idt_save));
        assertNotNull(((EditText) d.findViewById(R.id.idt_weight_value)).getError());
        // Neither refusal added a record, so only Bike is stored.
        assertEquals(1, MainActivity_QuitSmoking.allTreats.size());
    }

    @Test
    public void treatsBelowTheirPriceCannotBeRedeemed() {
        // Bike costs 400 against 100 saved, so redeeming it shows the limit toast.
        click(row(0));
        click(dialog("DLG_SingleTreat").findViewById(R.id.dialogTreat_TreatButton));
        assertEquals(a.getString(R.string.treats_button_limit), ShadowToast.getTextOfLatestToast());
        // fab_3 refuses too, and spent stays 0.
        click(a.findViewById(R.id.fab_3));
        assertEquals(a.getString(R.string.strTreatNotCompleted), ShadowToast.getTextOfLatestToast());
        assertEquals("100 - 0 = 100", difference());
    }

    @Test
    public void editSetsPriceAndPhotoAndDeleteTakesTwoTaps() throws Exception {
        // A 300 × 300 PNG in the cache dir, returned to the editor as the chosen photo.
        File photo = new File(a.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(row(0));
        click(dialog("DLG_SingleTreat").findViewById(R.id.dialogTreat_DeleteButton)); // opens the editor
        ItemEditDialog editor = (ItemEditDialog) a.getSupportFragmentManager().findFragmentByTag("DLG_AddTreat");
        // Delivers the image result directly, with request code 100 and the file's Uri, as a
        // picker returning RESULT_OK would.
        editor.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View d = editor.requireView();
        ((EditText) d.findViewById(R.id.idt_weight_value)).setText("200");
        click(d.findViewById(R.id.idt_save));
        // Only the price field changed, from 400 to 200.
        assertEquals("PT_b:Bike:200:false:true:PT_b:0:1.1.2024", MainActivity_QuitSmoking.allTreats.get(0));
        // Photo copied to the external Pictures dir under the record's first field.
        assertTrue(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PT_b").exists());
        // 100 saved of 200 gives 50.
        assertEquals(50, progress(0));
        // Width 300 shows the row ring draws the copied photo itself.
        assertEquals(300, ((BitmapDrawable) ((CircularMusicProgressBar) row(0).findViewById(R.id.my_progress_ring))
                .getDrawable()).getBitmap().getWidth()); // the photo, read through the FileProvider

        click(row(0));
        click(dialog("DLG_SingleTreat").findViewById(R.id.dialogTreat_DeleteButton));
        d = dialog("DLG_AddTreat");
        // First delete tap does not remove anything; the record is still there.
        click(d.findViewById(R.id.idt_delete));
        assertEquals(1, MainActivity_QuitSmoking.allTreats.size());
        // Second tap on the same dialog removes it, leaving the list empty.
        click(d.findViewById(R.id.idt_delete));
        assertTrue(MainActivity_QuitSmoking.allTreats.isEmpty());
    }
}
