/*
 * Shows one skill class as a paged list of users. Pages of 15 are fetched through
 * IndexDataManager, using the skill class ID read from the fragment's arguments. Tapping a row
 * opens that user's profile, and tapping the voice tag plays the user's recorded audio. Tapping
 * the phone icon first asks UserDataManager for the relation between the signed-in user and that
 * user. The relation's open flag, voice charge and remaining time then decide whether a call
 * starts at once, a priced confirmation dialog appears, a recharge prompt appears, or a toast
 * explains why no call is possible.
 */
package com.zenroto.shitoudianjing.fragment.index;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserInfoActivity;
import com.zenroto.shitoudianjing.activity.user.UserShoppingRechargeActivity;
import com.zenroto.shitoudianjing.adapter.IndexSkillClassAdapter;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.MsgUserRelation;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.utils.RongYunUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.rong.callkit.RongCallKit;

import java.util.List;

/**
 * Description:首页分类的子Fragment
 */
public class IndexChildClassFragment extends HHSoftUIBaseListFragment<UserSkillInfo> {
    /**
     * Set once in onCreate and sent with every page request, so it has to be read before the first
     * load.
     */
    private String skillID;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Requires an arguments bundle; without one, getArguments() returns null and this line
        // throws.
        skillID = getArguments().getString("skillClassID");
        // Clears the inherited top bar so this child fragment shows no header of its own.
        this.topViewManager().topView().removeAllViews();
        // Shows the loading state until the first page arrives.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack requestCallBack) {
        // The page index and page size are sent as strings. A failure calls back with null, so the
        // list shows its failed state and can load again.
        IndexDataManager.getRecommendList(getPageIndex() + "", getPageSize() + "", "2", skillID,
                "0", "0", "0", "0",
                (call, response) -> requestCallBack.callBack(response.object),
                (call, e) -> requestCallBack.callBack(null));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<UserSkillInfo> pageList) {
        // The pos handed back by the adapter indexes the same page list the fragment holds, so
        // each click looks up that row's user there.
        return new IndexSkillClassAdapter(getPageContext(), pageList, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int pos, View view) {
                switch (view.getId()) {
                    case R.id.iv_index_class_skill_phone:
                        getFeesTime(getPageListData().get(pos).getUserID());
                        break;
                    case R.id.tv_index_class_skill_num:
                        AudioRecordUtils.playUrlAudio(getPageContext(), getPageListData().get(pos).getVoiceUrl());
                        break;
                }
            }

            @Override
            public void adapterClickListener(int pos, int childPos, View view) {
            }
        });
    }

    @Override
    protected int getPageSize() {
        // The same value is sent as the page size in getListData.
        return 15;
    }

    @Override
    protected void itemClickListener(int position) {
        UserInfoActivity.jumpToUserInfoActivity(getPageContext(), getPageListData().get(position).getUserID());
    }

    /**
     * Decides how a call to userID begins. With code 100 and isOpen "1", a charge of "0" starts an
     * audio call straight away, with -1 as the third argument. Otherwise leftTime is parsed with 0
     * as the default and compared with 60: "45" or an unparsable value leads to the recharge
     * prompt, while "90" opens the priced dialog. isOpen other than "1" and any other code each
     * end in their own toast.
     */
    private void getFeesTime(final String userID) {
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting);
        // The request is stored under the key "userRelation". The progress dialog is dismissed
        // on both a response and a failure.
        addRequestCallToMap("userRelation", UserDataManager.userRelation(
                UserInfoUtils.getUserID(getPageContext()), userID,
                (call, response) -> {
                    HHSoftTipUtils.getInstance().dismissProgressDialog();
                    if (100 == response.code) {
                        final MsgUserRelation relationInfo = (MsgUserRelation) response.object;
                        if ("1".equals(relationInfo.getIsOpen())) {
                            if ("0".equals(relationInfo.getVoiceChargeGoldNum())) {
                                RongYunUtils.startSingleCall(getPageContext(), userID, -1, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
                            } else {
                                if (TurnsUtils.getInt(relationInfo.getLeftTime(), 0) > 60) {
                                    showDialog(userID, relationInfo);
                                } else {
                                    DialogUtils.showOptionDialog(getPageContext(),
                                            getString(R.string.fees_not_enough_recharge),
                                            (dialog, action) -> {
                                                // The dialog is cancelled for every action; only the
                                                // positive one goes on to the recharge screen.
                                                dialog.cancel();
                                                if (HHSoftDialogActionEnum.POSITIVE == action) {
                                                    Intent intent = new Intent(getPageContext(),
                                                            UserShoppingRechargeActivity.class);
                                                    // Passes 1 as currentPage to the recharge screen.
                                                    intent.putExtra("currentPage", 1);
                                                    startActivity(intent);
                                                }
                                            });
                                }
                            }
                        } else {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), getString(R.string.user_not_online_can_not_voice_call));
                        }
                    } else {
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.not_tel);
                    }
                },
                (call, e) -> {
                    ResponseUtils.defaultFailureCallBack(getPageContext(), call);
                }));
    }

    /**
     * Builds a confirmation dialog showing the per-call charge. The call starts only from the
     * audio button, which passes the parsed leftTime as the third argument, while the close icon
     * just dismisses the dialog.
     */
    private void showDialog(final String reciveUserID, final MsgUserRelation relationInfo) {
        final Dialog dialog = new Dialog(getPageContext(), R.style.ZenviRix_Dialog_Base);
        View view = View.inflate(getPageContext(), R.layout.layout_tel_custom, null);
        ImageView close = (ImageView) view.findViewById(R.id.iv_tel_custom_close);
        TextView price = (TextView) view.findViewById(R.id.tv_tel_custom_price);
        TextView audio = (TextView) view.findViewById(R.id.tv_tel_custom_audio);
        // The charge string is shown exactly as received, followed by the localized unit text.
        price.setText(relationInfo.getVoiceChargeGoldNum() + getString(R.string.tel_custom_price));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before starting the call, so the dialog does not stay over the call
                // screen.
                dialog.dismiss();
                RongYunUtils.startSingleCall(getPageContext(), reciveUserID,
                        TurnsUtils.getInt(relationInfo.getLeftTime(), 0),
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }
        });
        dialog.setContentView(view);
        // Narrows the dialog's window to the screen width minus 100dp. If dip2px turns 100dp into
        // 300px, as at density 3, a 1080px-wide screen gives 780px.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = HHSoftScreenUtils.screenWidth(getPageContext())
                - HHSoftDensityUtils.dip2px(getPageContext(), 100.0F);
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }
}
