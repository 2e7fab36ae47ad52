// Stand-in for com.sch.calendar's CalendarView: a month view (title with previous / next, week
// header, 6 x 7 day cells made from the VagueAdapter's layout). Day cells of the shown month are
// bound by the adapter and flagged today / not today; taps report onDateClicked; paging (buttons,
// or a horizontal fling when allowed) reports onMonthChanged with the new month's first day.
package com.sch.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sch.calendar.adapter.VagueAdapter;
import com.sch.calendar.entity.Date;
import com.sch.calendar.listener.OnDateClickedListener;
import com.sch.calendar.listener.OnMonthChangedListener;
import com.sch.calendar.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarView extends LinearLayout {
    public TextView tvTitle;
    private final LinearLayout grid;
    private final GestureDetector flingDetector;
    private final Calendar month = Calendar.getInstance();
    private VagueAdapter<?> adapter;
    private OnMonthChangedListener monthListener;
    private OnDateClickedListener dateListener;
    private boolean showOverflowDate = true, canFling = true;
    private SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        prev.setOnClickListener(v -> moveMonth(-1));
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(16);
        head.addView(prev);
        head.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        head.addView(next);
        addView(head);
        LinearLayout week = new LinearLayout(context);
        String[] names = {"日", "一", "二", "三", "四", "五", "六"};
        for (String n : names) {
            TextView t = new TextView(context);
            t.setText(n);
            t.setGravity(Gravity.CENTER);
            week.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (canFling && Math.abs(vx) > Math.abs(vy)) {
                    moveMonth(vx < 0 ? 1 : -1);
                    return true;
                }
                return false;
            }
        });
        render();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return flingDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    public void setCanDrag(boolean canDrag) {
        // Month paging is by buttons and fling; there is no drag-to-expand view here.
    }

    public void setScaleEnable(boolean enable) {
        // The month view has a fixed size; there is nothing to scale.
    }

    public void setShowOverflowDate(boolean show) {
        showOverflowDate = show;
        render();
    }

    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }

    public void setTitleFormat(String pattern, Locale locale) {
        titleFormat = new SimpleDateFormat(pattern, locale);
        render();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setOnDateClickedListener(OnDateClickedListener listener) {
        dateListener = listener;
    }

    public void setVagueAdapter(VagueAdapter<?> adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setObserver(this::render);
        }
        render();
    }

    /** The first day of the shown month. */
    public Date getCurrentMonth() {
        return new Date(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
    }

    public void moveMonth(int delta) {
        month.add(Calendar.MONTH, delta);
        render();
        if (monthListener != null) {
            monthListener.onMonthChanged(getCurrentMonth());
        }
    }

    private void render() {
        if (grid == null) {
            return;
        }
        tvTitle.setText(titleFormat.format(month.getTime()));
        grid.removeAllViews();
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        Date today = DateUtil.today();
        int dayTextId = getResources().getIdentifier("tv_day_of_month", "id", getContext().getPackageName());
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < 7; c++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DAY_OF_MONTH);
                boolean inMonth = m == month.get(Calendar.MONTH);
                View cell = cell(y, m, d, inMonth, today, dayTextId);
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            grid.addView(row);
        }
    }

    private View cell(int y, int m, int d, boolean inMonth, Date today, int dayTextId) {
        View cell;
        TextView dayText;
        if (adapter != null && adapter.getDayLayoutRes() != 0) {
            cell = LayoutInflater.from(getContext()).inflate(adapter.getDayLayoutRes(), this, false);
            dayText = dayTextId != 0 ? cell.findViewById(dayTextId) : null;
        } else {
            dayText = new TextView(getContext());
            dayText.setGravity(Gravity.CENTER);
            cell = new FrameLayout(getContext());
            ((FrameLayout) cell).addView(dayText);
        }
        if (dayText != null) {
            dayText.setText(String.valueOf(d));
            if (!inMonth) {
                dayText.setTextColor(Color.LTGRAY);
            }
        }
        if (!inMonth) {
            cell.setVisibility(showOverflowDate ? VISIBLE : INVISIBLE);
            return cell;
        }
        if (adapter != null) {
            adapter.onBindVague(cell, y, m, d);
            Date date = new Date(y, m, d);
            if (date.equals(today)) {
                adapter.flagToday(cell);
            } else {
                adapter.flagNotToday(cell, date);
            }
        }
        cell.setOnClickListener(v -> {
            if (dateListener != null) {
                dateListener.onDateClicked(v, y, m, d);
            }
        });
        return cell;
    }
}
