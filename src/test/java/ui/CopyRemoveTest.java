/*
 * Checks the main window's copy and remove actions on the two example alarms Desk.start loads,
 * reading the results back through the list component and its rows.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;

import org.junit.jupiter.api.Test;

/**
 * Copy and remove the selected alarms.
 */
class CopyRemoveTest {

    @Test
    void copyAddsADistinctEnabledCopyOfTheSelectedAlarm() throws Exception {
        MainWindow w = Desk.start();
        VisualAlarmList list = Desk.list(w);
        Alarm lunch = list.getAlarm(1);
        Desk.onEdt(() -> Desk.row(w, 1).setAlarmSelected(true));
        // With row 1 selected, Copy appends the copy at the end, index 2, enabled, and moves the
        // selection to it.
        Desk.onEdt(() -> w.jButtonCopyAlarm.doClick());
        assertEquals(3, list.getAlarmCount());
        Alarm copy = list.getAlarm(2);
        assertNotSame(lunch, copy);
        assertEquals(lunch.label(), copy.label());
        assertEquals(lunch.alarmTime(), copy.alarmTime());
        assertTrue(list.getAlarmList().isEnabled(copy));
        assertTrue(Desk.row(w, 2).isAlarmSelected());
        // The original keeps both its place and its identity.
        assertSame(lunch, list.getAlarm(1));
    }

    @Test
    void removeTakesTheSelectedAwayAndSelectsTheFirstLeftAndWithNoneSelectedNothing() throws Exception {
        MainWindow w = Desk.start();
        VisualAlarmList list = Desk.list(w);
        Alarm wakeUp = list.getAlarm(0);
        // Deselecting row 1 leaves nothing selected, so in the example set only that row starts
        // selected.
        Desk.onEdt(() -> Desk.row(w, 1).setAlarmSelected(false));
        assertTrue(list.getSelectedAlarms().isEmpty());
        // With nothing selected, removeSelectedAlarms returns 0 and both alarms remain.
        assertEquals(0, Desk.onEdt(() -> w.removeSelectedAlarms()));
        assertEquals(2, list.getAlarmCount());

        Desk.onEdt(() -> Desk.row(w, 1).setAlarmSelected(true));
        Desk.onEdt(() -> w.jButtonRemoveAlarm.doClick());
        assertEquals(1, list.getAlarmCount());
        assertSame(wakeUp, list.getAlarm(0));
        // After the removal the first remaining row, index 0, becomes selected.
        assertTrue(Desk.row(w, 0).isAlarmSelected());
    }
}
