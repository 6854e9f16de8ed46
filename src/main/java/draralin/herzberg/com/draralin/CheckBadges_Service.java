/*
 * Every three hours this started Android service works out how long the user has been smoke-free
 * and how many cigarettes were avoided. It then awards at most one new cigarette badge and one new
 * time badge per run. onStartCommand re-arms an alarm that restarts the service, then calls
 * refreshStats, which reads the quit date, hour and smoking habits from shared preferences, fills
 * the four fields and passes the stored levels to checkCigBadges and checkTimeBadges. Those walk
 * their thresholds from highest to lowest and, on a new level, store it and set a one-second alarm
 * that broadcasts to Notication_BadgeAchieved. The predicate methods only read the fields, so
 * their answers hold only after refreshStats has run.
 */
package draralin.herzberg.com.draralin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckBadges_Service extends Service {
	/**
	 * Total time since quitting in fractional days, e.g. 30 hours gives 1.25; unlike hoursQuit it
	 * is never wrapped.
	 */
	private float daysQuit;
	/**
	 * Hours since quitting, reduced modulo 24 once a full day has passed, so it then holds only
	 * the hours into the current day; total hours must come from daysQuit * 24.
	 */
	private float hoursQuit;
	/**
	 * Truncated product of the hourly rate and the whole hours since quitting; 0 when the stored
	 * pack numbers fail to parse.
	 */
	private int cigarettesAvoided;
	/**
	 * Must be set before hoursSince runs, because hoursSince appends it to the quit date to build
	 * the string it parses.
	 */
	private String quittingHour;


	/**
	 * Binding is not supported; the service is only ever started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void refreshStats(){
		SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
		if(settings!=null){
			// Defaulting to today and the current hour makes hoursSince return 0 when no quit time
			// is saved, so no badge is awarded.
			String quittingDate = settings.getString("quittingDate",getCurrentDate());
			quittingHour = settings.getString("quittingHour",getCurrentHour());
			String packsPerDayString = settings.getString("packsPerDay","1.0");
			String cigPerPack = settings.getString("cigarettsInPack","20");
			// Levels default to 0, so even the lowest thresholds (25 cigarettes, 1 hour) can still
			// fire.
			int cigLevel = settings.getInt("cigNoti_level",0);
			int timeLevel = settings.getInt("timeNoti_level", 0);

			double cigPerHour;
			// Stays 0 if either number fails to parse, so cigarettesAvoided becomes 0 while the
			// time badges keep working.
			cigPerHour = 0;

			try{
				double packsPerDay = Double.valueOf(packsPerDayString);
				double cigarettsInPack = Double.valueOf(cigPerPack);
				// For example, 20 per pack and 1.0 pack per day give 0.833 per hour, and after 48
				// hours 40 are avoided.
				cigPerHour = cigarettsInPack * packsPerDay/24 ;
			}
			catch (Exception e){
				e.printStackTrace();
			}


			cigarettesAvoided  = (int)(cigPerHour * hoursSince(quittingDate));
			hoursQuit = hoursSince(quittingDate);
			// daysQuit must be taken before the modulo below; e.g. 50 hours gives daysQuit 2.083
			// and then hoursQuit 2.
			daysQuit = hoursQuit/24;
			if(hoursQuit >= 24)
				hoursQuit = hoursQuit % 24;

			// Each check changes at most one level per run.
			checkCigBadges(cigLevel);
			checkTimeBadges(timeLevel);

		}
	}

	/**
	 * Stores the level and notifies only from 11:00 to 21:59; outside that window nothing is
	 * saved, so the same badge is found again on a later run and awarded then.
	 */
	private void updateCigLevel(int level) {
		Calendar calendar = Calendar.getInstance();

		if(calendar.get(Calendar.HOUR_OF_DAY) < 22 && calendar.get(Calendar.HOUR_OF_DAY) > 10) {
			SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
			SharedPreferences.Editor editor;
			editor = settings.edit();
			editor.putInt("cigNoti_level", level);
			editor.apply();
			scheduleBadgeNotification("1");
		}
	}

	/**
	 * Same daytime window and persistence as updateCigLevel, but for the time level and
	 * notification type "2".
	 */
	private void updateTimeLevel(int level) {
		Calendar calendar = Calendar.getInstance();

		if(calendar.get(Calendar.HOUR_OF_DAY) < 22 && calendar.get(Calendar.HOUR_OF_DAY) > 10) {
			SharedPreferences settings = getSharedPreferences("mainActivityQuitSmokingPreffs", MODE_PRIVATE);
			SharedPreferences.Editor editor;
			editor = settings.edit();
			editor.putInt("timeNoti_level", level);
			editor.apply();
			scheduleBadgeNotification("2");
		}
	}

	private void scheduleBadgeNotification(String type) {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(getApplicationContext(), Notication_BadgeAchieved.class);
		intent.setAction("draralin.herzberg.com.draralin.action.Notication_BadgeAchieved");
		intent.putExtra("type",type);
		// Distinct request codes keep a pending cigarette notification and a pending time
		// notification from being treated as the same PendingIntent, so one cannot replace the
		// other.
		int uniqueRequestCode = type.equals("1") ? 66 : 67;
		PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(),  uniqueRequestCode,
				intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT );
		assert alarmMgr != null;
		// RTC_WAKEUP fires one second from now even if the device is asleep; FLAG_ONE_SHOT lets
		// the PendingIntent be sent only once.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, alarmIntent);
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// 3 * 60 * 60 * 1000 = 10,800,000 ms, which fits in an int before widening to long.
		long interval = 3 * 60 * 60 * 1000; //3 hours
		AlarmManager alarmMgr = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
		// Each start builds an equal PendingIntent (request code 2, same target), so
		// AlarmManager.set replaces any earlier pending restart instead of adding another; this
		// self-rescheduling is what repeats the check every three hours.
		PendingIntent alarmIntent = PendingIntent.getService(this, 2, new Intent(this, CheckBadges_Service.class),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+interval,alarmIntent);

		refreshStats();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent){
		try{
			// Restarting when the app's task is removed keeps the alarm chain and badge checks
			// going; a failure is only logged.
			startService(new Intent(this, CheckBadges_Service.class));
		}
		catch (Exception e){e.printStackTrace();}
		super.onTaskRemoved(rootIntent);
	}


	protected String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();

		// Day, 1-based month and year joined by dots without leading zeros, in the order
		// hoursSince parses with its dd.MM.yyyy pattern.
		return calendar.get(Calendar.DAY_OF_MONTH) + "."
				+ (calendar.get(Calendar.MONTH) + 1)  + "."
				+ calendar.get(Calendar.YEAR);

	}

	/**
	 * Hour of day 0 to 23 as text; minutes are dropped, so elapsed time is counted between hour
	 * marks.
	 */
	private String getCurrentHour(){
		Calendar calendar = Calendar.getInstance();
		return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Parses both moments with the same pattern, so quitting at hour 8 with now at hour 20 on the
	 * next day gives 36. Any parse error is logged and 0 is returned, which awards nothing.
	 */
	protected float hoursSince(String then_date_sp) {
		float hours=0;
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.HH");
		try {

			Date  then_date = sdf.parse(then_date_sp+"."+quittingHour);
			long now_date_millis = sdf.parse(getCurrentDate()+"."+getCurrentHour()).getTime();
			// whole hours between the quitting time and now
			hours = (now_date_millis - then_date.getTime()) / 3600000L;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hours;
	}


	/**
	 * Tests from the highest threshold down and stops at the first that is met with a higher level
	 * than stored, so a run jumps straight to the best earned level. E.g. 600 avoided with level 3
	 * sets 5, skipping 4; with level 5 already, every branch fails.
	 */
	private void checkCigBadges(int level){
		if(hasAvoided50000() && level < 18)	updateCigLevel(18);
		else if(hasAvoided40000() && level < 17) updateCigLevel(17);
		else if(hasAvoided30000() && level < 16) updateCigLevel(16);
		else if(hasAvoided20000() && level < 15) updateCigLevel(15);
		else if(hasAvoided15000() && level < 14) updateCigLevel(14);
		else if(hasAvoided10000() && level < 13) updateCigLevel(13);
		else if(hasAvoided7500() && level < 12) updateCigLevel(12);
		else if(hasAvoided5000() && level < 11) updateCigLevel(11);
		else if(hasAvoided3000() && level < 10) updateCigLevel(10);
		else if(hasAvoided2500() && level < 9) updateCigLevel(9);
		else if(hasAvoided2000() && level < 8) updateCigLevel(8);
		else if(hasAvoided1500() && level < 7) updateCigLevel(7);
		else if(hasAvoided1000() && level < 6) updateCigLevel(6);
		else if(hasAvoided500() && level < 5) updateCigLevel(5);
		else if(hasAvoided250() && level < 4) updateCigLevel(4);
		else if(hasAvoided100() && level < 3) updateCigLevel(3);
		else if(hasAvoided50() && level < 2) updateCigLevel(2);
		else if(hasAvoided25() && level < 1) updateCigLevel(1);
	}

	/**
	 * Same highest-first rule over 39 levels, mixing hour, day, week and month milestones in
	 * ascending order of elapsed time; e.g. 200 hours (8.33 days) with stored level 9 first
	 * matches Week1 and sets 13.
	 */
	private void checkTimeBadges(int level){
		if(hasReachedDays3562() && level < 39)	updateTimeLevel(39);
		else if(hasReachedDays1826() && level < 38)	updateTimeLevel(38);
		else if(hasReachedDays1095() && level < 37)	updateTimeLevel(37);
		else if(hasReachedDays730() && level < 36)	updateTimeLevel(36);
		else if(hasReachedDays500() && level < 35)	updateTimeLevel(35);
		else if(hasReachedHours10000() && level < 34)	updateTimeLevel(34);
		else if(hasReachedDays365() && level < 33)	updateTimeLevel(33);
		else if(hasReachedHours7500() && level < 32)	updateTimeLevel(32);
		else if(hasReachedMonth9() && level < 31)	updateTimeLevel(31);
		else if(hasReachedDays250() && level < 30)	updateTimeLevel(30);
		else if(hasReachedMonth7() && level < 29)	updateTimeLevel(29);
		else if(hasReachedHours5000() && level < 28)	updateTimeLevel(28);
		else if(hasReachedMonth6() && level < 27)	updateTimeLevel(27);
		else if(hasReachedHours3000() && level < 26)	updateTimeLevel(26);
		else if(hasReachedMonth4() && level < 25)	updateTimeLevel(25);
		else if(hasReachedHours2500() && level < 24)	updateTimeLevel(24);
		else if(hasReachedMonth3() && level < 23)	updateTimeLevel(23);
		else if(hasReachedHours2000() && level < 22)	updateTimeLevel(22);
		else if(hasReachedMonth2() && level < 21)	updateTimeLevel(21);
		else if(hasReachedHours1000() && level < 20)	updateTimeLevel(20);
		else if(hasReachedMonth1() && level < 19)	updateTimeLevel(19);
		else if(hasReachedWeek4() && level < 18)	updateTimeLevel(18);
		else if(hasReachedWeek3() && level < 17)	updateTimeLevel(17);
		else if(hasReachedHours500() && level < 16)	updateTimeLevel(16);
		else if(hasReachedWeek2() && level < 15)	updateTimeLevel(15);
		else if(hasReachedHours250() && level < 14)	updateTimeLevel(14);
		else if(hasReachedWeek1() && level < 13)	updateTimeLevel(13);
		else if(hasReachedDay6() && level < 12)	updateTimeLevel(12);
		else if(hasReachedDay5() && level < 11)	updateTimeLevel(11);
		else if(hasReachedHours100() && level < 10)	updateTimeLevel(10);
		else if(hasReachedDay4() && level < 9)	updateTimeLevel(9);
		else if(hasReachedDay3() && level < 8)	updateTimeLevel(8);
		else if(hasReachedDay2() && level < 7)	updateTimeLevel(7);
		else if(hasReachedDay1() && level < 6)	updateTimeLevel(6);
		else if(hasReachedHour12() && level < 5)	updateTimeLevel(5);
		else if(hasReachedHour9() && level < 4)	updateTimeLevel(4);
		else if(hasReachedHour6() && level < 3)	updateTimeLevel(3);
		else if(hasReachedHour3() && level < 2)	updateTimeLevel(2);
		else if(hasReachedHour1() && level < 1)	updateTimeLevel(1);
	}

	/**
	 * The day check is needed because hoursQuit wraps after a full day; at 25 hours hoursQuit is
	 * 1, yet every hour badge up to 12 still counts as reached.
	 */
	protected boolean hasReachedHour1(){
		return daysQuit >= 1 || hoursQuit >= 1;
	}

	protected boolean hasReachedHour3(){
		return daysQuit >= 1 || hoursQuit >= 3;
	}

	protected boolean hasReachedHour6(){
		return daysQuit >= 1 || hoursQuit >= 6;
	}

	protected boolean hasReachedHour9(){
		return daysQuit >= 1 || hoursQuit >= 9;
	}

	protected boolean hasReachedHour12(){
		return daysQuit >= 1 || hoursQuit >= 12;
	}

	/**
	 * Day thresholds compare the unwrapped fractional day count.
	 */
	protected boolean hasReachedDay1(){
		return daysQuit >= 1;
	}

	protected boolean hasReachedDay2(){
		return daysQuit >= 2;
	}

	protected boolean hasReachedDay3(){
		return daysQuit >= 3;
	}

	protected boolean hasReachedDay4(){
		return daysQuit >= 4;
	}

	/**
	 * Multiplying by 24 recovers total hours, which hoursQuit no longer holds; 100 hours is
	 * daysQuit 4.17.
	 */
	protected boolean hasReachedHours100(){
		return daysQuit * 24 >= 100;
	}

	protected boolean hasReachedDay5(){
		return daysQuit >= 5;
	}

	protected boolean hasReachedDay6(){
		return daysQuit >= 6;
	}

	/**
	 * Equivalent to at least 7 days.
	 */
	protected boolean hasReachedWeek1(){
		return daysQuit /7 >= 1;
	}

	protected boolean hasReachedHours250(){
		return daysQuit * 24 >= 250;
	}

	protected boolean hasReachedWeek2(){
		return daysQuit /7 >= 2;
	}

	protected boolean hasReachedHours500(){
		return daysQuit * 24 >= 500;
	}

	protected boolean hasReachedWeek3(){
		return daysQuit /7 >= 3;
	}

	protected boolean hasReachedWeek4(){
		return daysQuit /7 >= 4;
	}

	/**
	 * Months are fixed 30-day blocks, so Month1 is 30 days whatever the calendar month.
	 */
	protected boolean hasReachedMonth1(){
		return daysQuit/30 >= 1;
	}

	protected boolean hasReachedHours1000(){
		return daysQuit * 24 >= 1000;
	}

	protected boolean hasReachedMonth2(){
		return daysQuit/30 >= 2;
	}

	protected boolean hasReachedHours2000(){
		return daysQuit * 24 >= 2000;
	}

	protected boolean hasReachedMonth3(){
		return daysQuit/30 >= 3;
	}

	protected boolean hasReachedHours2500(){
		return daysQuit * 24 >= 2500;
	}

	protected boolean hasReachedMonth4(){
		return daysQuit/30 >= 4;
	}

	protected boolean hasReachedHours3000(){
		return daysQuit * 24 >= 3000;
	}

	protected boolean hasReachedMonth6(){
		return daysQuit/30 >= 6;
	}

	protected boolean hasReachedHours5000(){
		return daysQuit * 24 >= 5000;
	}

	protected boolean hasReachedMonth7(){
		return daysQuit/30 >= 7;
	}

	protected boolean hasReachedDays250(){
		return daysQuit >= 250;
	}

	protected boolean hasReachedMonth9(){
		return daysQuit/30 >= 9;
	}

	protected boolean hasReachedHours7500(){
		return daysQuit * 24 >= 7500;
	}

	protected boolean hasReachedDays365(){
		return daysQuit >= 365;
	}

	protected boolean hasReachedHours10000(){
		return daysQuit * 24 >= 10000;
	}

	protected boolean hasReachedDays500(){
		return daysQuit >= 500;
	}

	protected boolean hasReachedDays730(){
		return daysQuit >= 730;
	}

	protected boolean hasReachedDays1095(){
		return daysQuit >= 1095;
	}

	protected boolean hasReachedDays1826(){
		return daysQuit >= 1826;
	}

	/**
	 * The top time threshold, checked first by checkTimeBadges.
	 */
	protected boolean hasReachedDays3562(){
		return daysQuit >= 3562;
	}

	/**
	 * Compares the truncated count; at 0.833 per hour, 31 whole hours give 25.8, truncated to 25,
	 * which meets this threshold.
	 */
	protected boolean hasAvoided25(){
		return cigarettesAvoided >= 25;
	}

	protected boolean hasAvoided50(){
		return cigarettesAvoided >= 50;
	}

	protected boolean hasAvoided100(){
		return cigarettesAvoided >= 100;
	}

	protected boolean hasAvoided250(){
		return cigarettesAvoided >= 250;
	}

	protected boolean hasAvoided500(){
		return cigarettesAvoided >= 500;
	}

	protected boolean hasAvoided1000(){
		return cigarettesAvoided >= 1000;
	}

	protected boolean hasAvoided1500(){
		return cigarettesAvoided >= 1500;
	}

	protected boolean hasAvoided2000(){
		return cigarettesAvoided >= 2000;
	}

	protected boolean hasAvoided2500(){
		return cigarettesAvoided >= 2500;
	}

	protected boolean hasAvoided3000(){
		return cigarettesAvoided >= 3000;
	}

	protected boolean hasAvoided5000(){
		return cigarettesAvoided >= 5000;
	}

	protected boolean hasAvoided7500(){
		return cigarettesAvoided >= 7500;
	}

	protected boolean hasAvoided10000(){
		return cigarettesAvoided >= 10000;
	}

	protected boolean hasAvoided15000(){
		return cigarettesAvoided >= 15000;
	}

	protected boolean hasAvoided20000(){
		return cigarettesAvoided >= 20000;
	}

	protected boolean hasAvoided30000(){
		return cigarettesAvoided >= 30000;
	}

	protected boolean hasAvoided40000(){
		return cigarettesAvoided >= 40000;
	}

	/**
	 * The top cigarette threshold, checked first by checkCigBadges.
	 */
	protected boolean hasAvoided50000(){
		return cigarettesAvoided >= 50000;
	}


}
