/*
 * Drives the alarm dialog through the main window's new and edit entry points, filling its fields
 * on the event thread and clicking OK or Cancel. Each test then reads the resulting alarm back
 * from the list component, its row and the next-alarm label. Desk starts the program fresh and
 * supplies the event-thread and window-waiting helpers these steps rely on.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import utility.windows.Utility;

/**
 * New alarm and edit alarm through the alarm dialog, as the toolbar's New and Edit open it.
 */
class AlarmDialogTest {

    /**
     * Only hour and minute are set, so seconds and milliseconds keep the current clock's values;
     * the exact alarmTime asserted later expects only hour and minute to count.
     */
    static Date today(int hour, int minute) {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }

    @Test
    void newAlarmOnWeekdaysBecomesTheSelectedEnabledNextAlarm() throws Exception {
        MainWindow w = Desk.start(new Alarm[0]);
        // open posts the call with invokeLater because the dialog is modal and would otherwise
        // block the waiting thread until it closed.
        AlarmDialog d = Desk.open(() -> w.addNewAlarm(), AlarmDialog.class);
        Desk.onEdt(() -> {
            d.jSpinnerTime.setValue(today(7, 30));
            // dayBoxes 0 to 4 are expected to be Monday to Friday, as the per-day check below
            // asserts.
            for (int i = 0; i < 5; i++) {
                d.dayBoxes[i].setSelected(true);
            }
            d.jTextAreaLabel.setText("Work");
            d.setSound("file:/tmp/ring.wav");
            d.jButtonOK.doClick();
        });
        // An empty event-thread task runs after anything the OK click queued, so the list is
        // complete before it is read.
        Desk.onEdt(() -> { });
        VisualAlarmList list = Desk.list(w);
        assertEquals(1, list.getAlarmCount());
        VisualAlarm row = Desk.row(w, 0);
        Alarm a = row.getAlarm();
        // 7:30 is 7 × 3,600,000 + 30 × 60,000 = 27,000,000 ms after midnight.
        assertEquals(7 * 3_600_000L + 30 * 60_000L, a.alarmTime());
        // everyDays is indexed by Calendar day constants, Sunday 1 to Saturday 7, so here 2 to 6
        // must be true and 1 and 7 false.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            assertEquals(day != Calendar.SUNDAY && day != Calendar.SATURDAY, a.everyDays()[day], "day " + day);
        }
        assertEquals("Work", a.label());
        assertEquals("file:/tmp/ring.wav", a.sound());
        assertTrue(a.showMessage() && a.showSnooze());
        assertTrue(row.isAlarmSelected() && row.getAlarmEnabled() && list.getAlarmList().isEnabled(a));
        assertTrue(row.jLabelDays.getText().startsWith(Utility.getLocalizedDayShort(Calendar.MONDAY)));
        Calendar next = new GregorianCalendar();
        next.setTime(row.getNextSchedule());
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertTrue(next.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && next.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        // The next-alarm label is the localized day, two spaces, then the localized time of the
        // row's next schedule.
        assertEquals(Utility.getLocalizedDay(row.getNextSchedule()) + "  " + Utility.getLocalizedTime(row.getNextSchedule(), 3),
                w.jLabelNextAlarm.getText());
    }

    @Test
    void editReplacesInPlaceKeepsEnabledAndCancelKeepsTheAlarm() throws Exception {
        // No alarms are given, so the example alarms load; the count check further down expects
        // two of them.
        MainWindow w = Desk.start();
        VisualAlarmList list = Desk.list(w);
        Alarm first = list.getAlarm(0);
        Alarm second = list.getAlarm(1);
        Desk.onEdt(() -> Desk.row(w, 1).setAlarmSelected(true));

        AlarmDialog unchanged = Desk.open(() -> w.editFirstSelectedAlarm(), AlarmDialog.class);
        // createAlarm builds an alarm from the fields as the dialog loaded them, before Cancel, to
        // compare with the stored one.
        Alarm copy = Desk.onEdt(() -> unchanged.createAlarm());
        Desk.onEdt(() -> unchanged.jButtonCancel.doClick());
        assertSame(second, list.getAlarm(1));
        // Compares every public no-argument accessor whose name doesn't start with get; boolean
        // arrays go through Arrays.equals because their own equals is identity.
        for (java.lang.reflect.Method m : Alarm.class.getMethods()) {
            if (m.getParameterCount() == 0 && !m.getName().startsWith("get")) {
                Object x = m.invoke(second), y = m.invoke(copy);
                assertTrue(x instanceof boolean[] ? java.util.Arrays.equals((boolean[]) x, (boolean[]) y) : java.util.Objects.equals(x, y), m.getName());
            }
        }

        AlarmDialog d = Desk.open(() -> w.editFirstSelectedAlarm(), AlarmDialog.class);
        Desk.onEdt(() -> {
            // 8:00 is 8 × 3,600,000 = 28,800,000 ms, the value checked below.
            d.jSpinnerTime.setValue(today(8, 0));
            d.jButtonOK.doClick();
        });
        Desk.onEdt(() -> { });
        assertEquals(2, list.getAlarmCount());
        // Index 0 must still hold the very same object, so the edit touched only the selected row
        // at index 1.
        assertSame(first, list.getAlarm(0));
        assertEquals(8 * 3_600_000L, list.getAlarm(1).alarmTime());
        assertSame(list.getAlarm(1), Desk.row(w, 1).getAlarm());
        assertTrue(list.getAlarmList().isEnabled(1), "the edited alarm stays enabled");
        assertTrue(Desk.row(w, 1).jLabelTime.getText().contains("8:00"));
    }
}
