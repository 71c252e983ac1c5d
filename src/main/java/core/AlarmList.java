/*
 * Ordered list of alarms, each paired with an enabled flag, which can be reached either by the
 * alarm itself or by its position. A lookup by alarm that misses throws AlarmNotFoundException, a
 * bad position throws IndexOutOfBoundsException, and getIndex declares no exception.
 */
package core;

public interface AlarmList {
    boolean           contains(Alarm a)                   throws NullPointerException;

    boolean           isEnabled(Alarm a)                  throws AlarmNotFoundException;
    boolean           isEnabled(int index)                throws IndexOutOfBoundsException;

    void              setEnabled(Alarm a, boolean v)      throws AlarmNotFoundException;
    void              setEnabled(int index, boolean v)    throws IndexOutOfBoundsException;

    Alarm             getAlarm(int index)                 throws IndexOutOfBoundsException;

    int               getIndex(Alarm a);

    void              addAlarm(Alarm a)                   throws NullPointerException;
    void              addAlarm(Alarm a, int index)        throws NullPointerException;

    void              removeAlarm(Alarm a)                throws AlarmNotFoundException;
    void              removeAlarm(int index)              throws IndexOutOfBoundsException;

    int               getSize();
}
