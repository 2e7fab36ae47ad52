/*
 * Shows a full-screen popup for giving a store item to another user. It has a field for the
 * recipient's ID and a send button. Pressing send calls the purchase request with the current
 * user, the item ID passed at construction and the typed ID. When the server answers with code
 * 100, the popup closes and tells the listener to refresh its count. A tap on the root view closes
 * the popup without sending.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.imp.RefreshNum;
import com.zenvirix.util.ResponseUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.datamanager.UserDataManager;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

public class ShowShoppingSendPopupWindow extends PopupWindow {
    private Context context;
    private EditText idEditText;
    private TextView sendTextView;
    /**
     * The ID of the item being given, fixed for the life of this popup.
     */
    private String gridViewID;
    /**
     * Optional callback run after a successful send; it may be null.
     */
    private RefreshNum listener;

    public ShowShoppingSendPopupWindow(Context mContext, String gridViewID, RefreshNum listener) {
        super(mContext);
        this.context = mContext;
        this.gridViewID = gridViewID;
        this.listener = listener;
        View view = View.inflate(mContext, R.layout.st_popup_shopping_send, null);
        sendTextView = view.findViewById(R.id.user_shopping_send_sure);
        idEditText = view.findViewById(R.id.user_shopping_send_id);

        setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sending happens only through this button; closing by tapping the background makes no
        // request.
        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureToGive();
            }
        });


    }

    private void sureToGive() {
        // The recipient ID is trimmed before sending, and the fourth argument is passed as "2"
        // unchanged.
        UserDataManager.toBuy(UserInfoUtils.getUserID(context), gridViewID, idEditText.getText().toString().trim(),
                "2", (call, response) -> {
                    // The server's message is shown as a toast on every response, success or not.
                    HHSoftTipUtils.getInstance().showToast(context, response.msg);
                    // Only code 100 closes the popup and triggers the refresh callback; any other
                    // code leaves it open so the user can correct the ID.
                    if (response.code == 100) {
                        dismiss();
                        if (listener!=null){
                            listener.getNum();
                        }
                    }
                }, (call, t) -> ResponseUtils.defaultFailureCallBack(context, call));
    }
}
