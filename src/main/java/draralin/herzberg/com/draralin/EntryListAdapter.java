/*
 * Shows the strings in MainActivity_QuitSmoking.motivations, one row per entry, and lets the user
 * remove or save a row's text through an EntryActionListener. The adapter keeps no copy of the
 * list; it reads from and removes from the static list directly, so the count and the rows follow
 * that list. selectedPosition ties binding to clicks: each click rebinds the old and new selected
 * rows, and binding shows the action layout only on the selected one. Removal calls beforeRemove,
 * edits the list, notifies the view, then calls afterRemove.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists MainActivity_QuitSmoking.motivations. Only the selected row shows its expanded layout with
 * the remove and save buttons.
 */
class EntryListAdapter extends RecyclerView.Adapter<EntryListAdapter.EntryListHolder> {
    
    private final LayoutInflater inflater;
    private final EntryActionListener listener;
    
    /**
     * -1 means no row is expanded, which is the state at creation and after a removal.
     */
    private int selectedPosition = -1;
    
    EntryListAdapter(Context context, EntryActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public EntryListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create the new holder
        View itemView = inflater.inflate(R.layout.more_entry_layout, parent, false);
        return new EntryListHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull EntryListHolder holder, int position) {
        try {
            // The expanded row is not animated; only collapsed rows slide in.
            if(holder.getBindingAdapterPosition() == selectedPosition) {
                holder.containerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.containerLayout.setVisibility(View.GONE);
                //later items use a shorter delay per position
                if(holder.getBindingAdapterPosition() > 8) {
                    // Example delays: row 8 waits 400 + 800 = 1200 ms and row 9 waits 400 + 450 =
                    // 850 ms, so row 9 starts before row 8.
                    ViewAnimations.slideInHolderFromRight(holder, 400 + holder.getBindingAdapterPosition()*50);
                } else {
                    ViewAnimations.slideInHolderFromRight(holder, 400 + holder.getBindingAdapterPosition()*100);
                }
            }
            
            // Text is read at the holder's adapter position, the same index that removal uses.
            if(MainActivity_QuitSmoking.motivations != null) {
                holder.textView.setText(MainActivity_QuitSmoking.motivations.get(holder.getBindingAdapterPosition()));
            }
            
        } catch (Exception e) {e.printStackTrace();}
    }
    
    @Override
    public int getItemCount() {
        if(MainActivity_QuitSmoking.motivations != null) {
            return MainActivity_QuitSmoking.motivations.size();
        } else {
            return 0;
        }
    }
    
    class EntryListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView;
        private final RelativeLayout containerLayout;
        
        EntryListHolder(View itemView) {
            super(itemView);
            //set click listener for the holder view
            RelativeLayout container = itemView.findViewById(2131362538);
            container.setOnClickListener(this);
            textView = itemView.findViewById(2131362822);
            containerLayout = itemView.findViewById(2131362518);
    
            // Both action buttons and the row container share this holder as their listener, so
            // onClick tells them apart by view id.
            Button removeButton = itemView.findViewById(R.id.remove_button);
            removeButton.setOnClickListener(this);
            Button saveButton = itemView.findViewById(R.id.save_button);
            saveButton.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            try {
                // Every click, including on the remove and save buttons, first moves the selection
                // to this row, so a button press also expands its row.
                if(selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition);
                }
                
                selectedPosition = getBindingAdapterPosition();
                notifyItemChanged(selectedPosition);
                
                // A click on the row container matches neither case and so only changes the
                // selected row.
                switch(v.getId()) {
                    case R.id.remove_button : {
                        try {
                            // A row already animating out has no position and is not removed again.
                            if(MainActivity_QuitSmoking.motivations != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                                // beforeRemove runs while the entry is still in the list. Both
                                // later position reads come before notifyItemRemoved, so the list
                                // removal and the view removal use the same index, and afterRemove
                                // runs once the view has been told.
                                listener.beforeRemove();
                                //remove record from list
                                MainActivity_QuitSmoking.motivations.remove(getBindingAdapterPosition());
                                //remove entry from view
                                notifyItemRemoved(getBindingAdapterPosition());
                                // the removed row was the expanded one
                                selectedPosition = -1;
                                listener.afterRemove();
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                    break;
                    
                    case R.id.save_button : {
                        // Passes the text currently shown in the row and its position; the list
                        // itself is not changed here.
                        listener.saveText(textView.getText().toString(), getBindingAdapterPosition());
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
