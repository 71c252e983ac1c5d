/*
 * Keeps a Windows wake-up timer in step with the alarm list by running AlarmClockWaker.exe. init
 * stores the alarm list and starts a timer that checks a volatile flag every 500 ms; update only
 * sets that flag, so a burst of changes causes one rerun. Each rerun calls the tool with 0 and
 * waits for it, then calls it with the milliseconds from findNextDate. update has no effect until
 * init has started the timer.
 */
package utility.windows;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import ui.VisualAlarm;
import ui.VisualAlarmList;

public class WindowsComputerWaker
{

    private static final List<Date> wakeUpDates = new ArrayList<>();
    public static final String exeName = "AlarmClockWaker.exe";
    private static VisualAlarmList alarmList;
    private static JLabel confirmationJLabel;

    public static void dispose()
    {
        try
        {
            new ProcessBuilder(Utility.findRootFolder() + "WindowsTools/" + exeName, 0 + "").start();
        }
        catch (IOException ex)
        {
        }
    }
    private static Timer theTimer;
    private static volatile boolean update = false;

    public static void init(VisualAlarmList alarms, JLabel confirmationLabel)
    {
        alarmList = alarms;
        confirmationJLabel = confirmationLabel;
        theTimer = new Timer();
        theTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The flag is cleared before the work, so an update arriving while the tool runs
                // triggers another pass on a later tick.
                if (!update)
                {
                    return;
                }
                update = false;
                try
                {
                    // clear the previous wake-up, then schedule the next one
                    Process p = new ProcessBuilder(Utility.findRootFolder() + "WindowsTools/" + exeName, 0 + "").start();
                    try
                    {
                        p.waitFor();
                    } catch (InterruptedException ex)
                    {
                        Logger.getLogger(WindowsComputerWaker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    new ProcessBuilder(Utility.findRootFolder() + "WindowsTools/" + exeName, WindowsComputerWaker.findNextDate() + "").start();
                }
                catch (IOException ex)
                {
                }
            }
        }, 500, 500);
    }

    public static void update()
    {
        update = true;
    }

    /**
     * Collects the last set wake-up date of each enabled alarm that may wake the computer and
     * returns milliseconds from now to the earliest future one, or -1 when no alarm qualifies.
     */
    public static long findNextDate()
    {
        wakeUpDates.clear();
        for (Component c : alarmList.getComponents())
        {
            if (c instanceof VisualAlarm)
            {
                VisualAlarm va = (VisualAlarm) c;
                if (va.getAlarmEnabled() && va.getAlarm().wakeUpComputer())
                {
                    wakeUpDates.add(va.getAlarm().getLastSetWakeUpDate());
                }
            }
        }
        if (wakeUpDates.isEmpty())
        {
            return -1;
        }
        Date earliest = new Date(8301034833169298175L);
        Date now = new Date();
        for (Date d : WindowsComputerWaker.wakeUpDates)
        {
            // Dates at or before now are skipped; if all are, the fixed starting date is kept and
            // the gap to it is returned.
            if (d.before(earliest) && d.after(now))
            {
                earliest = d;
            }
        }
        return earliest.getTime() - now.getTime();
    }
}
