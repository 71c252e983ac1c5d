package ui;

import core.Alarm;
import core.DefaultAlarm;
import core.DefaultAlarmList;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

/**
 * Starts the program as a user does, in this JVM, with user.home under target/ (see the pom).
 */
class Desk {

    /**
     * This is the file the program loads alarms from. start deletes it or rewrites it before every
     * launch.
     */
    static final File ALARM_FILE = new File(MainWindow.getUserDataDirectory() + ".AlarmClockBetaAlarms.acf");

    /**
     * A fresh start: no settings, and the given alarms in the user's file (none given: the
     * example alarms load).
     */
    static MainWindow start(Alarm[] alarms, String... args) throws Exception {
        // The directory has to exist before the alarm file can be written into it.
        new File(MainWindow.getUserDataDirectory()).mkdirs();
        // Settings are cleared so nothing carries over from an earlier test.
        Preferences.userNodeForPackage(MainWindow.class).clear();
        // With no file, the example alarms load, which is what start(args) relies on.
        ALARM_FILE.delete();
        if (alarms != null) {
            DefaultAlarmList list = new DefaultAlarmList();
            for (Alarm a : alarms) {
                list.addAlarm(a);
                // Added alarms start disabled, so each given alarm is enabled here.
                list.setEnabled(a, true);
            }
            try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(ALARM_FILE))) {
                o.writeObject(list);
            }
        }
        // Cleared so the wait below sees the new window, not one left from an earlier start.
        MainWindow.mainWindow = null;
        MainWindow.main(args);
        // set while the window is built, after JavaFX has started
        for (int i = 0; i < 200 && MainWindow.mainWindow == null; i++) {
            Thread.sleep(50);
        }
        settle();
        return MainWindow.mainWindow;
    }

    /**
     * Lets the window system and the layouts catch up.
     */
    static void settle() throws Exception {
        onEdt(() -> { });
        // Two flushes of the event queue with a pause between them, so work queued by the first
        // flush has also run.
        Thread.sleep(300);
        onEdt(() -> { });
    }

    static MainWindow start(String... args) throws Exception {
        return start(null, args);
    }

    /**
     * An alarm at that time of day on the given Calendar days; no days is a one-time alarm.
     */
    static DefaultAlarm alarm(long timeOfDay, String label, String sound, int... days) {
        // Indexed by the Calendar day constants 1 to 7; index 0 is never set by those days.
        boolean[] d = new boolean[8];
        for (int day : days) {
            d[day] = true;
        }
        return new DefaultAlarm(timeOfDay, d, label, true, sound, false, 50, 1, true, false, false, false);
    }

    static long msAfterMidnight(java.util.Calendar c) {
        // Example: 7:30:15.250 gives ((7·60+30)·60+15)·1000+250 = 27,015,250.
        return ((c.get(java.util.Calendar.HOUR_OF_DAY) * 60L + c.get(java.util.Calendar.MINUTE)) * 60
                + c.get(java.util.Calendar.SECOND)) * 1000 + c.get(java.util.Calendar.MILLISECOND);
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * The result is passed out through a reference. A checked exception is wrapped, and
     * invokeAndWait reports it as an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    /**
     * Runs r later on the event thread (where it may open a modal dialog), then waits for a
     * showing window of that class.
     */
    static <T extends Window> T open(Runnable r, Class<T> type) throws Exception {
        // invokeLater, not invokeAndWait: a modal dialog would block the call until it closed.
        EventQueue.invokeLater(r);
        return waitFor(type);
    }

    static <T extends Window> T waitFor(Class<T> type) throws Exception {
        // This tries for at most 100 × 100 ms = 10 s, then fails the test.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    // One event-queue flush so the window has finished showing before it is used.
                    onEdt(() -> { });
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /**
     * Depth first, in component order; returns the first match, or null when there is none.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static VisualAlarmList list(MainWindow w) {
        return find(w.getContentPane(), VisualAlarmList.class);
    }

    static VisualAlarm row(MainWindow w, int index) {
        // Row index equals child index, so every child of the list must be a VisualAlarm.
        return (VisualAlarm) list(w).getComponent(index);
    }

    /**
     * A mouse drag with the left button, from one point of c to another, in steps.
     */
    static void drag(Component c, int x1, int y1, int x2, int y2) throws Exception {
        onEdt(() -> {
            Point s = c.getLocationOnScreen();
            // All events of one drag share this timestamp.
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK,
                    x1, y1, s.x + x1, s.y + y1, 1, false, MouseEvent.BUTTON1));
            for (int i = 1; i <= 5; i++) {
                // Five evenly spaced steps by integer division. Example: y from 5 to 70 gives 18,
                // 31, 44, 57, 70.
                int x = x1 + (x2 - x1) * i / 5;
                int y = y1 + (y2 - y1) * i / 5;
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, MouseEvent.BUTTON1_DOWN_MASK,
                        x, y, s.x + x, s.y + y, 0, false, MouseEvent.NOBUTTON));
            }
            // No button mask on release, because the button is no longer down.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0,
                    x2, y2, s.x + x2, s.y + y2, 1, false, MouseEvent.BUTTON1));
        });
        settle();
    }
}
