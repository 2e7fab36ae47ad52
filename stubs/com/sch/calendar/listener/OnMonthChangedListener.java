// Stand-in for com.sch.calendar's OnMonthChangedListener: the shown month changed (its first day).
package com.sch.calendar.listener;

import com.sch.calendar.entity.Date;

public interface OnMonthChangedListener {
    void onMonthChanged(Date date);
}
