/*
 * Fills the health page with one progress ring per milestone through BadgeAdapter, which gets the
 * host activity. It also applies the theme background when the activity returns one.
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
 * Shows the health milestones as progress rings; tapping a ring opens its HealthBadgeDialog.
 */
public class ProgressFragment extends Fragment {

    private MainActivity_QuitSmoking activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // BadgeAdapter and the background lookup need MainActivity_QuitSmoking; any other host
        // makes this cast throw.
        activity = (MainActivity_QuitSmoking) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_health_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView badgesRecyclerView = view.findViewById(R.id.healthBadgesList);
        badgesRecyclerView.setAdapter(new BadgeAdapter(activity));

        // A value of -666 means there is no theme background, and the layout keeps its own. Any
        // failure here is only printed, so the rings still show.
        try {
            int res_id = activity.getThemeBackgroundResId();
            if (res_id != -666) {
                Drawable myDrawable = ContextCompat.getDrawable(activity, res_id);
                view.setBackground(myDrawable);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
