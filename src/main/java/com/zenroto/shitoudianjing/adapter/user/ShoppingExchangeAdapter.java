/*
 * Renders exchange rate rows for a currency swap, picking currencies, icons and background colour
 * from the int type fixed at construction. Type 1 shows the diamond amount against the beili
 * amount on a blue background. Any other type shows the gold coin amount against the diamond
 * amount on a yellow background. Rows are reused through the convertView and tag-holder pattern.
 */
package com.zenroto.shitoudianjing.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.model.UserWalletInfo;

import java.util.List;

/**
 * 兑换
 */
public class ShoppingExchangeAdapter extends HHSoftBaseAdapter<UserWalletInfo> {
	/**
	 * 1 selects the diamond-to-beili layout; any other value selects the gold-to-diamond layout.
	 */
	private int type;

	public ShoppingExchangeAdapter(Context context, List<UserWalletInfo> list, int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(), R.layout.item_recharge, null);
			holder.diamondTextView = (TextView) view.findViewById(R.id.tv_exchange_diamond_num);
			holder.kingTextView = (TextView) view.findViewById(R.id.tv_exchange_king_num);
			holder.bgLinearLayout = (LinearLayout) view.findViewById(R.id.ll_change_bg);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		UserWalletInfo userWalletInfo = getList().get(position);
		// Both branches set text, left icons and background every time, so a recycled row never
		// keeps the other mode's icons.
		if (1 == type) {
			holder.diamondTextView.setText(userWalletInfo.getDiamondNum());
			holder.diamondTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_top_diamond, 0, 0, 0);
			holder.kingTextView.setText(userWalletInfo.getBeiLiNum());
			holder.kingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_beili, 0, 0, 0);
			holder.bgLinearLayout.setBackground(getContext().getDrawable(R.drawable.shape_blue_15));
		} else {
			// In this branch the field named diamondTextView holds the gold coin amount and
			// kingTextView holds diamonds.
			holder.diamondTextView.setText(userWalletInfo.getGoldCoinNum());
			holder.diamondTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_king, 0, 0, 0);
			holder.kingTextView.setText(userWalletInfo.getDiamondNum());
			holder.kingTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_top_diamond, 0, 0, 0);
			holder.bgLinearLayout.setBackground(getContext().getDrawable(R.drawable.shape_yellow_15));

		}

		return view;
	}

	private class ViewHolder {
		LinearLayout bgLinearLayout;
		TextView diamondTextView;
		TextView kingTextView;
	}
}
