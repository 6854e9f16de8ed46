/*
 * Shows one badge whose image, name and description arrive as extras on the launching Intent, and
 * lets the user share a PNG of the badge layout through ScreenshotSharer. attachBaseContext runs
 * before onCreate and sets the locale from the static MainActivity_QuitSmoking.languageCode.
 * onCreate then reads the extras, applies the named theme and binds the views. Each onResume
 * paints the layout with a gradient chosen from the same theme name, which is kept in a static
 * field.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Locale;

public class Activity_BadgeInfo extends AppCompatActivity implements View.OnClickListener {

    private static String themeName;
    private static String languageCode;
    private RelativeLayout badgeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent myIntent = getIntent(); //gets the previously created intent
            themeName = myIntent.getStringExtra("THEME_NAME");
            // Falls back to the generic badge drawable when no imageID extra was supplied.
            int imageID = myIntent.getIntExtra("imageID", R.drawable.badge);
            String badgeName = myIntent.getStringExtra("badgeName");
            String description = myIntent.getStringExtra("badgeDesc");
            languageCode = myIntent.getStringExtra("currentLanguageCode");

            // The theme is set only for a non-empty name, and it must come before setContentView
            // so the inflated views take its attributes.
            if(themeName != null && themeName.length() > 0){
                int themeID = this.getResources().getIdentifier(themeName, "style", this.getPackageName());
                setTheme(themeID);
            }

            setContentView(R.layout.activity_badge_info);

            // Kept as a field because both the screenshot and the gradient background work on this
            // whole layout, not just on the badge button.
            badgeLayout = findViewById(R.id.rl_badgeInfo);

            Button badgeImage = findViewById(R.id.btn_badgeImage);


            Button btnShare = findViewById(R.id.btn_share);
            btnShare.setOnClickListener(this);

            TextView tvBadge = findViewById(R.id.tv_badgeName);
            TextView tvBadgeDescription = findViewById(R.id.tv_badgeDescription);

            badgeImage.setBackgroundResource(imageID);
            tvBadge.setText(badgeName);
            tvBadgeDescription.setText(description);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        try{
            if(view.getId() == R.id.btn_share){
                try {

                    Calendar c = Calendar.getInstance();

                    int hours = c.get(Calendar.HOUR_OF_DAY);
                    int minutes = c.get(Calendar.MINUTE);
                    // Hours and minutes are not zero-padded, so at 09:05 the name is
                    // "EasyQuit_StopSmokingBadge9_5.png". Two shares within the same minute
                    // produce the same name.
                    final String fileName = "EasyQuit_StopSmokingBadge" + hours + "_" + minutes + ".png";

                    ScreenshotSharer screenshotSharer = new ScreenshotSharer(Activity_BadgeInfo.this);
                    screenshotSharer.shareViewImage(badgeLayout, fileName);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If themeName is null, the switch in getThemeBackgroundRes throws. This catch then swallows
     * the error and the layout keeps its layout-defined background.
     */
    private void updateBackground(){
        try {
            int bgResourceInt = getThemeBackgroundRes();
            // -666 means the theme has no gradient background
            if (bgResourceInt != -666) {
                final Drawable background = ContextCompat.getDrawable(Activity_BadgeInfo.this, bgResourceInt);
                badgeLayout.setBackground(background);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        // Runs on every resume, so the gradient is re-applied each time the activity returns to
        // the foreground.
        updateBackground();
        super.onResume();
    }
    /**
     * Maps each gradient theme name to its background drawable. Any other name, including the
     * solid themes, yields the -666 sentinel.
     */
    protected int getThemeBackgroundRes() {
        switch (themeName) {
            case "AppTheme_BluePurple_gradient":
                return R.drawable.blue_purple_gradient;
            case "AppTheme_Blue_Gradient":
                return R.drawable.blue_gradient;
            case "AppTheme_BlueLightPink_gradient":
                return R.drawable.blue_lightpink_gradient;
            case "AppTheme_Teal_Gradient":
                return R.drawable.teal_gradient;
            case "AppTheme_PinkPastel_gradient":
                return R.drawable.pastel_pink_gradient;
            case "AppTheme_Pink_Gradient":
                return R.drawable.pink_gradient;
            case "AppTheme_PinkBlue_gradient":
                return R.drawable.pink_blue_gradient;
            case "AppTheme_Orange_Gradient":
                return R.drawable.orange_gradient;
            case "AppTheme_PinkOrange_Gradient":
                return R.drawable.pink_orange_gradient;
            case "AppTheme_Purple_Gradient":
                return R.drawable.purple_gradient;
            case "AppTheme_Grey_Gradient":
                return R.drawable.grey_gradient;
            default:
                return -666;
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here, before onCreate, makes every resource lookup in this
        // activity use the chosen locale.
        super.attachBaseContext(applyLocale(base));
    }

    private Context applyLocale(Context context) {
        String selectedLanguage = MainActivity_QuitSmoking.languageCode;
        languageCode = selectedLanguage;
        // A null or empty shared language code falls back to the device's default language, for
        // example "en".
        if(selectedLanguage == null || selectedLanguage.equals("")){
            languageCode = Locale.getDefault().getLanguage();
        }
        Locale locale = new Locale(languageCode);
        // This also changes the JVM-wide default locale, not just this activity's resources.
        Locale.setDefault(locale);
        // On API 24 and later a new configuration context is returned. Older versions update the
        // existing resources in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, locale);
        }
        return applyLocaleLegacy(context, locale);
    }

    private Context createLocaleContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private Context applyLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return context;
    }
}
