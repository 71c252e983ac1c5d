/*
 * Checks Preferences menu choices both in the running window and in the stored Preferences node
 * that Desk.start clears, so each value read back was written during the test. Menus are driven
 * the way a user opens them, by toggling their selection so the items are refreshed, and the modal
 * file chooser is opened with invokeLater and found by polling. The small window's popup is
 * reached by a synthetic right-button press, and the Colors test checks the lookup tables alone,
 * without a window.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import utility.windows.Utility;

/**
 * The Preferences menu and its image chooser, the tray's Always on top, the small window's
 * settings, and Colors.
 */
class PreferencesTest {

    static final Preferences PREFS = Preferences.userNodeForPackage(MainWindow.class);

    /**
     * Searches by visible text; separators come back from getItem as null and are skipped, and a
     * missing item fails with its text as the message.
     */
    static JMenuItem item(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError(text);
    }

    /**
     * The item of the Preferences menu, opened as a user opens it.
     */
    static JMenuItem preference(MainWindow w, String key) {
        // Menu 2 is Preferences; turning its selection off and on fires its menu listeners as
        // opening it would, so the items reflect the current state before one is looked up.
        w.getJMenuBar().getMenu(2).setSelected(false);
        w.getJMenuBar().getMenu(2).setSelected(true);
        return item(w.getJMenuBar().getMenu(2), MainWindow.bundle.getString(key));
    }

    @Test
    void colorBackgroundAndOnTopAreAppliedAndStoredTheRestartingOnesStored() throws Exception {
        MainWindow w = Desk.start();
        Desk.onEdt(() -> item((JMenu) preference(w, "Color"), MainWindow.bundle.getString("Red")).doClick());
        // Red is stored as colour number 4, and row 1 takes the darker red as both its dark colour
        // and its background.
        assertEquals(4, PREFS.getInt("LightColor", -1));
        assertEquals(Colors.RedDarker, Desk.row(w, 1).getDark());
        assertEquals(Colors.RedDarker, Desk.row(w, 1).getBackground());

        // A 64 × 40 PNG in the images folder should appear as its own item in the Background image
        // submenu; the finally block deletes it so later runs don't list it.
        File extra = new File(Utility.findRootFolder() + "images/extra.png");
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", extra);
        try {
            JMenu images = (JMenu) preference(w, "Background.image");
            Desk.onEdt(() -> images.setSelected(true));
            Desk.onEdt(() -> item(images, "extra.png").doClick());
            assertEquals(64, Utility.getBackground().getIconWidth());
            assertEquals(extra.getAbsolutePath(), PREFS.get("background", null));
        } finally {
            extra.delete();
        }
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // An image twice the screen width and 10 pixels taller is expected to be scaled down to
        // the screen width.
        Utility.setBackground(new ImageIcon(new BufferedImage(screen.width * 2, screen.height + 10, BufferedImage.TYPE_INT_RGB)));
        assertEquals(screen.width, Utility.getBackground().getIconWidth(), "a large image is fitted to the screen");

        // The key spelling Allways is the one the bundle and the stored preference use.
        Desk.onEdt(() -> preference(w, "Allways.on.top").doClick());
        assertTrue(w.isAlwaysOnTop());
        assertTrue(PREFS.getBoolean("AllwaysOnTop", false));
        // Item 0 of the tray popup is Always on top; AWT's setState fires no ItemEvent, so the
        // event a user's click would bring is dispatched by hand.
        CheckboxMenuItem trayOnTop = (CheckboxMenuItem) MainWindow.trayIcon.getPopupMenu().getItem(0);
        Desk.onEdt(() -> {
            trayOnTop.setState(false);
            trayOnTop.dispatchEvent(new ItemEvent(trayOnTop, ItemEvent.ITEM_STATE_CHANGED, trayOnTop, ItemEvent.DESELECTED));
        });
        assertFalse(w.isAlwaysOnTop());
        assertFalse(PREFS.getBoolean("AllwaysOnTop", true));

        // Item 7 of the Preferences menu is the text size submenu, reached by index rather than by
        // a bundle label.
        Desk.onEdt(() -> item((JMenu) w.getJMenuBar().getMenu(2).getItem(7), "14").doClick());
        assertEquals(14, PREFS.getInt("TextSize", 12));
        // The am/pm item flips the stored time locale: from checked it becomes de-DE, from
        // unchecked en-US.
        boolean ampm = preference(w, "Use.am.pm.time.format").isSelected();
        Desk.onEdt(() -> preference(w, "Use.am.pm.time.format").doClick());
        assertEquals(ampm ? "de-DE" : "en-US", PREFS.get("timeLocale", null));
        Desk.onEdt(() -> item((JMenu) preference(w, "Language"), "English").doClick());
        // Choosing English is expected to store the default locale's tag.
        assertEquals(Locale.getDefault().toLanguageTag(), PREFS.get("language", null));
    }

