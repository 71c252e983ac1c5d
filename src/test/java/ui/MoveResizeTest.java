package ui;

import static org.junit.jupiter.api.Assertions.*;

import core.Alarm;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * Alarm rows move and resize by dragging; so does the small window.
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
        int bottom = row.jPanel1.getHeight() - 2;
        Desk.drag(row.jPanel1, 200, bottom, 200, bottom + 60);
        assertEquals(h + 60, row.getHeight());
        assertEquals(h + 60, row.getPreferredSize().height);
        assertSame(first, list.getAlarmList().getAlarm(0));
        assertNull(VisualAlarm.someIsResizing);

        bottom = row.jPanel1.getHeight() - 2;
        Desk.drag(row.jPanel1, 200, bottom, 200, bottom - 500);
        assertEquals(row.specialHeight(), row.getHeight(), "never below the height its label needs");
        assertSame(first, list.getAlarmList().getAlarm(0));
    }

    @Test
    void theSmallWindowMovesAndResizesByDragging() throws Exception {
        Desk.start();
        SmallWindow s = MainWindow.smallWindow;
        Rectangle before = Desk.onEdt(() -> s.getBounds());
        Desk.drag(s.jPanel1, 50, 20, 150, -80);
        Rectangle moved = Desk.onEdt(() -> s.getBounds());
        assertEquals(new Rectangle(before.x + 100, before.y - 100, before.width, before.height), moved);

        int right = s.jPanel1.getWidth() - 2;
        Desk.drag(s.jPanel1, right, 20, right + 40, 20);
        assertEquals(new Rectangle(moved.x, moved.y, moved.width + 40, moved.height), Desk.onEdt(() -> s.getBounds()));
    }
}
