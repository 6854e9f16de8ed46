package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void waitFor(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 250 && !ok.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void openSettings() {
        a.findViewById(2131362101).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void savedQuitDataDrivesDashboard() throws Exception {
        openSettings();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -10);
        a.findViewById(R.id.date_text).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ((Spinner) a.findViewById(R.id.hour_spinner)).setSelection(c.get(Calendar.HOUR_OF_DAY));
        ((EditText) a.findViewById(R.id.initial_input_field)).setText("1");
        ((EditText) a.findViewById(R.id.per_day_input_field)).setText("20");
        ((EditText) a.findViewById(R.id.per_hour_input_field)).setText("10");
        ((EditText) a.findViewById(R.id.title_input_field)).setText("EUR");
        a.findViewById(R.id.set_quit_date).performClick();
        TextView money = a.findViewById(2131362933), cigs = a.findViewById(2131362700);
        waitFor(() -> cigs.getText().toString().equals("200") && money.getText().toString().contains("100"));
        assertEquals("200", cigs.getText().toString());
        assertTrue(money.getText().toString(), money.getText().toString().matches(".*\\b100\\b.*EUR.*|.*EUR.*\\b100\\b.*"));
    }
}
