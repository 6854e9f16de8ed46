/*
 * Ordered table of 20 health milestones, each holding a label string id, an hour offset, a
 * description string id and an icon drawable id. Offsets rise strictly from 2 to 87600 in
 * declaration order, so values() lists the milestones chronologically. The getters return the
 * fields unchanged; nothing here converts or formats them.
 */
package draralin.herzberg.com.draralin;

enum HealthMilestone {
    /**
     * Entries are kept in time order by their hours value. That value, not the label resource, is
     * what code can compare numerically.
     */
    BLOOD_PRESSURE  (R.string.a_20minutes,    2,    R.string.descr_v_20min,     R.drawable.the_tortoise),
    O2_CO           (R.string.o_twelvehours,  12,   R.string.descr_v_12,        R.drawable.nine),
    NICOTINE        (R.string.o_24hours,      24,   R.string.descr_v_24,        R.drawable.lightning),
    TASTE_SMELL     (R.string.o_48hours,      48,   R.string.descr_v_48,        R.drawable.the_flower),
    BREATHING       (R.string.o_72hours,      72,   R.string.descr_v_72,        R.drawable.the_mask),
    DEPENDANCE      (R.string.o_96hours,      96,   R.string.descr_v_96,        R.drawable.chains),
    CIRCULATION     (R.string.o_tendays,      240,  R.string.descr_v_240,       R.drawable.the_heart),
    FERTILITY_I     (R.string.o_twoweeks,     336,  R.string.TxtFertility,      R.drawable.the_egg),
    HAIR            (R.string.o_threeweeks,   504,  R.string.descr_v_504,       R.drawable.the_man),
    MENTAL_HEALTH   (R.string.o_monthmonth,   720,  R.string.descr_v_720,       R.drawable.the_brain),
    ATTRACTIVENESS  (R.string.o_sixweeks,     1008, R.string.descr_v_1008,      R.drawable.the_heart_2),
    INSULIN         (R.string.one_to_two_months,      1440, R.string.descr_v_1440,      R.drawable.the_rocket),
    SKIN            (R.string.o_tenweeks,     1680, R.string.announce_timeperiod_descr_skin,    R.drawable.the_sun),
    FERTILITY_II    (R.string.o_threemonths,      2160, R.string.TxtFertilityContinued, R.drawable.the_egg_2),
    FITNESS         (R.string.o_fourmonths,   2880, R.string.descr_v_2880,      R.drawable.the_motivation),
    LUNG_FUNCTION   (R.string.o_sixmonths,    4320, R.string.descr_v_4320,      R.drawable.the_picturea),
    TEETH_GUM       (R.string.o_ninemonths,       6480, R.string.TxtGum,        R.drawable.the_car),
    HEART_DISEASE   (R.string.o_oneyear,          8760, R.string.descr_v_8760,  R.drawable.barbell),
    STROKE          (R.string.TxtFiveYears,   43800, R.string.descr_v_43800,    R.drawable.the_brain_2),
    CANCER          (R.string.TxtTenYears,    87600, R.string.descr_v_87600,    R.drawable.the_coffee);

    private final int labelRes;
    /**
     * Hours count 24-hour days, 30-day months and 365-day years. For example, LUNG_FUNCTION 4320 =
     * 180 × 24, HEART_DISEASE 8760 = 365 × 24 and STROKE 43800 = 5 × 8760. Keep that convention
     * and the ascending order when adding milestones.
     */
    private final int hours;
    private final int descRes;
    private final int iconRes;

    /**
     * Label, description and icon are resource ids that callers resolve. The two FERTILITY entries
     * carry separate descriptions and icons, so each is shown as its own milestone.
     */
    HealthMilestone(int labelRes, int hours, int descRes, int iconRes) {
        this.labelRes = labelRes;
        this.hours = hours;
        this.descRes = descRes;
        this.iconRes = iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getHours() {
        return hours;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getDescRes() {
        return descRes;
    }
}
