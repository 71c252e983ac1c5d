/*
 * Describes one alarm: its time, the weekdays it repeats on, how its message and sound behave, and
 * whether it wakes the computer. The only setter is for the last set wake-up date.
 */
package core;

import java.util.Date;

public interface Alarm {
    public long alarmTime();
    
    /**
     * DefaultAlarm indexes this array by Calendar day constants, so its accessors never read index
     * 0.
     */
    public boolean[] everyDays();
    
    public boolean everyMonday();
    public boolean everyTuesday();
    public boolean everyWednesday();
    public boolean everyThursday();
    public boolean everyFriday();
    public boolean everySaturday();
    public boolean everySunday();

    public Alarm getCopy();

    public String label();

    public boolean showMessage();

    public String sound();

    public boolean turnOnTheVolume();

    public int volume();

    public int repeatSound();

    public boolean showSnooze();

    public boolean wakeUpComputer();

    public boolean turnMonitorOn();

    public boolean progressBar();
    
    void setLastSetWakeUpDate(Date date);
    
    Date getLastSetWakeUpDate();
    
}
