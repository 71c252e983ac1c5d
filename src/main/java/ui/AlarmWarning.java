/*
 * Dialog shown when an alarm goes off: it loops the alarm's sound through JavaFX, blinks the tray,
 * and offers Turn off or a snooze delay. Callers set the alarm, VisualAlarm and VisualAlarmList
 * before showing it, because the focus and close handlers use them. Gaining focus starts the sound
 * and a timer that stops it after repeatSound minutes. Closing always stops sound and blink.
 * Unless Turn off was pressed, a close also schedules the dialog to reappear after the chosen
 * delay, stores that time on the alarm and calls WindowsComputerWaker.update.
 */
package ui;

import core.Alarm;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.TimerTask;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import javax.swing.DefaultComboBoxModel;

import utility.windows.Utility;
import utility.windows.WindowsComputerWaker;

public class AlarmWarning extends javax.swing.JDialog {
    /**
     * Player for the current showing, null when none is loaded; stop and formWindowClosed reset it
     * to null.
     */
    MediaPlayer mp;

    private void fillSnoozeBox() {
        // Nine delays from 1 to 60 minutes. formWindowClosed reads the minutes back from the
        // selected text, so each entry must begin with its number and the translated word must
        // contain no digits.
        String[] x={
                "1 " + MainWindow.bundle.getString("Minute"),
                "2 " + MainWindow.bundle.getString("Minutes"),
                "3 " + MainWindow.bundle.getString("Minutes"),
                "4 " + MainWindow.bundle.getString("Minutes"),
                "5 " + MainWindow.bundle.getString("Minutes"),
                "10 " + MainWindow.bundle.getString("Minutes"),
                "15 " + MainWindow.bundle.getString("Minutes"),
                "30 " + MainWindow.bundle.getString("Minutes"),
                "60 " + MainWindow.bundle.getString("Minutes")
            };

        javax.swing.DefaultComboBoxModel<String> model = new DefaultComboBoxModel(x);
        jComboBox1.setModel(model);
        // Index 4 makes 5 minutes the default snooze.
        jComboBox1.setSelectedIndex(4);
    }

    
    public void setLabel(String label) {
        jTextArea1.setText(label);
    }
    /**
     * val and va are dereferenced by the turn-off, snooze, focus and close handlers, so they must
     * be set before the dialog is used with an alarm.
     */
    private VisualAlarmList val;
    private VisualAlarm     va;
    private Alarm             alarm;
    public void setVisualAlarmList(VisualAlarmList val) {
        this.val = val;
    }
    public void setVisualAlarm(VisualAlarm va) {
        this.va  = va;
    }
    /**
     * The title and the text both show the label. The alarm is what the focus and close handlers
     * later act on.
     */
    public void setAlarm(Alarm a) {
        setTitle(a.label());
        jTextArea1.setText(a.label());
        this.alarm = a;
    }
    public void setShowLabel(boolean showLabel) {
        jTextArea1.setVisible(showLabel);
    }
    /**
     * Hides the delay box and its button, but a close without Turn off still snoozes using the
     * box's selection.
     */
    public void setSnoozeEnabled(boolean showSnooze) {
        jComboBox1.setVisible(showSnooze);
        jButtonSnooze.setVisible(showSnooze);
    }

    public AlarmWarning(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Centred on MainWindow.mainWindow rather than on the parent passed in.
        this.setLocationRelativeTo(MainWindow.mainWindow);
    }

    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea(){
            @Override
            public void paint(java.awt.Graphics g) {
                // Draw the background image behind the label text
                g.drawImage(Utility.getBackground().getImage(), 0, 0, jTextArea1.getSize().width, jTextArea1.getSize().height, 0, 0, jTextArea1.getSize().width, jTextArea1.getSize().height, null);
                super.paint(g);
            }
        };
        jButtonTurnOff = new javax.swing.JButton();
        jButtonSnooze = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox();

