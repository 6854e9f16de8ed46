/*
 * Builds a day-by-day schedule of allowed cigarettes, from
 * MainActivity_QuitSmoking.currentCigarettes down toward goalCigarettes over daysToAchieve days
 * starting at slowModeDate, and shows each day's count. Entries are stored as "date_count"
 * strings, built once in the constructor. Binding the row whose date equals today also writes that
 * count into cigsAllowedToday and refreshes the fragment counter and the activity view, unless
 * dayOfLastClick is already today.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateHolder> {
    
    private final LayoutInflater inflater;
    private final MainActivity_QuitSmoking activity;
    private final TrackerFragment listener;
    
    private final SimpleDateFormat formatter;
    
    private ArrayList<String> dates;
    
    DateAdapter(Context context, TrackerFragment listener) {
        this.inflater = LayoutInflater.from(context);
        this.activity = (MainActivity_QuitSmoking) context;
        this.listener = listener;
        
        // The list dates, getTodayDate and dayOfLastClick are all parsed with this one pattern, so
        // they need the same dd.MM.yyyy layout for the today test to match.
        this.formatter = new SimpleDateFormat("dd.MM.yyyy");
        
        buildDateList();
    }
    
    private void buildDateList() {
        dates = new ArrayList<>();
        
        float difference = MainActivity_QuitSmoking.currentCigarettes - MainActivity_QuitSmoking.goalCigarettes;
        //round it up to always to complete the building of the list
        float currentNumberOfCigarettes = MainActivity_QuitSmoking.currentCigarettes + 0.9f;
        float decreaseBy = 0;
        
        if(difference != 0) {
            // Example: current 20, goal 10 and daysToAchieve 5 give decreaseBy 2. A difference of
            // 0 keeps decreaseBy at 0, so every day shows the same count and only the day counter
            // ends the loop.
            decreaseBy = difference/MainActivity_QuitSmoking.daysToAchieve;
        }
        
        int daysCounter = 0;
        
        // Traced with the example, the value starts at 20.9 and the list gets 20, 18, 16, 14 and
        // 12 before the day counter reaches 5. The loop also ends early once the value drops to
        // the goal or below. With daysToAchieve 0 it never runs and the list stays empty.
        while(currentNumberOfCigarettes > MainActivity_QuitSmoking.goalCigarettes && daysCounter < MainActivity_QuitSmoking.daysToAchieve) {
            String newDate = activity.addDaysToDate(MainActivity_QuitSmoking.slowModeDate, daysCounter);
            //build the string
            String dateItem = newDate + "_" + (int) currentNumberOfCigarettes;
            dates.add(dateItem);
            currentNumberOfCigarettes -= decreaseBy;
            daysCounter++;
        }
        
    }
    
    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //create item view
        View itemView = inflater.inflate(R.layout.date_entry_layout, parent, false);
        return new DateHolder(itemView);
    }
    
    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        
        if(dates != null) {
    
            // Only the count is shown; the date part serves only for the today test.
            String[] entry = dates.get(position).split("_");
            
            if(entry.length == 2) {
                //set date view text
                holder.dateText.setText(entry[1]);
                
                try {
                    //check if entry is todays date
                    String todaysDate = activity.getTodayDate();
                    Date dateInDates = formatter.parse(entry[0]);
                    Date todaysDateDate = formatter.parse(todaysDate);
                    
                    // Both values come from a day-level pattern, so equal dates mean the same
                    // calendar day.
                    if(dateInDates.equals(todaysDateDate)) { //is todays date
                        holder.dateText.setTextColor(ContextCompat.getColor(activity, R.color.Red));
                        int numberOfCigarettes = Integer.parseInt(entry[1]);
                        Date storedDate = formatter.parse(MainActivity_QuitSmoking.dayOfLastClick);
                        //update the cigarettes allowed value only when the stored date is not today
                        if(!todaysDateDate.equals(storedDate)) {
                            MainActivity_QuitSmoking.cigsAllowedToday = numberOfCigarettes;
                            //update the counter
                            listener.updateCounter();
                            activity.updateCigsAllowedView();
                        }

                        
                    } else {
                        // Rows other than today are reset to gray so a recycled holder does not
                        // keep the red colour.
                        holder.dateText.setTextColor(ContextCompat.getColor(activity, R.color.GrayText));
                    }
                } catch (Exception e) {e.printStackTrace();}
                
            }
        }
    }
    
    @Override
    public int getItemCount() {
        if(dates != null)
            return dates.size();
        
        return 0;
    }
    
    static class DateHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        
        DateHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.cigs_per_day_text);
        }
    }
}
