/*
 * Drags a component around. A press on a registered component picks the destination, records the
 * screen point and the destination's location, and swaps in the move cursor. Each drag places the
 * destination at that start plus the mouse's offset, and release restores the cursor and ends the
 * move. One instance serves all its components but tracks one drag at a time.
 */
package ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A drag that starts on one of the registered components moves its nearest ancestor of the
 * destination class. It only moves; what the move means is left to the moved component.
 */
public class ComponentMover extends MouseAdapter {

    private final Class<?> destinationClass;
    /**
     * Zero insets by default, so a press anywhere on the component can start a move.
     */
    private Insets dragInsets = new Insets(0, 0, 0, 0);
    private Insets edgeInsets = new Insets(0, 0, 0, 0);
    private boolean changeCursor = true;
    private boolean onlyVertical = false;
    private Component destination;
    private Component source;
    private Cursor originalCursor;
    private Point pressed;
    private Point location;

    public ComponentMover(Class<?> destinationClass, Component... components) {
        this.destinationClass = destinationClass;
        for (Component c : components) {
            c.addMouseListener(this);
            c.addMouseMotionListener(this);
        }
    }

    /**
     * No move starts within these margins of the pressed component.
     */
    public void setDragInsets(Insets dragInsets) {
        this.dragInsets = dragInsets;
    }

    /**
     * The moved component stays inside its parent, these insets from its edges.
     */
    public void setEdgeInsets(Insets edgeInsets) {
        this.edgeInsets = edgeInsets;
    }

    public void setChangeCursor(boolean changeCursor) {
        this.changeCursor = changeCursor;
    }

    public void setOnlyVertical(boolean onlyVertical) {
        this.onlyVertical = onlyVertical;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        source = e.getComponent();
        int x = e.getX();
        int y = e.getY();
        // A press inside the margins returns before destination is set, so destination stays null
        // from the last release and drags do nothing.
        if (x < dragInsets.left || y < dragInsets.top
                || source.getWidth() - dragInsets.right <= x || source.getHeight() - dragInsets.bottom <= y) {
            return;
        }
        destination = destinationClass.isInstance(source) ? source : SwingUtilities.getAncestorOfClass(destinationClass, source);
        if (destination == null) {
            return;
        }
        // Screen coordinates stay fixed while the destination, and the pressed component with it,
        // moves.
        pressed = e.getLocationOnScreen();
        location = destination.getLocation();
        if (changeCursor) {
            originalCursor = source.getCursor();
            source.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // a press that started a resize never moves
        if (destination == null || ComponentResizer.resizing != null) {
            return;
        }
        Point now = e.getLocationOnScreen();
        // New location equals start location plus mouse offset on screen: start (40, 100), press
        // at (500, 300) and mouse at (520, 290) give (60, 90), or (40, 90) when only vertical.
        int x = onlyVertical ? location.x : location.x + now.x - pressed.x;
        int y = location.y + now.y - pressed.y;
        Container parent = destination.getParent();
        if (parent != null && !(destination instanceof java.awt.Window)) {
            // Clamped to the parent less the edge insets, while a window is left unclamped. If the
            // destination is larger than the room, max wins and it sits at the left or top inset.
            x = Math.max(edgeInsets.left, Math.min(x, parent.getWidth() - edgeInsets.right - destination.getWidth()));
            y = Math.max(edgeInsets.top, Math.min(y, parent.getHeight() - edgeInsets.bottom - destination.getHeight()));
        }
        destination.setLocation(x, y);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (destination != null && changeCursor) {
            source.setCursor(originalCursor);
        }
        destination = null;
    }
}
