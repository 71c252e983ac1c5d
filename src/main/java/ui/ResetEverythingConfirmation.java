/*
 * Asks whether to reset everything; No or closing the window only disposes the dialog. Yes
 * disposes it, clears the preferences node of MainWindow's package, deletes the alarms file in the
 * user data directory, and calls restart(false) on the main window.
 */
package ui;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Preferences > Reset everything: asks, then clears the settings and the alarms and restarts.
 */
public class ResetEverythingConfirmation extends javax.swing.JDialog {

    private final MainWindow mainWindow;

    public ResetEverythingConfirmation(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // The parent is cast to MainWindow, so this dialog can be opened only over the main
        // window, on which restart is later called.
        mainWindow = (MainWindow) parent;
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        jLabelQuestion = new javax.swing.JLabel();
        jButtonYes = new javax.swing.JButton();
        jButtonNo = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ui/Bundle");
        setTitle(bundle.getString("Reset.everything"));

        jLabelQuestion.setFont(MainWindow.plainFont);
        jLabelQuestion.setText(bundle.getString("Reset.question"));

        jButtonYes.setFont(MainWindow.plainFont);
        jButtonYes.setText(bundle.getString("Yes"));
        jButtonYes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonYesActionPerformed(evt);
            }
        });

        jButtonNo.setFont(MainWindow.plainFont);
        jButtonNo.setText(bundle.getString("No"));
        jButtonNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addComponent(jLabelQuestion)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonYes)
                .addComponent(jButtonNo))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jLabelQuestion)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonYes)
                .addComponent(jButtonNo))
        );

        pack();
    }

    private void jButtonYesActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is disposed before the reset, so it is gone before restart runs.
        dispose();
        try {
            // clear removes the keys stored in this package's node; child nodes are left as they
            // are.
            Preferences.userNodeForPackage(MainWindow.class).clear();
        } catch (BackingStoreException ex) {
            // A failed clear is only logged; the alarms file is still deleted and the program
            // still restarted.
            Logger.getLogger(ResetEverythingConfirmation.class.getName()).log(Level.SEVERE, null, ex);
        }
        // delete returns false rather than throwing when the file is absent, so a reset with no
        // saved alarms still goes on to restart.
        new File(MainWindow.getUserDataDirectory() + ".AlarmClockBetaAlarms.acf").delete();
        mainWindow.restart(false);
    }

    private void jButtonNoActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    protected javax.swing.JButton jButtonNo;
    protected javax.swing.JButton jButtonYes;
    private javax.swing.JLabel jLabelQuestion;
}
