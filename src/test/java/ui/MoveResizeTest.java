/*
 * Sends synthetic mouse drags and key presses through Desk and checks the list order, row heights,
 * keyboard focus and small-window bounds that result. Row order is checked on the underlying alarm
 * list as well as on the row components, so the two are expected to stay in step. Each drag ends
 * with Desk.settle, so the asserts read the layout after it has caught up.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * Alarm rows move and resize by dragging, and Up/Down move the focus between them; the small
 * window moves and resizes by dragging too.
 */
class MoveResizeTest {

    @Test
    void aRowDraggedBelowTheNextSwapsTheirOrder() throws Exception {
        MainWindow w = Desk.start();
        VisualAlarmList list = Desk.list(w);
        Alarm first = list.getAlarm(0);
        Alarm second = list.getAlarm(1);
        VisualAlarm row = Desk.row(w, 0);
        int h = row.getHeight();
        // Pressing on the time label and dragging down the row's height plus 5 pixels carries the
        // row past the second row's top.
        Desk.drag(row.jLabelTime, 5, 5, 5, 5 + h + 5);
        assertSame(second, list.getAlarmList().getAlarm(0));
        assertSame(first, list.getAlarmList().getAlarm(1));
        assertSame(first, Desk.row(w, 1).getAlarm());
        assertTrue(list.getAlarmList().isEnabled(0) && list.getAlarmList().isEnabled(1));
    }

    @Test
    void aRowsBottomEdgeDraggedChangesItsHeightButNotTheOrder() throws Exception {
        MainWindow w = Desk.start();
        VisualAlarmList list = Desk.list(w);
        Alarm first = list.getAlarm(0);
        VisualAlarm row = Desk.row(w, 0);
        int h = row.getHeight();
        // Two pixels above the panel's bottom is taken as the resize edge, not as a move.
        int bottom = row.jPanel1.getHeight() - 2;
        Desk.drag(row.jPanel1, 200, bottom, 200, bottom + 60);
        assertEquals(h + 60, row.getHeight());
        assertEquals(h + 60, row.getPreferredSize().height);
        assertSame(first, list.getAlarmList().getAlarm(0));
        // The shared resize marker is expected to be null again once the button is released.
        assertNull(VisualAlarm.rowBeingResized);

        bottom = row.jPanel1.getHeight() - 2;
        // Dragging 500 pixels up asks for a negative height; the row is expected to stop at
        // minimumHeight.
        Desk.drag(row.jPanel1, 200, bottom, 200, bottom - 500);
        assertEquals(row.minimumHeight(), row.getHeight(), "never below the height its label needs");
        assertSame(first, list.getAlarmList().getAlarm(0));
    }

    /**
     * Presses the key on the component that has the focus, as the keyboard does, and returns the
     * component that has it afterwards.
     */
    static Object press(int keyCode) throws Exception {
        Desk.onEdt(() -> {
            // The key event goes straight to the current focus owner rather than being posted to
            // the queue.
            Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        });
        // settle gives the focus change time to happen before the new owner is read.
        Desk.settle();
        return Desk.onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }

    @Test
    void downAndUpMoveTheFocusBetweenRowsWrappingAround() throws Exception {
        // Three rows, so Down from the last and Up from the first show the wrap-around.
        MainWindow w = Desk.start(new Alarm[]{Desk.alarm(0, "a", null), Desk.alarm(0, "b", null), Desk.alarm(0, "c", null)});
        Desk.onEdt(() -> Desk.row(w, 0).requestFocus());
        Desk.settle();
        // Down moves focus to the next row's checkbox and moves the selection along with it.
        assertSame(Desk.row(w, 1).jCheckBox1, press(KeyEvent.VK_DOWN));
        assertTrue(Desk.row(w, 1).isAlarmSelected());
        assertFalse(Desk.row(w, 0).isAlarmSelected());
        // Focus is now on row 2, so the next Down wraps to row 0, and Up from row 0 wraps back to
        // row 2.
        press(KeyEvent.VK_DOWN);
        assertSame(Desk.row(w, 0).jCheckBox1, press(KeyEvent.VK_DOWN));
        assertSame(Desk.row(w, 2).jCheckBox1, press(KeyEvent.VK_UP));
    }

    @Test
    void theSmallWindowMovesAndResizesByDragging() throws Exception {
        Desk.start();
        SmallWindow s = MainWindow.smallWindow;
        Rectangle before = Desk.onEdt(() -> s.getBounds());
        // From (50, 20) to (150, -80) is 100 right and 100 up; the window moves by the same and
        // keeps its size.
        Desk.drag(s.jPanel1, 50, 20, 150, -80);
        Rectangle moved = Desk.onEdt(() -> s.getBounds());
        assertEquals(new Rectangle(before.x + 100, before.y - 100, before.width, before.height), moved);

        // Near the right edge a 40-pixel drag widens the window by 40 and leaves its position.
        int right = s.jPanel1.getWidth() - 2;
        Desk.drag(s.jPanel1, right, 20, right + 40, 20);
        assertEquals(new Rectangle(moved.x, moved.y, moved.width + 40, moved.height), Desk.onEdt(() -> s.getBounds()));
    }
}
