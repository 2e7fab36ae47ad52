/*
 * Pages a user's red envelope list, 15 rows a page, for the kind given by the "mark" argument, and
 * writes a summary of the user into header views owned by UserRedEnvelopesActivity. getListData
 * requests a page and keeps the returned UserInfo. It feeds that object's send list to the base
 * list and fills the header through setInfo. Once onCreate has run, setUserVisibleHint reloads
 * from page 1 each time the tab becomes visible, and setInfo writes the header only from the
 * visible tab.
 */
package com.zenroto.shitoudianjing.fragment.user;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserRedEnvelopesActivity;
import com.zenroto.shitoudianjing.adapter.user.UserRedEnvelopesAdapter;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.model.RedPackageSendInfo;
import com.zenroto.shitoudianjing.model.UserInfo;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class UserRedEnvelopesFragment extends HHSoftUIBaseListFragment<RedPackageSendInfo> {
    /**
     * Replaced by each response, including those whose code is not 100, and read later by setInfo.
     */
    private UserInfo userInfo;
    private String type;
    /**
     * Set in onCreate so that visibility changes before creation do not start a load; it is never
     * cleared, so every later return to the tab reloads.
     */
    private boolean isFirst=false;
    @Override
    protected void onCreate() {
        super.onCreate();
        isFirst=true;
        topViewManager().topView().removeAllViews();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        loadViewManager().setOnClickListener(HHSoftLoadStatus.NODATA, v -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));

    }

    @Override
    protected void getListData(final HHSoftCallBack back) {
        // Read on every request, so setInfo sees the kind of the latest load.
        type = getArguments().getString("mark");
        addRequestCallToMap("getRedEnvelopesList", UserDataManager.getRedEnvelopesList(type, UserInfoUtils.getUserID(getPageContext()), getPageIndex(), (call, response) -> {
            userInfo = (UserInfo) response.object;
            // Code 100 passes the sent list, and 101 gives an empty page but still fills the
            // header; any other code passes null. A transport failure shows the default message
            // and also passes null.
            if (response.code == 100) {
                setInfo();
                back.callBack(userInfo.getRedPackageSendList());
            } else if (response.code == 101) {
                setInfo();
                back.callBack(new ArrayList<>());
            } else {
                back.callBack(null);
            }
        }, (call, t) -> {
            ResponseUtils.defaultFailureCallBack(getPageContext(), call);
            back.callBack(null);
        }));
    }

    @Override
    protected BaseAdapter instanceAdapter(final List<RedPackageSendInfo> pageValues) {
        return new UserRedEnvelopesAdapter(getPageContext(), pageValues);
    }

    @Override
    protected int getPageSize() {
        return 15;
    }

    @Override
    protected void itemClickListener(final int position) {

    }

    /**
     * 红包统计
     */
    private void setInfo() {
        // The header views belong to UserRedEnvelopesActivity; with any other host, or from the
        // tab not shown, the summary is skipped.
        if (getActivity() instanceof UserRedEnvelopesActivity && getUserVisibleHint()) {
            Log.i("yys","type=="+type);
            //头像
            ImageView headImage = ((UserRedEnvelopesActivity) getActivity()).getImageView();
            HHSoftImageUtils.loadCircleImage(getPageContext(), R.drawable.default_head_circle, userInfo.getHeadImg(), headImage);
            //名字
            TextView tvName = ((UserRedEnvelopesActivity) getActivity()).nameTextView();
            // Kind "1" uses the received-name text; any other kind uses the sent-name text.
            if ("1".equals(type)) {
                tvName.setText(String.format(getString(R.string.user_red_envelopes_name), userInfo.getNickName()));
            } else {
                tvName.setText(String.format(getString(R.string.user_red_envelopes_send_name), userInfo.getNickName()));
            }
            //共有钻石
            TextView tvAllDiamonds = ((UserRedEnvelopesActivity) getActivity()).numTextView();
            // Only the total is enlarged. For example, a total of "120" gives end 3, so the 20sp
            // span covers "120" and the unit text after it keeps the view's size.
            SpannableStringBuilder diamondsSpan = new SpannableStringBuilder();
            diamondsSpan.append(userInfo.getTotalDiamondsNum());
            int end = diamondsSpan.length();
            diamondsSpan.append("钻石");
            // The span is exclusive at both ends, so it does not grow onto text inserted at its
            // edges.
            diamondsSpan.setSpan(new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getPageContext(), 20)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       tvAllDiamonds.setText(diamondsSpan);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only after onCreate has set isFirst, restarting at page 1 so the list and header
        // show current data.
        if (isVisibleToUser&&isFirst){
            setPageIndex(1);
            onPageLoad();
        }
    }
}
