/*
 * Shows one RecyclerView tile per CountBadge and measures progress against the static
 * MainActivity_QuitSmoking.cigarettesSmoked count. The constructor stores the host activity and
 * fills the item list. onCreateViewHolder inflates a tile whose icon and label both route clicks
 * to the holder. onBindViewHolder picks the locked or reached icon from the percentage. A click
 * repeats the same percentage: a reached badge opens the activity's badge dialog, and a locked one
 * shows a toast with the partial progress.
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
 * One tile per CountBadge constant in declaration order. A tile is reached once cigarettesSmoked
 * reaches its threshold.
 */
class HealthBenefitAdapter extends RecyclerView.Adapter<HealthBenefitAdapter.HealthBenefitViewHolder> {

    /**
     * Filled once in the constructor with every CountBadge. It stays null if the constructor
     * fails, and getItemCount then reports 0 tiles.
     */
    private List<CountBadge> items;
    private MainActivity_QuitSmoking activity;
    /**
     * Scratch values that every onBindViewHolder call overwrites, so they only describe the last
     * bound tile.
     */
    CountBadge currentItem;
    String currentLabel;

    HealthBenefitAdapter(Context context) {
        try {
            // A context that is not MainActivity_QuitSmoking throws here, so populateItems is
            // skipped and the list shows no tiles.
            activity = (MainActivity_QuitSmoking) context;
            populateItems();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateItems() {
        try {
            items = new ArrayList<>();
            // add all the items at every instantiation
            items.addAll(Arrays.asList(CountBadge.values()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared smoked count as a percentage of amount. For example, 30 smoked against a
     * threshold of 40 gives 75.0, and any result of 100 or more means the badge is reached. An
     * amount of 0 gives Infinity, or NaN when nothing has been smoked.
     */
    protected double calculatePercent(double amount) {
        float givenNumber = MainActivity_QuitSmoking.cigarettesSmoked;
        return (100 * givenNumber) / amount;
    }

    class HealthBenefitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageButton iconButton;
        private final TextView labelText;

        HealthBenefitViewHolder(View itemView) {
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
                CountBadge badgeItem = items.get(adapterPosition);
                // calculate the percentage if the holder is locked
                final double percentage = MainActivity_QuitSmoking.cigarettesSmoked * 100.0f / badgeItem.getThreshold();
                if (percentage >= 100) {
                    // show the thankCard now
                    final String description_name = badgeItem.getThreshold() + " ";
                    activity.showBadgeInfoDialog(badgeItem.getIconRes(),
                            description_name,
                            activity.getString(R.string.button_text_badge));
                }
                else {
                    // The format truncates the number's text instead of rounding it. For example,
                    // 42.857 becomes 42.8 and 3.333 becomes 3.3, which keeps one decimal for
                    // progress below 100.
                    final String formatSpecifier = percentage >= 10 ? "%.4s" : "%.3s";
                    // show a toast to the user to keep on motivating
                    Toast.makeText(activity,
                            activity.getString(R.string.keep_going)+"\n ~ "
                                    +String.format(formatSpecifier, percentage)+
                                    " %", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HealthBenefitViewHolder holder, int position) {
        try {
            ViewAnimations.zoomInHolder(holder, 500);
            // set the label of the button
            currentItem = items.get(holder.getBindingAdapterPosition());
            currentLabel = currentItem.getThreshold()+" ";
            holder.labelText.setText(currentLabel);
            // Below 100 percent the tile counts as locked and gets the large icon; at or above 100
            // it gets the regular icon.
            if (calculatePercent(currentItem.getThreshold()) < 100) {
                holder.iconButton.setImageResource(currentItem.getLargeIconRes());
            } else {
                holder.iconButton.setImageResource(currentItem.getIconRes());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public @NonNull HealthBenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.benefit_list_item, parent, false);
        return new HealthBenefitViewHolder(view);
    }

    @Override
    public int getItemCount() {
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
