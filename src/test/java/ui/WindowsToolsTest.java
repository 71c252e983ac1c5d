/*
 * Tests two Windows helpers without needing Windows: the milliseconds WindowsComputerWaker
 * computes until the earliest enabled wake-up alarm, and the text of the script file
 * Utility.createShortcutCreator writes for a log-on shortcut.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;
import core.DefaultAlarm;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import utility.windows.Utility;
import utility.windows.WindowsComputerWaker;

/**
 * The logic of the Windows-only jobs: the waker's time to the next wake-up, and the log-on
 * shortcut's script.
 */
class WindowsToolsTest {

    /**
     * Builds an enabled alarm the given number of minutes from now, with wakeUp passed to the
     * constructor so only some alarms count for the waker.
     */
    static Alarm inMinutes(int minutes, boolean wakeUp) {
        Calendar c = new GregorianCalendar();
        c.add(Calendar.MINUTE, minutes);
        return new DefaultAlarm(Desk.msAfterMidnight(c), new boolean[8], "", true, null, false, 0, 1, true, wakeUp, false, false);
    }

    @Test
    void theWakerGetsTheTimeToTheEarliestEnabledWakeUp() throws Exception {
        // The 30-minute alarm is not a wake-up, so the earliest wake-up is the 60-minute one: 60 ×
        // 60,000 = 3,600,000 ms.
        MainWindow w = Desk.start(new Alarm[]{inMinutes(30, false), inMinutes(120, true), inMinutes(60, true)}, "-m");
        WindowsComputerWaker.init(Desk.list(w), new JLabel());
        // The 2000 ms delta allows for time passing between building the alarms and this call.
        assertEquals(60 * 60_000, WindowsComputerWaker.findNextDate(), 2000);

        // Row 2 holds the 60-minute alarm, so disabling it leaves the 120-minute one, 7,200,000 ms
        // away.
        Desk.onEdt(() -> Desk.row(w, 2).jCheckBox1.doClick());
        assertEquals(120 * 60_000, WindowsComputerWaker.findNextDate(), 2000);
        Desk.onEdt(() -> Desk.row(w, 1).jCheckBox1.doClick());
        // With both wake-ups off, -1 is expected even though the 30-minute alarm is still enabled.
        assertEquals(-1, WindowsComputerWaker.findNextDate());
    }

    @Test
    void theShortcutScriptTargetsTheJarWithMinimized() throws Exception {
        File tmp = new File("target/tmp/");
        tmp.mkdirs();
        // Redirecting the temp directory, with a trailing separator, makes the script land under
        // target/tmp.
        System.setProperty("java.io.tmpdir", tmp.getAbsolutePath() + File.separator);
        String script = new String(Files.readAllBytes(new File(Utility.createShortcutCreator()).toPath()));
        // The expected path drops the first character of the root folder and turns slashes into
        // backslashes, so a value such as "/C:/app/" becomes "C:\app\ac.jar".
        assertTrue(script.contains("oLink.TargetPath = \"" + Utility.findRootFolder().substring(1).replace("/", "\\") + "ac.jar\""));
        assertTrue(script.contains("oLink.Arguments = \"-m\""));
        assertTrue(script.contains(Utility.appName + ".lnk"));
    }
}
