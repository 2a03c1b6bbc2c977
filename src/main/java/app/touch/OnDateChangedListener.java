/*
 * Callback that CalendarView fires after a tapped cell changes the selection, passing the calendar
 * and its selectedDate.
 */
package app.touch;

import java.util.Date;

public interface OnDateChangedListener
{
	void onDateChanged(CalendarView pad, Date date);
}
