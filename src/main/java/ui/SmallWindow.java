/*
 * Shows an undecorated dialog whose panel draws a background image under three labels. A
 * right-click menu on it toggles those labels, always-on-top and opacity, and can close the
 * dialog. A left press on the panel counts as a double click when it comes within
 * MainWindow.doubleClickIntervall of the last click stamp, and then shows MainWindow.mainWindow.
 * mouseClicked sets the stamp that the next press compares against. saveSettings writes label
 * visibility, on-top state, opacity and bounds to this class's Preferences node, and loadSettings
 * reads them back when the window first opens. The popup re-reads the live state each time it
 * appears, so its check marks follow what loadSettings set.
 */
package ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import utility.portable.EnvironmentDetector;
import utility.windows.Utility;

/**
 * This class represents the small dialog that can be shown in the corner of the
 * screen
 */
public class SmallWindow extends JDialog {

    /**
     * Starts 300 ms after the epoch, so this stamp plus the double-click interval lies long past
     * and the first press never counts as a double click. It is reset to this value after a double
     * click, so a third quick press starts afresh.
     */
    Date lastClickOnMe = new Date(300);
    /**
     * Written by mousePressed and read by mouseClicked, which fires afterwards, to decide whether
     * to keep the reset stamp.
     */
    boolean lastPressWasDoublePress = false;
    Point lastDragLocation;
    /**
     * Static, so every instance shares it. It holds the last opacity loaded or picked from the
     * menu, which Window.setOpacity requires to lie between 0 and 1.
     */
    public static float opacity;
    private JCheckBoxMenuItem jCheckBoxMenuItemNext;
    private JCheckBoxMenuItem jCheckBoxMenuItemNow;
    private JCheckBoxMenuItem jCheckBoxMenuItemOnTop;
    private JCheckBoxMenuItem jCheckBoxMenuItemTimeLeft;
    protected JLabel jLabelNext;
    protected JLabel jLabelNow;
    protected JLabel jLabelTimeLeft;
    private JMenuItem jMenuItem1;
    private JMenu jMenuOpacity;
    protected JPanel jPanel1;
    private JPopupMenu jPopupMenu1;
    private JPopupMenu.Separator jSeparator1;

