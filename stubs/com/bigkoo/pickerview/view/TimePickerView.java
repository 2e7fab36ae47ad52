// Stand-in for Android-PickerView's TimePickerView: one wheel per field switched on by type
// (year, month, day, hour, minute, second), starting at the given date and kept inside the range;
// confirm reports the chosen Date (fields without a wheel keep the start date's values).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start, end, date;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar start, Calendar end, boolean outSideCancelable) {
        super(context, outSideCancelable);
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
        this.date = (Calendar) date.clone();
        clamp(this.date);
    }

    private void clamp(Calendar c) {
        if (c.before(start)) {
            c.setTimeInMillis(start.getTimeInMillis());
        } else if (c.after(end)) {
            c.setTimeInMillis(end.getTimeInMillis());
        }
    }

    @Override
    protected void addWheels(LinearLayout row) {
        // In this stub the month, day and time wheels always span their whole range, even in the
        // start or end year, and clamp pulls an out-of-range pick back only on confirm; the
        // library narrows these wheels at the ends of the range.
        int[] min = {start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {end.get(Calendar.YEAR), 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                wheels[i] = wheel(row, min[i], max[i], value);
                wheels[i].setOnValueChangedListener((p, o, n) -> fixDays());
            }
        }
    }

    private Calendar chosen() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) {
                c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private void fixDays() {
        if (wheels[2] != null) {
            Calendar c = chosen();
            wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void returnData(View v) {
        Calendar c = chosen();
        clamp(c);
        if (listener != null) {
            listener.onTimeSelect(c.getTime(), v);
        }
    }
}
