/*
 * Shows a calendar that starts weeks on Monday and stops at the present moment. Each time the user
 * picks a day that differs from the last one recorded, it plays a click and posts a
 * DownloadHashesByDayEvent for that day on the main-thread bus.
 */
package com.galdaro.android.ar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.base.MainThreadBus;
import com.galdaro.android.ar.ui.event.DownloadHashesByDayEvent;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarFragment extends Fragment {

    private CalendarView calendarView;
    private Date mCalendarDate;

    public CalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.calendarView = (CalendarView) inflater.inflate(R.layout.fragment_calendar, container, false);
        this.calendarView.setShowWeekNumber(false);
        this.calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        // The upper bound is the moment the view is created, so days after today cannot be picked.
        this.calendarView.setMaxDate(System.currentTimeMillis());
        this.calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView passes a zero-based month, which GregorianCalendar also expects, so
                // month 2 means March; the time of day is local midnight.
                Date selectedDate = new GregorianCalendar(year, month, dayOfMonth).getTime();
                // Picking the day already recorded posts nothing, so each distinct day triggers
                // one download request.
                if (!selectedDate.equals(mCalendarDate)) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    MainThreadBus.getInstance().post(new DownloadHashesByDayEvent(selectedDate));
                    mCalendarDate = selectedDate;
                }
            }
        });
        // Seeds the comparison with the view's initial date; the listener reads this field only
        // when a change fires, so assigning it after the listener is set works.
        this.mCalendarDate = new Date(this.calendarView.getDate());

        return this.calendarView;
    }
}
