// Stand-in for com.sch.calendar's VagueAdapter: makes and marks the day cells of a CalendarView
// from a cell layout (which holds a TextView tv_day_of_month) and the subclass's data.
package com.sch.calendar.adapter;

import android.view.View;

import com.sch.calendar.entity.Date;

public abstract class VagueAdapter<T> {
    protected T data;
    private final int dayLayoutRes;
    private Runnable observer;

    public VagueAdapter(int dayLayoutRes) {
        this.dayLayoutRes = dayLayoutRes;
    }

    public int getDayLayoutRes() {
        return dayLayoutRes;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Marks a cell of the shown month from data (month 0-based). */
    public abstract void onBindVague(View vagueView, int year, int month, int dayOfMonth);

    public abstract void flagToday(View vagueView);

    public abstract void flagNotToday(View vagueView, Date date);

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    /** Redraws when the given month (0-based) is among the shown days; the stand-in shows one month. */
    public void notifyDataSetChanged(int year, int month) {
        notifyDataSetChanged();
    }
}
