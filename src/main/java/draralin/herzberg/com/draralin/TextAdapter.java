/*
 * Shows the strings in TipsFragment.currentItems, one text row each, reading that static list
 * directly on every bind and every count. The adapter keeps no state besides its inflater, so
 * changes to the list show only after a notify call. Each bind starts a slide-in animation delayed
 * by position: 100 ms per row up to row 8 and 50 ms per row after that.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextHolder> {
    
    private final LayoutInflater inflater;
    
    TextAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }
    
    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create the new holder
        View itemView = inflater.inflate(R.layout.help_entry_layout, parent, false);
        return new TextHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, int i) {
        try {
            // Example: row 8 starts after 1200 ms and row 9 after 850 ms.
            if(holder.getBindingAdapterPosition() > 8) {
                //later items use a shorter delay per position
                ViewAnimations.slideInHolderFromRight(holder, 400 + holder.getBindingAdapterPosition()*50);
            } else {
                ViewAnimations.slideInHolderFromRight(holder, 400 + holder.getBindingAdapterPosition()*100);
            }

            // A null list shows no rows, since getItemCount also returns 0 then.
            if(TipsFragment.currentItems != null) {
                
                String content = TipsFragment.currentItems.get(holder.getBindingAdapterPosition());
                
                //set item text
                holder.textView.setText(content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int getItemCount() {
        if(TipsFragment.currentItems != null) {
            return TipsFragment.currentItems.size();
        }
        
        return 0;
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        private final TextView textView; //item text field
        
        TextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.help_text);
        }
    }
}
