/*
 * Shows one alarm as a row in the alarm list and keeps that alarm armed. setAlarm fills the time,
 * weekday and label widgets, sizes the row to its label and calls prepareNextActivation, which
 * computes the next firing Date, stores it on the alarm and schedules a Timer task that opens the
 * row's AlarmWarning dialog and then rearms itself. Mouse and key handlers on the inner panel and
 * its children select the row, open the popup menu, move focus between rows and let the user drag
 * a row to a new place; release rebuilds the parent list in the new order. The static fields
 * theOneDragging and rowBeingResized are shared by every row, so only one drag or resize is
 * tracked at a time.
 */
package ui;

import core.Alarm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;

import utility.windows.Utility;
import utility.windows.VolumeChanger;
import utility.windows.WindowsComputerWaker;
import utility.windows.WindowsTurnOnMonitor;

public class VisualAlarm extends javax.swing.JPanel {

	private VisualAlarmList val;
	protected MainWindow mainWindow;
	private Alarm alarm;

	@Override
	public void paint(Graphics g) {
		// Copies the strip of the shared background image that lies at this row's y position, so
		// stacked rows show one continuous picture; super.paint then draws the border and children
		// over it.
		g.drawImage(Utility.getBackground().getImage(), 0, 0,
				getPreferredSize().width, getPreferredSize().height,
				0, getLocation().y,
				getPreferredSize().width, getLocation().y + getPreferredSize().height, null);
		super.paint(g);
	}

	public void setVisualAlarmList(VisualAlarmList val) {
		this.val = val;
	}

	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	/**
	 * The enabled state is held only by the checkbox.
	 */
	public boolean getAlarmEnabled() {
		return jCheckBox1.isSelected();
	}

	/**
	 * setSelected does not fire the checkbox's action listener, so checkBoxAction is not run here.
	 * The alarm is rearmed only when the last computed time is already past, for example after the
	 * Timer task returned early because the box was unchecked; an alarm whose time is still ahead
	 * keeps its pending task.
	 */
	public void setAlarmEnabled(boolean enabled) {
		jCheckBox1.setSelected(enabled);
		if (nextSchedule != null && nextSchedule.before(new Date())) {
			prepareNextActivation();
		}
	}
	/**
	 * One warning dialog per row, reused for every firing; setAlarm and the Timer task refresh its
	 * alarm and row before it is shown.
	 */
	private AlarmWarning alarmWarning = new AlarmWarning(null, true);
	private Date lastScheduledWakeUpDate;

	public Date getNextSchedule() {
		return nextSchedule;
	}
	/**
	 * Next firing time written by prepareNextActivation; null until that method has run with an
	 * alarm set.
	 */
	public Date nextSchedule;

