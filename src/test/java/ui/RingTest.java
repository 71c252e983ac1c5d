/*
 * Starts the program with alarms due seconds ahead and waits in real time for their warnings,
 * sound and tray blinking. It then drives the warning's Turn off and Snooze buttons and the main
 * window's cancel-snooze button, and checks where each kind of alarm is scheduled next and which
 * enabled alarm the list reports as next. Times are built as milliseconds after midnight from the
 * current clock, so they are relative to when each test starts.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javafx.scene.media.MediaPlayer;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/**
 * An alarm rings at its time; turn off, snooze and turn off snooze; when the next alarm is.
 */
class RingTest {

    /**
     * Milliseconds since local midnight for the current moment.
     */
    static long now() {
        return Desk.msAfterMidnight(new GregorianCalendar());
    }

    /**
     * An alarm seconds from now; with no days it is one-time, with days it repeats on those
     * Calendar days.
     */
    static Alarm inSeconds(int seconds, String label, String sound, int... days) {
        return Desk.alarm(now() + seconds * 1000L, label, sound, days);
    }

    /**
     * One second of a 440 Hz tone as 16-bit PCM .wav; returns its URI string.
     */
    static String wav() throws IOException {
        // A 44-byte RIFF header, then 8000 mono 16-bit samples: the data size is 8000 × 2 = 16,000
        // bytes, the RIFF size 36 + 16,000 = 16,036, the byte rate 16,000 and the block align 2,
        // all little-endian as WAV requires.
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32,767.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        // Written to the user data directory and returned as a file: URI.
        File f = new File(MainWindow.getUserDataDirectory(), "ring.wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f.toURI().toString();
    }

    static JButton button(AlarmWarning w, String key) {
        // Looks only in the first JPanel found in the warning's content, and matches button text
        // against the localized bundle string.
        for (java.awt.Component c : Desk.find(w.getContentPane(), javax.swing.JPanel.class).getComponents()) {
            if (c instanceof JButton && MainWindow.bundle.getString(key).equals(((JButton) c).getText())) {
                return (JButton) c;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    void anEnabledAlarmRingsWithItsLabelSoundAndBlinkingTrayADisabledOneDoesNot() throws Exception {
        // Both alarms are due in two seconds; clicking row 1's checkbox disables the second before
        // it can ring.
        MainWindow w = Desk.start(new Alarm[]{inSeconds(2, "Wake up now", wav()), inSeconds(2, "Quiet", null)});
        Desk.onEdt(() -> Desk.row(w, 1).jCheckBox1.doClick());

        AlarmWarning warning = Desk.waitFor(AlarmWarning.class);
        assertSame(Desk.row(w, 0).getAlarmWarning(), warning);
        assertEquals("Wake up now", Desk.find(warning.getContentPane(), javax.swing.JTextArea.class).getText());
        // The player is created and started asynchronously, so this polls up to five seconds for
        // PLAYING.
        for (int i = 0; i < 50 && (warning.mp == null || warning.mp.getStatus() != MediaPlayer.Status.PLAYING); i++) {
            Thread.sleep(100);
        }
        assertEquals(MediaPlayer.Status.PLAYING, warning.mp.getStatus());
        boolean blank = false;
        // Polls for up to a second until the tray shows the blank frame of its blink.
        for (int i = 0; i < 20 && !blank; i++) {
            blank = MainWindow.trayIcon.getImage() == MainWindow.blank16;
            Thread.sleep(50);
        }
        assertTrue(blank, "the tray icon blinks");
        // Half a second more gives the disabled alarm the time it would need to show its own
        // warning.
        Thread.sleep(500);
        assertFalse(Desk.row(w, 1).getAlarmWarning().isShowing());
    }

    @Test
    void turnOffDisablesOnlyOneTimeAlarmsSnoozeComesBackAndTurnOffSnoozeCancelsIt() throws Exception {
        int today = new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
        // Same due time for both; one has no days, the other repeats on today's weekday.
        MainWindow w = Desk.start(new Alarm[]{inSeconds(2, "Once", null), inSeconds(2, "Weekly", null, today)});
        VisualAlarmList list = Desk.list(w);
        VisualAlarm once = Desk.row(w, 0);
        VisualAlarm weekly = Desk.row(w, 1);
        // Three seconds covers the two-second lead.
        Thread.sleep(3000);
        Desk.settle();
        assertTrue(once.getAlarmWarning().isShowing() && weekly.getAlarmWarning().isShowing());

        // Turn off is expected to disable the one-time alarm, in the row and in the alarm list.
        Desk.onEdt(() -> button(once.getAlarmWarning(), "Turn.off").doClick());
        assertFalse(once.getAlarmEnabled());
        assertFalse(list.getAlarmList().isEnabled(once.getAlarm()));

        AlarmWarning snoozed = weekly.getAlarmWarning();
        Desk.onEdt(() -> {
            // Snooze choice 0 is expected to be one minute, given the check below that the next
            // showing is within five seconds of a minute from now.
            Desk.find(snoozed.getContentPane(), JComboBox.class).setSelectedIndex(0);
            button(snoozed, "Snooze").doClick();
        });
        Desk.settle();
        assertTrue(weekly.getAlarmEnabled());
        assertFalse(snoozed.isShowing());
        long inAMinute = System.currentTimeMillis() + 60_000;
        assertTrue(Math.abs(snoozed.nextSchedule.getTime() - inAMinute) < 5000);
        assertTrue(w.jButtonCancelSnooze.isVisible());
        // The snoozed showing, a minute away, comes before the weekly alarm's next week, so the
        // list reports it as next.
        assertEquals(snoozed.nextSchedule, list.nextAlarmDate(), "an earlier snoozed showing is the next alarm");

        // Cancelling clears the snoozed time and hides the button, so the next alarm falls back to
        // the weekly alarm's own schedule.
        Desk.onEdt(() -> w.jButtonCancelSnooze.doClick());
        assertNull(snoozed.nextSchedule);
        assertFalse(w.jButtonCancelSnooze.isVisible());
        assertEquals(weekly.getNextSchedule(), list.nextAlarmDate());
    }

    @Test
    void scheduleGoesToTheNextOccurrenceAndTheNextAlarmIsTheEarliestEnabled() throws Exception {
        Calendar c = new GregorianCalendar();
        int today = c.get(Calendar.DAY_OF_WEEK);
        // Calendar days run 1 to 7, so today % 7 + 1 gives tomorrow: Saturday 7 wraps to Sunday 1,
        // Tuesday 3 gives 4.
        int tomorrow = today % 7 + 1;
        // past is halfway from midnight to now, earlier today; ahead is halfway from now to the
        // next midnight. At 10:00 now is 36,000,000, past is 18,000,000 (5:00) and ahead is
        // 61,200,000 (17:00).
        long past = now() / 2;
        long ahead = (now() + 86_400_000L) / 2;
        MainWindow w = Desk.start(new Alarm[]{
            Desk.alarm(past, "once, past", null), Desk.alarm(ahead, "today, ahead", null, today),
            Desk.alarm(past, "today only, past", null, today), Desk.alarm(past, "tomorrow", null, tomorrow)});
        Calendar midnight = new GregorianCalendar();
        midnight.clear();
        midnight.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        long m = midnight.getTimeInMillis();
        long day = 86_400_000L;
        // One-time with its time gone goes to tomorrow; today and still ahead stays today; today
        // only with its time gone moves a week on; tomorrow's day goes to tomorrow.
        assertEquals(new Date(m + day + past), Desk.row(w, 0).getNextSchedule());
        assertEquals(new Date(m + ahead), Desk.row(w, 1).getNextSchedule());
        assertEquals(new Date(m + 7 * day + past), Desk.row(w, 2).getNextSchedule());
        assertEquals(new Date(m + day + past), Desk.row(w, 3).getNextSchedule());

        VisualAlarmList list = Desk.list(w);
        // The earliest enabled alarm is today's ahead one; with it disabled, rows 0 and 3, tied at
        // tomorrow's past time, give the next date.
        assertEquals(new Date(m + ahead), list.nextAlarmDate());
        Desk.onEdt(() -> Desk.row(w, 1).jCheckBox1.doClick());
        assertEquals(new Date(m + day + past), list.nextAlarmDate());
        // Clicking only the enabled rows' checkboxes leaves all four disabled.
        Desk.onEdt(() -> {
            for (int i = 0; i < 4; i++) {
                if (Desk.row(w, i).getAlarmEnabled()) {
                    Desk.row(w, i).jCheckBox1.doClick();
                }
            }
        });
        // With none enabled there is no next date, and the label shows the bundle's None in lower
        // case.
        assertNull(list.nextAlarmDate());
        assertEquals(MainWindow.bundle.getString("None").toLowerCase(), w.jLabelNextAlarm.getText());
    }
}
