/*
 * Drives the alarm clock's start-up and shutdown paths through its real Swing windows: the first
 * start with its two example alarms, the tray icon and the small window; saving alarm flags on
 * Exit and reading them back in a fresh MainWindow; the single-instance lock, checked with
 * separate JVMs; the two-button Reset everything dialog; and routing of event-thread exceptions to
 * the output window. Component clicks and window construction go through Desk.onEdt, so Swing
 * state is touched on the event thread.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.SystemTray;
import java.io.File;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

import utility.portable.JustOneLock;

/**
 * Start, persistence, the single-instance lock, Reset everything, Exit and the output window.
 */
class StartTest {

    @Test
    void firstStartShowsExampleAlarmsTrayAndSmallWindow() throws Exception {
        MainWindow w = Desk.start();
        assertTrue(w.isVisible());
        assertEquals("Wake up", Desk.row(w, 0).getAlarm().label());
        assertEquals("Lunch", Desk.row(w, 1).getAlarm().label());
        assertFalse(w.jLabelNextAlarm.getText().isEmpty());
        assertNotEquals("none", w.jLabelNextAlarm.getText());
        // The same static tray icon must be registered with the system tray, and its tooltip and
        // the small window's label must both carry the next-alarm text from the main window.
        assertTrue(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(MainWindow.trayIcon));
        assertTrue(MainWindow.trayIcon.getToolTip().contains(w.jLabelNextAlarm.getText()));
        assertTrue(MainWindow.smallWindow.isVisible());
        assertTrue(MainWindow.smallWindow.jLabelNext.getText().contains(w.jLabelNextAlarm.getText()));
    }

    @Test
    void exitSavesAlarmsWithTheirFlagsAndTheNextStartLoadsThem() throws Exception {
        MainWindow w = Desk.start();
        Desk.onEdt(() -> {
            // Disabling the first example alarm before exiting gives the reload a flag that
            // differs between the two rows.
            Desk.row(w, 0).jCheckBox1.doClick();
            new ExitAction().actionPerformed(null);
        });
        // A clean exit must remove the lock file from the user data directory, or the next start
        // would be refused.
        assertFalse(new File(MainWindow.getUserDataDirectory() + ".LeafAlarmClock.lock").exists());

        // Building a second MainWindow without Desk.start shows what it loads from disk by itself.
        MainWindow again = Desk.onEdt(() -> new MainWindow());
        VisualAlarmList list = Desk.list(again);
        assertEquals(2, list.getAlarmCount());
        assertFalse(list.getAlarmList().isEnabled(0));
        assertTrue(list.getAlarmList().isEnabled(1));
        assertFalse(Desk.row(again, 0).getAlarmEnabled());
        assertEquals("Lunch", Desk.row(again, 1).getAlarm().label());
    }

    @Test
    void aSecondCopyExitsWithStatusOneWhileTheFirstRuns() throws Exception {
        Desk.start();
        // The child JVM gets the same class path and user.home, so it finds the lock file held by
        // this test's copy and must exit with status 1.
        Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + System.getProperty("user.home"), "ui.MainWindow").inheritIO().start();
        assertEquals(1, second.waitFor());

        // With the lock file deleted while the first copy still runs, a third copy is no longer
        // refused.
        new JustOneLock("LeafAlarmClock").deleteFile();
        Process third = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + System.getProperty("user.home"), "ui.MainWindow").start();
        try {
            // A refused copy would have exited by now, so being alive after four seconds counts as
            // started.
            Thread.sleep(4000);
            assertTrue(third.isAlive(), "with the lock given up, a new copy starts");
        } finally {
            // Killing the child in finally keeps it from outliving the test, even when the
            // assertion fails.
            third.destroyForcibly().waitFor();
        }
    }

    @Test
    void resetEverythingAsksThenClearsSettingsAndAlarms() throws Exception {
        MainWindow w = Desk.start();
        Desk.onEdt(() -> w.saveAlarmsToFile());
        // Setting 15, not the default 12 used in the reads below, lets the check after No tell a
        // kept setting from a cleared one.
        Preferences.userNodeForPackage(MainWindow.class).putInt("TextSize", 15);

        ResetEverythingConfirmation no = Desk.open(() -> new ResetEverythingConfirmation(w, true).setVisible(true),
                ResetEverythingConfirmation.class);
        Desk.onEdt(() -> no.jButtonNo.doClick());
        assertTrue(Desk.ALARM_FILE.exists());
        assertEquals(15, Preferences.userNodeForPackage(MainWindow.class).getInt("TextSize", 12));

        ResetEverythingConfirmation yes = Desk.open(() -> new ResetEverythingConfirmation(w, true).setVisible(true),
                ResetEverythingConfirmation.class);
        Desk.onEdt(() -> yes.jButtonYes.doClick());
        assertFalse(Desk.ALARM_FILE.exists());
        // Yes must remove every key in the package's preference node, not just TextSize.
        assertEquals(0, Preferences.userNodeForPackage(MainWindow.class).keys().length);
    }

    @Test
    void anExceptionOnTheEventThreadReachesTheOutputWindow() throws Exception {
        Desk.start();
        // Thrown from a later event so it escapes on the event thread itself rather than in this
        // test thread.
        EventQueue.invokeLater(() -> {
            throw new IllegalStateException("broken on purpose");
        });
        Desk.waitFor(TextOutput.class);
        assertTrue(MainWindow.textOutput.jTextArea1.getText().contains("broken on purpose"));
    }
}
