package com.ez.common.ui.guielements;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A date field: a text holding the date in the short form of the locale, and an arrow that drops
 * down a calendar to pick it. The field may stay empty, which means no date.
 */
public class DatePicker extends Composite {

	private final Calendar calendar = Calendar.getInstance();

	private final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);

	private final Text text;

	/**
	 * @param style SWT.DROP_DOWN: the calendar drops down from an arrow button
	 */
	public DatePicker(Composite parent, int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		arrow.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				dropDown();
			}
		});
	}

	/**
	 * @return the calendar the field shows; {@link #setStringIntoText()} shows a date set on it
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Shows the date of the calendar in the field.
	 */
	public void setStringIntoText() {
		text.setText(format.format(calendar.getTime()));
	}

	/**
	 * @return the date in the field, or null when the field is empty or holds no date
	 */
	public Date getDate() {
		String value = text.getText().trim();
		if (value.isEmpty()) {
			return null;
		}
		try {
			calendar.setTime(format.parse(value));
		} catch (ParseException e) {
			return null;
		}
		return calendar.getTime();
	}

	private void dropDown() {
		final Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		final DateTime days = new DateTime(popup, SWT.CALENDAR);
		Date shown = getDate();
		if (shown == null) {
			calendar.setTime(new Date());
		}
		days.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		days.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				calendar.clear();
				calendar.set(days.getYear(), days.getMonth(), days.getDay());
				setStringIntoText();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				popup.dispose();
			}
		});
		popup.addListener(SWT.Deactivate, e -> popup.dispose());
		popup.pack();
		popup.setLocation(toDisplay(0, getSize().y));
		popup.open();
	}
}
