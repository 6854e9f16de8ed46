/*
 * Lists trigger types, each tied to an ID string, a group name and a label string resource, with a
 * getter for each of the three. The group is a plain string taken from FEELINGS, FOODANDDRINKS,
 * ACTIVITY, PLACES, PEOPLE and CUSTOM. Code that groups triggers must therefore match those
 * spellings exactly. Constants of different groups are interleaved, so values() returns them in
 * declaration order rather than grouped.
 */
package draralin.herzberg.com.draralin;

public enum TriggerType {
    /**
     * Arguments follow the constructor order ID, group, label, which differs from the field order
     * below. Each ID is the constant's name prefixed with ID; for example, STRESS has IDSTRESS.
     * ordinal() follows declaration order, so inserting a constant in the middle shifts the
     * ordinal of every later constant, while appending at the end keeps them.
     */
    STRESS("IDSTRESS", "FEELINGS", R.string.stress),
    COFFEE("IDCOFFEE", "FOODANDDRINKS", R.string.coffee),
    ALCOHOL("IDALCOHOL", "FOODANDDRINKS", R.string.alcohol),
    INTIMACY("IDINTIMACY", "ACTIVITY", R.string.sex),
    DRIVING("IDDRIVING", "ACTIVITY", R.string.driving),
    WORKPLACE("IDWORKPLACE", "PLACES", R.string.worksite),
    ANGER("IDANGER", "FEELINGS", R.string.anger),
    OTHERSMOKERS("IDOTHERSMOKERS", "PEOPLE", R.string.othersmokers),
    PARTY("IDPARTY", "ACTIVITY", R.string.party),
    HUNGER("IDHUNGER", "FEELINGS", R.string.hunger),
    BOSS("IDBOSS", "PEOPLE", R.string.boss),
    COWORKERS("IDCOWORKERS", "PEOPLE", R.string.coworkers),
    PARTNER("IDPARTNER", "PEOPLE", R.string.partner),
    CLUB("IDCLUB", "PLACES", R.string.club),
    BAR("IDBAR", "PLACES", R.string.bar),
    BREAKFAST("IDBREAKFAST", "FOODANDDRINKS", R.string.breakfast),
    INTERNET("IDINTERNET", "ACTIVITY", R.string.internet),
    GAMING("IDGAMING", "ACTIVITY", R.string.gaming),
    ARGUING("IDARGUING", "ACTIVITY", R.string.arguing),
    PHONECALL("IDPHONECALL", "ACTIVITY", R.string.phonecall),
    BREAK("IDBREAK", "ACTIVITY", R.string.abreak),
    SWEETS("IDSWEETS", "FOODANDDRINKS", R.string.sweets),
    LUNCH("IDLUNCH", "FOODANDDRINKS", R.string.lunch),
    DINNER("IDDINNER", "FOODANDDRINKS", R.string.dinner),
    SADNESS("IDSADNESS", "FEELINGS", R.string.sadness),
    BOREDOM("IDBOREDOM", "FEELINGS", R.string.boredom),
    HAPPINESS("IDHAPPINESS", "FEELINGS", R.string.happiness),
    BALCONY("IDBALCONY", "PLACES", R.string.balcony),
    RESTAURANT("IDRESTAURANT", "PLACES", R.string.restaurant),
    SOCIALEVENTS("IDSOCIALEVENTS", "PLACES", R.string.socialevents),
    LONELINESS("IDLONELINESS", "FEELINGS", R.string.loneliness),
    EMBARRASSMENT("IDEMBARRASSMENT", "FEELINGS", R.string.embarrassment),
    LOVE("IDLOVE", "FEELINGS", R.string.love),
    PANIC("IDPANIC", "FEELINGS", R.string.panic),
    REJECTION("IDREJECTION", "FEELINGS", R.string.rejection),
    WORRY("IDWORRY", "FEELINGS", R.string.worry),
    GRIEF("IDGRIEF", "FEELINGS", R.string.grief),
    ANXIOUS("IDANXIOUS", "FEELINGS", R.string.anxious),
    TIRED("IDTIRED", "FEELINGS", R.string.tired),
    EXCITED("IDEXCITED", "FEELINGS", R.string.excited),
    PRIDE("IDPRIDE", "FEELINGS", R.string.pride),
    ANNOYANCE("IDANNOYANCE", "FEELINGS", R.string.annoyance),
    ENVY("IDENVY", "FEELINGS", R.string.envy),
    FEAR("IDFEAR", "FEELINGS", R.string.fear),
    HATE("IDHATE", "FEELINGS", R.string.hate),
    SURPRISE("IDSURPRISE", "FEELINGS", R.string.surprise),
    CONFIDENCE("IDCONFIDENCE", "FEELINGS", R.string.confidence),
    JEALOUSY("IDJEALOUSY", "FEELINGS", R.string.jealousy),
    BESTFRIEND("IDBESTFRIEND", "PEOPLE", R.string.bestfriend),
    FATHER("IDFATHER", "PEOPLE", R.string.father),
    MOTHER("IDMOTHER", "PEOPLE", R.string.mother),
    SISTER("IDSISTER", "PEOPLE", R.string.sister),
    BROTHER("IDBROTHER", "PEOPLE", R.string.brother),
    RELATIVES("IDRELATIVES", "PEOPLE", R.string.relatives),
    FRIENDS("IDFRIENDS", "PEOPLE", R.string.friends),
    STRANGERS("IDSTRANGERS", "PEOPLE", R.string.strangers),
    CUSTOMERS("IDCUSTOMERS", "PEOPLE", R.string.customers),
    KIDS("IDKIDS", "PEOPLE", R.string.kids),
    WALKING("IDWALKING", "ACTIVITY", R.string.walking),
    WAITING("IDWAITING", "ACTIVITY", R.string.waiting),
    RESTING("IDRESTING", "ACTIVITY", R.string.resting),
    DOGWALKING("IDDOGWALKING", "ACTIVITY", R.string.dogwalking),
    WATCHINGTV("IDWATCHINGTV", "ACTIVITY", R.string.watchingtv),
    FITNESS("IDFITNESS", "ACTIVITY", R.string.fitness),
    CYCLING("IDCYCLING", "ACTIVITY", R.string.cycling),
    COOKING("IDCOOKING", "ACTIVITY", R.string.cooking),
    CELEBRATING("IDCELEBRATING", "ACTIVITY", R.string.celebrating),
    BEINGALONE("IDBEINGALONE", "ACTIVITY", R.string.beingalone),
    COUCH("IDCOUCH", "PLACES", R.string.couch),
    PARK("IDPARK", "PLACES", R.string.park),
    HOME("IDHOME", "PLACES", R.string.home),
    GARDEN("IDGARDEN", "PLACES", R.string.garden),
    BED("IDBED", "PLACES", R.string.bed),
    CONCERT("IDCONCERT", "PLACES", R.string.concert),
    SUGARYDRINKS("IDSUGARYDRINKS", "FOODANDDRINKS", R.string.sugarydrinks),
    FASTFOOD("IDFASTFOOD", "FOODANDDRINKS", R.string.fastfood),
    TEA("IDTEA", "FOODANDDRINKS", R.string.tea),
    SNACKS("IDSNACKS", "FOODANDDRINKS", R.string.snacks),
    JUICES("IDJUICES", "FOODANDDRINKS", R.string.juices),
    ENERGYDRINKS("IDENERGYDRINKS", "FOODANDDRINKS", R.string.energydrinks),
    CARBONATEDDRINKS("IDCARBONATEDDRINKS", "FOODANDDRINKS", R.string.carbonateddrinks),
    /**
     * The ten CUSTOM entries carry negative numbers instead of R.string ids: CUSTOMn holds -770
     * minus n, so CUSTOM3 holds -773. Code that turns getLabelRes into text must recognize these
     * values before any resource lookup, which would throw Resources.NotFoundException for them.
     */
    CUSTOM1("IDCUSTOM1", "CUSTOM", -771),
    CUSTOM2("IDCUSTOM2", "CUSTOM", -772),
    CUSTOM3("IDCUSTOM3", "CUSTOM", -773),
    CUSTOM4("IDCUSTOM4", "CUSTOM", -774),
    CUSTOM5("IDCUSTOM5", "CUSTOM", -775),
    CUSTOM6("IDCUSTOM6", "CUSTOM", -776),
    CUSTOM7("IDCUSTOM7", "CUSTOM", -777),
    CUSTOM8("IDCUSTOM8", "CUSTOM", -778),
    CUSTOM9("IDCUSTOM9", "CUSTOM", -779),
    CUSTOM10("IDCUSTOM10", "CUSTOM", -780);

    /**
     * All three fields are final and set once per constant, so the mapping cannot change at
     * runtime.
     */
    private final String idName;
    private final int labelRes;
    private final String group;

    /**
     * The constructor stores its arguments unchecked, so a misspelled group or a duplicate ID
     * string would go unnoticed here.
     */
    TriggerType(String idName, String group, int labelRes) {
        this.idName = idName;
        this.group = group;
        this.labelRes = labelRes;
    }

    public String getIdName() {
        return idName;
    }

    /**
     * Returns an R.string id for the built-in triggers and a negative number for the CUSTOM ones.
     */
    public int getLabelRes() {
        return labelRes;
    }

    /**
     * Returns the group exactly as spelled in the constant list; compare it with equals, not by
     * reference.
     */
    public String getGroup() {
        return group;
    }
}
