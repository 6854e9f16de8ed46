/*
 * Ties each help topic to an ID string, a title string resource and an icon drawable, and exposes
 * the title and icon resources through getters.
 */
package draralin.herzberg.com.draralin;

public enum HelpTopic {
    REDUCESTRESS("HELPID_REDUCESTRESS", R.string.helptopic_reducestress, R.drawable.helpreducestress),
    MOODANDANGER("HELPID_MOODANDANGER", R.string.helptopic_moodanger, R.drawable.helpmoodanger),
    COMMONTRIGGERS("HELPID_COMMONTRIGGERS", R.string.helptopic_commontriggers, R.drawable.helpctriggers),
    WEIGHTLOSS("HELPID_WEIGHTLOSS", R.string.helptopic_weightloss, R.drawable.helpweightloss),
    IMPROVINGSLEEP("HELPID_IMPROVINGSLEEP", R.string.helptopic_improvingsleep, R.drawable.helpsleep),
    MENTALSTRENGTH("HELPID_MENTALSTRENGTH", R.string.helptopic_mentalstrength, R.drawable.helpmentaltraining);

    private final String helpId;
    private final int titleRes;
    private final int iconRes;

    /**
     * Constant arguments come in the order ID, title, icon; swapping the two int arguments would
     * still compile but show the wrong resource.
     */
    HelpTopic(String helpId, int titleRes, int iconRes) {
        this.helpId = helpId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
