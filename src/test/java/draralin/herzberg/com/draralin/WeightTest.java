package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeightTest {

    private MainActivity_QuitSmoking a;

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        shadowOf(getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 250 && !ok.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void shot(String name) throws Exception {
        View screen = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/H7/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void addWeight(String kg, Calendar day) throws Exception {
        click(R.id.fabSave);
        ((EditText) a.findViewById(R.id.goalInput)).setText(kg);
        if (day != null) {
            click(R.id.weightSelectDateButton);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        }
        shot("w_input" + kg);
        click(R.id.saveWeightInputButton);
    }

    @Test
    public void explore() throws Exception {
        click(2131362574);
        shot("w0");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -2);
        addWeight("80", c);
        waitFor(() -> { LineChart ch = a.findViewById(R.id.weight_chart); return ch != null && ch.getData() != null && ch.getData().getXVals().size() == 1; });
        shot("w1");
        addWeight("79", null);
        waitFor(() -> { LineChart ch = a.findViewById(R.id.weight_chart); return ch != null && ch.getData() != null && ch.getData().getXVals().size() == 2; });
        shot("w2");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        shot("w2b");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shot("w3");
        System.out.println("STATS " + ((TextView) a.findViewById(R.id.main_savings)).getText() + " / " + ((TextView) a.findViewById(R.id.last_savings)).getText());
        System.out.println("TILE " + ((TextView) a.findViewById(2131362918)).getText());
    }
}
