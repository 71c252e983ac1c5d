/*
 * Checks DefaultAlarmList's bookkeeping: an added alarm starts disabled, a copy from getCopy is
 * not found in the list, and indexes past the end or a null alarm fail with exceptions. The alarm
 * helper builds the plain alarm both tests use.
 */
package core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DefaultAlarmListTest {

    /**
     * Uses the same argument order as Desk.alarm, with no day set in the eight-slot day array.
     */
    static Alarm alarm() {
        return new DefaultAlarm(0, new boolean[8], "a", true, null, false, 0, 1, true, false, false, false);
    }

    @Test
    void entriesStartDisabledAndAreFoundByIdentityNotEquality() {
        DefaultAlarmList list = new DefaultAlarmList();
        Alarm a = alarm();
        list.addAlarm(a);
        assertFalse(list.isEnabled(a));
        list.setEnabled(0, true);
        assertTrue(list.isEnabled(a));
        Alarm copy = a.getCopy();
        // The copy is a different object the list does not hold, so index lookup gives -1 while
        // the methods that take an alarm throw AlarmNotFoundException.
        assertFalse(list.contains(copy));
        assertEquals(-1, list.getIndex(copy));
        assertThrows(AlarmNotFoundException.class, () -> list.isEnabled(copy));
        assertThrows(AlarmNotFoundException.class, () -> list.setEnabled(copy, true));
        assertThrows(AlarmNotFoundException.class, () -> list.removeAlarm(copy));
        // Inserting at index 0 pushes a to index 1, and the inserted copy starts disabled too.
        list.addAlarm(copy, 0);
        assertSame(copy, list.getAlarm(0));
        assertFalse(list.isEnabled(0));
        // Removing by object takes a out and leaves only the copy, so the size is 1.
        list.removeAlarm(a);
        assertEquals(1, list.getSize());
    }

    @Test
    void indexesPastTheEndThrow() {
        DefaultAlarmList list = new DefaultAlarmList();
        list.addAlarm(alarm());
        assertThrows(IndexOutOfBoundsException.class, () -> list.getAlarm(1));
        assertThrows(IndexOutOfBoundsException.class, () -> list.isEnabled(1));
        assertThrows(IndexOutOfBoundsException.class, () -> list.setEnabled(1, true));
        assertThrows(IndexOutOfBoundsException.class, () -> list.removeAlarm(1));
        // A null alarm is rejected with NullPointerException instead of being stored.
        assertThrows(NullPointerException.class, () -> list.addAlarm(null));
    }
}
