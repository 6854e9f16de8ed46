package draralin.herzberg.com.draralin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        widgets = shadowOf(AppWidgetManager.getInstance(ctx));
    }

    private void saveQuitData(int hoursAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        ctx.getSharedPreferences("mainActivityQuitSmokingPreffs", Context.MODE_PRIVATE).edit()
                .putString("quittingDate", c.get(Calendar.DATE) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR))
                .putString("quittingHour", String.valueOf(c.get(Calendar.HOUR_OF_DAY)))
                .putString("packsPerDay", "1").putString("pricePerPack", "10").putString("currentCurrency", "EUR")
                .putString("currentLanguageCode", "en").commit();
    }

    private void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? ctx.getResources().getResourceEntryName(v.getId()) : "-") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void receiverUpdatesPlacedWidgets() {
        int money = widgets.createWidget(Widget_Money.class, R.layout.smoking_time_money_widget_layout);
        int time = widgets.createWidget(Widget_Time.class, R.layout.smoking_time_widget_layout);
        saveQuitData(3 * 24 + 5);
        new CheckWidgets_Receiver().onReceive(ctx, new Intent());
        shadowOf(getMainLooper()).idle();
        View m = widgets.getViewFor(money), t = widgets.getViewFor(time);
        dump(m, ""); dump(t, "");
        assertEquals("32", text(m, R.id.nbr_widget_money));
        assertEquals("EUR", text(m, R.id.currency_widget_money));
        assertEquals("03", text(t, R.id.nbr_widget_months));
        assertEquals(ctx.getString(R.string.days), text(t, R.id.text_widget_days));
        assertEquals("05", text(t, R.id.nbr_widget_hours));
    }
}
