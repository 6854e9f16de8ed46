/*
 * Fixed table of 68 time badges, each holding a key, a label string id, an amount with a unit
 * word, and small and wide drawable ids. Entries are declared in strictly ascending order of the
 * span they describe, with units mixed. Counting 24-hour days, 30-day months and 365-day years,
 * the sequence runs 1h, 3h, …, 20h, 1d (24 h), 30h, … up to 10y (87600 h), so values() is
 * chronological. The enum only stores data behind getters; nothing here converts amount and unit
 * into a time span.
 */
package draralin.herzberg.com.draralin;

enum TimeBadge {
    /**
     * Every key string equals its constant's name. badge_1h, badge_1d, badge_1w and badge_1y have
     * their own label string; the rest share one label per unit, so the label id alone does not
     * tell, for example, badge_3h from badge_6h.
     */
    badge_1h    ("badge_1h",    R.string.badge_1h,      1,      "HOURS",    R.drawable.b_1h,    R.drawable.wide_power),
    badge_3h    ("badge_3h",    R.string.badge_xh,      3,      "HOURS",    R.drawable.b_3h,    R.drawable.wide_power),
    badge_6h    ("badge_6h",    R.string.badge_xh,      6,      "HOURS",    R.drawable.b_6h,    R.drawable.wide_power),
    badge_9h    ("badge_9h",    R.string.badge_xh,      9,      "HOURS",    R.drawable.b_9h,    R.drawable.wide_power),
    badge_12h   ("badge_12h",   R.string.badge_xh,      12,     "HOURS",    R.drawable.b_12h,   R.drawable.wide_medic),
    badge_15h   ("badge_15h",   R.string.badge_xh,      15,     "HOURS",    R.drawable.b_15h,   R.drawable.wide_medic),
    badge_20h   ("badge_20h",   R.string.badge_xh,      20,     "HOURS",    R.drawable.b_20h,   R.drawable.wide_medic),
    badge_1d    ("badge_1d",    R.string.badge_1d,      1,      "DAYS",     R.drawable.b_1d,    R.drawable.wide_medic),
    badge_30h   ("badge_30h",   R.string.badge_xh,      30,     "HOURS",    R.drawable.b_30h,   R.drawable.wide_medic),
    badge_36h   ("badge_36h",   R.string.badge_xh,      36,     "HOURS",    R.drawable.b_36h,   R.drawable.wide_golf),
    badge_40h   ("badge_40h",   R.string.badge_xh,      40,     "HOURS",    R.drawable.b_40h,   R.drawable.wide_golf),
    badge_2d    ("badge_2d",    R.string.badge_xd,      2,      "DAYS",     R.drawable.b_2d,    R.drawable.wide_golf),
    badge_60h   ("badge_60h",   R.string.badge_xh,      60,     "HOURS",    R.drawable.b_60h,   R.drawable.wide_golf),
    badge_3d    ("badge_3d",    R.string.badge_xd,      3,      "DAYS",     R.drawable.b_3d,    R.drawable.wide_golf),
    badge_80h   ("badge_80h",   R.string.badge_xh,      80,     "HOURS",    R.drawable.b_80h,   R.drawable.wide_baby),
    badge_4d    ("badge_4d",    R.string.badge_xd,      4,      "DAYS",     R.drawable.b_4d,    R.drawable.wide_baby),
    badge_100h  ("badge_100h",  R.string.badge_xh,      100,    "HOURS",    R.drawable.b_100h,  R.drawable.wide_baby),
    badge_5d    ("badge_5d",    R.string.badge_xd,      5,      "DAYS",     R.drawable.b_5d,    R.drawable.wide_baby),
    badge_6d    ("badge_6d",    R.string.badge_xd,      6,      "DAYS",     R.drawable.b_6d,    R.drawable.wide_longjump),
    badge_150h  ("badge_150h",  R.string.badge_xh,      150,    "HOURS",    R.drawable.b_150h,  R.drawable.wide_longjump),
    badge_1w    ("badge_1w",    R.string.badge_1w,      1,      "WEEKS",    R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_200h  ("badge_200h",  R.string.badge_xh,      200,    "HOURS",    R.drawable.b_200h,  R.drawable.wide_longjump),
    badge_250h  ("badge_250h",  R.string.badge_xh,      250,    "HOURS",    R.drawable.b_250h,  R.drawable.wide_vault),
    badge_2w    ("badge_2w",    R.string.badge_xw,      2,      "WEEKS",    R.drawable.b_2w,    R.drawable.wide_vault),
    badge_500h  ("badge_500h",  R.string.badge_xh,      500,    "HOURS",    R.drawable.b_500h,  R.drawable.wide_vault),
    badge_3w    ("badge_3w",    R.string.badge_xw,      3,      "WEEKS",    R.drawable.b_3w,    R.drawable.wide_vault),
    /**
     * Units interleave: badge_25d (600 h) sits between badge_3w (504 h) and badge_4w (672 h). Slot
     * a new entry by its converted span, not by its unit, to keep the order.
     */
    badge_25d   ("badge_25d",   R.string.badge_xd,      25,     "DAYS",     R.drawable.b_25d,   R.drawable.wide_medal),
    badge_4w    ("badge_4w",    R.string.badge_xw,      4,      "WEEKS",    R.drawable.b_4w,    R.drawable.wide_medal),
    badge_1m    ("badge_1m",    2131886533,             1,      "MONTHS",   R.drawable.b_1m,    R.drawable.wide_medal),
    badge_5w    ("badge_5w",    R.string.badge_xw,      5,      "WEEKS",    R.drawable.b_5w,    R.drawable.wide_medal),
    /**
     * Close neighbours are still distinct: 1000 h comes just before 6 weeks (1008 h), and 5000 h
     * just before 7 months (5040 h).
     */
    badge_1000h ("badge_1000h", R.string.badge_xh,      1000,   "HOURS",    R.drawable.b_1000h, R.drawable.wide_sneaker),
    badge_6w    ("badge_6w",    R.string.badge_xw,      6,      "WEEKS",    R.drawable.b_6w,    R.drawable.wide_sneaker),
    badge_7w    ("badge_7w",    R.string.badge_xw,      7,      "WEEKS",    R.drawable.b_7w,    R.drawable.wide_sneaker),
    badge_2m    ("badge_2m",    R.string.badge_xo,      2,      "MONTHS",   R.drawable.b_2m,    R.drawable.wide_sneaker),
    badge_10w   ("badge_10w",   R.string.badge_xw,      10,     "WEEKS",    R.drawable.b_10w,   R.drawable.wide_silver_medal),
    badge_2000h ("badge_2000h", R.string.badge_xh,      2000,   "HOURS",    R.drawable.b_2000h, R.drawable.wide_silver_medal),
    badge_3m    ("badge_3m",    R.string.badge_xo,      3,      "MONTHS",   R.drawable.b_3m,    R.drawable.wide_silver_medal),
    badge_2500h ("badge_2500h", R.string.badge_xh,      2500,   "HOURS",    R.drawable.b_2500h, R.drawable.wide_silver_medal),
    badge_4m    ("badge_4m",    R.string.badge_xo,      4,      "MONTHS",   R.drawable.b_4m,    R.drawable.wide_frisbee),
    badge_3000h ("badge_3000h", R.string.badge_xh,      3000,   "HOURS",    R.drawable.b_3000h, R.drawable.wide_frisbee),
    badge_6m    ("badge_6m",    R.string.badge_xo,      6,      "MONTHS",   R.drawable.b_6m,    R.drawable.wide_frisbee),
    badge_5000h ("badge_5000h", R.string.badge_xh,      5000,   "HOURS",    R.drawable.b_5000h, R.drawable.wide_frisbee),
    badge_7m    ("badge_7m",    R.string.badge_xo,      7,      "MONTHS",   R.drawable.b_7m,    R.drawable.wide_201),
    badge_250d  ("badge_250d",  R.string.badge_xd,      250,    "DAYS",     R.drawable.b_250d,  R.drawable.wide_201),
    badge_9m    ("badge_9m",    R.string.badge_xo,      9,      "MONTHS",   R.drawable.b_9m,    R.drawable.wide_201),
    badge_10m   ("badge_10m",   R.string.badge_xo,      10,     "MONTHS",   R.drawable.b_10m,   R.drawable.wide_201),
    /**
     * 7500 h falls between 10 months (7200 h) and 11 months (7920 h), so an hour badge can sit
     * inside a run of month badges.
     */
    badge_7500h ("badge_7500h", R.string.badge_xh,      7500,   "HOURS",    R.drawable.b_7500h, R.drawable.wide_gold_medal),
    badge_11m   ("badge_11m",   R.string.badge_xo,      11,     "MONTHS",   R.drawable.b_11m,   R.drawable.wide_gold_medal),
    badge_1y    ("badge_1y",    R.string.badge_1y,      1,      "YEARS",    R.drawable.b_1y,    R.drawable.wide_gold_medal),
    badge_10000h("badge_10000h",R.string.badge_xh,      10000,  "HOURS",    R.drawable.b_10000h,R.drawable.wide_gold_medal),
    badge_15m   ("badge_15m",   R.string.badge_xo,      15,     "MONTHS",   R.drawable.b_15m,   R.drawable.wide_gold_medal),
    /**
     * From here on, both small and wide drawables repeat earlier ones (b_3d, b_1w, b_15m), so
     * neither icon id identifies a badge.
     */
    badge_500d  ("badge_500d",  R.string.badge_xd,      500,    "DAYS",     R.drawable.b_3d,    R.drawable.wide_medal),
    badge_20m   ("badge_20m",   R.string.badge_xo,      20,     "MONTHS",   R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_2y    ("badge_2y",    R.string.badge_xy,      2,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_30m   ("badge_30m",   R.string.badge_xo,      30,     "MONTHS",   R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_1000d ("badge_1000d", R.string.badge_xd,      1000,   "DAYS",     R.drawable.b_3d,    R.drawable.wide_medal),
    badge_3y    ("badge_3y",    R.string.badge_xy,      3,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_40m   ("badge_40m",   R.string.badge_xo,      40,     "MONTHS",   R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_4y    ("badge_4y",    R.string.badge_xy,      4,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_50m   ("badge_50m",   R.string.badge_xo,      50,     "MONTHS",   R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_5y    ("badge_5y",    R.string.badge_xy,      5,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_6y    ("badge_6y",    R.string.badge_xy,      6,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    /**
     * 75 months (54000 h) lands between 6 years (52560 h) and 7 years (61320 h); 100 months (72000
     * h) likewise sits between 8 and 9 years.
     */
    badge_75m   ("badge_75m",   R.string.badge_xo,      75,     "MONTHS",   R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_7y    ("badge_7y",    R.string.badge_xy,      7,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_8y    ("badge_8y",    R.string.badge_xy,      8,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_100m  ("badge_100m",  R.string.badge_xo,      100,    "MONTHS",   R.drawable.b_1w,    R.drawable.wide_longjump),
    badge_9y    ("badge_9y",    R.string.badge_xy,      9,      "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal),
    badge_10y   ("badge_10y",   R.string.badge_xy,      10,     "YEARS",    R.drawable.b_15m,   R.drawable.wide_gold_medal);

    private final String key;
    private final int labelRes;
    /**
     * A count of units, not of hours: badge_1w stores 1 with WEEKS. The largest value is 10000, in
     * badge_10000h.
     */
    private final int amount;
    /**
     * One of exactly five plain strings used in this table: HOURS, DAYS, WEEKS, MONTHS or YEARS. A
     * misspelt unit still compiles, so any string comparison must match these spellings exactly.
     */
    private final String unit;
    /**
     * Small badge icon; several distinct badges share the same drawable.
     */
    private final int smallIconRes;
    /**
     * Wide image. Up to badge_15m, each one covers a run of four or five consecutive badges, e.g.
     * wide_power for 1h through 9h.
     */
    private final int largeIconRes;

    /**
     * Values are fixed when the class initialises, and there are no setters, so a badge never
     * changes at runtime.
     */
    TimeBadge(String key, int labelRes, int amount, String unit, int smallIconRes, int largeIconRes) {
        this.key = key;
        this.labelRes = labelRes;
        this.amount = amount;
        this.unit = unit;
        this.smallIconRes = smallIconRes;
        this.largeIconRes = largeIconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Returned as the raw string; see the field for the five values that occur.
     */
    public String getUnit() {
        return unit;
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }
}
