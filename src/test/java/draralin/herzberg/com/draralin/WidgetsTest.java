package draralin.herzberg.com.draralin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The host hands an explicit broadcast to every receiver whose filter matches the action;
        // the system gives it to the addressed provider only, as deliver() below does.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof AppWidgetProvider) app.unregisterReceiver(w.broadcastReceiver);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale); // the widgets set the process-wide default locale
    }

    private void deliver() throws Exception {
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.getComponent() != null && i.getComponent().getClassName().contains(".Widget_"))
                ((BroadcastReceiver) Class.forName(i.getComponent().getClassName()).newInstance()).onReceive(app, i);
        shadowOf(app).clearBroadcastIntents();
    }

    private void saveQuitData(int hoursAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        app.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE).edit()
                .putString("quittingDate", c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR))
                .putString("quittingHour", String.valueOf(c.get(Calendar.HOUR_OF_DAY)))
                .putString("packsPerDay", "1").putString("pricePerPack", "10").putString("currentCurrency", "EUR")
                .putString("currentLanguageCode", "en").commit();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void receiverUpdatesPlacedWidgets() throws Exception {
        int money = widgets.createWidget(Widget_Money.class, R.layout.smoking_time_money_widget_layout);
        int time = widgets.createWidget(Widget_Time.class, R.layout.smoking_time_widget_layout);
        saveQuitData(3 * 24 + 5);
        new CheckWidgets_Receiver().onReceive(app, new Intent());
        deliver();
        View m = widgets.getViewFor(money), t = widgets.getViewFor(time);
        assertEquals("32", text(m, R.id.nbr_widget_money));
        assertEquals("EUR", text(m, R.id.currency_widget_money));
        assertEquals("03", text(t, R.id.nbr_widget_months));
        assertEquals(app.getString(R.string.days), text(t, R.id.text_widget_days));
        assertEquals("05", text(t, R.id.nbr_widget_hours));
        m.findViewById(R.id.nbr_widget_money).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println("STARTED " + started);
        t.findViewById(R.id.image_widget_time).performClick();
        System.out.println("STARTED " + shadowOf(app).getNextStartedActivity());
        System.out.println("IMG " + shadowOf(((android.widget.ImageView) m.findViewById(R.id.widget_background_image)).getDrawable()).getCreatedFromResId() + " " + R.drawable.main_logo_v3);
    }
}
