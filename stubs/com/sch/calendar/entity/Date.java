// Stand-in for com.sch.calendar's Date: a calendar day (month 0-based, as java.util.Calendar).
package com.sch.calendar.entity;

public class Date {
    private final int year, month, dayOfMonth;

    public Date(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Date && ((Date) o).year == year && ((Date) o).month == month && ((Date) o).dayOfMonth == dayOfMonth;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 32 + dayOfMonth;
    }

    @Override
    public String toString() {
        return year + "-" + (month + 1) + "-" + dayOfMonth;
    }
}
