/*
 * Shows the diary list and an entry panel for adding, editing and deleting entries. Entries are
 * stored as underscore-joined strings in the static list MainActivity_QuitSmoking.diaryEntries.
 * onAttach keeps the host activity, onViewCreated finds the views, fills the mood spinner and
 * attaches a MoodAdapter, and onClick dispatches every button by view id. editEntry loads one
 * stored string into the form and switches to edit mode; save and delete then change the list at
 * editIndex, ask the activity to sort it and notify the adapter. The editing flag, editIndex and
 * deleteState carry state between these calls, and the click branches, editEntry, onResume and the
 * two small helpers catch and print exceptions rather than propagate them.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class ThoughtListFragment extends Fragment implements View.OnClickListener {

    private FloatingActionMenu fam;
    private RecyclerView.Adapter adapter;
    /**
     * Static, so the value outlives this instance and is shared by every instance. It is
     * meaningful only while editing is true; it starts at -1 and editEntry sets it to the tapped
     * position.
     */
    private static int editIndex = -1;
    /**
     * True from editEntry until the next save, confirmed delete or add. It decides whether save
     * replaces the entry at editIndex and whether toggleSection shows the delete button.
     */
    private boolean editing;
    /**
     * Add/edit form. toggleSection shows and hides it, and editEntry also makes it visible
     * directly.
     */
    private RelativeLayout entryPanel;
    private TextView dateView;
    private RelativeLayout headerPanel;
    private Button saveButton;
    private Button deleteButton;
    // 0 = delete not yet requested, 1 = waiting for confirmation
    private int deleteState;
    private EditText tagInput;
    private EditText thoughtInput;
    private Button emptyButton;
    private Spinner moodSpinner;
    private TextView emptyText;
    /**
     * Host activity, set in onAttach. It supplies strings, the background id, today's date,
     * sorting, export and the fragment managers.
     */
    private MainActivity_QuitSmoking activity;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ThoughtListFragment() {
    }

    /**
     * Puts the activity's theme background on both panels as one shared Drawable. It must run
     * after onViewCreated has found the panels; otherwise a null panel throws and the exception is
     * only printed.
     */
    private void applyBackground() {
        try {
            int backgroundId =
                    activity.getThemeBackgroundResId();

            // -666 means no custom background is set
            if (backgroundId != -666) {
                Drawable backgroundDrawable =
                        ContextCompat.getDrawable(activity, backgroundId);

                headerPanel.setBackground(backgroundDrawable);
                entryPanel.setBackground(backgroundDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the view exists, because dateView is null before onViewCreated. Otherwise
     * the text replaces the entry date and the field wobbles.
     */
    public void setStatusText(String text) {
        try {
            if (dateView != null) {
                dateView.setText(text);
                ViewAnimations.wobble(dateView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the form to edit the entry at position. The panel is made visible directly rather
     * than through toggleSection, so no slide-in runs and an already open panel stays open.
     * position must index diaryEntries; an out-of-range value throws in get and is caught, leaving
     * editing true and the form fields unchanged.
     */
    public void editEntry(int position ) {
        try {
            editIndex = position;
            editing = true;
            if( entryPanel != null ){
                deleteState = 0;
                entryPanel.setVisibility(View.VISIBLE );
                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setText(activity.getString(R.string.title_SaveChanges));
            }
            if( MainActivity_QuitSmoking.diaryEntries != null ){
                String diaryEntry = MainActivity_QuitSmoking.diaryEntries.get(position);
                // Entries are stored as thought_mood_date_tags
                String[] detailParams = diaryEntry.split("_");
                // Only a four-part string is loaded; a string that splits into a different number
                // of parts leaves the form fields as they were. For example, "walk
                // helped_positive_<date>_habit" fills thought, date and tag and selects spinner
                // position 0.
                if( detailParams.length == 4 ){
                    thoughtInput.setText(detailParams[0]);
                    dateView.setText(detailParams[2]);
                    tagInput.setText(detailParams[3]);
                    String mood = detailParams[1];
                    // Positions 0, 1 and 2 match the order in which save writes positive, neutral
                    // and negative. An unknown mood leaves the spinner where it was.
                    switch (mood) {
                        case "positive":
                            moodSpinner.setSelection(0);
                            break;
                        case "neutral":
                            moodSpinner.setSelection(1);
                            break;
                        case "negative":
                            moodSpinner.setSelection(2);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips a section between VISIBLE and GONE; an INVISIBLE or null section is left unchanged.
     * Hiding reapplies the background. Showing slides the section in over 400 ms and sets the
     * delete button and save label from editing, so set editing before calling this.
     */
    protected void toggleSection(RelativeLayout section){
        if( section != null && section.getVisibility() == View.VISIBLE ){
            section.setVisibility( View.GONE );
            applyBackground();
        }
        else if( section != null && section.getVisibility() == View.GONE ){
            section.setVisibility( View.VISIBLE );
            ViewAnimations.slideInFromRight(section, 400);
            if( editing ){
                deleteButton.setVisibility(View.VISIBLE);
                saveButton.setText(activity.getString(R.string.title_SaveChanges));
            }
            else{
                deleteButton.setVisibility(View.GONE);
                saveButton.setText(activity.getString(R.string.common_word_add));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity. The fragment depends on
        // that activity's methods and static list.
        activity = ((MainActivity_QuitSmoking) context );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_thoughtlist, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The empty-state hint and button are shown only when the list is null or empty. This
            // is recomputed on every resume.
            if( MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() >= 1 ){
                emptyButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
            else{
                emptyButton.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyButton = (Button) view.findViewById(R.id.btnAddThoughtEmpty);
        emptyButton.setOnClickListener(this);
        emptyText = (TextView) view.findViewById(R.id.txtEmptyDiaryHint);
        fam = (FloatingActionMenu) view.findViewById(R.id.material_design_android_floating_action_menu);
        fam.setClosedOnTouchOutside(true);
        headerPanel = (RelativeLayout) view.findViewById(R.id.DiaryHeaderPanel);
        FloatingActionButton backButton = (FloatingActionButton) view.findViewById(R.id.material_design_action_back);
        backButton.setOnClickListener(this);
        Button addButton = (Button) view.findViewById(R.id.cmdAddThought);
        addButton.setOnClickListener(this);

        saveButton = (Button) view.findViewById(R.id.cmdSaveThought);
        saveButton.setOnClickListener(this);
        deleteButton = (Button) view.findViewById(R.id.cmdDeleteThought);
        deleteButton.setOnClickListener(this);
        deleteState = 0;
        FloatingActionButton exportButton = (FloatingActionButton) view.findViewById(R.id.material_design_action_export);
        exportButton.setOnClickListener(this);
        FloatingActionButton importButton = (FloatingActionButton) view.findViewById(R.id.material_design_action_import);
        importButton.setOnClickListener(this);
        entryPanel = (RelativeLayout) view.findViewById(R.id.ThoughtSubPanel);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ThoughtList);
        tagInput = (EditText) view.findViewById(R.id.txtTag);
        thoughtInput = (EditText) view.findViewById(R.id.txtThoughtInput);
        dateView = (TextView) view.findViewById(R.id.txtThoughtDateTime);
        dateView.setOnClickListener(this);
        moodSpinner = (Spinner) view.findViewById(R.id.dropdown_mood);
        ArrayAdapter<CharSequence> adapterMood = ArrayAdapter.createFromResource(this.activity,
                R.array.feelings, R.layout.spinner_title);
        adapterMood.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moodSpinner.setAdapter(adapterMood);
        // Position 1 is neutral, the same default that save and the reset paths restore.
        moodSpinner.setSelection(1);
        dateView.setHint(activity.getString(R.string.period_touchToChange));

        // MoodAdapter receives both the activity and this fragment. Save and delete notify it
        // after changing diaryEntries.
        adapter = new MoodAdapter(this.activity, this);
        recyclerView.setAdapter(adapter);
        // A one-span vertical staggered grid lays the entries out as a single column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // Runs last because it needs headerPanel and entryPanel to have been found already.
        applyBackground();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch catches and prints its own exceptions.
        final int id = v.getId();
        if( id == R.id.material_design_action_export ){
            try {
                // Closes the floating menu without animation before handing off to the activity.
                fam.close(false);
                activity.exportDiary();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( id == R.id.material_design_action_import ){
            try {
                fam.close(false);

                Bundle bundle = new Bundle();
                // Passes the import type to the dialog as a fragment argument under the key
                // "importType".
                bundle.putString("importType", "Diary");
                ImportTypeDialog fragment = new ImportTypeDialog();
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), "MyDialog_Import");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( id == R.id.cmdSaveThought ){
            try {
                // When the list is null nothing happens at all, not even validation.
                if( MainActivity_QuitSmoking.diaryEntries != null ){
                    String tags = tagInput.getText().toString();
                    // Underscore is the field separator of stored entries, so it is removed from
                    // both inputs to keep every entry at exactly four parts for editEntry.
                    // Semicolons and double quotes are removed as well.
                    tags = tags.replace("_", "");
                    tags = tags.replace(";","");
                    tags = tags.replace("\"", "");
                    boolean error = false;
                    // After stripping, fewer than two characters is an error; the equals check is
                    // already covered by the length check. Both fields are checked before anything
                    // is decided, so both errors can show at once.
                    if( tags.equals("") | (tags.length() < 2) ){
                        tagInput.setError(activity.getString(R.string.alert_EnterTag));
                        error = true;
                    }
                    String thoughtText = thoughtInput.getText().toString();
                    // Newlines become spaces, so a stored entry holds no line break.
                    thoughtText = thoughtText.replace("\n", " ");
                    thoughtText = thoughtText.replace("_", "");
                    thoughtText = thoughtText.replace(";","");
                    thoughtText = thoughtText.replace("\"", "");
                    if( thoughtText.equals("") | (thoughtText.length() < 2) ){
                        thoughtInput.setError(activity.getString(R.string.alert_EnterTag));
                        error = true;
                    }
                    String dateText = dateView.getText().toString();
                    // A date is kept only if it has three dot-separated parts. For example, "" or
                    // "5.3" (two parts) is replaced with activity.getTodayDate().
                    if( dateText.equals("") || dateText.split("\\.").length != 3 ){
                        dateText = activity.getTodayDate();
                    }
                    String moodText;
                    // Inverse of the mapping in editEntry; any unexpected position falls through
                    // to neutral.
                    switch (moodSpinner.getSelectedItemPosition()) {
                        case 0:
                            moodText = "positive";
                            break;
                        case 1:
                        default:
                            moodText = "neutral";
                            break;
                        case 2:
                            moodText = "negative";
                            break;
                    }
                    // Stored layout is thought_mood_date_tags, e.g. "walk
                    // helped_neutral_<date>_habit".
                    String newEntry = thoughtText + "_" + moodText + "_" + dateText + "_" + tags;
                    if( !error ){
                        // Editing removes the old string at editIndex and appends the new one, and
                        // sortDiaryEntries then decides its place. If editIndex is past the end of
                        // the list, removal is skipped and the entry is simply added.
                        if( editing ){
                            editing = false;
                            if( MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() > editIndex ){
                                MainActivity_QuitSmoking.diaryEntries.remove(editIndex);
                            }
                            if( MainActivity_QuitSmoking.diaryEntries != null ) {
                                MainActivity_QuitSmoking.diaryEntries.add(newEntry);
                            }
                        }
                        else{
                            if( MainActivity_QuitSmoking.diaryEntries != null ) {
                                MainActivity_QuitSmoking.diaryEntries.add(newEntry);
                            }
                        }
                        // Sorting can move many rows, hence notifyDataSetChanged below rather than
                        // a single-item notification.
                        activity.sortDiaryEntries();
                        tagInput.setText("");
                        thoughtInput.setText("");
                        moodSpinner.setSelection(1);
                        dateView.setText("");
                        dateView.setHint(activity.getString(R.string.period_touchToChange));
                        // Resets the delete button from its red confirmation look, in case a first
                        // delete tap happened before saving.
                        deleteButton.setText(activity.getString(R.string.common_word_delete));
                        deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.DarkGray ));
                        adapter.notifyDataSetChanged();
                        // The panel was open while the user typed, so this flip closes it.
                        toggleSection(entryPanel);
                        deleteState = 0;
                        if( MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() > 0 ){
                            emptyButton.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                        }
                        else{
                            emptyButton.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( id == R.id.cmdDeleteThought ){
            try {
                // Two-tap delete: the first tap turns the button red with a confirmation label,
                // and only a second tap while deleteState is 1 removes anything.
                if( deleteState == 0 ){
                    deleteButton.setText(activity.getString(R.string.alert_areYouSure));
                    deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.Red ));
                    ViewAnimations.bounce(deleteButton, 200);
                    deleteState = 1;
                }
                else if( deleteState == 1 ){
                    deleteState = 0;
                    editing = false;
                    deleteButton.setText(activity.getString(R.string.common_word_delete));
                    deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.DarkGray ));
                    // Removal needs editIndex inside the list. Otherwise only the button and
                    // editing flag are reset and the panel stays open.
                    if( MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() > editIndex ) {
                        MainActivity_QuitSmoking.diaryEntries.remove(editIndex);
                        activity.sortDiaryEntries();
                        tagInput.setText("");
                        thoughtInput.setText("");
                        moodSpinner.setSelection(1);
                        dateView.setText("");
                        dateView.setHint(activity.getString(R.string.period_touchToChange));
                        // editIndex is the removed entry's position before sortDiaryEntries ran;
                        // the adapter is told about that one removed row.
                        adapter.notifyItemRemoved(editIndex);
                        toggleSection(entryPanel);
                        if( MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() > 0 ){
                            emptyButton.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                        }
                        else{
                            emptyButton.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( id == R.id.cmdAddThought || id == R.id.btnAddThoughtEmpty ){
            try {
                deleteState = 0;
                deleteButton.setText(activity.getString(R.string.common_word_delete));
                deleteButton.setTextColor(ContextCompat.getColor(activity, R.color.DarkGray ));
                // Fields are cleared only if they hold an entry being edited, so a half-written
                // new entry survives closing and reopening the panel.
                if( editing ){
                    tagInput.setText("");
                    thoughtInput.setText("");
                    moodSpinner.setSelection(1);
                    dateView.setText("");
                    dateView.setHint(activity.getString(R.string.period_touchToChange));
                }
                editing = false;
                // toggleSection flips, so this button both opens and closes the panel.
                toggleSection(entryPanel);
                if( MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() > 0 ){
                    emptyButton.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                else{
                    emptyButton.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( id == R.id.material_design_action_back ){
            try {
                deleteState = 0;
                fam.close(false);
                // Also a flip: when the panel is hidden, this shows it rather than closing it.
                toggleSection(entryPanel);
                int emptyState = MainActivity_QuitSmoking.diaryEntries != null && MainActivity_QuitSmoking.diaryEntries.size() > 0 ? View.GONE : View.VISIBLE;
                emptyButton.setVisibility(emptyState);
                emptyText.setVisibility(emptyState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if( id == R.id.txtThoughtDateTime ){
            try {
                DatePickerDialogs.ThoughtDatePicker dialog = new DatePickerDialogs.ThoughtDatePicker();
                // Uses the framework fragment manager, unlike the import dialog, which uses the
                // support fragment manager.
                dialog.show(activity.getFragmentManager(), "DatePicker_ThoughtDate");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
