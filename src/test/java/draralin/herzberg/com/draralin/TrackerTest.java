package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackerTest {

    private ActivityController<MainActivity_QuitSmoking> c;
    private MainActivity_QuitSmoking a;

    private void launch() {
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        c = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        a = c.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Before
    public void start() {
        ShadowLog.stream = System.out;
        int utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+d", 12 - utc)));
        RuntimeEnvironment.getApplication().getSharedPreferences("mainActivityQuitSmokingPreffs", 0).edit().putBoolean("istutorialShownOnce", true).commit();
        launch();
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

    private void set(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void explore() throws Exception {
        click(2131362100);
        shot("t0");
        click(R.id.resetCounter);
        shot("t1");
        set(R.id.dailyCigarettesInput, "20");
        set(R.id.smokedTodayInput, "10");
        set(R.id.intervalMinutesInput, "10");
        set(R.id.priceInput, "3");
        click(R.id.saveButton);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shot("t2");
        RecyclerView list = a.findViewById(R.id.benefitsList);
        System.out.println("ROWS " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) System.out.print(((TextView) list.getChildAt(i)).getText() + ",");
        System.out.println();
        click(R.id.smokedButton);
        click(R.id.smokedButton);
        shot("t3");
        System.out.println("COUNTER " + ((TextView) a.findViewById(R.id.counterText)).getText() + " TILE " + ((TextView) a.findViewById(2131362760)).getText());
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            System.out.println("ALARM " + al.getIntervalMs() + " " + shadowOf(al.operation).getSavedIntent());
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf(am).getScheduledAlarms())
            if (al.getIntervalMs() == 10800000) al.operation.send();
        shadowOf(getMainLooper()).idle();
        System.out.println("HOUR " + java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + " " + System.currentTimeMillis() + " " + new java.util.Date());
        for (ShadowAlarmManager.ScheduledAlarm al : shadowOf(am).getScheduledAlarms())
            if (shadowOf(al.operation).getSavedIntent().getComponent().getClassName().endsWith("QS")) { System.out.println("QS ALARM"); al.operation.send(); }
        shadowOf(getMainLooper()).idle();
        System.out.println("NOTIFS " + shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
        c.pause().stop().destroy();
        launch();
        System.out.println("TILE2 " + ((TextView) a.findViewById(2131362760)).getText());
        click(2131362100);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("COUNTER2 " + ((TextView) a.findViewById(R.id.counterText)).getText());
        shot("t4");
    }
}