        // Disposing fires windowClosed, which is where a snooze is booked or skipped.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alarm");
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));

        jScrollPane1.setBorder(null);

        jTextArea1.setEditable(false);
        jTextArea1.setBackground(Colors.OrangeDarker);
        jTextArea1.setColumns(20);
        jTextArea1.setFont(MainWindow.boldFont);
        jTextArea1.setForeground(new java.awt.Color(255, 255, 255));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setText("Alarm");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
            javax.swing.BorderFactory.createEmptyBorder(3, 5, 3, 5)
        ));
        jScrollPane1.setViewportView(jTextArea1);

        jButtonTurnOff.setFont(MainWindow.plainFont);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ui/Bundle"); // NOI18N
        jButtonTurnOff.setText(bundle.getString("Turn.off")); // NOI18N
        jButtonTurnOff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTurnOffActionPerformed(evt);
            }
        });

        jButtonSnooze.setFont(MainWindow.plainFont);
        jButtonSnooze.setText(bundle.getString("Snooze")); // NOI18N
        jButtonSnooze.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSnoozeActionPerformed(evt);
            }
        });

        jComboBox1.setFont(MainWindow.plainFont);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane1)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonSnooze)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonTurnOff, javax.swing.GroupLayout.PREFERRED_SIZE, 78, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonTurnOff)
                    .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSnooze))
                .addGap(6, 6, 6))
        );

        // Filled before pack, so the box's preferred width is measured from these entries.
        fillSnoozeBox();

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }
    /**
     * Tells formWindowClosed whether Turn off ended the showing (no snooze) or not (snooze). end
     * also reads it.
     */
    private boolean pressedTurnOff = false;
    /**
     * pressedTurnOff is set before end, which reads it, and before dispose, whose windowClosed
     * handler must see it as true so no snooze is booked.
     */
    public void turnOffButtonAction() {
        stop();
        pressedTurnOff = true;
        end();
        setVisible(false);
        dispose();
        boolean noSnooze = true;
        // Clears this dialog's pending snooze so the scan below counts it as having none.
        nextSchedule = null;

        // The cancel-snooze button is hidden only when no VisualAlarm's dialog still holds a
        // snooze time.
        for (java.awt.Component c:val.getComponents()) {
            if (c instanceof VisualAlarm) {
                VisualAlarm va1 = (VisualAlarm)c;
                noSnooze&=va1.getAlarmWarning().nextSchedule==null;
                System.out.println(va1.getAlarmWarning().nextSchedule);
            }
        }
        if (noSnooze)
            val.getMainWindow().jButtonCancelSnooze.setVisible(false);
    }

    private void jButtonTurnOffActionPerformed(ActionEvent evt) {
        turnOffButtonAction();
    }
    /**
     * Cancels the snooze timer, stops the player and the tray blink. soundTimer is left alone;
     * formWindowClosed cancels it.
     */
    public void stop() {
        if (t!=null)
            t.cancel();
        t=null;

        if (mp != null) {
            mp.stop();
            mp=null;
        }
        MainWindow.stopTrayBlink();
    }
    /**
     * Snooze timer. formWindowClosed replaces it with a new timer, and stop cancels whichever one
     * is current.
     */
    private java.util.Timer t = new java.util.Timer();
    private java.util.Timer soundTimer;
    private javax.swing.JButton jButtonSnooze;
    private javax.swing.JButton jButtonTurnOff;
    /**
     * End of the pending snooze, or null after Turn off; other dialogs read it in
     * turnOffButtonAction.
     */
    public java.util.Date nextSchedule;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;

    /**
     * pressedTurnOff stays false, so the windowClosed that follows dispose books the snooze.
     */
    private void jButtonSnoozeActionPerformed(ActionEvent evt) {
        pressedTurnOff = false;
        setVisible(false);
        dispose();
        va.mainWindow.jButtonCancelSnooze.setVisible(true);
    }

    /**
     * Runs on every focus gain, including when a snooze shows the dialog again. Nothing happens
     * until setAlarm has been called.
     */
    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {
        if (alarm == null)
            return;
        // Gives the text the same background as va.
        jTextArea1.setBackground(va.getBackground());
        // Stops the sound after repeatSound minutes; -1 means 10,000 minutes. Example: repeatSound
        // 3 gives 180,000 ms. A sound still playing keeps its timer; otherwise the timer of an
        // earlier showing is cancelled first.
        if (mp == null || mp.getStatus() != MediaPlayer.Status.PLAYING) {
            if (soundTimer != null)
                soundTimer.cancel();
            soundTimer = new java.util.Timer();
            soundTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mp != null)
                        mp.stop();
                    MainWindow.stopTrayBlink();
                }
            }, 60_000*(alarm.repeatSound()==-1?10_000:alarm.repeatSound()));
        }
        // Each showing starts with the flag false, so any close that is not a Turn off counts as a
        // snooze.
        pressedTurnOff = false;
        // With no sound, only the stop timer has been set.
        if (alarm.sound() == null)
            return;
        // A close sets mp to null, so each showing after a snooze builds a new player. A refocus
        // while the sound is playing leaves it as is. The cycle count of 10,000 is cut short by
        // the sound timer or by stop.
        if (mp == null) {
            mp = new MediaPlayer(new Media(alarm.sound()));
            mp.setCycleCount(10_000);
            mp.play();
            MainWindow.startTrayBlink();
        } else if (mp.getStatus() != MediaPlayer.Status.PLAYING) {
            mp.setCycleCount(10_000);
            mp.play();
            MainWindow.startTrayBlink();
        }
        
    }

    /**
     * Every close stops the stop timer, the player and the blink. After Turn off only the tray
     * tooltip is refreshed; any other close books a snooze.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (soundTimer != null)
            soundTimer.cancel();
        if (mp != null) {
            mp.stop();
            mp=null;
        }
        MainWindow.stopTrayBlink();
        if (pressedTurnOff) {
            val.updateTrayTooltip();
            return;
        }
        Date now = new Date();
        String s = jComboBox1.getSelectedItem().toString();
        String number = "";
        // Keep only the digits of the selected snooze entry
        for (int i = 0; i < s.length(); i++)
            try {
                number+=Integer.valueOf(s.charAt(i)+"");
            } catch (NumberFormatException e) {}
        
        // Example: "10 Minutes" keeps "1" and "0", giving "10", so the delay is 60,000 * 10 =
        // 600,000 ms.
        int minutes = Integer.valueOf(number);
        long delayInMilliseconds = 60_000*minutes;
        nextSchedule = new Date(now.getTime() + delayInMilliseconds);
        // A fresh timer for each snooze; stop cancels the current one.
        t = new java.util.Timer();
        
        // The snooze end is stored on the alarm ahead of the WindowsComputerWaker.update call.
        alarm.setLastSetWakeUpDate(nextSchedule);
        WindowsComputerWaker.update();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Shown on the event thread. If the alarm was removed during the snooze, the
                // dialog is not shown again.
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        if (!val.containsAlarm(alarm))
                            return;
                        setVisible(true);
                    }
                });
            }
        }, nextSchedule);
        // Runs once the snooze is scheduled.
        val.updateTrayTooltip();
    }

    /**
     * An alarm with no weekday set (indices 1 to 7, matching the Calendar constants) is enabled
     * only if pressedTurnOff is false; a repeating alarm stays enabled. turnOffButtonAction calls
     * this after setting the flag, so there a one-time alarm is disabled.
     */
    private void end() {
        if (alarm!=null) {
            boolean noDays = true;
            for (int i = 1; i < alarm.everyDays().length; i++)
                noDays&=!alarm.everyDays()[i];
            if (noDays)
                val.setAlarmEnabled(alarm, !pressedTurnOff);
            else
                val.setAlarmEnabled(alarm, true);
        }
    }

    /**
     * Standalone launch: uses Nimbus if it is installed, takes a new JFrame as parent and exits
     * the JVM when the window is closing. No alarm is set, so the focus handler does nothing.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(AlarmWarning.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                AlarmWarning dialog = new AlarmWarning(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

}
