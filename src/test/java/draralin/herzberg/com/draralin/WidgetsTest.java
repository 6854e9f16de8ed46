/*
 * Tests the two home-screen widgets, one for money saved and one for time since quitting.
 * placeWidgets creates both through ShadowAppWidgetManager and unregisters the provider receivers.
 * deliver() then sends each recorded explicit broadcast only to the class named in its component.
 * Updates start either from pausing the activity or from CheckWidgets_Receiver, after quitData
 * from AlarmsTest seeds preferences from an hour count.
 */
package draralin.herzberg.com.draralin;

import static draralin.herzberg.com.draralin.AlarmsTest.quitData;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.*;
import android.view.View;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private ShadowAppWidgetManager widgets;
    /**
     * Widget ids from createWidget, used to fetch each widget's rendered view.
     */
    private int money, time;

    @Before
    public void placeWidgets() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        money = widgets.createWidget(Widget_Money.class, R.layout.smoking_time_money_widget_layout);
        time = widgets.createWidget(Widget_Time.class, R.layout.smoking_time_widget_layout);
        // The host hands an explicit broadcast to every receiver whose filter matches its action;
        // the system gives it to the addressed provider only, as deliver() does.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof AppWidgetProvider) app.unregisterReceiver(w.broadcastReceiver);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale); // the widgets set the process-wide locale
    }

    private void deliver() throws Exception {
        // Instantiates the addressed class by reflection, which needs a public no-argument
        // constructor, and calls onReceive directly.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.getComponent() != null && i.getComponent().getClassName().contains(".Widget_"))
                ((BroadcastReceiver) Class.forName(i.getComponent().getClassName()).newInstance()).onReceive(app, i);
        // Clears the recorded broadcasts so a later deliver() does not send them again.
        shadowOf(app).clearBroadcastIntents();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root) {
        // Resource id the background drawable was created from.
        return shadowOf(((ImageView) root.findViewById(R.id.widget_background_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pausingTheAppShowsSavedTimeAndMoneyOnPlacedWidgets() throws Exception {
        // 3 × 24 + 5 = 77 hours at 10 a day gives 77 / 24 × 10 ≈ 32.08, shown truncated as 32.
        quitData(3 * 24 + 5).putString("pricePerPack", "10").putString("currentCurrency", "EUR").commit();
        ActivityController<MainActivity_QuitSmoking> a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup();
        // Drops broadcasts from setup so only those sent on pause are delivered.
        shadowOf(app).clearBroadcastIntents();
        a.pause();
        deliver();
        View m = widgets.getViewFor(money), t = widgets.getViewFor(time);
        assertEquals("32", text(m, R.id.nbr_widget_money));
        assertEquals("EUR", text(m, R.id.currency_widget_money));
        assertEquals(app.getString(R.string.moneySaved), text(m, R.id.text_widget_money));
        assertEquals("03", text(t, R.id.nbr_widget_months)); // the view labelled days
        assertEquals(app.getString(R.string.days), text(t, R.id.text_widget_days));
        assertEquals("05", text(t, R.id.nbr_widget_hours));
        // Time widget shows 3 days and 5 hours, with the remaining field at "00".
        assertEquals("00", text(t, R.id.nbr_widget_days));
        // Clicking the time widget's image starts the main activity.
        t.findViewById(R.id.image_widget_time).performClick();
        assertEquals(MainActivity_QuitSmoking.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void receiverUpdatesWithThemeImageAndFutureDate() throws Exception {
        // Quit time set 5 hours ahead, with a raw theme resource id.
        quitData(-5).putString("pricePerPack", "10").putInt("themeResourceID", 2131231176).commit();
        // An empty intent is enough to make the receiver refresh the widgets.
        new CheckWidgets_Receiver().onReceive(app, new Intent());
        deliver();
        View m = widgets.getViewFor(money), t = widgets.getViewFor(time);
        assertEquals("-2", text(m, R.id.nbr_widget_money)); // 5 hours ahead at 10 a day, cut toward zero
        // Future quit time gives "00" in every time field.
        for (int id : new int[]{R.id.nbr_widget_minutes, R.id.nbr_widget_days, R.id.nbr_widget_months, R.id.nbr_widget_hours})
            assertEquals("00", text(t, id));
        assertEquals(2131231176, image(m));
        // Dark theme flag makes the time widget use the dark logo instead.
        quitData(-5).putBoolean("useDarkTheme", true).commit();
        new CheckWidgets_Receiver().onReceive(app, new Intent());
        deliver();
        assertEquals(R.drawable.main_logo_v3_dark, image(widgets.getViewFor(time)));
    }
}
