/*
 * Fills the badge page with two lists, one of time badges from TimeBenefitAdapter and one of count
 * badges from HealthBenefitAdapter. Both adapters share the host activity, which also supplies the
 * optional theme background.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The badge page: the time badges and the count badges, the same ones the dashboard's
 * achievements tile counts.
 */
public class AchievementsFragment extends Fragment {

    private MainActivity_QuitSmoking activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The adapters and the background lookup need MainActivity_QuitSmoking, so any other host
        // makes this cast throw.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_achievements, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView timeBadgesRecyclerView = view.findViewById(R.id.timedebuffs);
        timeBadgesRecyclerView.setAdapter(new TimeBenefitAdapter(activity));
        // The second list shows the count badges.
        RecyclerView countBadgesRecyclerView = view.findViewById(R.id.diabuyos);
        countBadgesRecyclerView.setAdapter(new HealthBenefitAdapter(activity));

        // A failing background lookup is only printed, so the badge lists are still shown over the
        // layout's own background.
        try {
            int res_id = activity.getThemeBackgroundResId();
            if (res_id != -666) {
                Drawable myDrawable = ContextCompat.getDrawable(activity, res_id);
                view.setBackground(myDrawable);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
