package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import utility.portable.EnvironmentDetector;
import utility.portable.JustOneLock;
import utility.windows.WindowsComputerWaker;

/**
 * Does what closing the main window does (settings and alarms saved), clears the waker, then
 * gives up the single-instance lock. The caller ends the process.
 */
public class ExitAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // dispatchEvent runs the window-closing listeners before returning, so saving finishes
        // before the waker is disposed and the lock is released.
        MainWindow.mainWindow.dispatchEvent(new WindowEvent(MainWindow.mainWindow, WindowEvent.WINDOW_CLOSING));
        if (EnvironmentDetector.isWindows()) {
            WindowsComputerWaker.dispose();
        }
        // The lock and its channel are static, so a new instance with the same name releases the
        // lock this process took at start.
        new JustOneLock("LeafAlarmClock").deleteFile();
    }
}
