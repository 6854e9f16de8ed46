/*
 * Lists the names in store.selectionNames as checkable rows and reads each row's checked flag from
 * store.selectionStates at the same index, so the two lists must keep the same length and order.
 * Binding splits each name on underscores and shows its third part, or the user's own name for one
 * of the ten custom trigger ids. Tapping a row flips its flag inside the shared store, so whoever
 * holds the store sees the change, and rebinds only that row.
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

class CustomSelectionAdapter extends RecyclerView.Adapter<CustomSelectionAdapter.SelectionViewHolder> {

    private final LayoutInflater inflater;
    private final MainActivity_QuitSmoking activity;
    /**
     * Shared with the caller; this adapter reads selectionNames and both reads and rewrites
     * selectionStates.
     */
    private final AddRecordCallback store;

    //CONSTRUCTOR
    CustomSelectionAdapter(Context context, AddRecordCallback store)
    {
        inflater = LayoutInflater.from(context);
        activity = (MainActivity_QuitSmoking)context;
        this.store = store;
    }


    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.holder_custom_selection, parent, false);
        return new SelectionViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // A null name list shows as empty; selectionStates is not checked here, so it needs an
        // entry for every name.
        return store.selectionNames != null ? store.selectionNames.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position)
    {
        try
        {
            if(store.selectionNames != null)
            {
                String[] name = store.selectionNames.get(holder.getBindingAdapterPosition()).split("_");

                // Only names with exactly three underscore-separated parts set the row. Example:
                // "a_b_c" shows "c" unless "a" matches a custom trigger id.
                if(name.length == 3)
                {
                    String holderTxt = name[2];

                    //checked and unchecked states

                    if(store.selectionStates.get(holder.getBindingAdapterPosition()))
                    {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
                    }

                    else
                    {
                        holder.checkIcon.setVisibility(View.GONE);
                        holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite_Grey));
                    }

                    //custom names for personal triggers
                    if(name[0].equals(TriggerType.CUSTOM1.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom1Name;

                    else if (name[0].equals(TriggerType.CUSTOM2.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom2Name;

                    else if (name[0].equals(TriggerType.CUSTOM3.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom3Name;

                    else if (name[0].equals(TriggerType.CUSTOM4.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom4Name;

                    else if (name[0].equals(TriggerType.CUSTOM5.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom5Name;

                    else if (name[0].equals(TriggerType.CUSTOM6.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom6Name;

                    else if (name[0].equals(TriggerType.CUSTOM7.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom7Name;

                    else if (name[0].equals(TriggerType.CUSTOM8.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom8Name;

                    else if (name[0].equals(TriggerType.CUSTOM9.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom9Name;

                    else if (name[0].equals(TriggerType.CUSTOM10.getIdName()))
                        holderTxt = MainActivity_QuitSmoking.custom10Name;

                    holder.nameText.setText(holderTxt);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    class SelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private final TextView nameText;
        private final TextView checkIcon;

        SelectionViewHolder(View itemView)
        {
            super(itemView);

            nameText = itemView.findViewById(R.id.custom_selection_name);
            checkIcon = itemView.findViewById(R.id.checked_icon);
            RelativeLayout rowLayout = itemView.findViewById(R.id.custom_selection_layout);
            // Only the whole row layout gets this listener, so for clicks from this holder the id
            // check in onClick always passes.
            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.custom_selection_layout)
            {
                //Update List
                try
                {
                    // If the holder has no position (-1), get throws before anything is removed,
                    // and the store stays unchanged.
                    int indx = getBindingAdapterPosition();

                    if(!store.selectionStates.get(indx))
                    {
                        // Removing and then inserting at the same index replaces the flag while
                        // keeping the list's size and order; for example, false at index 2 becomes
                        // true at index 2.
                        store.selectionStates.remove(indx);
                        store.selectionStates.add(indx, true);
                    }

                    else
                    {
                        store.selectionStates.remove(indx);
                        store.selectionStates.add(indx, false);
                    }

                    // Rebinds just this row so its check icon and colour follow the new flag.
                    notifyItemChanged(indx);
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
