/*
 * Turns the treat records in MainActivity_QuitSmoking.allTreats into rows that show how far the
 * money saved goes toward each treat. The constructor runs loadRecords once. It parses every
 * record with enough fields into parallel lists, where index i in each list belongs to the same
 * record, and onBindViewHolder only reads those lists. While loading, it also totals the spending
 * on counted treats into moneySpentOnTreats, hands each pinned record to the TreatsFragment
 * listener and then asks the listener to update its totals. Pictures are read from the app's
 * external pictures folder and downscaled before they are cached.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows MainActivity_QuitSmoking.allTreats. Each record is a colon-separated string of at least
 * eight fields: [1] title, [2] price, [3] counted flag, [4] pinned flag, [5] picture file name,
 * [6] multiplier, [7] note.
 */
class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final LayoutInflater inflater;

    //Lists for caching records
    private final List<String> titles = new ArrayList<>();//titles
    private final List<Integer> progresses = new ArrayList<>();//progress bar levels
    private final List<Integer> weeks = new ArrayList<>();//weeks left
    private final List<Float> remainderDays = new ArrayList<>();//days left (excluding weeks)
    private final List<Integer> prices = new ArrayList<>();//prices
    private final List<Bitmap> pictures = new ArrayList<>();//pictures
    private final List<Boolean> countedFlags = new ArrayList<>();//if counted in the treats spending
    private final List<Boolean> pinnedFlags = new ArrayList<>();//if pinned
    private final List<Integer> multipliers = new ArrayList<>();//treats' multiplier
    private final List<String> notes = new ArrayList<>();//notes
    /**
     * records keeps each raw string so that a click can hand it back; every list here gains one
     * entry per accepted record, which keeps their indexes aligned.
     */
    private final List<String> records = new ArrayList<>();//the records themselves

    private final MainActivity_QuitSmoking activity;

    /**
     * May be null; every call to it is guarded, so loading and binding go ahead without a
     * fragment.
     */
    private final TreatsFragment listener;


    //CONSTRUCTOR
    HistoryAdapter(Context context, TreatsFragment listener)
    {
        inflater = LayoutInflater.from(context);
        // The cast requires the context to be a MainActivity_QuitSmoking, which is then used for
        // resources, storage paths and the content resolver.
        activity = (MainActivity_QuitSmoking)context;

        this.listener = listener;

        loadRecords();
    }


    /**
     * An exception from any step is printed; records parsed before it keep their rows.
     */
    private void loadRecords()
    {
        try
        {
            if(MainActivity_QuitSmoking.allTreats != null)
            {
                //money saved, total treats spending and important values
                float moneySavedValue = MainActivity_QuitSmoking.moneySaved;
                // Spending is totalled over all counted records before the loop, so availableMoney
                // is the same for every treat rather than a running figure.
                float treatsSpending = computeTreatsSpending();
                String packsPerDayValue = MainActivity_QuitSmoking.packsPerDay;
                String pricePerPackValue = MainActivity_QuitSmoking.pricePerPack;

                // These are declared outside the loop. A price that fails to parse counts as 0;
                // when the settings fail to parse, the previous record's progress (or 0 for the
                // first) is reused.
                int price = 0;
                float dailySavings = 0;

                //progress percentage
                int progressValue = 0;


                //iterating through the records
                for (String treatRecord : MainActivity_QuitSmoking.allTreats)
                {
                    // Fields 1 to 7 are read below; field 0 is not used by this adapter.
                    String[] recordDetails = treatRecord.split(":");

                    if(recordDetails.length >= 8) //checking for errors
                    {
                        //get the corresponding values
                        String recordTitle = recordDetails[1];
                        titles.add(recordTitle);
                        records.add(treatRecord);

                        try
                        {
                            price = Integer.parseInt(recordDetails[2]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            price = 0;
                        }
                        prices.add(price);

                        //money still available after treats
                        float availableMoney = moneySavedValue - treatsSpending;

                        try
                        {
                            float packsPerDayNumber = Float.parseFloat(packsPerDayValue);
                            float pricePerPackNumber = Float.parseFloat(pricePerPackValue);
                            dailySavings = pricePerPackNumber * packsPerDayNumber;

                            //progress level
                            progressValue = (int)(100 * availableMoney / price);
                            if(progressValue < 0) progressValue = 0;
                        }

                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        //days and weeks left until the treat is affordable
                        float daysFree = (price - availableMoney) / dailySavings;
                        if(daysFree < 0) daysFree = 0;

                        float weeksFree = daysFree / 7;
                        // Reduced only after weeksFree is taken, so daysFree ends as the days
                        // beyond whole weeks; this remainder is what gets cached and reported.
                        if(daysFree >= 7) daysFree %= 7;

                        progresses.add(progressValue);
                        weeks.add((int)weeksFree);
                        remainderDays.add(daysFree);

                        //Picture
                        String pictureFile = recordDetails[5];
                        // Null when the file is missing or cannot be decoded; the row then shows a
                        // default drawable.
                        Bitmap picture = loadPicture(pictureFile);

                        if(picture != null)
                            pictures.add(picture);

                        else
                            pictures.add(null);

                        //Flags
                        boolean counted = Boolean.parseBoolean(recordDetails[3]);
                        countedFlags.add(counted);

                        boolean pinned = Boolean.parseBoolean(recordDetails[4]);
                        pinnedFlags.add(pinned);

                        //Others
                        // A multiplier that is no number counts as 0, as in completeTreat.
                        int multiplier = 0;
                        try
                        {
                            multiplier = Integer.parseInt(recordDetails[6]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        multipliers.add(multiplier);
                        String note = recordDetails[7];
                        notes.add(note);

                        //report the pinned record to the listener
                        if(pinned)
                        {
                            // Called once per pinned record, in list order, with the remainder
                            // days rather than the total days.
                            if(listener != null) listener.updateProgress(recordTitle, price, progressValue, (int)weeksFree, daysFree, picture, treatRecord);
                        }

                    }
                }

                //update totals even if no pinned record was found
                if(listener != null)    listener.updateTotals();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Counts the cached records; ones skipped above for having too few fields get no row.
        return titles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position)
    {
        try
        {
            //animations
            if(holder.getBindingAdapterPosition() > 8)
                ViewAnimations.slideInHolderFromRight(holder, holder.getBindingAdapterPosition() * 50 + 400);

            else
                ViewAnimations.slideInHolderFromRight(holder, holder.getBindingAdapterPosition() * 100 + 400);

            //title
            holder.titleText.setText(titles.get(holder.getBindingAdapterPosition()));

            //days count
            holder.progressBar.setProgress(progresses.get(holder.getBindingAdapterPosition()));
            // %.3s cuts the printed value to three characters: weeks 1234 shows "123", remainder
            // days 2.857143 shows "2.8", and 3.0 shows "3.0".
            holder.weeksText.setText(String.format("%.3s", weeks.get(holder.getBindingAdapterPosition())));
            holder.daysText.setText(String.format("%.3s", remainderDays.get(holder.getBindingAdapterPosition())));

            //price and picture
            holder.priceText.setText(prices.get(holder.getBindingAdapterPosition()) + " " + MainActivity_QuitSmoking.currencySymbol);

            if(pictures.get(holder.getBindingAdapterPosition()) != null)
                holder.progressRing.setImageBitmap(pictures.get(holder.getBindingAdapterPosition()));

            else
                holder.progressRing.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.bcg_eco_white));

            //set style if pinned
            if(pinnedFlags.get(holder.getBindingAdapterPosition()))
            {
                holder.rowLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.pinned_holder_bcg));
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.colorBlackCard));
                holder.priceText.setTextColor(ContextCompat.getColor(activity, R.color.colorBlackCard));
            }

            else
            {
                holder.rowLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.holders_bcg));
                holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite_Grey));
                holder.priceText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite_Grey));
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.holder_treats_history, parent, false);
        return new HistoryViewHolder(view);
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final CircularMusicProgressBar progressRing;
        private final TextView titleText;
        private final ProgressBar progressBar;
        private final TextView weeksText;
        private final TextView daysText;
        private final TextView priceText;
        private final RelativeLayout rowLayout;

        HistoryViewHolder(View itemView)
        {
            super(itemView);
            //initializing views
            progressRing = itemView.findViewById(R.id.my_progress_ring);
            titleText = itemView.findViewById(R.id.my_title);
            progressBar = itemView.findViewById(R.id.my_progressbar);
            weeksText = itemView.findViewById(R.id.my_weeks_text);
            daysText = itemView.findViewById(R.id.my_days_text);
            priceText = itemView.findViewById(R.id.my_count);
            rowLayout = itemView.findViewById(R.id.history_row);

            rowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try
            {
                if(listener != null)
                {
                    int recordPosition = getBindingAdapterPosition();

                    // Hands over the raw record string, its index in allTreats and the cached
                    // progress level.
                    String record = records.get(recordPosition);
                    // indexOf returns the first equal string, so identical records resolve to the
                    // first one's index, and it returns -1 if allTreats no longer holds the
                    // record.
                    listener.showTreatDialog(record, MainActivity_QuitSmoking.allTreats.indexOf(record), progresses.get(recordPosition));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    //LOADING PICTURE
    private Bitmap loadPicture(String photoName) {

        try
        {
            // Creates the pictures folder if it is missing; the picture itself is looked up by
            // name in that same folder.
            File storageDir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
            if(!storageDir.exists())
                storageDir.mkdirs();

            File imgFileMedium = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoName);
            Uri mediumUri = Uri.fromFile(new File(imgFileMedium.getAbsolutePath()));

            //Check for Android 24 and higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mediumUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imgFileMedium);
            }

            // Any failure, including a missing file, is printed and yields null.
            return decodeSampledBitmap(mediumUri);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private Bitmap decodeSampledBitmap(Uri selectedImage) {

        try
        {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The first pass reads only the image size; a second stream is opened below because
            // this one has been consumed and closed.
            try (InputStream in = activity.getContentResolver().openInputStream(selectedImage))
            {
                BitmapFactory.decodeStream(in, null, options);
            }

            // Calculate inSampleSize
            int scale = 1;
            int requiredWidth = 240;
            int requiredHeight = 240;

            // Halves both sides while the halves stay at least 240 and doubles the sample size
            // each time. Example: 2000×1600 goes to 1000×800 and then 500×400, and stops because
            // 200 < 240, which gives a scale of 4.
            while ((options.outWidth / 2) >= requiredWidth && (options.outHeight / 2) >= requiredHeight)
            {
                options.outWidth /= 2;
                options.outHeight /= 2;
                scale *= 2;
            }

            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // BitmapFactory then decodes at 1/scale of each side; scale is always a power of two
            // here.
            options2.inSampleSize = scale;
            try (InputStream in = activity.getContentResolver().openInputStream(selectedImage))
            {
                return BitmapFactory.decodeStream(in, null, options2);
            }
        }

        //when an error occured, return null
        catch (Exception e)
        {
            e.printStackTrace();

            return null;
        }
    }


    /**
     * Sums price × multiplier over counted records. Example: 20 × 3 gives 60. A record with a bad
     * number adds nothing.
     */
    private float computeTreatsSpending()
    {
        try
        {
            float spentOnTreats = 0;

            if(MainActivity_QuitSmoking.allTreats != null)
            {
                // Summed as an int and turned into a float at the end; Boolean.parseBoolean does
                // not throw, so only a failed price or multiplier parse skips a record.
                int totalSpent = 0;

                for (String treatRecord : MainActivity_QuitSmoking.allTreats)
                {
                    String[] recordDetails = treatRecord.split(":");

                    if(recordDetails.length >= 8)
                    {
                        //getting details
                        boolean counted = false;

                        try
                        {
                            counted = Boolean.parseBoolean(recordDetails[3]);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if(counted)
                        {
                            try
                            {
                                int price = Integer.parseInt(recordDetails[2]);
                                int recMultiplier = Integer.parseInt(recordDetails[6]);

                                totalSpent += price * recMultiplier;
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                spentOnTreats = totalSpent;

                // Publishes the total on the activity's static field, which is updated only when
                // allTreats is non-null.
                MainActivity_QuitSmoking.moneySpentOnTreats = spentOnTreats;
            }

            return spentOnTreats;
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }
}