    /**
     * Creates new form SmallWindow
     */
    public SmallWindow(Frame parent, boolean modal) {
        super(parent, modal);
        // Must run first: registerStuff and the listeners below all use jPanel1, which
        // initComponents creates.
        initComponents();
        registerStuff();

        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Java raises the popup trigger on release rather than press under Windows, so a
                // right-button press is checked explicitly there. Other platforms rely on
                // isPopupTrigger during the press.
                if (!(e.isPopupTrigger() || (EnvironmentDetector.isWindows() && e.getButton() == MouseEvent.BUTTON3))) {

                    // With an interval of, say, 400 ms, a press 300 ms after the last recorded
                    // click shows the main window, while a press 700 ms after it only clears the
                    // flag.
                    if (new Date(lastClickOnMe.getTime() + MainWindow.doubleClickIntervall).after(new Date())) {
                        // Pushes the stamp back into the past so the next press cannot pair with
                        // this one.
                        lastClickOnMe = new Date(300);
                        MainWindow.mainWindow.setVisible(true);
                        lastPressWasDoublePress = true;
                    } else {
                        lastPressWasDoublePress = false;
                    }

                } else {
                    // The panel-relative press point is used with the dialog as invoker.
                    jPopupMenu1.show(SmallWindow.this, e.getX(), e.getY());
                }
            }
        });

        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // mouseClicked fires after mousePressed, so this timestamp is what the next press
                // compares against. After a double click the press's reset is kept.
                if (!lastPressWasDoublePress) {
                    lastClickOnMe = new Date();
                }

                // Each click starts a new java.util.Timer, which the task cancels, ending its
                // thread. The task runs off the Swing event thread once the double-click interval
                // has passed.
                Timer timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                if (e.getButton() == MouseEvent.BUTTON1) {//do on single press
                                    if (!lastPressWasDoublePress) {
                                    }
                                }
                                timer.cancel();
                            }
                        },
                        MainWindow.doubleClickIntervall
                );
            }
        });
    }

    /**
     * Both helpers are handed jPanel1, so this runs after initComponents. Each gets 5-pixel insets
     * on every side, and the resizer's target is set to this dialog.
     */
    private void registerStuff() {
        // make the window movable and resisable
        ComponentMover mover = new ComponentMover(SmallWindow.class, jPanel1);
        mover.setDragInsets(new Insets(5, 5, 5, 5));
        mover.setChangeCursor(false);
        ComponentResizer resizer = new ComponentResizer(new Insets(5, 5, 5, 5), jPanel1);
        resizer.setTarget(this);
    }

    //for the background image
    private void customPaint(Graphics g) {
        // Destination and source rectangles are equal and start at the origin, so the image is
        // cropped, not scaled. For example, a 165x48 panel copies the image's top-left 165x48
        // pixels. The null observer means no repaint follows a late image load.
        g.drawImage(Utility.getBackground().getImage(), 0, 0, jPanel1.getSize().width, jPanel1.getSize().height, 0, 0, jPanel1.getSize().width, jPanel1.getSize().height, null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    private void initComponents() {

        jPopupMenu1 = new JPopupMenu();
        jMenuItem1 = new JMenuItem();
        jCheckBoxMenuItemOnTop = new JCheckBoxMenuItem();
        jMenuOpacity = new JMenu();
        jSeparator1 = new JPopupMenu.Separator();
        jCheckBoxMenuItemNow = new JCheckBoxMenuItem();
        jCheckBoxMenuItemNext = new JCheckBoxMenuItem();
        jCheckBoxMenuItemTimeLeft = new JCheckBoxMenuItem();
        jPanel1 = new JPanel(){
            @Override
            public void paint(Graphics g) {
                // The image is drawn first so super.paint lays the background, border and labels
                // over it.
                customPaint(g);
                super.paint(g);
            }
        };
        jLabelNow = new JLabel();
        jLabelNext = new JLabel();
        jLabelTimeLeft = new JLabel();

        jPopupMenu1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        // Only the will-become-visible event is used, to refresh check marks before the menu
        // shows.
        jPopupMenu1.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                jPopupMenu1PopupMenuWillBecomeVisible(evt);
            }
        });

        jMenuItem1.setFont(MainWindow.plainFont);
        jMenuItem1.setText("Close small window");
        jMenuItem1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jMenuItem1);

        jCheckBoxMenuItemOnTop.setFont(MainWindow.plainFont);
        jCheckBoxMenuItemOnTop.setSelected(true);
        jCheckBoxMenuItemOnTop.setText("Small window allways on top");
        jCheckBoxMenuItemOnTop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItemOnTopActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jCheckBoxMenuItemOnTop);

        jMenuOpacity.setText("Opacity");
        jMenuOpacity.setFont(MainWindow.plainFont);
        jMenuOpacity.addMenuListener(new MenuListener() {
            @Override
            public void menuCanceled(MenuEvent evt) {
            }
            @Override
            public void menuDeselected(MenuEvent evt) {
            }
            @Override
            public void menuSelected(MenuEvent evt) {
                jMenuOpacityMenuSelected(evt);
            }
        });
        jPopupMenu1.add(jMenuOpacity);
        // Fills jMenuOpacity, so it must follow that menu's creation above.
        addOpacityChoices();
        jSeparator1.setForeground(new Color(102, 102, 102));
        jPopupMenu1.add(jSeparator1);

        jCheckBoxMenuItemNow.setFont(MainWindow.plainFont);
        jCheckBoxMenuItemNow.setSelected(true);
        jCheckBoxMenuItemNow.setText("Show time now");
        jCheckBoxMenuItemNow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItemNowActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jCheckBoxMenuItemNow);

        jCheckBoxMenuItemNext.setFont(MainWindow.plainFont);
        jCheckBoxMenuItemNext.setSelected(true);
        jCheckBoxMenuItemNext.setText("Show next alarm");
        jCheckBoxMenuItemNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItemNextActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jCheckBoxMenuItemNext);

        jCheckBoxMenuItemTimeLeft.setFont(MainWindow.plainFont);
        jCheckBoxMenuItemTimeLeft.setSelected(true);
        jCheckBoxMenuItemTimeLeft.setText("Show time left");
        jCheckBoxMenuItemTimeLeft.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItemTimeLeftActionPerformed(evt);
            }
        });
        jPopupMenu1.add(jCheckBoxMenuItemTimeLeft);

        // Closing disposes only this dialog. The standalone main adds its own exit-on-close
        // listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Must come before pack: pack makes the window displayable, after which setUndecorated
        // throws IllegalComponentStateException. Being undecorated is also what lets setOpacity
        // below change translucency.
        setUndecorated(true);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            @Override
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBackground(MainWindow.selectedColor);
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jPanel1.setToolTipText("");
        jPanel1.setMinimumSize(new Dimension(3, 3));
        // Left-aligned flow lets the labels wrap onto further rows when the dialog is resized
        // narrower.
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabelNow.setFont(MainWindow.boldFont);
        jLabelNow.setForeground(new Color(255, 255, 255));
        jPanel1.add(jLabelNow);

        jLabelNext.setFont(MainWindow.boldFont);
        jLabelNext.setForeground(new Color(255, 255, 255));
        // The Next label starts as the bundle's "Next" text followed by its "None" text in lower
        // case, until other code updates it.
        jLabelNext.setText(MainWindow.bundle.getString("Next") + ": " + MainWindow.bundle.getString("None").toLowerCase());
        jPanel1.add(jLabelNext);

        jLabelTimeLeft.setFont(MainWindow.boldFont);
        jLabelTimeLeft.setForeground(new Color(255, 255, 255));
        jPanel1.add(jLabelTimeLeft);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel fills the content pane at a preferred 165x48 and can grow without limit in
        // both directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)
        );

        // Sizes the dialog to the panel's preferred size. loadSettings later replaces these bounds
        // when the window opens.
        pack();
    }

    private void addOpacityChoices() {
        // Steps down from 1.0 by 0.1 while above 0.45, giving six items, 1.0 through 0.5. The 0.45
        // cut-off lies between 0.5 and 0.4, so floating-point drift cannot add or drop an item.
        for (double opacityValue = 1.0; 0.45 < opacityValue; opacityValue = opacityValue - 0.1) {
            JRadioButtonMenuItem opacityItem = new JRadioButtonMenuItem();
            // Keeps the first three characters, so drifted values such as 0.7000000000000001 show
            // as "0.7". The same text is parsed back when the item is chosen.
            opacityItem.setText(String.valueOf(opacityValue).substring(0, 3));
            opacityItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Reads the value back from the clicked item's text, stores it in the shared
                    // static field and applies it to this dialog.
                    opacity = Float.valueOf(((JRadioButtonMenuItem) e.getSource()).getText());
                    setOpacity(opacity);
                }
            });
            opacityItem.setFont(MainWindow.plainFont);
            jMenuOpacity.add(opacityItem);
        }
    }

    /**
     * Each Show item toggles only its label's visibility; FlowLayout closes the gap a hidden label
     * leaves.
     */
    private void jCheckBoxMenuItemNowActionPerformed(ActionEvent evt) {
        jLabelNow.setVisible(jCheckBoxMenuItemNow.isSelected());
    }

    private void jCheckBoxMenuItemNextActionPerformed(ActionEvent evt) {
        jLabelNext.setVisible(jCheckBoxMenuItemNext.isSelected());
    }

    private void jCheckBoxMenuItemTimeLeftActionPerformed(ActionEvent evt) {
        jLabelTimeLeft.setVisible(jCheckBoxMenuItemTimeLeft.isSelected());
    }

    private void jPopupMenu1PopupMenuWillBecomeVisible(PopupMenuEvent evt) {
        // Visibility and on-top state can change without these items being touched, as
        // loadSettings does. Copying them here keeps the check marks true each time the menu
        // opens.
        jCheckBoxMenuItemNext.setSelected(jLabelNext.isVisible());
        jCheckBoxMenuItemNow.setSelected(jLabelNow.isVisible());
        jCheckBoxMenuItemTimeLeft.setSelected(jLabelTimeLeft.isVisible());
        jCheckBoxMenuItemOnTop.setSelected(isAlwaysOnTop());
    }

    /**
     * Key names must match those in loadSettings exactly. Each put goes to the same node for this
     * class's package.
     */
    protected void saveSettings() {
        Preferences.userNodeForPackage(SmallWindow.class).putBoolean("ShowNextLabel", jLabelNext.isVisible());
        Preferences.userNodeForPackage(SmallWindow.class).putBoolean("ShowNowLabel", jLabelNow.isVisible());
        Preferences.userNodeForPackage(SmallWindow.class).putBoolean("ShowTimeLeftLabel", jLabelTimeLeft.isVisible());
        Preferences.userNodeForPackage(SmallWindow.class).putBoolean("OnTop", isAlwaysOnTop());
        Preferences.userNodeForPackage(SmallWindow.class).putFloat("opacity", getOpacity());

        Rectangle bounds = this.getBounds();
        Preferences.userNodeForPackage(SmallWindow.class).putInt("swX", bounds.x);
        Preferences.userNodeForPackage(SmallWindow.class).putInt("swY", bounds.y);
        Preferences.userNodeForPackage(SmallWindow.class).putInt("swW", bounds.width);
        Preferences.userNodeForPackage(SmallWindow.class).putInt("swH", bounds.height);
    }

    protected void loadSettings() {
        jLabelNext.setVisible(Preferences.userNodeForPackage(SmallWindow.class).getBoolean("ShowNextLabel", true));
        // Defaults apply only when a key was never saved. The Now label then starts hidden, even
        // though its menu item was created selected.
        jLabelNow.setVisible(Preferences.userNodeForPackage(SmallWindow.class).getBoolean("ShowNowLabel", false));
        jLabelTimeLeft.setVisible(Preferences.userNodeForPackage(SmallWindow.class).getBoolean("ShowTimeLeftLabel", true));
        this.setAlwaysOnTop(Preferences.userNodeForPackage(SmallWindow.class).getBoolean("OnTop", true));
        // Opacity defaults to 1, fully opaque, and is kept in the shared static field as well as
        // applied.
        opacity = Preferences.userNodeForPackage(SmallWindow.class).getFloat("opacity", 1);
        this.setOpacity(opacity);
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle maxBounds = env.getMaximumWindowBounds();
        Rectangle bounds = new Rectangle();
        bounds.x = Preferences.userNodeForPackage(SmallWindow.class).getInt("swX", 0);
        // By default the window sits at the left edge, 50 pixels above the bottom of the usable
        // screen area. For example, a maximum window bounds height of 1040 gives y = 990 with the
        // default height of 50.
        bounds.y = Preferences.userNodeForPackage(SmallWindow.class).getInt("swY", maxBounds.height - 50);
        bounds.width = Preferences.userNodeForPackage(SmallWindow.class).getInt("swW", 165);
        bounds.height = Preferences.userNodeForPackage(SmallWindow.class).getInt("swH", 50);
        // Replaces the packed size, so saved bounds win over the 165x48 layout preference.
        this.setBounds(bounds);
    }

    private void formComponentHidden(ComponentEvent evt) {
    }

    /**
     * Settings load on first display, not in the constructor. Until then the labels and on-top
     * state keep the values set in initComponents.
     */
    private void formWindowOpened(WindowEvent evt) {
        loadSettings();
    }

    private void formWindowActivated(WindowEvent evt) {
    }

    /**
     * Applies the check mark directly. The popup listener re-reads isAlwaysOnTop so the mark stays
     * in step.
     */
    private void jCheckBoxMenuItemOnTopActionPerformed(ActionEvent evt) {
        setAlwaysOnTop(jCheckBoxMenuItemOnTop.isSelected());
    }

    private void jMenuOpacityMenuSelected(MenuEvent evt) {
        System.out.println("rasd");
        // The opacity items are not in a button group, so each item's mark is set here. It is
        // marked when its parsed text equals the dialog's current opacity.
        for (int i = 0; i < jMenuOpacity.getItemCount(); i++) {
            ((JRadioButtonMenuItem) jMenuOpacity.getItem(i)).setSelected(Float.valueOf(jMenuOpacity.getItem(i).getText()) == getOpacity());
        }
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        // ShowSmallWindow goes into MainWindow's Preferences node, not this class's, so it is
        // stored apart from the bounds and label settings.
        MainWindow.hideSmallWindow();
        Preferences.userNodeForPackage(MainWindow.class).putBoolean("ShowSmallWindow", false);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            // Switches to Nimbus if installed. Otherwise the default look and feel stays, and a
            // failure is only logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SmallWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(SmallWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(SmallWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(SmallWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A throwaway JFrame serves as the parent so the modal dialog can run on its own.
                SmallWindow dialog = new SmallWindow(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Ends the JVM when the standalone dialog is closed.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
