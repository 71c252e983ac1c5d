/*
 * Shows one VisualAlarm row for each Alarm in an AlarmList and keeps the rows in step through
 * updateVisual, which drops rows whose alarm has left the list and inserts rows for new alarms at
 * their list index. addAlarm, removeAlarm and setAlarmList change the model first and then call
 * updateVisual. updateIndexes works the other way and rebuilds the model from the current row
 * order. updateTrayTooltip finds the earliest future schedule or warning among enabled rows, shows
 * it in the tray tooltip and the window labels, and restarts a once-a-second countdown.
 * setMainWindow must be called before updateVisual or updateTrayTooltip, because both dereference
 * mainWindow.
 */
package ui;

import core.Alarm;
import core.AlarmList;
import core.DefaultAlarmList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import utility.windows.Utility;

public class VisualAlarmList extends JPanel implements Serializable {

	/**
	 * Recomputes next and writes it, or the localized "None", to the tray tooltip and labels. It
	 * then replaces the countdown timer so that only one timer updates the time-left labels. With
	 * no next alarm, a new Timer is created but nothing is scheduled on it.
	 */
	public void updateTrayTooltip()
	{
		String n = null;
		next = nextAlarmDate();
		if (next != null)
			n = Utility.getLocalizedDay(next) + "  " + Utility.getLocalizedTime(next, 3);
		MainWindow.trayIcon.setToolTip(MainWindow.bundle.getString("Next.alarm") + ": " + (n == null ? MainWindow.bundle.getString("None").toLowerCase() : n));
		mainWindow.jLabelTimeLeftLabel.setVisible(n != null);
		mainWindow.jLabelNextAlarm.setText(n == null ? MainWindow.bundle.getString("None").toLowerCase() : n);
		if (n == null)
			mainWindow.jLabelTimeLeft.setText("");
		if (MainWindow.smallWindow != null)
		{
			// The small window copies the main window labels that were just set, so these lines
			// must run after them; an empty label becomes "Next: None".
			MainWindow.smallWindow.jLabelNext.setText(mainWindow.jLabelNextAlarm.getText().length() == 0 ? (MainWindow.bundle.getString("Next") + ": " + MainWindow.bundle.getString("None")) : (MainWindow.bundle.getString("Next") + ": " + mainWindow.jLabelNextAlarm.getText()));
			MainWindow.smallWindow.jLabelTimeLeft.setText(mainWindow.jLabelTimeLeft.getText().length() == 0 ? "" : (MainWindow.bundle.getString("Time.left") + ": " + mainWindow.jLabelTimeLeft.getText()));
		}
		// Cancelling the old Timer ends its task and thread; without this, each call would leave
		// one more countdown writing to the labels.
		if (nextAlarmCountdownTimer != null)
			nextAlarmCountdownTimer.cancel();
		nextAlarmCountdownTimer = new Timer();
		if (next == null)
			return;
		// The task runs at once and then every 1000 ms on the Timer's own thread, not on the Swing
		// event thread.
		nextAlarmCountdownTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Read once, since updateTrayTooltip may set next to null meanwhile.
				Date nextDate = next;
				if (nextDate == null)
					return;
				// Seconds are truncated. Example: 90,061,000 ms left gives 1 day, 1 hour and 1
				// minute. The main label leaves out zero days and zero hours, while the small
				// window always shows hours.
				Date difference = new Date(nextDate.getTime() - new Date().getTime());
				long daysLeft = difference.getTime() / 86400000;
				long hoursLeft = (difference.getTime() / 3600000) % 24;
				long minutesLeft = (difference.getTime() / 60000) % 60;
				mainWindow.jLabelTimeLeft.setText((0 < daysLeft ? daysLeft + " " + MainWindow.bundle.getString("Days").toLowerCase() + " " : "") + (0 < hoursLeft ? hoursLeft + " " + MainWindow.bundle.getString("Hours").toLowerCase() + " " : "") + minutesLeft + " " + MainWindow.bundle.getString("Minutes").toLowerCase());
				if (MainWindow.smallWindow != null)
					MainWindow.smallWindow.jLabelTimeLeft.setText((0 < daysLeft ? daysLeft + " " + MainWindow.bundle.getString("Days").toLowerCase() + " " : "") + hoursLeft + " " + MainWindow.bundle.getString("Hours").toLowerCase() + " " + minutesLeft + " " + MainWindow.bundle.getString("Minutes").toLowerCase());
			}
		}, 0, 1000);
	}

	/**
	 * Owned by updateTrayTooltip, which cancels and replaces it on each call.
	 */
	private Timer nextAlarmCountdownTimer;

	/**
	 * Written by updateTrayTooltip and read by the countdown task on the Timer thread.
	 */
	private Date next;

	/**
	 * For each enabled row, takes the earlier of its schedule and its warning's schedule, counting
	 * only times strictly after now, and keeps the minimum over all rows. Example: now 07:00,
	 * schedule 08:00, warning 07:50 gives 07:50.
	 */
	public Date nextAlarmDate()
	{
		Date now = new Date();
		Date start;
		// start is a fixed Date used as the first upper bound; it is compared by identity later.
		Date nextSchedule = start = new Date(8301034833169298175L);
		for (Component c : getComponents())
		{
			if (c instanceof VisualAlarm)
			{
				VisualAlarm va = (VisualAlarm) c;
				if (va.getAlarmEnabled())
				{
					Date x = null, y = null;
					if (va.nextSchedule.after(now))
					{
						x = va.nextSchedule;
					}
					y = va.getAlarmWarning().nextSchedule;
					if (y != null && y.after(now))
					{
						if (x == null)
						{
							x = y;
						}
						else if (y.before(x))
						{
							x = y;
						}
					}
					if (x != null && x.before(nextSchedule))
					{
						nextSchedule = x;
					}
				}
			}
		}
		// If no row offered an earlier time, nextSchedule is still the very object start, so null
		// means no upcoming alarm.
		if (nextSchedule == start)
			return null;
		return nextSchedule;
	}


	public int getAlarmIndex(Alarm a)
	{
		return alarmList.getIndex(a);
	}

	private AlarmList alarmList = new DefaultAlarmList();
	private MainWindow mainWindow;
	private JCheckBoxMenuItem jCheckBoxMenuItem1;
	protected JMenuItem jMenuItemCopy;
	protected JMenuItem jMenuItemEdit;
	private JMenuItem jMenuItemNew;
	protected JMenuItem jMenuItemRemove;
	private JPopupMenu jPopupMenu1;

	/**
	 * Replaces the model, rebuilds the rows, selects only the first row (setting i to the count
	 * ends the loop), and then refreshes the next-alarm display.
	 */
	public void setAlarmList(AlarmList alarmList)
	{
		this.alarmList = alarmList;
		updateVisual();
		for (int i=0; i < getComponentCount(); i++)
			if (getComponent(i) instanceof VisualAlarm)
			{
				((VisualAlarm) getComponent(i)).setAlarmSelected(true);
				i = getComponentCount();
			}
		updateTrayTooltip();
	}

	public AlarmList getAlarmList()
	{
		return alarmList;
	}

	public int getAlarmCount()
	{
		return alarmList.getSize();
	}

	public Alarm getAlarm(int index)
	{
		return alarmList.getAlarm(index);
	}

	/**
	 * Returns the selected rows in display order, as a new list on each call.
	 */
	public List<VisualAlarm> getSelectedAlarms()
	{
		List<VisualAlarm> x = new ArrayList<>();
		for (Component c : getComponents())
		{
			if (c instanceof VisualAlarm && ((VisualAlarm) c).isAlarmSelected())
				x.add((VisualAlarm) c);
		}
		return x;
	}

	public void setMainWindow(MainWindow mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public MainWindow getMainWindow()
	{
		return mainWindow;
	}
	
	public void addAlarm(Alarm a, int index)
	{
		
		alarmList.addAlarm(a, index);
		// New alarms always start enabled in the model, and updateVisual copies that flag to the
		// new row.
		alarmList.setEnabled(a, true);
		updateVisual();
		// updateVisual adds new rows at the alarm's list index, so the component at index is
		// the new row.
		int i = getComponentCount();
		if (i == 0)
			return;
		((VisualAlarm) getComponent(index)).setAlarmSelected(true);
	}

	/**
	 * Appends to the end of the list; because updateVisual inserts rows at their list index, the
	 * last component is the new row.
	 */
	public void addAlarm(Alarm a)
	{
		alarmList.addAlarm(a);
		alarmList.setEnabled(a, true);
		updateVisual();
		int i = getComponentCount();
		if (i == 0)
			return;
		VisualAlarm va = (VisualAlarm) getComponent(i - 1);
		
		va.setAlarmSelected(true);
		// The new row's preferred height is set from minimumHeight so the flow layout gives it
		// that size.
		va.setPreferredSize(new Dimension(va.getWidth(), va.minimumHeight()));

	}

	public void removeAlarm(Alarm a)
	{
		alarmList.removeAlarm(a);
		updateVisual();
	}

	/**
	 * The component at index is read after the model removal but before updateVisual, so it is
	 * still the removed alarm's row, and its warning is stopped here.
	 */
	public void removeAlarm(int index)
	{
		alarmList.removeAlarm(index);
		((VisualAlarm)getComponent(index)).getAlarmWarning().stop();
		updateVisual();
	}

	/**
	 * Searches the displayed rows by identity, not the model.
	 */
	public boolean containsAlarm(Alarm alarm)
	{
		for (Component c : getComponents())
			if (c instanceof VisualAlarm && ((VisualAlarm) c).getAlarm() == alarm)
				return true;
		return false;
	}

	/**
	 * Updates the model, then only the first row that holds this exact alarm object.
	 */
	public void setAlarmEnabled(Alarm alarm, boolean enabled)
	{
		alarmList.setEnabled(alarm, enabled);
		for (Component c : getComponents())
			if (c instanceof VisualAlarm && ((VisualAlarm) c).getAlarm() == alarm)
			{
				((VisualAlarm) c).setAlarmEnabled(enabled);
				return;
			}
	}

	/**
	 * Rebuilds the AlarmList from the current component order and keeps each row's enabled flag,
	 * so the row order becomes the model order. Does nothing while VisualAlarm.rowBeingResized is
	 * set.
	 */
	protected void updateIndexes()
	{
		if (VisualAlarm.rowBeingResized != null)
			return;
		AlarmList x = new DefaultAlarmList();
		for (int i=0; i < getComponentCount(); i++)
		{
			if (getComponent(i) instanceof VisualAlarm)
			{
				VisualAlarm va = (VisualAlarm)getComponent(i);
				x.addAlarm(va.getAlarm());
				x.setEnabled(va.getAlarm(), va.getAlarmEnabled());
			}
		}
		alarmList = x;
		updateVisual();
	}

	/**
	 * Every component is cast to VisualAlarm, so the panel must hold only rows. Stale rows are
	 * collected first and removed afterwards, so indexes do not shift during the scan. Each list
	 * alarm is then searched for by identity, and a missing one gets a new row at index i.
	 * Example: list [A,B,C] and rows [A,C] give B inserted at 1.
	 */
	protected void updateVisual()
	{

		List<VisualAlarm> toRemove = new ArrayList<>();
		for (int i = 0; i < getComponentCount(); i++)
			if (!alarmList.contains(((VisualAlarm)getComponent(i)).getAlarm()))
				toRemove.add((VisualAlarm)getComponent(i));
		for (VisualAlarm x : toRemove)
			remove(x);
		for (int i = 0; i < alarmList.getSize(); i++)
		{
			boolean isDisplayed = false;
			for (int j=0; j < getComponentCount(); j++)
				if (alarmList.getAlarm(i) == ((VisualAlarm)getComponent(j)).getAlarm())
				{
					isDisplayed = true;
					// Setting j to the count stops the search at the first match.
					j = getComponentCount();
				}
			if (!isDisplayed)
			{
				VisualAlarm va = new VisualAlarm();
				Alarm a = alarmList.getAlarm(i);
				va.setVisualAlarmList(this);
				va.setAlarmEnabled(alarmList.isEnabled(a));
				va.setColors(MainWindow.lightColor, MainWindow.darkColor);
				va.setMainWindow(mainWindow);
				va.setJPopupMenu(jPopupMenu1);
				add(va, i);
				va.setAlarm(a);
			}
		}
		// Remove, copy and edit are enabled only when the list is not empty.
		mainWindow.enableRemoveCopyEditButtons(0 < alarmList.getSize());
		mainWindow.resizeFix();
		this.updateUI();


	}
	public void Paint(Graphics g)
	{
		super.paint(g);
		System.out.println("paint");
	}

	public VisualAlarmList()
	{
		initComponents();
	}

	/**
	 * Gives existing rows the fixed Colors.BlueDarker and Colors.Blue pair; rows made later by
	 * updateVisual use MainWindow.lightColor and darkColor.
	 */
	public void updateColors()
	{
		for (Component c : getComponents())
			if (c instanceof VisualAlarm)
				((VisualAlarm) c).setColors(Colors.BlueDarker, Colors.Blue);
	}

	/**
	 * Builds the popup menu that updateVisual hands to every row and sets a centered FlowLayout
	 * with no gaps.
	 */
	private void initComponents()
	{
		jPopupMenu1 = new JPopupMenu();
		jMenuItemNew = new JMenuItem();
		jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
		jMenuItemRemove = new JMenuItem();
		jMenuItemCopy = new JMenuItem();
		jMenuItemEdit = new JMenuItem();

		jPopupMenu1.setBackground(new Color(255, 255, 255));
		jPopupMenu1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		jPopupMenu1.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuCanceled(PopupMenuEvent evt)
			{
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent evt)
			{
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent evt)
			{
				jPopupMenu1PopupMenuWillBecomeVisible(evt);
			}
		});

		jMenuItemNew.setFont(MainWindow.plainFont);
		jMenuItemNew.setText("New");
		jMenuItemNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jMenuItemNewActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItemNew);

		jCheckBoxMenuItem1.setFont(MainWindow.plainFont);
		jCheckBoxMenuItem1.setSelected(true);
		jCheckBoxMenuItem1.setText("Enabled");
		jCheckBoxMenuItem1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jCheckBoxMenuItem1ActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jCheckBoxMenuItem1);

		jMenuItemRemove.setFont(MainWindow.plainFont);
		jMenuItemRemove.setText("Remove");
		jMenuItemRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jMenuItemRemoveActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItemRemove);

		jMenuItemCopy.setFont(MainWindow.plainFont);
		jMenuItemCopy.setText("Copy");
		jMenuItemCopy.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jMenuItemCopyActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItemCopy);

		jMenuItemEdit.setFont(MainWindow.plainFont);
		jMenuItemEdit.setText("Edit");
		jMenuItemEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jMenuItemEditActionPerformed(evt);
			}
		});
		jPopupMenu1.add(jMenuItemEdit);

		setBackground(new Color(255, 255, 255));
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt)
			{
				formMousePressed(evt);
			}
			public void mouseReleased(MouseEvent evt)
			{
				formMouseReleased(evt);
			}
		});
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent evt)
			{
				formComponentResized(evt);
			}
		});
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

	}

	/**
	 * Makes each row 2 px narrower than the panel and uses that as its preferred size, which
	 * FlowLayout follows, so each row fills its own line and the rows stack vertically.
	 */
	private void formComponentResized(ComponentEvent evt)
	{
		for (Component c : getComponents())
		{
			c.setSize(getWidth() - 2, c.getHeight());
			c.setPreferredSize(c.getSize());
		}
	}

	private void jMenuItemNewActionPerformed(ActionEvent evt)
	{
		mainWindow.addNewAlarm();
	}

	private void jMenuItemRemoveActionPerformed(ActionEvent evt)
	{
		mainWindow.removeSelectedAlarms();
	}

	private void jMenuItemCopyActionPerformed(ActionEvent evt)
	{
		mainWindow.copySelectedAlarms();
	}

	private void jMenuItemEditActionPerformed(ActionEvent evt)
	{
		mainWindow.editFirstSelectedAlarm();
	}

	/**
	 * Both press and release check isPopupTrigger, because platforms differ on which of the two
	 * events opens a popup.
	 */
	private void formMousePressed(MouseEvent evt)
	{
		if (evt.isPopupTrigger())
		{
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	private void formMouseReleased(MouseEvent evt)
	{
		if (evt.isPopupTrigger())
		{
			jPopupMenu1.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}

	/**
	 * The Enabled item follows the first selected row; with nothing selected it is disabled and
	 * unchecked.
	 */
	private void jPopupMenu1PopupMenuWillBecomeVisible(PopupMenuEvent evt)
	{
		if (getSelectedAlarms().isEmpty())
		{
			jCheckBoxMenuItem1.setEnabled(false);
			jCheckBoxMenuItem1.setSelected(false);
			return;
		}
		else
			jCheckBoxMenuItem1.setEnabled(true);
		jCheckBoxMenuItem1.setSelected(getSelectedAlarms().get(0).getAlarmEnabled());
	}

	/**
	 * Toggles from the first selected row's state rather than from the checkbox, and changes only
	 * that first alarm.
	 */
	protected void jCheckBoxMenuItem1ActionPerformed(ActionEvent evt)
	{
		boolean enable = !getSelectedAlarms().get(0).getAlarmEnabled();
		jCheckBoxMenuItem1.setSelected(enable);
		setAlarmEnabled(getSelectedAlarms().get(0).getAlarm(), enable);
		getSelectedAlarms().get(0).checkBoxAction();
	}
}
