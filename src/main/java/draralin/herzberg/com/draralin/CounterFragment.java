/*
 * Shows the value of MainActivity_QuitSmoking.cigarettesSmoked and a staggered grid of
 * HealthBenefitAdapter cards, then applies the activity's theme background. onAttach caches the
 * host activity and onCreateView inflates content_counter. onViewCreated then fills the views, and
 * it must set rootLayout before applyBackground reads it.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CounterFragment extends Fragment
{
    private MainActivity_QuitSmoking activity;
    private RelativeLayout rootLayout;

    /**
     * A theme id of -666 keeps the layout's own background; errors, such as a null rootLayout, are
     * only logged.
     */
    private void applyBackground()
    {
        try {
            int res_id = activity.getThemeBackgroundResId();
            if (res_id != -666) {
                Drawable myDrawable = ContextCompat.getDrawable(activity,res_id);
                rootLayout.setBackground(myDrawable);
            }

        } catch (Exception e) {e.printStackTrace();}

    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.content_counter,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.cigsFragLayout);
        TextView cigsValueTextView = view.findViewById(R.id.cigsmore);


        // The value's string form is cut to six characters, or to three below 1000. For example, a
        // value printing as "123.75" shows "123" and one printing as "1500.25" shows "1500.2".
        String strRep = String.format("%.6s", MainActivity_QuitSmoking.cigarettesSmoked);
        if (MainActivity_QuitSmoking.cigarettesSmoked<1000)
            strRep = String.format("%.3s", MainActivity_QuitSmoking.cigarettesSmoked);
        cigsValueTextView.setText(strRep);
        RecyclerView BenefitsRecyclerView =  view.findViewById(R.id.diabuyos);
        HealthBenefitAdapter BenefitsAdapter = new HealthBenefitAdapter(activity);
        BenefitsRecyclerView.setAdapter(BenefitsAdapter);
        RecyclerView.LayoutManager staggeredGridLayoutManager;
        // One column per 100 dp of screen width, capped at four: 360 dp gives 3, and 600 dp gives
        // 6, cut to 4.
        int columns = MainActivity_QuitSmoking.getScreenWidthDp() / 100;
        int maxcols = 4;
        if (columns > maxcols)
            columns = maxcols;
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setItemPrefetchEnabled(false);
        BenefitsRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        applyBackground();



    }

}
