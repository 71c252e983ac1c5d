/*
 * Holds one alarm's settings, all final and set once through the constructor; only the last set
 * wake-up date can change afterwards. The weekday array is kept by reference and returned as is by
 * everyDays, so the alarm and any getCopy result share it. A copy does not carry the last set
 * wake-up date, so it starts as null.
 */
package core;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class DefaultAlarm implements Alarm, Serializable {
    private final long    alarmTime;
    /**
     * Indexed by Calendar day constants (SUNDAY is 1, SATURDAY is 7), so the array needs at least
     * eight entries or everySaturday throws ArrayIndexOutOfBoundsException.
     */
    private final boolean[] days;
    private final String  label;
    private final boolean showMessage;
    private final String  sound;
    private final boolean turnOnTheVolume;
    private final int     volume;
    /**
     * Minutes the sound may play; AlarmWarning treats -1 as 10,000 minutes.
     */
    private final int     repeatSound;
    private final boolean showSnooze;
    private final boolean wakeUpComputer;
    private final boolean turnOnMonitor;
    private final boolean enableProgressBar;
    /**
     * Neither the constructor nor getCopy sets this. AlarmWarning stores a snooze's end time here
     * when the dialog is closed without Turn off.
     */
    private       Date    lastSetWakeUpDate;

    public void         setLastSetWakeUpDate(Date date) {lastSetWakeUpDate = date;}
    public Date         getLastSetWakeUpDate() {return lastSetWakeUpDate;}
    
    public DefaultAlarm(long         alarmTime,
                        final boolean[] days,
                        String       label,
                        boolean      showMessage,
                        String       sound,
                        boolean      turnOnTheVolume,
                        int          volume,
                        int          repeatSound,
                        boolean      showSnooze,
                        boolean      wakeUpComputer,
                        boolean      turnOnMonitor,
                        boolean      enableProgressBar) {
        this.alarmTime        = alarmTime;
        // The caller's array is stored as is, so later changes to it change this alarm's days.
        this.days             = days;
        this.label            = label;
        this.showMessage      = showMessage;
        this.sound            = sound;
        this.turnOnTheVolume  = turnOnTheVolume;
        this.volume           = volume;
        this.repeatSound      = repeatSound;
        this.showSnooze       = showSnooze;
        this.wakeUpComputer   = wakeUpComputer;
        this.turnOnMonitor    = turnOnMonitor;
        this.enableProgressBar= enableProgressBar;
    }
    
    @Override
    public long         alarmTime() {return alarmTime;}
    
    @Override
    public boolean[]       everyDays() {return days;}
    @Override
    public boolean      everyMonday() {return days[Calendar.MONDAY];}
    @Override
    public boolean      everyTuesday() {return days[Calendar.TUESDAY];}
    @Override
    public boolean      everyWednesday() {return days[Calendar.WEDNESDAY];}
    @Override
    public boolean      everyThursday() {return days[Calendar.THURSDAY];}
    @Override
    public boolean      everyFriday() {return days[Calendar.FRIDAY];}
    @Override
    public boolean      everySaturday() {return days[Calendar.SATURDAY];}
    @Override
    public boolean      everySunday() {return days[Calendar.SUNDAY];}
    
    @Override
    public String       label() {return label;}
    @Override
    public boolean      showMessage() {return showMessage;}
    @Override
    public String       sound() {return sound;}
    @Override
    public boolean      turnOnTheVolume() {return turnOnTheVolume;}
    @Override
    public int          volume() {return volume;}
    @Override
    public int          repeatSound() {return repeatSound;}
    @Override
    public boolean      showSnooze() {return showSnooze;}
    @Override
    public boolean      wakeUpComputer() {return wakeUpComputer;}
    @Override
    public boolean      turnMonitorOn() {return turnOnMonitor;}
    @Override
    public boolean      progressBar() {return enableProgressBar;}

    @Override
    public Alarm        getCopy() {
        // Same settings in a new object. The days array is shared rather than cloned, and
        // lastSetWakeUpDate is left null.
        return new DefaultAlarm(
                alarmTime,
                days,
                label,
                showMessage,
                sound,
                turnOnTheVolume,
                volume,
                repeatSound,
                showSnooze,
                wakeUpComputer,
                turnOnMonitor,
                enableProgressBar);
    }

}
