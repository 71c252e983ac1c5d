/*
 * Collects one alarm's settings in a dialog and turns them into a DefaultAlarm. The two-argument
 * constructor builds the controls with new-alarm defaults. The editing constructor runs it and
 * then copies an existing alarm's values into them. OK only raises the pressedOK flag and disposes
 * the window, so the caller waits for the dialog to close, checks pressedOK() and only then calls
 * createAlarm(), which reads the controls back. Time travels as milliseconds after midnight, and
 * days as a boolean array indexed by Calendar day constants; the sound and the progress-bar flag
 * sit in fields rather than in controls.
 */
package ui;

import core.Alarm;
import core.DefaultAlarm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

import utility.windows.Utility;

/**
 * The dialog for a new alarm, or for editing one. After it closes, pressedOK() tells whether
 * createAlarm() should be used.
 */
public class AlarmDialog extends javax.swing.JDialog {

    /**
     * The day boxes in the order shown; each box's slot in everyDays() is the Calendar day beside
     * it.
     */
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
        Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    /**
     * Set only by the OK button; Cancel and closing the window leave it false.
     */
    private boolean pressedOK = false;
    /**
     * The chosen file's URI string, or null for no sound. It is changed only through setSound, so
     * the label beside the button stays in step.
     */
    private String sound;
    /**
     * Has no control in the dialog: it is false for a new alarm, copied from the edited one, and
     * passed back unchanged by createAlarm.
     */
    private boolean progressBar;

