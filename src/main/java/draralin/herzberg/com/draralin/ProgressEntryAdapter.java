/*
 * Lists recorded cravings as cards with a circular gauge, the date and time, and the tag names,
 * and lets the user pick one record for StatisticsFragment. Each bind parses the entry string from
 * MainActivity_QuitSmoking.listOfAllCravings: the value fills the gauge and picks its colour, the
 * date part is reformatted, and the tag part is reduced to names. selectedPosition holds the
 * highlighted record. A tap toggles it, tells the fragment through selectRecord or clearSelection,
 * then rebinds every row so only the chosen card keeps its border.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.abdolahi.CircularMusicProgressBar;

/**
 * Lists the entries in MainActivity_QuitSmoking.listOfAllCravings. Each entry must split on "_" into
 * exactly three parts (value, date, tags); any other entry is bound with nothing set.
 */
class ProgressEntryAdapter extends RecyclerView.Adapter<ProgressEntryAdapter.ProgressEntryHolder> {
    
    private final LayoutInflater inflater;
    private final MainActivity_QuitSmoking activity;
    private final StatisticsFragment listener;
    
    /**
     * -1 means no record is selected, both at the start and after the selected card is tapped
     * again.
     */
    private int selectedPosition = -1;
    
    ProgressEntryAdapter(Context context, StatisticsFragment listener) {
        this.inflater = LayoutInflater.from(context);
        this.activity = (MainActivity_QuitSmoking) context;
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public ProgressEntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.progress_entry_layout, parent, false);
        return new ProgressEntryHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ProgressEntryHolder holder, int position) {
        try {
            int pos = holder.getBindingAdapterPosition();
            String entry = MainActivity_QuitSmoking.listOfAllCravings.get(pos);
            String[] parts = entry.split("_");
            
            if(parts.length == 3) {
                holder.valueText.setText(parts[0]);
                // The value is scaled by 10 onto a 0 to 100 gauge, so "7" gives 70. If the text is
                // not a number, this default of 10 is kept and the gauge turns red.
                float value = 10;
                
                try {
                    value = 10*Float.parseFloat(parts[0]);
                } catch (Exception e) {e.printStackTrace();}
                
                holder.progressBar.setValue(value);
                
                // Bands are 0 to 40 red, 41 to 70 yellow and 71 to 100 green. A value in a gap
                // such as 40.5, or outside 0 to 100, sets no colour, and the bar keeps the one it
                // had.
                if(value >= 0 && value <= 40) {
                    holder.progressBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.Red));
                } else if(value >= 41 && value <= 70) {
                    holder.progressBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.Yellow));
                } else if(value >= 71 && value <= 100) {
                    holder.progressBar.setBorderProgressColor(ContextCompat.getColor(activity, R.color.ForestGreen));
                }
                
                // The date part is read as five dot-separated fields, so "a.b.c.d.e" becomes
                // "a.b.c", a tab, then "d:e"; any other field count leaves dateText unset.
                String[] dateParts = parts[1].split("\\.");
                
                if(dateParts.length == 5) {
                    String date = dateParts[0] + "." + dateParts[1] + "." + dateParts[2] + "\t" + dateParts[3] + ":" + dateParts[4];
                    holder.dateText.setText(date);
                }
                
                StringBuilder tagsString = new StringBuilder();
                
                // Tags are dot-separated, each made of three colon-separated fields of which only
                // the third is shown: "1:x:Stress.2:y:Coffee" gives "Stress. Coffee. ". Tags with
                // another field count are skipped.
                String[] currentTags = parts[2].split("\\.");
                
                for(String tag : currentTags) {
                    String[] tagDetails = tag.split(":");
                    
                    if(tagDetails.length == 3) {
                        tagsString.append(tagDetails[2]).append(". ");
                    }
                }
                
                holder.tagsText.setText(tagsString.toString());
                
                // Both branches set the background so that a recycled holder drops an old
                // highlight.
                if(selectedPosition == pos) {
                    holder.container.setBackground(ContextCompat.getDrawable(activity, R.drawable.card_border_main));
                } else {
                    holder.container.setBackground(null);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int getItemCount() {
        if(MainActivity_QuitSmoking.listOfAllCravings != null) {
            return MainActivity_QuitSmoking.listOfAllCravings.size();
        } else {
            return 0;
        }
    }
    
    class ProgressEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CircularMusicProgressBar progressBar;
        private final TextView valueText;
        private final TextView tagsText;
        private final TextView dateText;
        private final RelativeLayout container;
        
        ProgressEntryHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_circle);
            valueText = itemView.findViewById(R.id.progress_text);
            tagsText = itemView.findViewById(R.id.tag_text);
            dateText = itemView.findViewById(R.id.date_text);
            container = itemView.findViewById(R.id.content_container);
            container.setOnClickListener(this);
        }
    
        @Override
        public void onClick(View v) {
            try {
                int newPosition = getBindingAdapterPosition();
                
                // Tapping a different card selects it; tapping the selected card again clears the
                // selection.
                if(selectedPosition != newPosition) {
                    selectedPosition = newPosition;
                    listener.selectRecord(newPosition);
                } else {
                    selectedPosition = -1;
                    listener.clearSelection();
                }
                
                // A full rebind is used because the previously selected card, wherever it is, must
                // lose its border.
                notifyDataSetChanged();
            } catch (Exception e) {e.printStackTrace();}
        }
    }
}
