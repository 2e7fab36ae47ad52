/*
 * Bottom-anchored lucky-wheel dialog: it loads draw info, shows the diamond balance, a marquee of
 * recent draws and the wheel's labels and bitmaps, and then lets the user pick a one-draw or
 * ten-draw option before pressing start. A draw request returns a gift list, and the first gift's
 * setID chooses the wheel sector to spin to. When LuckyPanView reports that the spin has finished,
 * the listener clears the selection and shows the result dialog. rewardType and needGold carry the
 * chosen option from the option click to the start click. isRunning blocks every click from the
 * moment a spin starts until the wheel reports its result.
 */
package com.zenroto.shitoudianjing.fragment.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftApplicationInterface;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftApplication;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.dialog.HHDialogUtils;
import com.xj.marqueeview.MarqueeView;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.social.SocialWinPriceActivity;
import com.zenroto.shitoudianjing.adapter.social.SocialLuckypanLotteryDrawRecordAdapter;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.model.LotteryDrawRecord;
import com.zenroto.shitoudianjing.model.viewmodel.LotteryDrawInfo;
import com.zenroto.shitoudianjing.model.viewmodel.LuckyResultInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;
import com.zenroto.shitoudianjing.view.LuckyPanView;

import io.agora.chatroom.activity.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class SocialLuckypanFragment extends DialogFragment implements View.OnClickListener {
    private FrameLayout containerView;
    private LinearLayout rewardOneLinearLayout;
    private LinearLayout rewardTenLinearLayout;
    private ImageView mStartBtn;
    private TextView feesTextView,recordTextView;
    private MarqueeView marqueeView ;
    private TextView rewardOneTextView,rewardTenTextView;
    private TextView rewardOneTipTextView,rewardTenTipTextView;
    private LuckyPanView mLuckyPanView;
    private HHSoftLoadViewManager loadViewManager;
    private LotteryDrawInfo info;
    private LuckyResultInfo luckInfo;

    /**
     * True from the start of a spin until the wheel's RotateListener fires; onClick rejects every
     * click while it is set.
     */
    private boolean isRunning = false;

    /**
     * Static, so it is shared by every instance; it is refilled from the host activity each time a
     * view is created and handed to the wheel in setData.
     */
    private static SparseArray<Bitmap> myBitmap;
    /**
     * Empty means no option is selected; "1" or "10" is the option sent with the draw request.
     */
    private String rewardType = "";
    /**
     * Diamond cost of the selected option as a string; checkFee parses it as an int and
     * getLuckyResult sends it with the draw.
     */
    private String needGold;
    /**
     * Gifts from the latest successful draw, read by showLuckyResult once the wheel stops or when
     * the list comes back empty.
     */
    private List<LotteryDrawRecord> luckyResult;

    public SocialLuckypanFragment() {

    }
    public static SocialLuckypanFragment instence() {
        return new SocialLuckypanFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getActivity() != null) {
            // The cast assumes the host is a ChatRoomActivity; the bitmaps are only taken when an
            // activity is attached.
            myBitmap = ((ChatRoomActivity) getActivity()).getBitmapList();
        }
        // The inflated layout is wrapped in a FrameLayout so the load view manager can place its
        // loading, no-data and failed states over it.
        containerView = new FrameLayout(getContext());
        View inflate = inflater.inflate(R.layout.fragment_chat_room_luckypan, null);
        feesTextView = inflate.findViewById(R.id.tv_luckypan_fees);
        marqueeView = inflate.findViewById(R.id.mv_multi_text5);
        mLuckyPanView = inflate.findViewById(R.id.id_luckypan);
        recordTextView = inflate.findViewById(R.id.tv_luckypan_record);
        mStartBtn = inflate.findViewById(R.id.id_start_btn);
        rewardOneTextView = inflate.findViewById(R.id.tv_lucky_pan_draw_one);
        rewardTenTextView = inflate.findViewById(R.id.tv_lucky_pan_draw_ten);

        rewardOneTipTextView = inflate.findViewById(R.id.tv_lucky_pan_draw_one_tip);
        rewardTenTipTextView = inflate.findViewById(R.id.tv_lucky_pan_draw_ten_tip);

        rewardOneLinearLayout = inflate.findViewById(R.id.ll_lucky_pan_draw_one);
        rewardTenLinearLayout= inflate.findViewById(R.id.ll_lucky_pan_draw_ten);
        // Fires when a spin ends: it clears both option highlights and rewardType, so the next
        // draw needs a fresh choice, and then shows the gifts.
        mLuckyPanView.setListener(new LuckyPanView.RotateListener() {
            @Override
            public void value(String result) {
                isRunning = false;
                rewardOneLinearLayout.setSelected(false);
                rewardTenLinearLayout.setSelected(false);
                rewardOneTipTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.lucky_click_num));
                rewardTenTipTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.lucky_click_num));
                rewardType = "";
                showLuckyResult();
            }
        });
        containerView.addView(inflate);

        // initLoadMode never returns null in the shown code, so PROGRESS is only a fallback; the
        // callback passed in reloads through onPageLoad.
        loadViewManager = new HHSoftLoadViewManager(initLoadMode()==null?HHSoftLoadViewManager.LoadMode.PROGRESS:initLoadMode(), containerView, () -> onPageLoad());
        // Tapping the no-data view puts the manager back into the loading state.
        loadViewManager.setOnClickListener(HHSoftLoadStatus.NODATA,v -> loadViewManager.changeLoadState(HHSoftLoadStatus.LOADING));
        // Starting in LOADING shows the progress view until onPageLoad's callback sets SUCCESS,
        // NODATA or FAILED.
        loadViewManager.changeLoadState(HHSoftLoadStatus.LOADING);
        initListener();
        getDialog().setCanceledOnTouchOutside(true);

       return containerView;
    }

    private void initListener() {
        mStartBtn.setOnClickListener(this);
        rewardOneLinearLayout.setOnClickListener(this);
        rewardTenLinearLayout.setOnClickListener(this);
        recordTextView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here rather than in onCreateView because its attributes are applied
        // once the dialog is started.
        Window window = getDialog().getWindow();
        // 设置背景透明
        ColorDrawable drawable = new ColorDrawable(0);
        window.setBackgroundDrawable(drawable);
        // 设置宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with full width and content height makes the dialog sit as a sheet along
        // the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
    /**
     * 设置加载view样式
     *
     * @return 如果为空，默认为 HHSoftLoadViewManager.LoadMode.PROGRESS
     */
    protected HHSoftLoadViewManager.LoadMode initLoadMode() {
        // Uses the application's configured load mode when the app is an HHSoftApplication, and
        // PROGRESS when that mode is null or the app is of another type.
        if (getActivity().getApplication() instanceof HHSoftApplication) {
            HHSoftApplicationInterface hhsai = ((HHSoftApplication) getActivity().getApplication()).applicationInfo();
            return hhsai.appLoadMode() == null ? HHSoftLoadViewManager.LoadMode.PROGRESS : hhsai.appLoadMode();
        }
        return HHSoftLoadViewManager.LoadMode.PROGRESS;
    }

    private void onPageLoad() {
        SocialDataManager.lotteryDrawInfo(UserInfoUtils.getUserID(getContext()), (call, response) -> {
            // Code 100 is the success case; any other code shows the no-data state, and a
            // transport failure shows the failed state.
            if (response.code==100) {
                info = (LotteryDrawInfo) response.object;
                setData();
                loadViewManager.changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager.changeLoadState(HHSoftLoadStatus.NODATA);
            }
        }, (call, t) -> loadViewManager.changeLoadState(HHSoftLoadStatus.FAILED));
    }

    private void setData() {
        info.getUserDiamondsFees().length();
        feesTextView.setText(String.format(getString(R.string.social_luckypan_fees), info.getUserDiamondsFees()));

        // The marquee adapter is only set when there is at least one past draw record.
        if (info.getLotteryDrawRecordList().size() > 0) {
            SocialLuckypanLotteryDrawRecordAdapter lotteryDrawRecordAdapter = new SocialLuckypanLotteryDrawRecordAdapter(getContext(), info.getLotteryDrawRecordList());
            marqueeView.setAdapter(lotteryDrawRecordAdapter);
        }

        // Wheel labels follow the order of the draw set list, so label i sits at sector index i;
        // luckyStart relies on this when it subtracts one from a setID.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < info.getLotteryDrawSetList().size(); i++) {
            strings.add(info.getLotteryDrawSetList().get(i).getDrawName());
        }
        mLuckyPanView.setmStrings(strings);
        mLuckyPanView.setMyBitmap(myBitmap);
        // New labels and bitmaps can change the wheel's content, so it is both re-measured and
        // redrawn.
        mLuckyPanView.requestLayout();
        mLuckyPanView.invalidate();
        rewardOneTextView.setText(info.getDrawNeedDiamonds() + getString(R.string.user_wallet_diamond));
        rewardTenTextView.setText(info.getManyTimesDrawNeedDiamonds() + getString(R.string.user_wallet_diamond));
    }


    @Override
    public void onClick(View view) {
        // Each click, including opening the record screen, is refused while the wheel is still
        // turning.
        if (isRunning) {
            HHSoftTipUtils.getInstance().showToast(getContext(), R.string.not_repeat_click);
            return;
        }
        switch (view.getId()) {
            case R.id.id_start_btn:
                // Start only sends a request once an option has been chosen and has passed
                // checkFee, because a failed check empties rewardType.
                if (TextUtils.isEmpty(rewardType)){
                    HHSoftTipUtils.getInstance().showToast(getContext(),R.string.select_draw_type);
                } else {
                    getLuckyResult();
                }
                break;

            case R.id.ll_lucky_pan_draw_one:
                // rewardType and needGold are set before checkFee runs because checkFee reads
                // needGold and clears rewardType when the balance is too low.
                rewardType = "1";
                needGold = info.getDrawNeedDiamonds();
                if (checkFee()) {
                    rewardOneLinearLayout.setSelected(true);
                    rewardOneTipTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    rewardTenLinearLayout.setSelected(false);
                    rewardTenTipTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.lucky_click_num));
                }

                break;
            case R.id.ll_lucky_pan_draw_ten:
                rewardType = "10";
                needGold = info.getManyTimesDrawNeedDiamonds();
                if ((checkFee())) {
                    rewardTenLinearLayout.setSelected(true);
                    rewardTenTipTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    rewardOneLinearLayout.setSelected(false);
                    rewardOneTipTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.lucky_click_num));
                }
                break;
            case R.id.tv_luckypan_record:
                startActivity(new Intent(getContext(),SocialWinPriceActivity.class));
                break;

        }

    }


    /**
     * section is a 1-based setID; for example, setID "3" rotates the wheel to index 2. The flag is
     * set after rotate so the wheel is never asked to spin twice.
     */
    private void luckyStart(int section) {
        if (!isRunning) {
            mLuckyPanView.rotate(section - 1);
        }
        isRunning = true;
    }


    private void showLuckyResult() {

        // The same result layout is shown in both cases; only the dialog margin differs, 32dp for
        // an empty gift list and 30dp otherwise.
        if (luckyResult.size() == 0) {
            HHDialogUtils.BuilderOper.getNewInstance(getContext()).setDpMargin(32).createOperDialog(R.layout.include_lucky_result, luckyResult).show();
        } else {
            HHDialogUtils.BuilderOper.getNewInstance(getContext()).setDpMargin(30).createOperDialog(R.layout.include_lucky_result, luckyResult).show();
        }
    }


    private boolean checkFee() {
        // After a draw the balance comes from the latest draw result, and before any draw it comes
        // from the initially loaded info.
        String userFees = luckInfo != null ? luckInfo.getUserDiamondsFees() : info.getUserDiamondsFees();
        // Both strings are parsed as ints. For example, a balance of "50" against a cost of "100"
        // gives false, empties rewardType and shows the insufficient-balance toast.
        if (Integer.parseInt(userFees) < Integer.parseInt(needGold)) {
            rewardType = "";
            HHSoftTipUtils.getInstance().showToast(getContext(), R.string.user_fees_dis);
            return false;
        }
        return true;
    }
    private void getLuckyResult() {
        HHSoftTipUtils.getInstance().showProgressDialog(getContext(), R.string.waiting);
        // The progress dialog is dismissed in both the success and the failure callbacks.
        SocialDataManager.addLotteryDrawRecord(UserInfoUtils.getUserID(getContext()), rewardType, needGold, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (response.code == 100) {
                luckInfo = (LuckyResultInfo) response.object;
                luckyResult = new ArrayList<>();
                luckyResult = luckInfo.getGiftList();
                // The balance text is refreshed from the draw result before the spin, so it shows
                // the balance after this draw.
                feesTextView.setText(String.format(getString(R.string.social_luckypan_fees), luckInfo.getUserDiamondsFees()));
                // With no gifts nothing is spun and the result is shown at once; otherwise the
                // result dialog waits for the wheel's listener.
                if (luckyResult.isEmpty()) {
                    showLuckyResult();
                } else {
                    luckyStart(Integer.parseInt(luckyResult.get(0).getSetID()));
                }
            } else {
                // A non-100 code shows the server's message; a transport failure only closes the
                // progress dialog.
                HHSoftTipUtils.getInstance().showToast(getContext(), response.msg);
            }
        }, (call, t) -> HHSoftTipUtils.getInstance().dismissProgressDialog());

    }
}
