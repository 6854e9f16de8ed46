/*
 * Feeds a RecyclerView with one row per HealthMilestone value, each showing the milestone's label,
 * its icon and a ring filled to the share of its hour target already reached. The smoke-free hour
 * count is read once from the hosting activity when the adapter is built, so every bind and every
 * click uses that same figure. Tapping a row's ring or title works out the time still left and
 * opens a HealthBadgeDialog with the details packed in a Bundle.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists every HealthMilestone in enum order, showing progress toward each one from the hours
 * smoke-free since MainActivity_QuitSmoking.quittingDate.
 */
class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    /**
     * Filled once by loadBadges and stays null if construction fails, which getItemCount then
     * reports as an empty list.
     */
    private List<HealthMilestone> badges;

    /**
     * currentBadge, badgeProgress and badgeName are overwritten by every bind, so they hold only
     * the row bound most recently; onClick therefore works from the clicked position instead.
     */
    HealthMilestone currentBadge;
    float badgeProgress;
    String badgeName;

    private MainActivity_QuitSmoking activity;
    private float smokeFreeHours;


    BadgeAdapter(Context context) {
        try {
            activity = (MainActivity_QuitSmoking)context;
            // Computed only here, so the rings do not advance while this adapter lives. If the
            // context is not a MainActivity_QuitSmoking, the cast throws, the exception is printed
            // and badges stays null.
            smokeFreeHours = activity.getHoursSince(MainActivity_QuitSmoking.quittingDate);

            loadBadges();

        } catch (Exception e) { e.printStackTrace(); }
    }

    private void loadBadges() {

        try {

            badges = new ArrayList<>();

            badges.addAll(Arrays.asList(HealthMilestone.values()));

        }  catch (Exception e) { e.printStackTrace(); }
    }


    @Override
    public void onBindViewHolder(@NonNull BadgeViewHolder holder, int position) {

        try
        {
            //animations
            ViewAnimations.zoomInHolder(holder, 500);

            // A position of -1 makes get throw, and the catch below swallows it.
            currentBadge = badges.get(holder.getBindingAdapterPosition());

            badgeName = activity.getString(currentBadge.getLabelRes());

            holder.titleText.setText(badgeName);

            holder.progressRing.setImageResource(currentBadge.getIconRes());

            // Percent of the milestone reached, clamped to 0..100. Example: 12 smoke-free hours
            // against a 24-hour milestone gives 50, 48 hours gives 200 and is cut to 100, and a
            // negative hour count is raised to 0.
            badgeProgress = (smokeFreeHours * 100) / currentBadge.getHours();
            if(badgeProgress > 100)
                badgeProgress = 100;

            else if(badgeProgress < 0)
                badgeProgress = 0;

            holder.progressRing.setValue(badgeProgress);
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    @NonNull
    @Override
    public BadgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_health_badge, parent, false);
        return new BadgeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        try {
            return badges != null ? badges.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    class BadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final CircularMusicProgressBar progressRing;
        private final TextView titleText;

        BadgeViewHolder(View itemView) {
            super(itemView);
            //initializing views
            progressRing = itemView.findViewById(R.id.badge_progressRing);
            titleText = itemView.findViewById(R.id.badge_title);

            // Both the ring and the title lead to the same onClick, so either opens the dialog.
            progressRing.setOnClickListener(this);
            titleText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try
            {
                Bundle bundle = new Bundle();

                HealthMilestone badge = badges.get(getBindingAdapterPosition());

                float badgeProgress = (smokeFreeHours * 100) / badge.getHours();
                if(badgeProgress > 100)
                    badgeProgress = 100;

                else if(badgeProgress < 0)
                    badgeProgress = 0;

                //calculating how much left until reaching this badge
                int refHours = badge.getHours();
                int currentHours = (int)smokeFreeHours;

                // Zero or negative once the milestone is reached; every part computed below then
                // ends up 0.
                int leftHours = refHours - currentHours;

                // Splits the hours using 8760, 730 and 24. Example: 10000 hours gives 1 year,
                // leaving 1240; that gives 1 month, leaving 510, which gives 21 days and 6 hours.
                int leftYears = (int)Math.floor(leftHours / 8760.0F);  // 1 Year ~= 8760 hours (365 days)
                int leftMonths = (int)Math.floor((leftHours % 8760) / 730.0f); // 1 Month ~= 730 hours (about 30.4 days)
                int leftDays = (int)Math.floor(((leftHours % 8760) % 730) / 24.0f); // 1 Day = 24 Hours
                int leftHrs = (int)Math.floor(((leftHours % 8760) % 730)) % 24;

                // For a negative leftHours, floor and the sign-keeping % make each part negative,
                // so each is raised to 0.
                if(leftHrs < 0) leftHrs = 0;
                if(leftDays < 0) leftDays = 0;
                if(leftMonths < 0) leftMonths = 0;
                if(leftYears < 0) leftYears = 0;

                //Put Strings into Bundle
                String leftYearsValue = "";
                String leftMonthsValue = "";
                String leftDaysValue = "";
                String leftHoursValue = "";

                // Pads to two digits: 5 becomes "05", and 12 stays "12".
                leftYearsValue = leftYears > 9 ? String.valueOf(leftYears) : "0"+ leftYears;

                leftMonthsValue = leftMonths > 9 ? String.valueOf(leftMonths) : "0"+ leftMonths;

                leftDaysValue = leftDays > 9 ? String.valueOf(leftDays) : "0" + leftDays;

                leftHoursValue = leftHrs > 9 ? String.valueOf(leftHrs) : "0" + leftHrs;

                // These keys carry the label, description, icon resource, clamped percentage and
                // padded time parts to the dialog.
                bundle.putString("badgeName", activity.getString(badge.getLabelRes()));
                bundle.putString("badgeExplanation", activity.getString(badge.getDescRes()));
                bundle.putInt("badgePictureID", badge.getIconRes());
                bundle.putFloat("badgePercentage", badgeProgress);
                bundle.putString("leftYears", leftYearsValue);
                bundle.putString("leftMonths", leftMonthsValue);
                bundle.putString("leftDays", leftDaysValue);
                bundle.putString("leftHours", leftHoursValue);

                //Start dialog
                HealthBadgeDialog myDialog=new HealthBadgeDialog();
                myDialog.setArguments(bundle);
                myDialog.show(activity.getSupportFragmentManager(),"MyDialog_HealthBadge");
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

}
