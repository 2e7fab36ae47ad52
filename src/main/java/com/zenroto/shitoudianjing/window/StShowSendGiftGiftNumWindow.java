/*
 * Shows a narrow dropdown list of gift quantities and reports the choice through num. The list
 * holds seven fixed counts with their labels, plus a last row for a custom amount. On a row tap
 * the window stores the count in num, calls the caller's listener with the row view, then
 * dismisses. The caller therefore reads getNum inside its onClick; num is null until the first
 * tap.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.adapter.social.SocialSendGiftPeopleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：礼物数量
 */
public class StShowSendGiftGiftNumWindow extends PopupWindow {
    private SocialSendGiftPeopleAdapter adapter;
    public String num;

    public StShowSendGiftGiftNumWindow(Context context, View.OnClickListener clickListener) {
        super(context);
        final List<GiftNumInfo> list = new ArrayList<>();
        list.add(new GiftNumInfo("1", context.getString(R.string.gift_moral_one)));
        list.add(new GiftNumInfo("10", context.getString(R.string.gift_moral_two)));
        list.add(new GiftNumInfo("66", context.getString(R.string.gift_moral_three)));
        list.add(new GiftNumInfo("99", context.getString(R.string.gift_moral_for)));
        list.add(new GiftNumInfo("188", context.getString(R.string.gift_moral_five)));
        list.add(new GiftNumInfo("520", context.getString(R.string.gift_moral_six)));
        list.add(new GiftNumInfo("1314", context.getString(R.string.gift_moral_seven)));
        // The last entry puts the custom-amount label in num with an empty value; its num is
        // replaced by "-1" on tap.
        list.add(new GiftNumInfo(context.getString(R.string.gift_moral_else), ""));
        View view = View.inflate(context, R.layout.st_pop_send_gift_gift_num, null);
        ListView listView = view.findViewById(R.id.lv_send_gift_num_list);
        adapter = new SocialSendGiftPeopleAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Position maps straight to the list: tapping position 2 sets num to "66", and tapping
            // position 7 sets the label and then "-1".
            num = list.get(position).getNum();
            // 最后一项为自定义数量
            if (position == list.size() - 1) {
                num = "-1";
            }
            // num is already set when the listener runs, so getNum returns the new value there.
            clickListener.onClick(view1);
            dismiss();
        });
        setContentView(view);
        // Width is 110dp converted to pixels for the screen density; height wraps the list.
        setWidth(HHSoftDensityUtils.dip2px(context, 110));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public String getNum() {
        return num;
    }

    /**
     * One list row: num is the count as a string and value is its label.
     */
    public class GiftNumInfo {
        private String num;
        private String value;

        public GiftNumInfo(String num, String moral) {
            this.num = num;
            this.value = moral;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
