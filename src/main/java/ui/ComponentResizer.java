/*
 * Resizes a component by dragging its border. Moving near an edge switches the cursor to the
 * matching resize arrow. A press there fixes which edges move and records the screen point and
 * starting bounds, and each drag recomputes the bounds from that start, never below the minimum
 * size. The resized component is the target if one is set, otherwise the pressed one. The static
 * resizing field is shared with ComponentMover so that a press on an edge resizes instead of
 * moving; release clears it and restores the cursor.
 */
package ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A drag that starts within the drag insets of a registered component resizes the target from
 * that edge.
 */
public class ComponentResizer extends MouseAdapter {

    /**
     * The component being resized, or null; ComponentMover starts no move while it is set.
     */
    static Component resizing;
    private Insets dragInsets;
    private Dimension minimumSize = new Dimension(10, 10);
    private Component target;
    private boolean top = true, bottom = true, left = true, right = true;
    /**
     * Chosen by findEdges on each move and fixed at the press; a corner sets two of them.
     */
    private boolean resizeTop, resizeBottom, resizeLeft, resizeRight;
    private Cursor originalCursor;
    /**
     * Guards originalCursor so that moving along an edge, which sets a resize cursor each time,
     * does not record that resize cursor as the original.
     */
    private boolean cursorChanged;
    private Point pressed;
    private Rectangle bounds;

    public ComponentResizer(Component... components) {
        this(new Insets(5, 5, 5, 5), components);
    }

    public ComponentResizer(Insets dragInsets, Component... components) {
        this.dragInsets = dragInsets;
        for (Component c : components) {
            c.addMouseListener(this);
            c.addMouseMotionListener(this);
        }
    }

    /**
     * The component whose bounds change, instead of the registered one.
     */
    public void setTarget(Component target) {
        this.target = target;
    }

    /**
     * True turns resizing from that edge off.
     */
    public void disableDirection(boolean top, boolean bottom, boolean left, boolean right) {
        // The arguments mean disabled, so each one is inverted into the enabled flag.
        this.top = !top;
        this.bottom = !bottom;
        this.left = !left;
        this.right = !right;
    }

    public void setMinimumSize(Dimension minimumSize) {
        this.minimumSize = minimumSize;
    }

    public void setDragInsets(Insets dragInsets) {
        this.dragInsets = dragInsets;
    }

    /**
     * Works out which edges the point lies on, leaving out the disabled ones.
     */
    private boolean findEdges(MouseEvent e) {
        Component c = e.getComponent();
        // With the default five-pixel insets on a 200 × 100 component, a point at (198, 2) lies on
        // the right and top edges, a north-east corner.
        resizeTop = top && e.getY() < dragInsets.top;
        resizeBottom = bottom && c.getHeight() - dragInsets.bottom <= e.getY();
        resizeLeft = left && e.getX() < dragInsets.left;
        resizeRight = right && c.getWidth() - dragInsets.right <= e.getX();
        return resizeTop || resizeBottom || resizeLeft || resizeRight;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Component c = e.getComponent();
        if (findEdges(e)) {
            if (!cursorChanged) {
                originalCursor = c.getCursor();
                cursorChanged = true;
            }
            // The top or bottom edge is checked first and then the side: top plus left gives the
            // north-west arrow, and a lone left or right edge gives west or east.
            int cursor = resizeTop ? (resizeLeft ? Cursor.NW_RESIZE_CURSOR : resizeRight ? Cursor.NE_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR)
                    : resizeBottom ? (resizeLeft ? Cursor.SW_RESIZE_CURSOR : resizeRight ? Cursor.SE_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR)
                    : resizeLeft ? Cursor.W_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR;
            c.setCursor(Cursor.getPredefinedCursor(cursor));
        } else {
            mouseExited(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // While a resize is under way, the resize cursor stays even when the mouse leaves the
        // component.
        if (cursorChanged && resizing == null) {
            e.getComponent().setCursor(originalCursor);
            cursorChanged = false;
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!findEdges(e)) {
            return;
        }
        resizing = target == null ? e.getComponent() : target;
        if (resizing instanceof VisualAlarm) {
            VisualAlarm.rowBeingResized = resizing;
        }
        pressed = e.getLocationOnScreen();
        bounds = resizing.getBounds();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (resizing == null) {
            return;
        }
        int dx = e.getXOnScreen() - pressed.x;
        int dy = e.getYOnScreen() - pressed.y;
        Rectangle r = new Rectangle(bounds);
        if (resizeLeft) {
            // Moving the left edge shifts x and shrinks width by the same dx, capped so width
            // never drops below the minimum: width 100, minimum 10 and dx 120 become dx 90 and
            // width 10.
            dx = Math.min(dx, bounds.width - minimumSize.width);
            r.x += dx;
            r.width -= dx;
        }
        if (resizeRight) {
            r.width = Math.max(minimumSize.width, bounds.width + dx);
        }
        if (resizeTop) {
            dy = Math.min(dy, bounds.height - minimumSize.height);
            r.y += dy;
            r.height -= dy;
        }
        if (resizeBottom) {
            r.height = Math.max(minimumSize.height, bounds.height + dy);
        }
        resizing.setBounds(r);
        // the layout keeps the new size
        resizing.setPreferredSize(r.getSize());
        // A JComponent is revalidated so its layout reruns later; other components are validated
        // at once.
        if (resizing instanceof JComponent) {
            ((JComponent) resizing).revalidate();
        } else {
            resizing.validate();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Cleared first so that mouseExited, whose guard needs resizing to be null, can restore
        // the cursor.
        resizing = null;
        mouseExited(e);
    }
}
