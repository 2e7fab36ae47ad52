/*
 * Loads a list of membership options, shows them as a single-choice list and, once the user
 * confirms, submits the chosen option for the current user. onPageLoad issues the list request,
 * and setData preselects the first entry and stores its effective ID in memberID. Item clicks move
 * the check mark and replace memberID, and the confirm button sends whatever memberID holds at
 * that moment. A successful submit returns RESULT_OK to the caller and closes the page.
 */
package com.zenroto.shitoudianjing.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.user.UserOpenMemberAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.UserMemberInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.List;

import retrofit2.Call;

public class OpenVipActivity extends HHSoftUIBaseLoadActivity {
    private ListView listView;
    private TextView submitTextView;
    /**
     * Filled only by a successful list response and shared with the adapter, so the check flags
     * set on these objects are what the rows display.
     */
    private List<UserMemberInfo> memberInfos;
    /**
     * Effective ID of the option that will be submitted; set to the first entry on load and
     * replaced on each item click.
     */
    private String memberID;

    private UserOpenMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView().addView(initView());
        topViewManager().titleTextView().setText(getString(R.string.open_vip));
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initListener();
        topViewManager().lineView().setVisibility(View.GONE);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initListener() {
        submitTextView.setOnClickListener(view -> {
            openMember();
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            memberID = memberInfos.get(position).getEffectiveID();
            // Single choice: every row is unchecked before the tapped one is checked, so exactly
            // one flag is set, and notifyDataSetChanged redraws the rows from those flags.
            for (int i = 0; i < memberInfos.size(); i++) {
                memberInfos.get(i).setCheck(false);
            }
            memberInfos.get(position).setCheck(true);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onPageLoad() {
        membereFfectiveList();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.st_activity_member_open, null);
        listView = view.findViewById(R.id.lv_open_member);
        submitTextView = view.findViewById(R.id.tv_open_member_confirm);
        return view;
    }

    private void membereFfectiveList() {
        addRequestCallToMap("membereFfectiveList", UserDataManager.membereFfectiveList((call, response) -> {
            // Code 100 is treated as success with the list in response.object, 101 as an empty
            // result shown as no data, and any other code or a transport failure as a failed load.
            if (response.code == 100) {
                memberInfos = (List<UserMemberInfo>) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (response.code == 101) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, throwable) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    private void setData() {
        // With a null or empty list no adapter is set and memberID keeps its previous value; for a
        // non-empty list the first entry is preselected, so there is an ID to send even if the
        // user taps nothing.
        if (memberInfos != null && memberInfos.size() > 0) {
            memberID = memberInfos.get(0).getEffectiveID();
            memberInfos.get(0).setCheck(true);
            adapter = new UserOpenMemberAdapter(getPageContext(), memberInfos);
            listView.setAdapter(adapter);
        }
    }

    private void openMember() {
        DialogUtils.showOptionDialog(getPageContext(), getResources().getString(R.string.confirm_pay),
                (dialog, action) -> {
                    dialog.dismiss();
                    // The dialog is dismissed for either choice, and only the positive action
                    // sends the request.
                    if (HHSoftDialogActionEnum.POSITIVE == action) {
                        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
                        String userID = UserInfoUtils.getUserID(getPageContext());
                        // The server message is toasted whatever the code; only code 100 sets
                        // RESULT_OK and closes the page, otherwise the page stays open for another
                        // try.
                        addRequestCallToMap("membereFfectiveList", UserDataManager.addOpenMemberRecordInfo(memberID, userID, (call, response) -> {
                            HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                            HHSoftTipUtils.getInstance().dismissProgressDialog();
                            if (response.code == 100) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, (call, throwable) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
                    }

                });
    }
}
