/*
 * Offers two ways to add a friend. A search entry opens SearchActivity with the type "2", and a
 * row opens the zxing module's CaptureActivity scanner.
 */
package com.zenroto.shitoudianjing.activity.message;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.modules.zxing.activity.CaptureActivity;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.activity.SearchActivity;

public class CommunicationAddFriendActivity extends HHSoftUIBaseActivity implements View.OnClickListener {

    private TextView searchTextView;
    private LinearLayout ercodeLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen keeps the shared top bar and only sets and bolds its title.
        topViewManager().titleTextView().setText(R.string.friend_to_add);
        topViewManager().titleTextView().setTypeface(Typeface.DEFAULT_BOLD);
        initView();
        initListener();
    }

    private void initView() {
        View convertView = View.inflate(getPageContext(), R.layout.st_activity_friend_add, null);
        containerView().addView(convertView);
        this.searchTextView = (TextView) getViewByID(convertView, R.id.tv_friend_add_search);
        this.ercodeLinearLayout = (LinearLayout) getViewByID(convertView, R.id.ll_friend_add_ercode);
    }

    private void initListener() {
        this.searchTextView.setOnClickListener(this);
        this.ercodeLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_friend_add_search:
                Intent intent = new Intent(getPageContext(), SearchActivity.class);
                // The search itself runs in SearchActivity. This screen only passes the type value
                // along.
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.ll_friend_add_ercode:
                // The scanner is started with plain startActivity, so no result comes back to this
                // screen.
                startActivity(new Intent(getPageContext(), CaptureActivity.class));
                break;
            default:
                break;
        }
    }
}