	private void prepareNextActivation() {
		// Cancelling the old Timer discards its pending task, so each row has at most one
		// scheduled firing.
		if (t != null) {
			t.cancel();
		}
		// With no alarm the old task is still cancelled, but no new one is made.
		if (alarm == null) {
			return;
		}
		t = new Timer();
		// True only when every entry of everyDays() is false, index 0 included; the alarm then
		// fires once at the next occurrence of its time.
		boolean noDaysChecked = !alarm.everyDays()[0];
		for (int i = 1; i < alarm.everyDays().length; i++) {
			noDaysChecked &= !alarm.everyDays()[i];
		}
		// Midnight at the start of today in the default time zone; clear() drops the current time
		// fields before the date is set.
		Calendar todayAt0000 = new GregorianCalendar();
		todayAt0000.setFirstDayOfWeek(Calendar.MONDAY);
		todayAt0000.clear();
		Calendar now = new GregorianCalendar();
		todayAt0000.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		if (noDaysChecked) {
			// alarmTime() is added as milliseconds after midnight. Example: 7:30 is 27,000,000 ms;
			// at 8:00 today's 7:30 has passed, so 86,400,000 ms are added and the alarm fires
			// tomorrow at 7:30.
			Date d = new Date(todayAt0000.getTimeInMillis() + alarm.alarmTime());
			if (d.getTime() < now.getTimeInMillis()) {
				d.setTime(d.getTime() + 1000 * 60 * 60 * 24);
			}
			nextSchedule = d;
		} else {
			int n = 0;
			// The weekday index follows Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday,
			// and n counts days ahead. Today is used only if it is checked and its time is not yet
			// past; otherwise the search steps to later days, wrapping from 7 back to 1. Example:
			// on Wednesday (4) with only Friday checked, i goes to 5, then 6, and n ends at 2.
			int i = todayAt0000.get(Calendar.DAY_OF_WEEK);
			if (alarm.everyDays()[i] && alarm.alarmTime() + todayAt0000.getTimeInMillis() >= now.getTimeInMillis()) {
				n = 0;
			} else {
				if (++i == 8) {
					i = 1;
				}
				n++;
				while (!alarm.everyDays()[i]) {
					i++;
					n++;
					if (i == 8) {
						i = 1;
					}
				}
			}
			// n is at most 7, so the product is at most 604,800,000 ms, which fits in int
			// arithmetic.
			nextSchedule = new Date(1000 * 60 * 60 * 24 * n + todayAt0000.getTimeInMillis() + alarm.alarmTime());
		}
		// The date is stored on the alarm before WindowsComputerWaker.update() is called.
		alarm.setLastSetWakeUpDate(nextSchedule);
		WindowsComputerWaker.update();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				// Returns without rearming when the row is disabled or its alarm is no longer in
				// the list; setAlarmEnabled rearms it later, because nextSchedule is then in the
				// past.
				if (!jCheckBox1.isSelected()) {
					return;
				}
				if (!val.containsAlarm(alarm)) {
					return;
				}
				// The dialog is configured from the alarm at firing time, so edits made after
				// scheduling are shown.
				alarmWarning.setSnoozeEnabled(alarm.showSnooze());
				alarmWarning.setShowLabel(alarm.showMessage());
				alarmWarning.setAlarm(alarm);
				alarmWarning.setVisualAlarm(VisualAlarm.this);
				alarmWarning.setVisualAlarmList(val);
				if (alarm.turnOnTheVolume()) {
					VolumeChanger.setVolume(alarm.volume());
				}
				if (alarm.turnMonitorOn()) {
					WindowsTurnOnMonitor.turnOn();
				}
				alarmWarning.setVisible(true);
				// Computes the following occurrence from the current time and replaces this Timer
				// with a new one.
				prepareNextActivation();
			}
		}, nextSchedule);
		val.updateTrayTooltip();
	}
	private Timer t;

	/**
	 * Swaps in a new alarm and rebuilds every displayed field from it, then reschedules.
	 */
	public void setAlarm(Alarm newAlarm) {
		if (alarmWarning != null) {
			alarmWarning.setAlarm(newAlarm);
			alarmWarning.setVisualAlarm(this);
		}
		// On the first call alarm is null and the list is left alone; later calls put the new
		// alarm at the old one's index and carry over the checkbox state.
		if (alarm != null) {
			int oldIndex = val.getAlarmList().getIndex(alarm);
			val.getAlarmList().removeAlarm(alarm);
			val.getAlarmList().addAlarm(newAlarm, oldIndex);
			val.getAlarmList().setEnabled(newAlarm, getAlarmEnabled());
		}
		alarm = newAlarm;

		Calendar todayAt0000 = new GregorianCalendar();
		todayAt0000.setFirstDayOfWeek(Calendar.MONDAY);
		todayAt0000.clear();
		Calendar now = new GregorianCalendar();
		todayAt0000.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

		jLabelTime.setText(Utility.getLocalizedTime(new Date(todayAt0000.getTime().getTime() + newAlarm.alarmTime()), DateFormat.SHORT));
		// A time whose second character is ':', such as "7:30", gets two trailing spaces.
		if (jLabelTime.getText().charAt(1) == ':') {
			jLabelTime.setText(jLabelTime.getText() + "  ");
		}
		// Days are listed Monday to Sunday, each prefixed with ", ".
		String dayText = "";
		if (alarm.everyMonday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.MONDAY);
		}
		if (alarm.everyTuesday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.TUESDAY);
		}
		if (alarm.everyWednesday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.WEDNESDAY);
		}
		if (alarm.everyThursday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.THURSDAY);
		}
		if (alarm.everyFriday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.FRIDAY);
		}
		if (alarm.everySaturday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.SATURDAY);
		}
		if (alarm.everySunday()) {
			dayText += ", " + Utility.getLocalizedDayShort(Calendar.SUNDAY);
		}
		// Removes the leading comma and trims, so the abbreviations "Mo" and "Fr" turn ", Mo, Fr"
		// into "Mo, Fr".
		if (0 < dayText.length()) {
			if (dayText.charAt(0) == ',') {
				dayText = dayText.substring(1, dayText.length());
			}
			dayText = dayText.trim();
		}
		// Four trailing spaces separate a non-empty day list from the label; with no days the
		// label is empty and adds no gap.
		if (dayText.length() != 0) {
			dayText += "    ";
		}
		jLabelDays.setText(dayText);


		// rows counts the '\n' characters of the label, skipping its last character, and columns
		// is taken from the character runs between them; both become size hints for the text area.
		int columns = 0;
		int rows = 0;
		int current = 0;
		for (int i = 0; i < newAlarm.label().length() - 1; i++) {
			if (newAlarm.label().substring(i, i + 1).equals("\n")) {
				if (columns < current) {
					columns = current;
					current = 0;
				}
				rows++;
			}
			current++;
			if (columns == 0) {
				columns = current - 1;
			}
		}
		jTextAreaLabel.setRows(rows);
		jTextAreaLabel.setColumns(columns);
		// One pixel of left indent for each condition that holds.
		int indent = 0;
		if (jLabelTime.getText().charAt(1) == ':') {
			indent++;
		}
		if (!jLabelDays.getText().isEmpty()) {
			indent++;
		}
		jLabelDays.setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
		jTextAreaLabel.setText(newAlarm.label());
		// Height follows the label's preferred height plus labelMargin. The resizer minimum
		// is then refreshed to the same height.
		setPreferredSize(new Dimension(getWidth(), jTextAreaLabel.getPreferredSize().height + labelMargin));
		cr.setMinimumSize(new Dimension(38, minimumHeight()));
		prepareNextActivation();
	}

	/**
	 * Extra height added above the label's preferred height; both minimumHeight() and the resizer
	 * minimum use it.
	 */
	public int labelMargin = 20;

	// Smallest height that still shows the whole label.
	public int minimumHeight() {
		return labelMargin + jTextAreaLabel.getPreferredSize().height;
	}
	ComponentResizer cr;
	public static Object rowBeingResized;
	int indexAtPress;
	boolean mouseIsPressed;
	int indexAtRelease;
	int lastYWhenDragging;

	public Alarm getAlarm() {
		return alarm;
	}

	/**
	 * Only the bottom edge can be dragged to resize. The minimum height equals minimumHeight(), so
	 * the label can never be clipped.
	 */
	private void prepareResize() {
		// The resizer listens on the inner panel but resizes this row; width may not drop below
		// 38.
		cr = new ComponentResizer(jPanel1);
		cr.setTarget(this);
		cr.disableDirection(true, false, true, true);
		cr.setMinimumSize(new Dimension(38, labelMargin + jTextAreaLabel.getPreferredSize().height));
		// The bottom grab zone is 10 px deep, the others 7 px.
		cr.setDragInsets(new Insets(7, 7, 10, 7));
	}

	public VisualAlarm() {
		// The widgets must exist before the resizer, mover and drag listeners attach to them.
		initComponents();
		prepareResize();
		jPanel1.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
			}
		});
		// The label must not react to mouse motion itself, so dragging works over it.
		while(jTextAreaLabel.getMouseMotionListeners().length!=0){
			// Listeners are removed one at a time until none remain.
			jTextAreaLabel.removeMouseMotionListener(jTextAreaLabel.getMouseMotionListeners()[0]);
		}
		jTextAreaLabel.enableInputMethods(false);
		// Any of the listed components can drag the row, only vertically and without a cursor
		// change.
		ComponentMover cm=new ComponentMover(VisualAlarm.class, jPanel1, jCheckBox1, jLabelDays, jLabelTime, jTextAreaLabel);
		cm.setEdgeInsets(new Insets(1, 0, 1, 0));
		cm.setChangeCursor(false);
		cm.setOnlyVertical(true);
		prepareDragging();
	}

	/**
	 * indexAtPress is the number of other rows whose top is at or above this row's top.
	 */
	private void press(MouseEvent e) {
		mouseIsPressed = true;
		indexAtPress = 0;
		for (Component c : val.getComponents()) {
			if (c.getY() <= this.getY() && c != this) {
				indexAtPress++;
			}
		}
	}

	public void release(MouseEvent e) {
		if (rowBeingResized != null) {
			// After a resize the minimum is refreshed so it still matches the label height.
			cr.setMinimumSize(new Dimension(38, minimumHeight()));
		}
		rowBeingResized = null;
		mouseIsPressed = false;
		// A click without a drag ends here and leaves the order unchanged.
		if (theOneDragging == null) {
			return;
		}
		theOneDragging = null;
		indexAtRelease = 0;

		// The drop index is the number of other rows above lastYWhenDragging. Example: rows A, B,
		// C, D with B dropped between C and D; the others are A, C, D, two of them lie above, so
		// the new order is A, C, B, D.
		List<Component> r = new ArrayList<>();
		for (Component c : val.getComponents()) {
			if (c != this) {
				r.add(c);
				if (c.getY() < lastYWhenDragging) {
					indexAtRelease++;
				}
			}
		}
		// The order is rebuilt by emptying the list panel and adding every row again.
		while (val.getComponentCount() != 0) {
			val.remove(0);
		}
		boolean added = false;
		for (int i = 0; i < r.size(); i++) {
			if (i == indexAtRelease) {
				added = true;
				val.add(this);
			}
			val.add(r.get(i));
		}
		// When the drop index equals the number of other rows, this row goes last.
		if (!added) {
			val.add(this);
		}
		val.updateIndexes();
		// Each child is cast to VisualAlarm, so the list panel must hold only rows.
		for (Component c : val.getComponents()) {
			System.out.println(((VisualAlarm) c).alarm.label());
		}
		System.out.println("---------------");
	}

	@Override
	public String toString() {
		// Needs an alarm; before setAlarm the field is null.
		return alarm.label();
	}

	public void drag(MouseEvent e) {

		// release uses this y as the drop position.
		lastYWhenDragging = this.getY();

		if (theOneDragging != null) {
			// Z-order 0 paints the row above the ones it passes over; this is skipped while a
			// resize is in progress.
			if (val.getComponentZOrder(theOneDragging) != 0) {
				if (rowBeingResized == null) {
					val.setComponentZOrder(theOneDragging, 0);
				}
			}
		}
		// On the first drag event theOneDragging was null, so raising starts with the second
		// event.
		theOneDragging = this;
	}
	protected static VisualAlarm theOneDragging;

	private void prepareDragging() {
		// Listeners go on the inner panel and on each child, because a child that has its own
		// mouse listeners receives the events instead of its parent.
		jPanel1.addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent evt) {
				drag(evt);
			}
		});
		jPanel1.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evt) {
					press(evt);
				}
				@Override
				public void mouseReleased(MouseEvent evt) {
					release(evt);
				}
			});
		// Only children present now are covered, so initComponents must run before this.
		for (Component c : jPanel1.getComponents()) {
			c.addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseDragged(MouseEvent evt) {
					drag(evt);
				}
			});
			c.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evt) {
					press(evt);
				}
				@Override
				public void mouseReleased(MouseEvent evt) {
					release(evt);
				}
			});
		}
	}

	public AlarmWarning getAlarmWarning() {
		return alarmWarning;
	}

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jCheckBox1 = new javax.swing.JCheckBox();
		jLabelTime = new javax.swing.JLabel();
		jLabelDays = new javax.swing.JLabel();
		jTextAreaLabel = new javax.swing.JTextArea();

		// The background set here is replaced once setColors is called.
		setBackground(new java.awt.Color(153, 255, 51));
		setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)), javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0))));
		addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentResized(java.awt.event.ComponentEvent evt) {
				formComponentResized(evt);
			}
		});
		addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				formKeyPressed(evt);
			}
		});

		jPanel1.setOpaque(false);
		jPanel1.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jPanel1MouseEntered(evt);
			}
			@Override
			public void mouseExited(java.awt.event.MouseEvent evt) {
				jPanel1MouseExited(evt);
			}
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jPanel1MousePressed(evt);
			}
			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jPanel1MouseReleased(evt);
			}
		});

		// The texts "16:00" and "mo, we" below are placeholders that setAlarm overwrites.
		jCheckBox1.setText("   ");
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ui/Bundle");
		jCheckBox1.setToolTipText(bundle.getString("Whether.alarm.is.enabled"));
		jCheckBox1.setContentAreaFilled(false);
		jCheckBox1.setFocusPainted(false);
		jCheckBox1.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jCheckBox1MouseEntered(evt);
			}
		});
		jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jCheckBox1ActionPerformed(evt);
			}
		});
		jCheckBox1.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				formKeyPressed(evt);
			}
		});

		jLabelTime.setFont(MainWindow.boldFont);
		jLabelTime.setForeground(new java.awt.Color(255, 255, 255));
		jLabelTime.setText("16:00");
		jLabelTime.setToolTipText(bundle.getString("Time.of.the.alarm"));
		jLabelTime.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jLabelTimeMouseEntered(evt);
			}
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabelTimeMousePressed(evt);
			}
			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jLabelTimeMouseReleased(evt);
			}
		});

		jLabelDays.setFont(MainWindow.boldFont);
		jLabelDays.setForeground(new java.awt.Color(255, 255, 255));
		jLabelDays.setText("mo, we");
		jLabelDays.setToolTipText(bundle.getString("Repeating.these.days"));
		jLabelDays.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jLabelDaysMouseEntered(evt);
			}
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jLabelDaysMousePressed(evt);
			}
			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jLabelDaysMouseReleased(evt);
			}
		});

		// The label is read-only, unfocusable, without highlighter and transparent, so it acts as
		// plain text and the row colour shows through.
		jTextAreaLabel.setEditable(false);
		jTextAreaLabel.setBackground(new java.awt.Color(255, 102, 51));
		jTextAreaLabel.setColumns(20);
		jTextAreaLabel.setFont(MainWindow.boldFont
		);
		jTextAreaLabel.setForeground(new java.awt.Color(255, 255, 255));
		jTextAreaLabel.setLineWrap(true);
		jTextAreaLabel.setRows(1);
		jTextAreaLabel.setWrapStyleWord(true);
		jTextAreaLabel.setAutoscrolls(false);
		jTextAreaLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jTextAreaLabel.setFocusable(false);
		jTextAreaLabel.setHighlighter(null);
		jTextAreaLabel.setOpaque(false);
		jTextAreaLabel.setRequestFocusEnabled(false);
		jTextAreaLabel.setVerifyInputWhenFocusTarget(false);
		jTextAreaLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				jTextAreaLabelMouseEntered(evt);
			}
			@Override
			public void mousePressed(java.awt.event.MouseEvent evt) {
				jTextAreaLabelMousePressed(evt);
			}
			@Override
			public void mouseReleased(java.awt.event.MouseEvent evt) {
				jTextAreaLabelMouseReleased(evt);
			}
		});

		// Horizontally the checkbox, time, days and label follow each other with gaps of 5, 5, 12,
		// 0 and 9 px; vertically the checkbox starts 5 px from the top and the others 9 px.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jCheckBox1)
				.addGap(5, 5, 5)
				.addComponent(jLabelTime)
				.addGap(12, 12, 12)
				.addComponent(jLabelDays)
				.addGap(0, 0, 0)
				.addComponent(jTextAreaLabel)
				.addGap(9, 9, 9))
		);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(5, 5, 5)
				.addComponent(jCheckBox1))
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(9, 9, 9)
				.addComponent(jLabelTime))
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addGap(9, 9, 9)
				.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(jTextAreaLabel)
				.addComponent(jLabelDays))))
				.addContainerGap())
		);

		// The inner panel fills the whole row with no gaps.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(0, 0, 0))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(0, 0, 0)
				.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGap(0, 0, 0))
		);
	}
	private Color selectedColor;
	private Color lightColor;
	private Color darkColor;

	public void setColors(Color light, Color dark) {
		lightColor = light;
		darkColor = dark;
		// The selected colour is the light colour at alpha 180 out of 255.
		selectedColor = new Color(light.getRed(), light.getGreen(), light.getBlue(), 180);
		if (selected) {
			setBackground(selectedColor);
		} else {
			setBackground(dark);
		}
	}

	public void setJPopupMenu(JPopupMenu menu) {
		jPopupMenu1 = menu;
	}

	public boolean isAlarmSelected() {
		return selected;
	}

	public void setAlarmSelected(boolean selected) {
		// Only re-selecting an already selected row is skipped; deselection always runs.
		if (selected && isAlarmSelected()) {
			return;
		}
		applySelection(selected, true);
	}

	/**
	 * Other rows are deselected with propagate false, so the loop does not recurse.
	 */
	private void applySelection(boolean selected, boolean propagate) {
		this.selected = selected;
		if (selected) {
			setBackground(selectedColor);
		} else {
			// A deselected row under the mouse keeps the hover colour.
			if (isMouseIn) {
				setBackground(lightColor);
			} else {
				setBackground(darkColor);
			}
		}
		if (!propagate) {
			return;
		}
		for (Component c : val.getComponents()) {
			if (c != this && c instanceof VisualAlarm) {
				((VisualAlarm) c).applySelection(false, false);
			}
		}
	}

	public Color getDark() {
		return darkColor;
	}

	private void jLabelDaysMousePressed(java.awt.event.MouseEvent evt) {
		setAlarmSelected(true);
		requestFocus();
		// Popup trigger is checked on press and on release, because platforms differ in which of
		// the two events reports it.
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jLabelTimeMousePressed(java.awt.event.MouseEvent evt) {
		setAlarmSelected(true);
		requestFocus();
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jLabelTimeMouseReleased(java.awt.event.MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jLabelDaysMouseReleased(java.awt.event.MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void formKeyPressed(java.awt.event.KeyEvent evt) {
		navigate(evt);
	}

	// Arrow down/up moves the focus to the next/previous alarm, wrapping around.
	private void navigate(java.awt.event.KeyEvent evt) {
		// Example with three rows: Down on index 2 focuses index 0, Up on index 0 focuses index 2.
		if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN || evt.getKeyCode() == java.awt.event.KeyEvent.VK_UP) {
			for (int i = 0; i < val.getComponentCount(); i++) {
				if (val.getComponent(i) == this) {
					if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN) {
						if (i + 1 == val.getComponentCount()) {
							i = 0;
						} else {
							i++;
						}
					} else {
						if (i - 1 == -1) {
							i = val.getComponentCount() - 1;
						} else {
							i--;
						}
					}
					// The focused row's formFocusGained then selects it.
					val.getComponent(i).requestFocus();
					break;
				}
			}
		}
	}

	private void formFocusGained(java.awt.event.FocusEvent evt) {
		// Focus moves to the checkbox, whose key listener also calls formKeyPressed, so arrow keys
		// keep working.
		setAlarmSelected(true);
		jCheckBox1.requestFocus();
	}

	public void checkBoxAction() {
		// Records the new state in the list, stops a showing warning when disabled, and refreshes
		// the waker and tray tooltip.
		val.setAlarmEnabled(alarm, jCheckBox1.isSelected());
		if (!jCheckBox1.isSelected()) {
			alarmWarning.stop();
		}
		WindowsComputerWaker.update();
		val.updateTrayTooltip();
	}

	private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
		checkBoxAction();
	}


	private void jTextAreaLabelMousePressed(java.awt.event.MouseEvent evt) {
		setAlarmSelected(true);
		requestFocus();
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jTextAreaLabelMouseReleased(java.awt.event.MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jTextAreaLabelMouseEntered(java.awt.event.MouseEvent evt) {
		// Hover colour is shown only on rows that are not selected; isMouseIn lets a later
		// deselection pick the right colour.
		if (!isAlarmSelected()) {
			setBackground(lightColor);
		}
		isMouseIn = true;
	}

	private void jLabelTimeMouseEntered(java.awt.event.MouseEvent evt) {
		if (!isAlarmSelected()) {
			setBackground(lightColor);
		}
		isMouseIn = true;
	}

	private void jCheckBox1MouseEntered(java.awt.event.MouseEvent evt) {
		if (!isAlarmSelected()) {
			setBackground(lightColor);
		}
		isMouseIn = true;
	}

	private void jLabelDaysMouseEntered(java.awt.event.MouseEvent evt) {
		if (!isAlarmSelected()) {
			setBackground(lightColor);
		}
		isMouseIn = true;
	}

	private void jPanel1MousePressed(java.awt.event.MouseEvent evt) {
		setAlarmSelected(true);
		requestFocus();
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jPanel1MouseReleased(java.awt.event.MouseEvent evt) {
		if (evt.isPopupTrigger()) {
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void jPanel1MouseEntered(java.awt.event.MouseEvent evt) {
		if (!this.isAlarmSelected()) {
			setBackground(lightColor);
		}
		isMouseIn = true;
	}

	/**
	 * Only the inner panel clears isMouseIn, when the mouse leaves it.
	 */
	private void jPanel1MouseExited(java.awt.event.MouseEvent evt) {
		if (!this.isAlarmSelected()) {
			setBackground(darkColor);
		}
		isMouseIn = false;
	}

	private void formComponentResized(java.awt.event.ComponentEvent evt) {
		// A resize below the label's height is undone, and the clamped size becomes the preferred
		// size so layout keeps it.
		if (getHeight() < minimumHeight()) {
			setSize(getWidth(), minimumHeight());
			setPreferredSize(getSize());
		}
	}

	private boolean selected;
	private boolean isMouseIn;
	private JPopupMenu jPopupMenu1;
	protected javax.swing.JCheckBox jCheckBox1;
	protected javax.swing.JLabel jLabelDays;
	protected javax.swing.JLabel jLabelTime;
	protected javax.swing.JPanel jPanel1;
	protected javax.swing.JTextArea jTextAreaLabel;
}
