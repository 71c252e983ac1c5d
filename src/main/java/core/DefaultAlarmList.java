/*
 * Keeps alarms in an ArrayList of wrappers, each pairing an alarm with its enabled flag. Every
 * lookup by alarm compares references with ==, so an equal but distinct object, such as one
 * returned by getCopy, is not found. Newly added alarms start disabled because the wrapper's
 * boolean defaults to false.
 */
package core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultAlarmList implements AlarmList, Serializable {
    private final List<AlarmWrapper> list = new ArrayList();

    @Override
    public boolean isEnabled(Alarm a) {
        // Linear scan by reference. Because addAlarm rejects null, a null argument never matches
        // and ends in AlarmNotFoundException.
        for (AlarmWrapper aw : list)
            if (a == aw.alarm) return aw.enabled;
        throw new AlarmNotFoundException();
    }

    @Override
    public boolean contains(Alarm a) {
        if (a == null) throw new NullPointerException();
        for (AlarmWrapper aw : list) {
            if (aw.alarm == a) return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(int index) {
        // Only the upper bound is checked here; a negative index fails inside ArrayList.get.
        if (list.size() <= index) throw new IndexOutOfBoundsException();
        return list.get(index).enabled;
    }

    @Override
    public void setEnabled(Alarm a, boolean v) {
        for (AlarmWrapper aw : list) {
            if(aw.alarm == a) {
                aw.enabled = v;
                return;
            }
        }
        throw new AlarmNotFoundException();
    }

    @Override
    public void setEnabled(int index, boolean v) {
        if (list.size() <= index) throw new IndexOutOfBoundsException();
        list.get(index).enabled = v;
    }

    @Override
    public Alarm getAlarm(int index) {
        if (list.size() <= index) throw new IndexOutOfBoundsException();
        return list.get(index).alarm;
    }

    
    @Override
    public int getIndex(Alarm a) {
        for (int p = 0; p < list.size(); p++) {
            // Returns the first match, or -1 when the alarm is absent or null.
            if (list.get(p).alarm == a) return p;
        }
        return -1;
    }

    @Override
    public void addAlarm(Alarm a) {
        if (a == null) throw new NullPointerException();
        AlarmWrapper aw = new AlarmWrapper();
        aw.alarm = a;
        // Appended disabled. The same alarm can be added twice, and lookups by alarm then act on
        // the first wrapper only.
        list.add(aw);
    }
    
    @Override
    public void addAlarm(Alarm a, int index) throws NullPointerException {
        if (a == null) throw new NullPointerException();
        AlarmWrapper aw = new AlarmWrapper();
        aw.alarm = a;
        // ArrayList accepts an index equal to the size (append) and throws for anything outside 0
        // to size.
        list.add(index, aw);
    }

    @Override
    public void removeAlarm(Alarm a) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).alarm == a) {
                // Only the first wrapper that holds this alarm is removed.
                list.remove(i);
                return;
            }
        }
        throw new AlarmNotFoundException();
    }

    @Override
    public void removeAlarm(int index) {
        if (list.size() <= index) throw new IndexOutOfBoundsException();
        list.remove(index);
    }

    @Override
    public int getSize() {
        return list.size();
    }
    
    
    
    /**
     * Non-static inner class, so each wrapper keeps a reference to its list.
     */
    class AlarmWrapper implements Serializable {
        Alarm alarm;
        boolean enabled;
    }
    
}
