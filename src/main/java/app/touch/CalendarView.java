/*
 * Month-grid date picker built from an inflated layout. The header has a month label and
 * previous/next buttons, and a container holds 35 day buttons covering five weeks from the Sunday
 * on or before the first of the month. refresh redraws the header and grid from currentMonth,
 * startDate, endDate and selectedDate, handing every view change to AppUtils.runOnUiThread. A
 * tapped cell maps its id back into the days list and calls setSelected, which moves selectedDate
 * and currentMonth to that day plus mode hours and refreshes; the listener is told after that. All
 * date math reuses the single calendar field, so a Calendar from getCalendar is overwritten by the
 * next getCalendar or isSameMonth call.
 */
package app.touch;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarView extends RelativeLayout {
    public OnDateChangedListener listener = null;
    /**
     * Formats the header label as year then abbreviated month name, always in US English.
     */
    public final Format monthFormat = new SimpleDateFormat("yyyy MMM", Locale.US);
    public final androidx.fragment.app.ScreenPartViews headerViews = new androidx.fragment.app.ScreenPartViews();
    /**
     * Hours added to a date when it becomes the selected day, the current month or the range end.
     */
    public int mode = 0;
    public final Calendar calendar = Calendar.getInstance();
    /**
     * The 35 dates of the grid in cell order. It is guarded by locking on itself, because cell
     * click handlers read it while refresh rebuilds it.
     */
    public final java.util.ArrayList<Date> days = new java.util.ArrayList();
    public Activity activity = null;

    /**
     * startDate and endDate bound navigation: refresh hides the previous or next button while the
     * shown month is their month.
     */
    public Date startDate = android.support.v4.media.session.DateUtils.epochDate();
    public Date endDate = android.support.v4.media.session.DateUtils.epochDate();
    public Date selectedDate = android.support.v4.media.session.DateUtils.epochDate();

    public Date currentMonth = android.support.v4.media.session.DateUtils.epochDate();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, null);

        if(context instanceof Activity) {
            this.activity = (Activity)context;
        }
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(LayoutRes.calendar_pad_view, this, true);

        this.headerViews.view1 = (TextView) this.findViewById(ViewIds.lbl_YearMonth);
        this.headerViews.view2 = (TextView) this.findViewById(ViewIds.btn_Prev);
        this.headerViews.view3 = (TextView) this.findViewById(ViewIds.btn_Next);
        this.headerViews.view4 = (RelativeLayout) this.findViewById(ViewIds.container_Date);

        ColorStateList buttonColorList = this.createColorStateList(Color.parseColor("#FF0F66FF"), Color.parseColor("#800F66FF"));
        if(this.headerViews.view2 != null) {
            ((TextView) this.headerViews.view2).setTextColor(buttonColorList);

            ((TextView) this.headerViews.view2).setOnClickListener(view -> CalendarView.shiftMonth(this, view, -1));
        }
        if(this.headerViews.view3 != null) {
            ((TextView) this.headerViews.view3).setTextColor(buttonColorList);
            ((TextView) this.headerViews.view3).setOnClickListener(view -> CalendarView.shiftMonth(this, view, 1));
        }

        // endDate starts at the start of today, so by default the next button disappears in the
        // current month.
        android.support.v4.media.session.DateUtils.addDays(this.startDate, 1);
        android.support.v4.media.session.DateUtils.setDateFrom(this.endDate, android.support.v4.media.session.DateUtils.startOfToday(), false);
    }

    public static void shiftMonth(final CalendarView c, final View v, final int dir) {
        if(dir != Integer.MIN_VALUE) {
            // Calendar.add rolls the year over, so stepping back from January lands on December of
            // the year before.
            final Calendar calDisplay = c.getCalendar(c.currentMonth);
            calDisplay.add(Calendar.MONTH, dir);
            c.currentMonth = calDisplay.getTime();
            c.refresh();
        }
    }

    public final boolean isSameMonth(final Date lhs, final Date rhs) {

        // An unset date never matches any month, so an unset start or end date never hides a
        // navigation button.
        if(android.support.v4.media.session.DateUtils.isUnset(lhs) || android.support.v4.media.session.DateUtils.isUnset(rhs))
            return false;

        Calendar calDisplay;
        int m1 = 0, y1 = 0, m2 =0, y2 = 0;

        calDisplay = this.calendar;
        // The calendar is cleared before each setTime so that nothing from the previous use
        // carries over.
        calDisplay.clear();
        calDisplay.setTime(lhs);

        y1 = calDisplay.get(Calendar.YEAR);
        m1 = calDisplay.get(Calendar.MONTH);

        calDisplay = this.calendar;
        calDisplay.clear();
        calDisplay.setTime(rhs);

        y2 = calDisplay.get(Calendar.YEAR);
        m2 = calDisplay.get(Calendar.MONTH);

        return m1 == m2 && y1 == y2;
    }

    public void setRange(Date start, Date end) {
        if(!android.support.v4.media.session.DateUtils.isUnset(null)) {
            throw null;
        }

        // endDate changes only for a set end date that differs from it. The new value is copied
        // into the existing object and then shifted by mode hours.
        if(!android.support.v4.media.session.DateUtils.isUnset(end) && end.compareTo(this.endDate) != 0){
            android.support.v4.media.session.DateUtils.setDateFrom(this.endDate, end, false);
            android.support.v4.media.session.DateUtils.addHours(this.endDate, this.mode);
        }
        this.refresh();
    }

    public final void refresh() {
        int labelColor = Color.BLACK;
        final boolean isStartMonth = this.isSameMonth(this.startDate, this.currentMonth);
        final boolean isEndMonth = this.isSameMonth(this.endDate, this.currentMonth);
        // The month label turns red while the selected day lies in the shown month.
        labelColor = this.isSameMonth(this.selectedDate, this.currentMonth)? Color.RED : Color.BLACK;
        final int txtColor = labelColor;
        // 4 is View.INVISIBLE, so a hidden button keeps its space and the label does not shift.
        final int next = isEndMonth? 4 : View.VISIBLE;
        final int prev = isStartMonth? 4 : View.VISIBLE;
        final String itemText = this.monthFormat.format(this.currentMonth);
        AppUtils.runOnUiThread(new HeaderUpdater(this, prev, next, itemText, txtColor), activity);

        if(!android.support.v4.media.session.DateUtils.isUnset(this.currentMonth)) {

            synchronized(this.days) {
                this.days.clear();
            }

            // The old day cells go before the new month is laid out.
            AppUtils.runOnUiThread(() -> {
                if (this.headerViews.view4 != null) {
                    ((RelativeLayout) this.headerViews.view4).removeAllViews();
                }
            }, activity);

            final Calendar calDisplay3 = this.getCalendar(this.currentMonth);
            calDisplay3.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK counts Sunday as 1. For example, if the first falls on a Wednesday (4),
            // the grid starts 3 days earlier, on Sunday.
            final int dayOfWk = calDisplay3.get(Calendar.DAY_OF_WEEK) - 1;
            calDisplay3.add(Calendar.DAY_OF_MONTH, -dayOfWk);

            synchronized(this.days) {
                // The grid holds a fixed 35 cells, so it shows only the 35 days starting from that
                // Sunday.
                for(int i = 0; i < (5 * 7); i++) {
                    final Date dt = calDisplay3.getTime();
                    this.days.add(dt);
                    calDisplay3.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            final java.util.ArrayList<Date> dayContainer = new java.util.ArrayList();
            View left = null;
            View top = null;

            // The layout works on a copy, so the loop below runs without holding the lock on days.
            synchronized(this.days) {
                for(int j = 0; j < this.days.size(); j++) {
                    dayContainer.add(new Date(this.days.get(j).getTime()));
                }
            }

            int cellIdx = 0;
            /* for each row */
            for(int row = 0; row < 5; row++) {
                left = null;

                /* for each cell in a row */
                for(int col = 0; col < "SMTWTFS".length(); col++) {
                    Date day = null;
                    if(cellIdx < dayContainer.size()) {
                        day = new Date(dayContainer.get(cellIdx).getTime());
                    }

                    boolean isValid = !android.support.v4.media.session.DateUtils.isUnset(day);

                    if(isValid) {
                        final Calendar rightDateCalendar = this.getCalendar(day);
                        int date = rightDateCalendar.get(Calendar.DAY_OF_MONTH);
                        boolean rightDateMonth = this.isSameMonth(day, this.currentMonth);
                        boolean isSelected = day.equals(this.selectedDate);
                        Button cell = null;
                        if((date >= 0) && (date <= 31)) {
                            cell = new Button(activity);
                            int idLeft = 0;
                            int idTop = 0;
                            if(left != null) {
                                idLeft = left.getId();
                            }
                            if(top != null) {
                                idTop = top.getId();
                            }

                            // Days of the shown month get the darker grey 0x40, and days of the
                            // neighbouring months get the lighter 0xC0.
                            int color = rightDateMonth ? 0x40 : 0xC0;

                            // Ids run 1 to 35 across rows. In row 0 idTop is 0, giving 1, 2, ...
                            // 7. In row 1, the first cell gets 7+0+1 = 8, and the next has idLeft
                            // 8, giving 7+(8-7)+1 = 9.
                            int cellId = idTop + ((idLeft != 0) ? idLeft-idTop : 0) + 1;
                            int margin = AppUtils.dpToPx(1);
                            int cellWidth = AppUtils.dpToPx(73);
                            int cellHeight = AppUtils.dpToPx(59);
                            // The text is grey normally and white while pressed.
                            ColorStateList buttonColorList = this.createColorStateList(
                                  isSelected ? Color.rgb(color, color, color) : Color.rgb(color, color, color)
                                , isSelected ? Color.rgb(255, 255, 255) : Color.rgb(255, 255, 255)
                            );
                            // Cells are 73 by 59 dp including a 1 dp margin on every side.
                            RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(cellWidth - margin*2, cellHeight - margin*2);
                            prm.setMargins(margin, margin, margin, margin);
                            // An anchor id of 0 names no view, so the first column and the first
                            // row sit at the container's left and top edges.
                            prm.addRule(RelativeLayout.RIGHT_OF, idLeft);
                            prm.addRule(RelativeLayout.BELOW, idTop);
                            cell.setId(cellId);
                            cell.setTag(cellId);
                            cell.setText(String.valueOf(date));
                            cell.setTextColor(buttonColorList);
                            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                            cell.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BG_CALENDAR_CELL));
                            // The activated state lets the cell background drawable mark the
                            // selected day.
                            cell.setActivated(isSelected);
                            cell.setIncludeFontPadding(false);
                            cell.setPadding(0, 0, 0, 0);
                            cell.setLayoutParams(prm);
                            cell.setOnClickListener(view -> {
                                // Cell ids run 1 to 35 in the order of days, so the id gives the
                                // picked day.
                                Date picked = null;
                                int index = view.getId() - 1;
                                synchronized (this.days) {
                                    if (index >= 0 && index < this.days.size()) {
                                        picked = this.days.get(index);
                                    }
                                }
                                if (picked != null) {
                                    this.setSelected(picked);
                                    if (this.listener != null) {
                                        this.listener.onDateChanged(this, this.selectedDate);
                                    }
                                }
                            });
                        }
                        final Button dayCell = cell;
                        AppUtils.runOnUiThread(() -> {
                            if (dayCell != null && this.headerViews.view4 != null) {
                                ((RelativeLayout) this.headerViews.view4).addView(dayCell);
                            }
                        }, activity);
                        // The last cell of each row becomes the BELOW anchor for every cell of the
                        // next row.
                        left = cell;
                    }
                    cellIdx++;
                }
                // Every cell has the same height, so anchoring a whole row below one cell of the
                // row above lines up all the cells.
                top = left;
            }
        }
    }

    public void setSelected(final Date aDate) {
        // An unset date, or a mode of MIN_VALUE, leaves the selection unchanged.
        if(!android.support.v4.media.session.DateUtils.isUnset(aDate) && this.mode != Integer.MIN_VALUE) {
            // Compares object identity, not date values.
            if((this.selectedDate != aDate) || (this.currentMonth != aDate)) {
                // The dates are copied into the existing field objects rather than replacing them,
                // then shifted by mode hours, and the grid is redrawn.
                android.support.v4.media.session.DateUtils.setDateFrom(this.selectedDate, aDate, false);
                android.support.v4.media.session.DateUtils.setDateFrom(this.currentMonth, aDate, false);

                android.support.v4.media.session.DateUtils.addHours(this.selectedDate, this.mode);
                android.support.v4.media.session.DateUtils.addHours(this.currentMonth, this.mode);
                this.refresh();
            }
        }
    }

    /**
     * Returns the shared calendar itself, cleared and set to calDate, so read it before the next
     * date helper runs.
     */
    public final Calendar getCalendar(final Date calDate) {
        Calendar calDisplay = this.calendar;
        calDisplay.clear();
        calDisplay.setTime(calDate);
        return calDisplay;
    }

    public final ColorStateList createColorStateList(int normal, int pressed) {
        ColorStateList result = null;
        if(normal != Integer.MIN_VALUE && pressed != Integer.MIN_VALUE) {
            // A ColorStateList uses the first state set that matches, so pressed comes first and
            // the empty set catches every other state. Either colour being MIN_VALUE gives null.
            int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
            int[] colors = new int[]{pressed, normal};
            result = new ColorStateList(states, colors);
        }
        return result;
    }

    /**
     * The day of a picked cell (handed on with this calendar's mode hours added) at the broker's
     * midnight, timeOffset hours ahead of GMT: the day the user picked, whatever the hours.
     */
    public final Date pickedDay(Date picked, int timeOffset) {
        Calendar cell = Calendar.getInstance();
        // Taking off mode hours undoes the shift setSelected added, so the calendar fields give
        // the day shown on the cell.
        cell.setTimeInMillis(picked.getTime() - this.mode * 3600000L);
        // The calendar fields come from the device's default zone. epochDay times 86400000 is that
        // day's midnight in UTC, and subtracting timeOffset hours moves it to midnight in a zone
        // that many hours ahead. For example, timeOffset 8 gives 16:00 UTC of the previous day.
        return new Date(java.time.LocalDate.of(cell.get(Calendar.YEAR), cell.get(Calendar.MONTH) + 1,
                cell.get(Calendar.DAY_OF_MONTH)).toEpochDay() * 86400000L - timeOffset * 3600000L);
    }

}
