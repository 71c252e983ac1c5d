/*
 * Shows the program name in bold above a Close button, centred over the parent, and disposes
 * itself on Close or when the window is closed. The static open method works apart from the
 * dialog: it hands an address to the desktop browser when the platform supports browsing, and logs
 * otherwise.
 */
package ui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import utility.windows.Utility;

/**
 * Help > About.
 */
public class About extends javax.swing.JDialog {

    public About(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    /**
     * Opens the address in the desktop's browser; where the desktop can't, it is logged.
     */
    public static void open(URI uri) {
        // isDesktopSupported is checked first because getDesktop throws on platforms without
        // desktop support.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(uri);
                return;
            } catch (IOException ex) {
                // The catch does not return, so a failed browse is logged here as severe and then
                // again as a warning below.
                Logger.getLogger(About.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        Logger.getLogger(About.class.getName()).log(Level.WARNING, "No browser to open {0}", uri);
    }

    private void initComponents() {

        jLabelName = new javax.swing.JLabel();
        jButtonClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Labels come from the ui/Bundle resource bundle; a missing key throws
        // MissingResourceException while the dialog is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ui/Bundle");
        setTitle(bundle.getString("About"));

        jLabelName.setFont(MainWindow.boldFont);
        jLabelName.setText(Utility.appName);

        jButtonClose.setFont(MainWindow.plainFont);
        jButtonClose.setText(bundle.getString("Close"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        // Both components sit in one centred column, the label above the button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
            .addComponent(jLabelName)
            .addComponent(jButtonClose)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jLabelName)
            .addComponent(jButtonClose)
        );

        pack();
    }

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabelName;
}
