package draralin.herzberg.com.draralin;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H8ProbeTest {
    MainActivity_QuitSmoking a;
    void idle() { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); }
    void shot(View screen, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/H8/" + name + ".png")) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    void click(int id) { a.findViewById(id).performClick(); idle(); }
    @Test public void p() throws Exception {
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        a = Robolectric.buildActivity(MainActivity_QuitSmoking.class).setup().get();
        idle();
        MainActivity_QuitSmoking.listOfAllCravings.addAll(Arrays.asList(
                "8_5.3.2024.14.7_IDCOFFEE:FOODANDDRINKS:Coffee", "5_5.3.2024.15.7_IDCOFFEE:FOODANDDRINKS:Coffee.IDSTRESS:FEELINGS:Stress",
                "2_6.3.2024.9.30_IDSTRESS:FEELINGS:Stress"));
        click(2131362103); shot(a.getWindow().getDecorView(), "s_chart");
        click(R.id.tabList); shot(a.getWindow().getDecorView(), "s_list");
        click(R.id.addBtn); shot(a.getWindow().getDecorView(), "s_add");
        a.onBackPressed(); idle();
        click(2131362535); shot(a.getWindow().getDecorView(), "t_page");
        click(R.id.fab_1);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DLG_AddTreat");
        shot(d.getDialog().getWindow().getDecorView(), "t_edit");
        d.dismiss(); idle();
        ReflectionHelpers.setStaticField(MainActivity_QuitSmoking.class, "premiumPromptCounter", 0);
        androidx.recyclerview.widget.RecyclerView l = a.findViewById(R.id.treatList);
        l.findViewHolderForAdapterPosition(0).itemView.performClick(); idle();
        d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DLG_SingleTreat");
        shot(d.getDialog().getWindow().getDecorView(), "t_dialog");
        d.dismiss(); idle();
        a.onBackPressed(); idle();
        click(2131362105); shot(a.getWindow().getDecorView(), "tips");
        ((com.github.clans.fab.FloatingActionMenu) a.findViewById(R.id.fab_menu)).open(false); idle();
        shot(a.getWindow().getDecorView(), "tips_menu");
    }
}
