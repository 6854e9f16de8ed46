/*
 * Shows one RecyclerView tile per TimeBadge and measures each badge against the time since
 * MainActivity_QuitSmoking.quittingDate. The constructor captures the elapsed hours and the
 * completed month count. calculateProgress turns those into a percentage in the badge's unit.
 * Binding uses that percentage to pick the large locked icon or the small reached icon. A click
 * reuses the percentage to open the activity's badge dialog or show a progress toast.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * quitHours and monthsSinceQuit are read once in the constructor, so progress reflects the moment the
 * adapter was created; a new adapter is needed to refresh it. If the constructor throws before an
 * assignment, that value stays 0.
 */
class TimeBenefitAdapter extends RecyclerView.Adapter<TimeBenefitAdapter.TimeBenefitViewHolder> {

    /**
     * Hours since the quitting date; every unit except completed months is derived from it.
     */
    private float quitHours;
    /**
     * Whole months as counted by the activity; only the MONTHS branch of calculateProgress reads
     * it.
     */
    private int monthsSinceQuit;
    private List<TimeBadge> items;
    private MainActivity_QuitSmoking activity;
    TimeBadge currentItem;
    String currentLabel;

    TimeBenefitAdapter(Context context) {
        try {
            activity = (MainActivity_QuitSmoking) context;
            // calculate the hours since quit moment
            quitHours = activity.getHoursSince(MainActivity_QuitSmoking.quittingDate);
            // populateItems runs before getMonthsSinceQuit, so the tiles still appear if the month
            // lookup throws, with monthsSinceQuit left at 0.
            populateItems();
            monthsSinceQuit = activity.getMonthsSinceQuit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateItems() {
        try {
            items = new ArrayList<>();
            // add all the items at every instantiation
            items.addAll(Arrays.asList(TimeBadge.values()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts quitHours into the badge's unit and returns it as a percentage of amount. Unit
     * matching ignores case, and an unknown unit gives 0. For example, 60 hours against 3 DAYS is
     * 2.5 days, about 83.3 percent. An amount of 0 gives Infinity, or NaN with no elapsed time,
     * and NaN fails every >= 100 test.
     */
    protected double calculateProgress(String unit, double amount) {
        double percentCompleted;
        if(unit.equalsIgnoreCase("HOURS")){
            percentCompleted = (100 * quitHours) / amount;
        }
        else if(unit.equalsIgnoreCase("DAYS")){
            float days = quitHours /24.0f;
            percentCompleted = (100 * days) / amount;
        }
        else if(unit.equalsIgnoreCase("WEEKS")){
            float weeks = (quitHours /24.0f) / 7.0f;
            percentCompleted = (100 * weeks) / amount;
        }
        else if(unit.equalsIgnoreCase("MONTHS")){
            // a completed month count wins, otherwise the months are derived from the hours
            final double monthsPercent = (monthsSinceQuit * 100) / amount;
            // For example, 2 completed months against an amount of 1 gives 200 and returns at
            // once. With 0 completed months, 744 hours still counts as one 31-day month through
            // the fallback below.
            if (monthsPercent >= 100) {
                return monthsPercent;
            }
            float months = (quitHours /24.0f) / 31.0f;
            percentCompleted = (100 * months) / amount;
        }
        else if(unit.equalsIgnoreCase("YEARS")){
            // Years use a fixed 365 days, so 8760 hours is exactly one year.
            float years = (quitHours /24.0f) / 365.0F;
            percentCompleted = (100 * years) / amount;
        }
        else{
            return 0;
        }
        return percentCompleted;
    }

    class TimeBenefitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageButton iconButton;
        private final TextView labelText;

        TimeBenefitViewHolder(View itemView) {
            super(itemView);
            iconButton = itemView.findViewById(R.id.timeIcon);
            labelText = itemView.findViewById(R.id.durationLabel);
            iconButton.setOnClickListener(this);
            labelText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                final int adapterPosition = getBindingAdapterPosition();
                TimeBadge timeItem = items.get(adapterPosition);
                // calculate the percentage if the holder is locked
                final double percentage = calculateProgress(timeItem.getUnit(), timeItem.getAmount());
                if (percentage >= 100) {
                    // show the thankCard now
                    final String description_name = timeItem.getAmount() + " "
                            +activity.getString(timeItem.getLabelRes());
                    // The dialog label is the amount, a space and the badge's localized label
                    // text, matching the tile label.
                    activity.showBadgeInfoDialog(timeItem.getSmallIconRes(),
                            description_name,
                            activity.getString(R.string.button_text_time));
                }
                else {
                    // Truncates the number's text rather than rounding it: 42.857 becomes 42.8 and
                    // 3.333 becomes 3.3.
                    final String formatSpecifier = percentage >= 10 ? "%.4s" : "%.3s";
                    // show a toast to the user to keep on motivating
                    Toast.makeText(activity,
                            activity.getString(R.string.keep_going)+"\n ~ "+String.format(
                                    formatSpecifier, percentage )+" %", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TimeBenefitViewHolder holder, int position) {
        try {
            ViewAnimations.zoomInHolder(holder, 500);
            // set the label of the button
            currentItem = items.get(holder.getBindingAdapterPosition());
            currentLabel = currentItem.getAmount()+" "+this.activity.getString(currentItem.getLabelRes());
            holder.labelText.setText(currentLabel);
            // Tiles below 100 percent are locked and get the large icon; reached ones get the
            // small icon.
            if(calculateProgress(currentItem.getUnit(), currentItem.getAmount()) < 100){
                holder.iconButton.setImageResource(currentItem.getLargeIconRes());
            }
            else{
                holder.iconButton.setImageResource(currentItem.getSmallIconRes());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public @NonNull TimeBenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.benefit_list_item, parent, false);
        return new TimeBenefitViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports 0 when populateItems never ran or failed, so a failed constructor yields an
        // empty list instead of a crash.
        int count = 0;
        try{
            if (items != null) {
                count = items.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
