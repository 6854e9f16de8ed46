/*
 * Shows each entry of MainActivity_QuitSmoking.diaryEntries as a card with its thought, tags, date
 * and a mood button, and hands taps back to ThoughtListFragment. Rows are filled from the static
 * list on every bind, and no copy is kept here. Each bind also starts a slide-in animation whose
 * delay depends on the row position. A tap anywhere on the card passes the row position to
 * editEntry.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists MainActivity_QuitSmoking.diaryEntries. Each entry must split on "_" into exactly four
 * parts: thought, mood, date and tags. A part that itself contains "_" gives more parts, and the
 * row is left unset.
 */
class MoodAdapter extends RecyclerView.Adapter<MoodAdapter.MoodHolder> {
    
    private final ThoughtListFragment listener;
    private final MainActivity_QuitSmoking activity;
    private final LayoutInflater inflater;
    
    MoodAdapter(Context context, ThoughtListFragment fragment) {
        this.inflater = LayoutInflater.from(context);
        // The context must be a MainActivity_QuitSmoking; it is cast here and later used to load
        // the mood backgrounds.
        this.activity = (MainActivity_QuitSmoking) context;
        this.listener = fragment;
    }
    
    @NonNull
    @Override
    public MoodHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create the new holder
        View itemView = inflater.inflate(R.layout.text_entry_layout, parent, false);
        return new MoodHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull MoodHolder holder, int position) {
        try {
            // Delays: row 3 waits 400 + 300 = 700 ms and row 8 waits 1200 ms, while row 9 drops to
            // 850 ms and row 12 to 1000 ms.
            if(holder.getBindingAdapterPosition() > 8) {
                //later items use a shorter delay per position
                ViewAnimations.slideInHolderFromRight(holder, 400 + holder.getBindingAdapterPosition()*50);
            } else {
                ViewAnimations.slideInHolderFromRight(holder, 400 + holder.getBindingAdapterPosition()*100);
            }

            if(MainActivity_QuitSmoking.diaryEntries != null) {
                //get details of the current entry
                String entry = MainActivity_QuitSmoking.diaryEntries.get(holder.getBindingAdapterPosition());
                String[] entryArray = entry.split("_");

                // With any other part count nothing is set, so the holder keeps the texts from the
                // entry it showed last.
                if(entryArray.length == 4) {
                    //set thought, tags and date values
                    holder.labelText.setText(entryArray[0]);
                    // The fourth part, the tags, goes to noteText, and the mood word itself
                    // becomes the button label.
                    holder.noteText.setText(entryArray[3]);
                    holder.actionButton.setText(entryArray[1]);
                    holder.timeText.setText(entryArray[2]);
                    
                    // The match is exact and case-sensitive; a mood other than these three words
                    // leaves the button background as it was.
                    switch(entryArray[1]) {
                        case "positive" : {
                            holder.actionButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.life_button_background));
                        }
                        break;
                        
                        case "negative" : {
                            holder.actionButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.death_button_background));
                        }
                        break;
                        
                        case "neutral" : {
                            holder.actionButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.aware_button_background));
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {e.printStackTrace();}
    }
    
    @Override
    public int getItemCount() {
        //get number of moods entered
        if(MainActivity_QuitSmoking.diaryEntries != null) {
            return MainActivity_QuitSmoking.diaryEntries.size();
        } else {
            return 0;
        }
    }
    
    class MoodHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView labelText;
        private final TextView noteText;
        private final TextView timeText;
        
        /**
         * Labelled and coloured by mood in onBindViewHolder; no click listener is attached to it
         * here.
         */
        private final Button actionButton;
        
        MoodHolder(View itemView) {
            super(itemView);
            //set click listener for the holder view
            RelativeLayout container = itemView.findViewById(R.id.entry_container);
            container.setOnClickListener(this);
            labelText = itemView.findViewById(R.id.label_text);
            noteText = itemView.findViewById(R.id.content_text);
            timeText = itemView.findViewById(R.id.date_and_time_text);
            actionButton = itemView.findViewById(R.id.edit_button);
        }
    
        @Override
        public void onClick(View v) {
            //pass the click action to the fragment
            listener.editEntry(getBindingAdapterPosition());
        }
        
    }
}
