/*
 * Exercises paths that cross parts of the program: a hidden start with the tray, the Alarm menu's
 * Enabled and Remove items, and the list popup's matching items. After each disable or remove, the
 * main window's next-alarm label, the small window and the tray tooltip are expected to move on to
 * the next enabled alarm. The shown helper rebuilds the exact text those displays should contain.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

import utility.windows.Utility;

/**
 * Start hidden, Alarm > Enabled and the next-alarm display after every route of disable and
 * remove.
 */
class JoinsTest {

    /**
     * The time of day a number of seconds from now, with no days given, so the alarm is one-time.
     */
    static Alarm inSeconds(int seconds, String label) {
        Calendar c = new GregorianCalendar();
        c.add(Calendar.SECOND, seconds);
        return Desk.alarm(Desk.msAfterMidnight(c), label, null);
    }

    static String shown(VisualAlarm row) {
        return Utility.getLocalizedDay(row.getNextSchedule()) + "  " + Utility.getLocalizedTime(row.getNextSchedule(), 3);
    }

    @Test
    void startedHiddenAlarmsLoadRingAndKeepATrayNewAlarm() throws Exception {
        // With -m the window is expected to start hidden while the alarms still load and the tray
        // tooltip names the next one.
        MainWindow w = Desk.start(new Alarm[]{inSeconds(2, "Soon")}, "-m");
        assertFalse(w.isVisible());
        assertEquals(1, Desk.list(w).getAlarmCount());
        assertTrue(MainWindow.trayIcon.getToolTip().contains(shown(Desk.row(w, 0))));

        // waitFor polls for up to ten seconds, enough for the alarm due in two.
        AlarmWarning warning = Desk.waitFor(AlarmWarning.class);
        assertEquals("Soon", warning.getTitle());
        Desk.onEdt(() -> warning.turnOffButtonAction());

        AlarmDialog d = Desk.open(() -> w.addNewAlarm(), AlarmDialog.class);
        Desk.onEdt(() -> d.jButtonOK.doClick());
        Desk.onEdt(() -> w.setVisible(true));
        Desk.settle();
        assertEquals(2, Desk.list(w).getAlarmCount());
    }

    @Test
    void alarmMenuEnabledShowsAndTogglesTheSelectedAlarmAndEveryRouteUpdatesTheNextAlarm() throws Exception {
        // One and two hours ahead, so the first is the next alarm and the second follows it.
        MainWindow w = Desk.start(new Alarm[]{inSeconds(3600, "First"), inSeconds(7200, "Second")});
        VisualAlarmList list = Desk.list(w);
        VisualAlarm first = Desk.row(w, 0);
        VisualAlarm second = Desk.row(w, 1);
        // Menu 1 of the bar is Alarm; its item 1 is Enabled and its item 2 is Remove.
        JMenu alarmMenu = w.getJMenuBar().getMenu(1);
        JCheckBoxMenuItem enabled = (JCheckBoxMenuItem) alarmMenu.getItem(1);
        assertEquals(shown(first), w.jLabelNextAlarm.getText());

        // the list popup's Enabled
        Desk.onEdt(() -> list.jCheckBoxMenuItem1ActionPerformed(null));
        assertFalse(first.getAlarmEnabled());
        assertFalse(list.getAlarmList().isEnabled(first.getAlarm()));
        assertEquals(shown(second), w.jLabelNextAlarm.getText());
        assertTrue(MainWindow.smallWindow.jLabelNext.getText().contains(shown(second)));

        // Alarm > Enabled shows the selected alarm's state, and toggles it
        Desk.onEdt(() -> alarmMenu.setSelected(true));
        assertFalse(enabled.isSelected());
        Desk.onEdt(() -> alarmMenu.setSelected(false));
        Desk.onEdt(() -> enabled.doClick());
        assertTrue(first.getAlarmEnabled());
        assertTrue(list.getAlarmList().isEnabled(first.getAlarm()));
        assertEquals(shown(first), w.jLabelNextAlarm.getText());
        Desk.onEdt(() -> alarmMenu.setSelected(true));
        assertTrue(enabled.isSelected());
        Desk.onEdt(() -> alarmMenu.setSelected(false));

        // Alarm > Remove, then the popup's Remove
        Desk.onEdt(() -> ((javax.swing.JMenuItem) alarmMenu.getItem(2)).doClick());
        assertEquals(1, list.getAlarmCount());
        assertEquals(shown(second), w.jLabelNextAlarm.getText());
        Desk.onEdt(() -> list.jMenuItemRemove.doClick());
        assertEquals(0, list.getAlarmCount());
        // With no alarm left the label shows the bundle's None in lower case, and the tray tooltip
        // no longer names the old time.
        assertEquals(MainWindow.bundle.getString("None").toLowerCase(), w.jLabelNextAlarm.getText());
        assertFalse(MainWindow.trayIcon.getToolTip().contains(shown(second)));
    }
}
