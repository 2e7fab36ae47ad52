// Stand-in for com.sch.calendar's OnDateClickedListener: a day cell was tapped (month 0-based).
package com.sch.calendar.listener;

import android.view.View;

public interface OnDateClickedListener {
    void onDateClicked(View itemView, int year, int month, int dayOfMonth);
}
