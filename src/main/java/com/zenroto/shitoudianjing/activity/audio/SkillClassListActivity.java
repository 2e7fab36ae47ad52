/*
 * Shows a paged, two-column list of recommended skill providers that can be sorted by price and
 * filtered by age and sex. getListData sends the sort and filter fields with every page request,
 * so each change resets to page 1 and reloads through onPageLoad. Tapping a card opens its skill
 * details, and its voice icon plays the sample. A custom top layout with back, sort and filter
 * controls replaces the default title bar.
 */
package com.zenroto.shitoudianjing.activity.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.adapter.HHMultiItemRowListAdapter;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.user.UserSkillDetailsActivity;
import com.zenroto.shitoudianjing.adapter.user.UserSkillClassAdapter;
import com.zenroto.shitoudianjing.datamanager.IndexDataManager;
import com.zenroto.shitoudianjing.model.UserSkillInfo;
import com.zenroto.shitoudianjing.utils.AudioRecordUtils;
import com.zenroto.shitoudianjing.window.ShowSkillClassPopupWindow;

import java.util.List;

/**
 * @Description:技能分类列表
 */
public class SkillClassListActivity extends HHSoftUIBaseListActivity<UserSkillInfo> implements View.OnClickListener {

    private ImageView backImageView;
    private TextView defSortTextView, priceSortTextView, chooseTextView;
    private ShowSkillClassPopupWindow popupWindow;

    /**
     * Request parameters kept as strings, each starting at "0". For priceOrder, "0" is the default
     * order and "1" and "2" are the two price orders that alternate taps choose.
     */
    private String priceOrder = "0", minAge = "0", maxAge = "0", sex = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the default title bar so the custom top layout added in initView is its only
        // content.
        topViewManager().topView().removeAllViews();

        initView();
        initListener();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initListener() {
        backImageView.setOnClickListener(this);
        defSortTextView.setOnClickListener(this);
        priceSortTextView.setOnClickListener(this);
        chooseTextView.setOnClickListener(this);
    }

    private void initView() {
        View top = View.inflate(getPageContext(), R.layout.st_activity_skill_class_list_top, null);
        topViewManager().topView().addView(top);

        backImageView = getViewByID(top, R.id.iv_skill_class_back);
        defSortTextView = getViewByID(top, R.id.tv_skill_class_sort_default);
        priceSortTextView = getViewByID(top, R.id.tv_skill_class_sort_price);
        chooseTextView = getViewByID(top, R.id.tv_skill_class_sort_choose);

    }

    @Override
    protected int getPageSize() {
        // Fifteen records per request.
        return 15;
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Page index and size are sent as strings. Any response, whatever its code, hands its
        // object to the base list callback; a request failure calls back with null, so the list
        // shows its failed state and can load again.
        addRequestCallToMap("getRecommendList", IndexDataManager.getRecommendList(getPageIndex() + "",
                getPageSize() + "", "1", "0", priceOrder, minAge, maxAge, sex,
                (call, response) -> callBack.callBack(response.object),
                (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(final List<UserSkillInfo> list) {
        // The inner adapter reports clicks on parts of a card; position indexes getPageListData().
        UserSkillClassAdapter adapter = new UserSkillClassAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterClickListener(int position, View v) {
                switch (v.getId()) {
                    case R.id.iv_skill_class_audio:// 声音
                        AudioRecordUtils.playUrlAudio(getPageContext(), getPageListData().get(position).getVoiceUrl());
                        break;
                    case R.id.iv_skill_class_img:// 详情
                        Intent intent = new Intent(getPageContext(), UserSkillDetailsActivity.class);
                        intent.putExtra("userSkillID", getPageListData().get(position).getUserSkillID());
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void adapterClickListener(int groupPosition, int childPosition, View v) {

            }
        });
        // Wraps the item adapter in rows of 2 items with 10 dp spacing; a tap on a whole item goes
        // to itemClickListener with that item's position.
        return new HHMultiItemRowListAdapter(getPageContext(), adapter, 2, HHSoftDensityUtils.dip2px(getPageContext(), 10), (parent, view, position, id) -> itemClickListener(position));
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), UserSkillDetailsActivity.class);
        intent.putExtra("userSkillID", getPageListData().get(position).getUserSkillID());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_skill_class_back:
                finish();
                break;
            case R.id.tv_skill_class_sort_default:
                // Default order resets priceOrder and the price icon, highlights the default label
                // and reloads from page 1.
                priceOrder = "0";
                priceSortTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_gray));
                defSortTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                priceSortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.st_skill_class_price_sort_def, 0);
                refresh();
                break;
            case R.id.tv_skill_class_sort_price:
                // Price taps alternate: from "0" or "2" the order becomes "1" with the up icon,
                // and from "1" it becomes "2" with the down icon. Three taps from the start give
                // 1, 2, 1.
                if ("1".equals(priceOrder)) {
                    priceOrder = "2";
                    priceSortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.st_skill_class_price_sort_down, 0);
                } else {
                    priceOrder = "1";
                    priceSortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.st_skill_class_price_sort_up, 0);
                }
                defSortTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_gray));
                priceSortTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.main_base_color));
                refresh();
                break;
            case R.id.tv_skill_class_sort_choose:
                // The popup is created once and kept, so its chosen values persist between
                // openings. Its confirm callback copies the age range and sex into the request
                // fields and reloads from page 1, the same two steps as refresh.
                if (popupWindow == null) {
                    popupWindow = new ShowSkillClassPopupWindow(getPageContext(), view -> {
                        minAge = popupWindow.getMinAge();
                        maxAge = popupWindow.getMaxAge();
                        sex = popupWindow.getSex();
                        setPageIndex(1);
                        onPageLoad();
                    });
                }
                popupWindow.showAtLocation(containerView(), Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }

    }

    /**
     * Restarts at page 1, so a new sort applies from the first record.
     */
    private void refresh() {
        setPageIndex(1);
        onPageLoad();
    }
}
