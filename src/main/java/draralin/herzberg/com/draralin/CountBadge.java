/*
 * Fixed table of 42 count milestones, each pairing a string key and a numeric threshold with two
 * drawable ids, one for a small icon and one for a wide image. Constants are declared in strictly
 * ascending threshold order from 10 to 100000, so values() and ordinal() follow the same order.
 * Neighbouring thresholds mostly share a small icon, and wide images are shared across longer
 * runs. The enum only stores data: all fields are final and the getters are its only behaviour.
 */
package draralin.herzberg.com.draralin;

enum CountBadge {
    /**
     * Each key string equals its constant's name, so name() and the key agree; keep them in step
     * when adding entries. Insert a new constant at the position its threshold calls for to keep
     * the ascending order, e.g. a 200 badge belongs between badge_150 and badge_250.
     */
    badge_10    ("badge_10",        10,     R.drawable.b_come_on,          R.drawable.wide_come_on),
    badge_25    ("badge_25",        25,     R.drawable.b_come_on,          R.drawable.wide_come_on),
    badge_50    ("badge_50",        50,     R.drawable.b_wooden_spoon,     R.drawable.wide_come_on),
    badge_75    ("badge_75",        75,     R.drawable.b_wooden_spoon,     R.drawable.wide_come_on),
    badge_100   ("badge_100",       100,    R.drawable.b_cool,             R.drawable.wide_come_on),
    badge_150   ("badge_150",       150,    R.drawable.b_cool,             R.drawable.wide_come_on),
    badge_250   ("badge_250",       250,    R.drawable.b_fire,             R.drawable.wide_fire),
    badge_300   ("badge_300",       300,    R.drawable.b_fire,             R.drawable.wide_fire),
    badge_400   ("badge_400",       400,    R.drawable.b_fire_x,           R.drawable.wide_fire),
    badge_500   ("badge_500",       500,    R.drawable.b_fire_x,           R.drawable.wide_fire),
    badge_600   ("badge_600",       600,    R.drawable.b_kings_crown,      R.drawable.wide_fire),
    badge_700   ("badge_700",       700,    R.drawable.b_kings_crown,      R.drawable.wide_fire),
    badge_800   ("badge_800",       800,    R.drawable.b_the_crown,        R.drawable.wide_be_crown),
    badge_900   ("badge_900",       900,    R.drawable.b_the_crown,        R.drawable.wide_be_crown),
    badge_1000  ("badge_1000",      1000,   R.drawable.b_magical_crown,    R.drawable.wide_be_crown),
    badge_1250  ("badge_1250",      1250,   R.drawable.b_magical_crown,    R.drawable.wide_be_crown),
    badge_1500  ("badge_1500",      1500,   R.drawable.b_the_boss,         R.drawable.wide_be_crown),
    badge_1750  ("badge_1750",      1750,   R.drawable.b_the_boss,         R.drawable.wide_be_crown),
    badge_2000  ("badge_2000",      2000,   R.drawable.b_diamond,          2131231191),
    badge_2500  ("badge_2500",      2500,   R.drawable.b_diamond,          2131231191),
    badge_3000  ("badge_3000",      3000,   R.drawable.b_gold_medal,       2131231191),
    badge_3500  ("badge_3500",      3500,   R.drawable.b_gold_medal,       2131231191),
    badge_4000  ("badge_4000",      4000,   R.drawable.b_gold_medal_x,     2131231192),
    badge_4500  ("badge_4500",      4500,   R.drawable.b_gold_medal_x,     2131231192),
    badge_5000  ("badge_5000",      5000,   R.drawable.b_bottle,           2131231193),
    badge_6000  ("badge_6000",      6000,   R.drawable.b_bottle,           2131231193),
    badge_7000  ("badge_7000",      7000,   R.drawable.b_bottle_x,         2131231194),
    badge_8000  ("badge_8000",      8000,   R.drawable.b_bottle_x,         2131231194),
    badge_9000  ("badge_9000",      9000,   R.drawable.b_quittersday,      2131231195),
    badge_10000 ("badge_10000",     10000,  R.drawable.b_quittersday,      2131231195),
    badge_12500 ("badge_12500",     12500,  R.drawable.b_proud_heart,      2131231196),
    badge_15000 ("badge_15000",     15000,  R.drawable.b_proud_heart,      2131231196),
    badge_17500 ("badge_17500",     17500,  R.drawable.b_tower,            R.drawable.wide_tower_1),
    badge_20000 ("badge_20000",     20000,  R.drawable.b_tower,            R.drawable.wide_tower_1),
    badge_30000 ("badge_30000",     30000,  R.drawable.b_tower_x,          R.drawable.wide_tower_2),
    badge_40000 ("badge_40000",     40000,  R.drawable.b_tower_y,          R.drawable.wide_tower_3),
    badge_50000 ("badge_50000",     50000,  R.drawable.b_champion,         R.drawable.wide_titan),
    badge_60000 ("badge_60000",     60000,  R.drawable.b_dumbbell,         2131231184),
    badge_70000 ("badge_70000",     70000,  R.drawable.b_heart_rate,       2131231185),
    badge_80000 ("badge_80000",     80000,  R.drawable.b_illuminati,       2131231186),
    badge_90000 ("badge_90000",     90000,  R.drawable.b_running_shoe,     2131231187),
    badge_100000("badge_100000",    100000, R.drawable.b_hammer,           R.drawable.wide_premium_button);

    private final String key;
    /**
     * Plain int; the largest value in the table is 100000, and thresholds are unique, so no two
     * badges share a threshold.
     */
    private final int threshold;
    /**
     * Small icon. Consecutive badges often reuse the same drawable (badge_10 and badge_25 both use
     * b_come_on), so an icon id does not identify a single badge.
     */
    private final int iconRes;
    /**
     * Wide image, shared across even longer runs: all six badges from 250 to 700 use the same one.
     */
    private final int largeIconRes;

    /**
     * Enum constructors are implicitly private, so the set of badges and their values is fixed
     * when the class initialises.
     */
    CountBadge(String key, int threshold, int iconRes, int largeIconRes) {
        this.key = key;
        this.threshold = threshold;
        this.iconRes = iconRes;
        this.largeIconRes = largeIconRes;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }
}
