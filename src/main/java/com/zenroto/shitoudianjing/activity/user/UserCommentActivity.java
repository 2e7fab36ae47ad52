/*
 * Collects a one-to-five star grade and a text comment for an order, then submits them. Each
 * rating bar change maps the star count to a label and to courseGrade. On submit, the text must
 * not be empty, and then the skillOrderID intent extra, user ID, grade and text are posted. On
 * code 100 the activity returns RESULT_OK and closes; other codes only show the server's message.
 */
package com.zenroto.shitoudianjing.activity.user;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.customview.ratingbar.BaseRatingBar;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

public class UserCommentActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Starts at 5 to match setRating(5) in initView, so submitting without touching the stars
     * sends grade 5.
     */
    private int courseGrade = 5;
    private boolean isAppointment;
    private TextView commentGradeTextView, sureTextView;
    private EditText inputCommentEditText;
    private BaseRatingBar baseRatingBar;
    private String coursesOrderID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.order_comment);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        initListener();
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_comment, null);
        containerView().addView(view);

        commentGradeTextView = (TextView) getViewByID(view, R.id.tv_comment_skill_score);
        inputCommentEditText = (EditText) getViewByID(view, R.id.et_skill_comment);
        sureTextView = (TextView) getViewByID(view, R.id.tv_skill_comment_submit);
        baseRatingBar = (BaseRatingBar) getViewByID(view, R.id.rb_item_add_course_comment);
        baseRatingBar.setRating(5);
        baseRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float RatingCount) {
                // Switches on the float's string form, e.g. 3.0f + "" is "3.0". Any other value,
                // such as "2.5", falls to default and records grade 5.
                switch (RatingCount + "") {
                    // Zero stars is pushed back to one, so the grade sent is never below 1.
                    case "0.0":
                        baseRatingBar.setRating(1);
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_1));
                        courseGrade = 1;
                        break;
                    case "1.0":
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_1));
                        courseGrade = 1;
                        break;
                    case "2.0":
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_2));
                        courseGrade = 2;
                        break;
                    case "3.0":
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_3));
                        courseGrade = 3;
                        break;
                    case "4.0":
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_4));
                        courseGrade = 4;
                        break;
                    case "5.0":
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_5));
                        courseGrade = 5;
                        break;
                    default:
                        commentGradeTextView.setText(getPageContext().getString(R.string.goods_score_5));
                        courseGrade = 5;
                        break;
                }
            }
        });
    }

    private void initListener() {
        sureTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skill_comment_submit:
                if (checkAgrs()) {
                    HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
                    // The grade is sent as a string such as "4", together with the order ID from
                    // the intent extra "skillOrderID".
                    addRequestCallToMap("addSkillOOrderCommentInfo", UserDataManager.addSkillOOrderCommentInfo(getIntent().getStringExtra("skillOrderID"),
                            UserInfoUtils.getUserID(getPageContext()),
                            courseGrade + "",
                            inputCommentEditText.getText().toString(), (call, response) -> {
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                if (response.code == 100) {
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                                    // RESULT_OK tells the calling screen the comment was accepted,
                                    // so it can refresh.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);

                                }
                            }, (call, throwable) -> {
                                // On network failure the progress dialog is dismissed and a
                                // generic network error is shown; the screen stays open with its
                                // input kept.
                                HHSoftTipUtils.getInstance().dismissProgressDialog();
                                HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                            }));
                }
                break;
        }
    }

    private boolean checkAgrs() {
        // TextUtils.isEmpty checks only for zero length, so text made only of spaces passes.
        if (TextUtils.isEmpty(inputCommentEditText.getText())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_comment_content);
            return false;
        }
        return true;
    }
}