    /**
     * Choose file... as a user opens it; returns its chooser once it shows.
     */
    static JFileChooser chooser(JMenuItem choose) throws Exception {
        // invokeLater is used because the chooser dialog is modal and a waiting call would not
        // return until it closed; then every showing JDialog is searched for a chooser, for up to
        // ten seconds.
        EventQueue.invokeLater(choose::doClick);
        for (int i = 0; i < 100; i++) {
            for (Window d : Window.getWindows()) {
                JFileChooser fc = d instanceof JDialog && d.isShowing() ? Desk.find(((JDialog) d).getContentPane(), JFileChooser.class) : null;
                if (fc != null) {
                    return fc;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no chooser showing");
    }

    @Test
    void theImageChooserShowsFolders() throws Exception {
        MainWindow w = Desk.start();
        JFileChooser fc = chooser(item((JMenu) preference(w, "Background.image"), MainWindow.bundle.getString("Choose.file")));
        // accept is read before cancelling so the dialog closes even when the assertion then
        // fails.
        boolean folders = fc.accept(new File(MainWindow.getUserDataDirectory()));
        Desk.onEdt(() -> fc.cancelSelection());
        assertTrue(folders, "folders are shown, so the user can go into them");
    }

    @Test
    void smallWindowShowsHidesAndKeepsItsSettings() throws Exception {
        MainWindow w = Desk.start();
        SmallWindow s = MainWindow.smallWindow;
        // Each click toggles the small window and stores ShowSmallWindow.
        Desk.onEdt(() -> preference(w, "Show.small.window").doClick());
        assertFalse(s.isVisible());
        assertFalse(PREFS.getBoolean("ShowSmallWindow", true));
        Desk.onEdt(() -> preference(w, "Show.small.window").doClick());
        assertTrue(s.isVisible());

        // the popup's Opacity, 0.7, chosen as a right click and a click do
        Desk.onEdt(() -> s.jPanel1.dispatchEvent(new MouseEvent(s.jPanel1, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON3_DOWN_MASK, 50, 20, 1, true, MouseEvent.BUTTON3)));
        // The opened popup is first on the menu selection path, and its first submenu holds the
        // opacity values.
        JPopupMenu popup = Desk.onEdt(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
        Desk.onEdt(() -> item(Desk.find(popup, JMenu.class), "0.7").doClick());
        assertEquals(0.7f, s.getOpacity());

        // Saves one set of values, changes every one of them, then loads; the saved values must
        // come back, opacity 0.7 included.
        Desk.onEdt(() -> {
            s.jLabelNow.setVisible(true);
            s.jLabelNext.setVisible(false);
            s.setAlwaysOnTop(false);
            s.saveSettings();
            s.jLabelNow.setVisible(false);
            s.jLabelNext.setVisible(true);
            s.setAlwaysOnTop(true);
            s.setOpacity(1);
            s.loadSettings();
        });
        assertTrue(s.jLabelNow.isVisible());
        assertFalse(s.jLabelNext.isVisible());
        assertFalse(s.isAlwaysOnTop());
        assertEquals(0.7f, s.getOpacity());
    }

    @Test
    void colorsLookUpLightDarkOpaqueAndTranslucentAlike() {
        for (int i = 0; i < Colors.light.length; i++) {
            // The light, dark and both opaque variants of a colour all map back to the same index
            // i.
            for (Color c : new Color[]{Colors.light[i], Colors.dark[i], Colors.notTransparentLight[i], Colors.notTransparentDark[i]}) {
                assertEquals(i, Colors.colorToInt(c));
            }
            assertSame(Colors.light[i], Colors.intToLightColor(i));
            assertSame(Colors.dark[i], Colors.getDark(Colors.light[i]));
            assertSame(Colors.light[i], Colors.getLight(Colors.dark[i]));
            assertSame(Colors.notTransparentDark[i], Colors.getNotTransparentDark(Colors.notTransparentLight[i]));
            assertSame(Colors.notTransparentLight[i], Colors.getNotTransparentLight(Colors.notTransparentDark[i]));
            // The selection colour is the light colour at alpha 180.
            assertEquals(180, Colors.getSelectedColor(Colors.light[i]).getAlpha());
        }
        // Colours outside the tables map to -1 or have no partner, which gives null.
        assertEquals(-1, Colors.colorToInt(Color.WHITE));
        assertNull(Colors.getDark(Colors.t));
        assertNull(Colors.getNotTransparentDark(Colors.Teal));
    }
}