    /**
     * A new alarm: the current time, no days, show message and show snooze on.
     */
    public AlarmDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run before any control is touched, because it creates them all and
        // sets their defaults.
        initComponents();
        // A new alarm starts at the current time; createAlarm later keeps only its hour and
        // minute.
        jSpinnerTime.setValue(new Date());
        // Centred on the main window rather than on the parent argument.
        setLocationRelativeTo(MainWindow.mainWindow);
    }

    /**
     * Every control starts from the given alarm.
     */
    public AlarmDialog(java.awt.Frame parent, boolean modal, Alarm alarm) {
        // Builds the controls with the new-alarm defaults first, then overwrites each one from the
        // alarm.
        this(parent, modal);
        // alarmTime is milliseconds after midnight, so adding it to today at 00:00 gives a Date
        // the spinner can show; for 07:30 that is 27,000,000 ms past midnight.
        jSpinnerTime.setValue(new Date(todayAt0000().getTimeInMillis() + alarm.alarmTime()));
        for (int i = 0; i < DAYS.length; i++) {
            // everyDays() is indexed by Calendar day constants, so it must hold at least eight
            // entries. Box i shows the day DAYS[i]; for example, box 0 reads index
            // Calendar.MONDAY, which is 2.
            dayBoxes[i].setSelected(alarm.everyDays()[DAYS[i]]);
        }
        jTextAreaLabel.setText(alarm.label());
        jCheckBoxShowMessage.setSelected(alarm.showMessage());
        // Goes through setSound so that the sound label shows the file name too.
        setSound(alarm.sound());
        jCheckBoxVolume.setSelected(alarm.turnOnTheVolume());
        jSliderVolume.setValue(alarm.volume());
        jSpinnerRepeat.setValue(alarm.repeatSound());
        jCheckBoxShowSnooze.setSelected(alarm.showSnooze());
        jCheckBoxWakeUp.setSelected(alarm.wakeUpComputer());
        jCheckBoxMonitor.setSelected(alarm.turnMonitorOn());
        progressBar = alarm.progressBar();
    }

    public boolean pressedOK() {
        return pressedOK;
    }

    /**
     * Reads every control back into a new DefaultAlarm; it is meant to be called after the dialog
     * closes with pressedOK() true.
     */
    public Alarm createAlarm() {
        Calendar time = new GregorianCalendar();
        time.setTime((Date) jSpinnerTime.getValue());
        // Only hour and minute count, so the seconds left over from new Date() are dropped:
        // 07:30:45 gives 7 × 3,600,000 + 30 × 60,000 = 27,000,000. The L suffixes keep the
        // arithmetic in long.
        long alarmTime = time.get(Calendar.HOUR_OF_DAY) * 3_600_000L + time.get(Calendar.MINUTE) * 60_000L;
        // Eight slots let the Calendar constants, SUNDAY = 1 through SATURDAY = 7, index the array
        // directly; slot 0 is never written and stays false.
        boolean[] days = new boolean[8];
        for (int i = 0; i < DAYS.length; i++) {
            days[DAYS[i]] = dayBoxes[i].isSelected();
        }
        // The repeat spinner's value is an Integer because its SpinnerNumberModel was built from
        // ints, so the cast holds.
        return new DefaultAlarm(alarmTime, days, jTextAreaLabel.getText(), jCheckBoxShowMessage.isSelected(),
                sound, jCheckBoxVolume.isSelected(), jSliderVolume.getValue(), (Integer) jSpinnerRepeat.getValue(),
                jCheckBoxShowSnooze.isSelected(), jCheckBoxWakeUp.isSelected(), jCheckBoxMonitor.isSelected(), progressBar);
    }

    /**
     * Midnight at the start of today in the default time zone: the base that alarmTime offsets are
     * added to.
     */
    private static Calendar todayAt0000() {
        Calendar now = new GregorianCalendar();
        Calendar todayAt0000 = new GregorianCalendar();
        // clear() leaves every field unset, so hour, minute, second and millisecond come out as
        // zero instead of the current time.
        todayAt0000.clear();
        todayAt0000.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        return todayAt0000;
    }

    /**
     * The sound is kept as the file's URI string; null is a silent alarm.
     */
    protected void setSound(String sound) {
        this.sound = sound;
        // The label shows only the text after the last slash, so file:/C:/sounds/bell.wav shows as
        // bell.wav. Characters the URI encodes, such as spaces as %20, are shown encoded.
        jLabelSound.setText(sound == null ? bundle.getString("No.sound") : sound.substring(sound.lastIndexOf('/') + 1));
    }

    /**
     * An instance field initializer runs before the constructor body, so the bundle is ready when
     * initComponents reads it, even though it is declared further down.
     */
    private final java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ui/Bundle");

    private void initComponents() {

        jLabelTime = new javax.swing.JLabel();
        jSpinnerTime = new javax.swing.JSpinner();
        jLabelDays = new javax.swing.JLabel();
        jPanelDays = new javax.swing.JPanel();
        jLabelLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextAreaLabel = new javax.swing.JTextArea();
        jCheckBoxShowMessage = new javax.swing.JCheckBox();
        jButtonSound = new javax.swing.JButton();
        jLabelSound = new javax.swing.JLabel();
        jButtonNoSound = new javax.swing.JButton();
        jCheckBoxVolume = new javax.swing.JCheckBox();
        jSliderVolume = new javax.swing.JSlider();
        jLabelRepeat = new javax.swing.JLabel();
        jSpinnerRepeat = new javax.swing.JSpinner();
        jCheckBoxShowSnooze = new javax.swing.JCheckBox();
        jCheckBoxWakeUp = new javax.swing.JCheckBox();
        jCheckBoxMonitor = new javax.swing.JCheckBox();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jLabelTime.setFont(MainWindow.plainFont);
        jLabelTime.setText(bundle.getString("Time"));
        jSpinnerTime.setFont(MainWindow.boldFont);
        // SpinnerDateModel holds a full Date; the editor below shows only part of it.
        jSpinnerTime.setModel(new javax.swing.SpinnerDateModel());
        // hours and minutes in the time format the program uses
        jSpinnerTime.setEditor(new javax.swing.JSpinner.DateEditor(jSpinnerTime,
                ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, Utility.timeLocale)).toPattern()));

        jLabelDays.setFont(MainWindow.plainFont);
        jLabelDays.setText(bundle.getString("Days"));
        // Left-aligned with no gaps, so the seven day boxes sit side by side in one row.
        jPanelDays.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        for (int i = 0; i < DAYS.length; i++) {
            // Boxes are stored in dayBoxes in DAYS order; both constructors and createAlarm rely
            // on that pairing.
            dayBoxes[i] = new JCheckBox(Utility.getLocalizedDayShort(DAYS[i]));
            dayBoxes[i].setFont(MainWindow.plainFont);
            jPanelDays.add(dayBoxes[i]);
        }

        jLabelLabel.setFont(MainWindow.plainFont);
        jLabelLabel.setText(bundle.getString("Label"));
        jTextAreaLabel.setFont(MainWindow.plainFont);
        jTextAreaLabel.setColumns(20);
        jTextAreaLabel.setRows(3);
        jScrollPane1.setViewportView(jTextAreaLabel);

        jCheckBoxShowMessage.setFont(MainWindow.plainFont);
        // Show message and show snooze start checked for a new alarm.
        jCheckBoxShowMessage.setSelected(true);
        jCheckBoxShowMessage.setText(bundle.getString("Show.message"));

        jButtonSound.setFont(MainWindow.plainFont);
        jButtonSound.setText(bundle.getString("Sound"));
        jButtonSound.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSoundActionPerformed(evt);
            }
        });
        jLabelSound.setFont(MainWindow.plainFont);
        jLabelSound.setText(bundle.getString("No.sound"));
        jButtonNoSound.setFont(MainWindow.plainFont);
        jButtonNoSound.setText(bundle.getString("No.sound"));
        jButtonNoSound.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNoSoundActionPerformed(evt);
            }
        });

        jCheckBoxVolume.setFont(MainWindow.plainFont);
        jCheckBoxVolume.setText(bundle.getString("Turn.on.the.volume"));
        // JSlider's default range is 0 to 100, so a new alarm starts at the top of it.
        jSliderVolume.setValue(100);

        jLabelRepeat.setFont(MainWindow.plainFont);
        jLabelRepeat.setText(bundle.getString("Repeat.sound"));
        jSpinnerRepeat.setFont(MainWindow.plainFont);
        // Starts at -1, which is also the lowest value; the highest is 999, in steps of 1.
        jSpinnerRepeat.setModel(new javax.swing.SpinnerNumberModel(-1, -1, 999, 1));

        jCheckBoxShowSnooze.setFont(MainWindow.plainFont);
        jCheckBoxShowSnooze.setSelected(true);
        jCheckBoxShowSnooze.setText(bundle.getString("Show.snooze"));
        jCheckBoxWakeUp.setFont(MainWindow.plainFont);
        jCheckBoxWakeUp.setText(bundle.getString("Wake.up.the.computer"));
        jCheckBoxMonitor.setFont(MainWindow.plainFont);
        jCheckBoxMonitor.setText(bundle.getString("Turn.the.monitor.on"));

        jButtonOK.setFont(MainWindow.plainFont);
        jButtonOK.setText(bundle.getString("OK"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jButtonCancel.setFont(MainWindow.plainFont);
        jButtonCancel.setText(bundle.getString("Cancel"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTime)
                    .addComponent(jLabelDays)
                    .addComponent(jLabelLabel)
                    .addComponent(jButtonSound))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSpinnerTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanelDays)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelSound)
                        .addComponent(jButtonNoSound))))
            .addComponent(jCheckBoxShowMessage)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckBoxVolume)
                .addComponent(jSliderVolume))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelRepeat)
                .addComponent(jSpinnerRepeat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(jCheckBoxShowSnooze)
            .addComponent(jCheckBoxWakeUp)
            .addComponent(jCheckBoxMonitor)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jButtonOK)
                .addComponent(jButtonCancel))
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelTime)
                .addComponent(jSpinnerTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addComponent(jLabelDays)
                .addComponent(jPanelDays))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jLabelLabel)
                .addComponent(jScrollPane1))
            .addComponent(jCheckBoxShowMessage)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonSound)
                .addComponent(jLabelSound)
                .addComponent(jButtonNoSound))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                .addComponent(jCheckBoxVolume)
                .addComponent(jSliderVolume, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelRepeat)
                .addComponent(jSpinnerRepeat, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addComponent(jCheckBoxShowSnooze)
            .addComponent(jCheckBoxWakeUp)
            .addComponent(jCheckBoxMonitor)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonOK)
                .addComponent(jButtonCancel))
        );

        // Pressing Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(jButtonOK);
        pack();
    }

    private void jButtonSoundActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        // Cancelling the file chooser keeps the current sound.
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setSound(fc.getSelectedFile().toURI().toString());
        }
    }

    private void jButtonNoSoundActionPerformed(java.awt.event.ActionEvent evt) {
        setSound(null);
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // The flag is set before dispose so the caller sees it as soon as a modal setVisible
        // returns.
        pressedOK = true;
        // dispose does not reset the controls, so createAlarm can still read them afterwards.
        dispose();
    }

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Created by its initializer before initComponents runs, so the loop there can fill it; its
     * order matches DAYS.
     */
    protected final JCheckBox[] dayBoxes = new JCheckBox[DAYS.length];
    protected javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonNoSound;
    protected javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonSound;
    private javax.swing.JCheckBox jCheckBoxMonitor;
    private javax.swing.JCheckBox jCheckBoxShowMessage;
    private javax.swing.JCheckBox jCheckBoxShowSnooze;
    private javax.swing.JCheckBox jCheckBoxVolume;
    private javax.swing.JCheckBox jCheckBoxWakeUp;
    private javax.swing.JLabel jLabelDays;
    private javax.swing.JLabel jLabelLabel;
    private javax.swing.JLabel jLabelRepeat;
    private javax.swing.JLabel jLabelSound;
    private javax.swing.JLabel jLabelTime;
    private javax.swing.JPanel jPanelDays;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSlider jSliderVolume;
    private javax.swing.JSpinner jSpinnerRepeat;
    protected javax.swing.JSpinner jSpinnerTime;
    protected javax.swing.JTextArea jTextAreaLabel;
}
