/*
 * Shows the user's sign-in page. It displays the total, consecutive and gift-day counts, and a
 * calendar that marks the signed days. onPageLoad calls getUserSignInfo, which stores the server
 * summary in model. setDateByFewDays then refreshes the labels, loads the adapter with that
 * month's records and caches the list in map. A month change either reuses the cached list or
 * fetches again. Signing in updates model locally, adds today's record to the adapter and then
 * refetches. isFirst separates the first load, whose errors set page load states, from later
 * loads, whose errors show toasts.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.sch.calendar.CalendarView;
import com.sch.calendar.adapter.VagueAdapter;
import com.sch.calendar.listener.OnDateClickedListener;
import com.sch.calendar.listener.OnMonthChangedListener;
import com.sch.calendar.util.DateUtil;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.base.WebViewHelperActivity;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.SignRecordInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到的页面
 */
public class UserSignInActivity extends HHSoftUIBaseLoadActivity implements View.OnClickListener {

    private ImageView backImageView;
    private ImageView signStateImageView;
    private ImageView ruleImageView;

    private TextView signDayTextView;
    private CalendarView calendarView;
    private TextView continueSignDayTextView;
    /**
     * Starts as "yyyy-MM". onMonthChanged later sets it to "yyyy-M" without zero padding, and
     * getUserSignInfo sends whatever it holds with "-01" appended.
     */
    private String currentDate = "";
    /**
     * Maps a month key to its sign records. Only non-null server lists are added, and each key is
     * stored once and never overwritten.
     */
    private Map<String, List<SignRecordInfo>> map = new HashMap<>();
    /**
     * Created in the first successful response. onMonthChanged only reads it after a cache hit,
     * and the cache is filled after the adapter exists.
     */
    private MyVagueAdapter adapter;
    /**
     * True until the first code-100 response. It chooses between load states and toasts when a
     * request fails.
     */
    private boolean isFirst = true;
    /**
     * Set once, from the size of the first loaded month's signlist, and 0 when that list is null.
     */
    private int thisMouthSignNum = 0;
    /**
     * The latest summary, replaced only on code 100. sign() dereferences it, so a summary must
     * have loaded before signing.
     */
    private SignRecordInfo model;
    //连续签到赠送积分的至
    private TextView giftTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentDate = HHSoftDateUtils.convertDateToString(new Date(), "yyyy-MM");
        // Clears the base top bar, because the inflated layout has its own back and rule icons.
        topViewManager().topView().removeAllViews();
        initView();
        initListener();
        initCalendarView();
        // Sets the loading state. getUserSignInfo replaces it with SUCCESS, NODATA or FAILED.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_user_sign, null);
        containerView().addView(view);
        backImageView = getViewByID(view, R.id.iv_st_sign_back);
        ruleImageView = getViewByID(view, R.id.iv_st_sign_rule);
        signStateImageView = getViewByID(view, R.id.iv_st_sign_sign);
        signDayTextView = getViewByID(view, R.id.tv_st_sign_day);
        continueSignDayTextView = getViewByID(view, R.id.tv_st_sign_continuity_day);
        calendarView = getViewByID(view, R.id.calendar_view);
        giftTextView = getViewByID(view,R.id.tv_user_sign_gift);
    }


    private void initListener() {
        backImageView.setOnClickListener(this);
        ruleImageView.setOnClickListener(this);
        signStateImageView.setOnClickListener(this);
    }


    private void initCalendarView() {
        calendarView.setCanDrag(false);
        calendarView.setScaleEnable(false); // 设置是否允许手势缩放
        calendarView.setShowOverflowDate(true); // 设置是否显示月份外的日期
        calendarView.setCanFling(true);//设置是否允许月视图滚动
        calendarView.setTitleFormat("yyyy年MM月", Locale.CHINA);// 更改标题格式
        setTextViewStyles(calendarView.tvTitle);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(com.sch.calendar.entity.Date startDate) {//当月份发生变化时触发，方便更新当月的任务数据
                if (startDate != null) {
                    // The month is zero-based here, so 1 is added and not zero-padded. A month
                    // index of 8 gives the key "<year>-9".
                    currentDate = startDate.getYear() + "-" + (startDate.getMonth() + 1);
                    // Uses the cached list for that key when present. Otherwise it fetches from
                    // the server, and that fetch sends currentDate with "-01" appended.
                    if (map.containsKey(currentDate)) {
                        adapter.setData(map.get(currentDate));
                        adapter.notifyDataSetChanged();
                    } else {//网络获取数据
                        getUserSignInfo();
                    }
                }
            }
        });

        calendarView.setOnDateClickedListener(new OnDateClickedListener() {
            @Override
            public void onDateClicked(View view, int year, int month, int day) {//日期单击
            }
        });
    }

    @Override
    protected void onPageLoad() {
        getUserSignInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_st_sign_back://退出
                finish();
                break;
            case R.id.iv_st_sign_rule://签到规则
                Intent intent = new Intent(getPageContext(), WebViewHelperActivity.class);
                intent.putExtra("title", getString(R.string.user_task_sign_explain));
                // Opens the web page with the title and explainId "4" as extras.
                intent.putExtra("explainId", "4");
                startActivity(intent);
                break;
            case R.id.iv_st_sign_sign://签到
                sign();
                break;
            default:
                break;
        }
    }

    /**
     * @Description (签到).
     */
    private void sign() {
        // A non-cancellable dialog that the response callback dismisses first.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        addRequestCallToMap("addUserSign", UserDataManager.addUserSign(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            // The server message is toasted for every code, success or not.
            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
            //签到成功
            if (100 == response.code) {
                // Updates the counts locally before the server refresh. Each string count goes
                // through TurnsUtils.getInt with default 0 and is raised by one: "6" becomes "7".
                model.setIsSign("1");
                model.setSignNum(TurnsUtils.getInt(model.getSignNum(), 0) + 1 + "");
                model.setContinuationNum(TurnsUtils.getInt(model.getContinuationNum(), 0) + 1 + "");
                // Redraws the labels and turns the button to its signed, disabled state.
                setDateByFewDays();
                //界面数据
                com.sch.calendar.entity.Date today = DateUtil.today();
                int year = today.getYear();
                int month = today.getMonth();
                // These values go to DateUtil.formatDate in the same form onBindVague receives, so
                // the new record's addTime matches today's cell exactly.
                int day = today.getDayOfMonth();
                List<SignRecordInfo> signRecordInfos = adapter.getData();
                // The adapter holds null when the server returned no signlist, so a fresh list is
                // started.
                if (signRecordInfos == null) {
                    signRecordInfos = new ArrayList<>();
                }
                //增加一条数据
                SignRecordInfo signRecord = new SignRecordInfo();
                signRecord.setAddTime(DateUtil.formatDate(year,month,day,"yyyy-MM-dd"));
                signRecordInfos.add(signRecord);
                adapter.setData(signRecordInfos);
                // Redraws only the given year and month.
                adapter.notifyDataSetChanged(year,month);
                int signNum = thisMouthSignNum;
                // The days left to the next gift are the server's count.
                getUserSignInfo();
            }
        }, ((call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
        })));
    }


    /**
     * @Description (验证签到情况).
     */
    private void getUserSignInfo() {
        String userID = UserInfoUtils.getUserID(getPageContext());
        // Sends the field with "-01" appended without changing it. For example, "yyyy-MM" is
        // sent as "yyyy-MM-01", while the unsuffixed value stays the key stored in the map.
        String date = currentDate + "-01";
        addRequestCallToMap("userSignInfo", UserDataManager.userSignInfo(userID, date, (call, response) -> {
            // 100 is success and 101 is treated as no data. On the first load any other code means
            // FAILED, and on later loads it becomes a toast.
            if (100 == response.code) {
                model = (SignRecordInfo) response.object;
                if (isFirst) {
                    // Only the first successful response sets this count. Later months and
                    // refetches leave it alone.
                    thisMouthSignNum = model.getSignlist() == null ? 0 : model.getSignlist().size();
                }
                setDateByFewDays();
                // Cleared after the views are updated, so the first success alone switches the
                // page to SUCCESS.
                isFirst = false;
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                if (isFirst) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            } else {
                if (isFirst) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                }
            }
        }, ((e, t) -> {
            // A transport failure marks the page FAILED only if nothing has loaded yet. The
            // default failure handling runs in both cases.
            if (isFirst) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
            ResponseUtils.defaultFailureCallBack(getPageContext(), e);
        })));
    }


    private void setDateByFewDays() {
        // "1" means already signed today. The button then shows the signed image and stops taking
        // clicks.
        if ("1".equals(model.getIsSign())) {
            signStateImageView.setImageResource(R.drawable.st_user_sign_already_sign);
            signStateImageView.setEnabled(false);
        } else {
            signStateImageView.setImageResource(R.drawable.st_user_sign_sign);
        }
        int signDay = TurnsUtils.getInt(model.getSignNum(), 0);
        signDayTextView.setText(String.format(getString(R.string.all_sign_time_day), signDay + ""));
        int continueSignDay = TurnsUtils.getInt(model.getContinuationNum(), 0);
        continueSignDayTextView.setText(String.format(getString(R.string.continue_sign_time_day), continueSignDay + ""));
        // The gift-day count comes from the server, like the other counts, and a missing or
        // non-numeric value shows as 0.
        int giftSignDay = TurnsUtils.getInt(model.getGiveGiftDayNum(), 0);
        giftTextView.setText(String.format(getString(R.string.gift_sign_time_day), giftSignDay + ""));
        // The first successful response creates the adapter and attaches it to the calendar. Later
        // responses only swap its data and refresh.
        if (adapter == null) {
            adapter = new MyVagueAdapter(R.layout.st_layout_checkin_calendar_item);
            List<SignRecordInfo> signRecordInfos = model.getSignlist();
            adapter.setData(signRecordInfos);
            calendarView.setVagueAdapter(adapter);
        } else {
            List<SignRecordInfo> signRecordInfos = model.getSignlist();
            adapter.setData(signRecordInfos);
            adapter.notifyDataSetChanged();
        }
        // Caches under the current key only when the list is non-null and the key is new.
        if (model.getSignlist() != null && !map.containsKey(currentDate)) {
            map.put(currentDate, model.getSignlist());
        }
    }

    /**
     * @Description (自定义 VagueAdapter).
     */
    class MyVagueAdapter extends VagueAdapter<List<SignRecordInfo>> {
        public MyVagueAdapter(int vagueResId) {
            super(vagueResId);
        }

        @Override
        public void onBindVague(View vagueView, int year, int month, int day) {
            ImageView imgPoint = vagueView.findViewById(R.id.iv_checkin_already);
            ImageView imgBgPoint = vagueView.findViewById(R.id.iv_checkin_already_bg);
            // With no records the cell returns before any visibility or colour changes, so its
            // views keep the state they had.
            if (data == null) {
                return;
            }
            // Each cell scans the whole list and compares its formatted date with addTime by exact
            // string equality, so addTime must use the same "yyyy-MM-dd" form.
            String currentDay = DateUtil.formatDate(year, month, day, "yyyy-MM-dd");
            boolean already = false;
            for (int i = 0; i < data.size(); i++) {
                if (currentDay.equals(data.get(i).getAddTime())) {
                    already = true;
                    break;
                }
            }
            imgPoint.setVisibility(already ? View.VISIBLE : View.GONE);
            imgBgPoint.setVisibility(already ? View.VISIBLE : View.GONE);
            TextView tvDayOfMonth = vagueView.findViewById(R.id.tv_day_of_month);
            // Signed days get purple text and all other days get black.
            tvDayOfMonth.setTextColor(Color.parseColor(already ? "#C16FCF" : "#000000"));
        }

        @Override
        public void flagToday(View vagueView) {
            TextView tvDayOfMonth = vagueView.findViewById(R.id.tv_day_of_month);
            // Today's number is replaced by a label and drawn at size 13. Other days are drawn at
            // 17.
            tvDayOfMonth.setText(getString(R.string.to_day));
            tvDayOfMonth.setTextSize(13);
        }

        @Override
        public void flagNotToday(View vagueView, com.sch.calendar.entity.Date date) {
            TextView tvDayOfMonth = vagueView.findViewById(R.id.tv_day_of_month);
            tvDayOfMonth.setBackgroundColor(0);
            tvDayOfMonth.setTextSize(17);
        }
    }


    //文字样式渐变色
    private void setTextViewStyles(TextView textView) {
        // The gradient spans the text size times the character count, a rough text width. For
        // example, size 40 with 8 characters gives 320. CLAMP holds the end colour past that
        // point.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, textView.getPaint().getTextSize() * textView.getText().length(), 0.00f, Color.parseColor("#EB7491"), Color.parseColor("#B665D6"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        textView.invalidate();
    }
}
