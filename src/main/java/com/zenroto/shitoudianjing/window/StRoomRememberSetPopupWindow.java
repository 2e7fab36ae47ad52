/*
 * Shows a full-screen dimmed bottom menu of actions on a room member, with a manage row that
 * depends on the viewer's role (myType) and the target's role (type). Every action row passes its
 * TextView to the caller's listener, and all but the manage row dismiss first. The manage row
 * leaves the popup open, and backManage exposes that row so the caller can relabel or hide it
 * after handling the tap.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenroto.shitoudianjing.R;

/**
 * @description：房间设置
 */
public class StRoomRememberSetPopupWindow extends PopupWindow {
    private Context context;
    private View.OnClickListener clickListener;
    private TextView manageTextView;
    private String type;
    private String myType;

    /**
     * myType must not be null, because a switch on a null String throws NullPointerException.
     */
    public StRoomRememberSetPopupWindow(Context context, View.OnClickListener clickListener, String type, String myType) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.type = type;
        this.myType = myType;
        View view = View.inflate(context, R.layout.st_popup_bottom_select_room_member_set, null);
        TextView closeWheatTextView = view.findViewById(R.id.tv_st_room_close_wheat);
        TextView auditoriumTextView = view.findViewById(R.id.tv_st_room_set_auditorium);
        TextView setToWheat = view.findViewById(R.id.tv_st_room_set_to_wheat);
        TextView setOutRoomTextView = view.findViewById(R.id.tv_st_room_set_to_out_room);
        TextView setToHost = view.findViewById(R.id.tv_st_room_set_to_host);
        TextView cancelTextView = view.findViewById(R.id.tv_st_room_set_member_cancel);
        manageTextView = view.findViewById(R.id.tv_st_room_set_to_manage);
        view.findViewById(R.id.v_line);
        //根据身份，决定底部显示内容
        switch (myType) {
            // With myType "0" the manage row is always shown: a type of "1" labels it as
            // cancel-manage, and any other type labels it as set-manage.
            case "0":
                if ("1".equals(this.type)) {
                    manageTextView.setVisibility(View.VISIBLE);
                    manageTextView.setText(R.string.room_details_to_manage_cancel);
                } else {
                    manageTextView.setVisibility(View.VISIBLE);
                    manageTextView.setText(R.string.room_details_to_manage);
                }
                break;
            // With myType "1" the row is hidden only for a type "3" target. In every other case,
            // and for any other myType, it keeps the visibility and text from the layout.
            case "1":
                if ("3".equals(type)) {
                    manageTextView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        closeWheatTextView.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(closeWheatTextView);
        });
        auditoriumTextView.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(auditoriumTextView);
        });
        setToWheat.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(setToWheat);
        });
        setOutRoomTextView.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(setOutRoomTextView);
        });
        setToHost.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(setToHost);
        });
        // There is no dismiss here, so the popup stays up and the caller can update this row
        // through backManage.
        manageTextView.setOnClickListener(v -> {
            clickListener.onClick(manageTextView);
        });
        cancelTextView.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Returns the manage row so the caller can change its text or visibility while the popup is
     * showing.
     */
    public TextView backManage() {
        return manageTextView;
    }
}
