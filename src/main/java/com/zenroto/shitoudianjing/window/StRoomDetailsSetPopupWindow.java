/*
 * Shows a full-screen dimmed bottom menu with seven action rows and a cancel row for room actions.
 * Every action passes its own TextView to the caller's listener so the caller can branch on which
 * one was tapped. The rows differ only in whether, and when, the popup closes.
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
public class StRoomDetailsSetPopupWindow extends PopupWindow {
    private Context context;
    private View.OnClickListener clickListener;

    public StRoomDetailsSetPopupWindow(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        View view = View.inflate(context, R.layout.st_popup_bottom_select_room_details_set, null);
        TextView reportTextView = view.findViewById(R.id.tv_st_room_report);
        TextView sendGiftTextView = view.findViewById(R.id.tv_st_room_send_gift);
        TextView watchinfo = view.findViewById(R.id.tv_st_room_details_watch_info);
        TextView toNoVoiceWheat = view.findViewById(R.id.tv_st_room_to_no_voice_wheat);
        TextView toAudi = view.findViewById(R.id.tv_st_room_to_auditorium);
        TextView cancelTextView = view.findViewById(R.id.tv_st_room_details_cancel);
        TextView openMusic = view.findViewById(R.id.tv_st_room_details_open_music);
        TextView setOutRoomTextView = view.findViewById(R.id.tv_st_room_set_to_out_room);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable with full-screen size and a half-transparent background, the popup dims
        // the whole screen and takes key input, so the back key closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.defaultHalfTransparent)));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Report is the only action row that leaves the popup open, so the caller must dismiss it
        // if needed.
        reportTextView.setOnClickListener(v -> clickListener.onClick(reportTextView));
        sendGiftTextView.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(sendGiftTextView);
        });
        watchinfo.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(watchinfo);
        });
        toNoVoiceWheat.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(toNoVoiceWheat);
        });
        toAudi.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(toAudi);
        });
        openMusic.setOnClickListener(v -> {
            dismiss();
            clickListener.onClick(openMusic);
        });
        // Here the listener runs before dismiss, unlike the other rows, so the popup is still
        // showing while the caller handles the tap.
        setOutRoomTextView.setOnClickListener(v -> {
            clickListener.onClick(setOutRoomTextView);
            dismiss();
        });
        cancelTextView.setOnClickListener(v -> {
            dismiss();
        });
    }
}
