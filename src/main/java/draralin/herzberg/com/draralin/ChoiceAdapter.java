/*
 * Shows every HelpTopic as a selectable row of icon and title, and reports the tapped topic to the
 * TipsFragment so it can load that topic's tips. The adapter keeps one selectedPosition: binding
 * paints that row red and zooms it, and paints all others blue. A tap in ChoiceHolder moves
 * selectedPosition, asks RecyclerView to rebind the old and new rows, then calls loadItems on the
 * fragment. The context passed in must be a MainActivity_QuitSmoking, since it is cast to one and
 * used for strings and colours.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceHolder> {
    
    /**
     * Filled once in the constructor and not changed afterwards, so the item count equals the
     * number of HelpTopic constants.
     */
    private List<HelpTopic> choices;
    
    private final TipsFragment listener;
    private final MainActivity_QuitSmoking activity;
    private final LayoutInflater inflater;
    
    /**
     * Starts at 0, so the first topic is highlighted before any tap.
     */
    private int selectedPosition = 0;
    
    ChoiceAdapter(Context context, TipsFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        // Throws ClassCastException if the adapter is created from any other Context.
        this.activity = (MainActivity_QuitSmoking) context;
        this.listener = fragment;
        
        loadChoices();
    }
    
    private void loadChoices() {
        choices = new ArrayList<>();
        // Rows follow the declaration order of the HelpTopic constants.
        choices.addAll(Arrays.asList(HelpTopic.values()));
    }
    
    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create item view
        View itemView = inflater.inflate(R.layout.choice_entry_layout, parent, false);
        return new ChoiceHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder holder, int position) {
        try {
            // The holder's adapter position is used instead of the position argument, both for the
            // highlight test and for the topic lookup.
            int pos = holder.getBindingAdapterPosition();
            
            // The colour is set in both branches because holders are recycled; a holder last bound
            // as the selected row would otherwise keep its red title.
            if(pos == selectedPosition) {
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.Red));
                ViewAnimations.zoomInHolder(holder, 400);
            } else {
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.Blue));
            }
            
            //get details of the current item
            if(choices != null) {
                HelpTopic topic = choices.get(pos);
                //set holder title text
                String title = activity.getString(topic.getTitleRes());
                holder.titleText.setText(title);
                //set holder icon image
                holder.iconView.setImageResource(topic.getIconRes());
            }
        } catch (Exception e) {e.printStackTrace();}
    }
    
    @Override
    public int getItemCount() {
        if(choices != null)
            return choices.size();
        
        return 0;
    }
    
    class ChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleText;
        private final ImageView iconView;
        
        ChoiceHolder(View itemView) {
            super(itemView);
            //set click listener for the holder view
            RelativeLayout container = itemView.findViewById(2131362528);
            container.setOnClickListener(this);
            titleText = itemView.findViewById(R.id.choice_text);
            iconView = itemView.findViewById(R.id.choice_image);
        }
        
        @Override
        public void onClick(View v) {
            try {
                // Rebinds the previously highlighted row first so it returns to blue; the guard
                // skips the refresh when no row is marked.
                if(selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
                
                selectedPosition = getBindingAdapterPosition();
                notifyItemChanged(selectedPosition);
                
                //notify the fragment so that it can show the corresponding tips
                if(listener != null) {
                    // notifyItemChanged only schedules a rebind, so the position read here is
                    // still the tapped row.
                    listener.loadItems(choices.get(getBindingAdapterPosition()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
}
