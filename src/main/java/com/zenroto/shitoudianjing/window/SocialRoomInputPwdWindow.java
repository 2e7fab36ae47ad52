/*
 * Shows a full-screen popup that collects a four-character room password one character at a time
 * and then asks the server to let the user enter the room. A hidden edit text receives each
 * keystroke; a watcher moves it into pwdList and clears the field. The delete key removes the last
 * entry, and notifyView copies the list into four display boxes. Submit joins the four entries and
 * calls the enter-room request. Code 100 closes the popup and opens the chat room activity for
 * that room ID.
 */
package com.zenroto.shitoudianjing.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenroto.shitoudianjing.R;
import com.zenroto.shitoudianjing.constant.SharedPreferencesConstant;
import com.zenroto.shitoudianjing.datamanager.SocialDataManager;
import com.zenroto.shitoudianjing.utils.SystemUtils;
import com.zenroto.shitoudianjing.utils.UserInfoUtils;

import io.agora.chatroom.activity.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间密码弹窗
 */
public class SocialRoomInputPwdWindow extends PopupWindow {
    private Context context;
    private String roomID, roomType;
    private View view;
    private EditText pwdEditText;
    /**
     * The four display boxes, in order; index i shows pwdList entry i.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Password characters entered so far, in order. The watcher keeps the list at no more than
     * four entries.
     */
    private List<String> pwdList = new ArrayList<>();

    public SocialRoomInputPwdWindow(Context mContext, String roomID) {
        super(mContext);
        this.context = mContext;
        this.roomID = roomID;
        this.roomType =roomType;
        view = View.inflate(mContext, R.layout.window_room_input_pwd, null);
        TextView firstTextView = view.findViewById(R.id.tv_room_input_pwd_first);
        TextView secondTextView = view.findViewById(R.id.tv_room_input_pwd_second);
        TextView thirdTextView = view.findViewById(R.id.tv_room_input_pwd_third);
        TextView fourthTextView = view.findViewById(R.id.tv_room_input_pwd_fourth);
        TextView inputPwdTextView = view.findViewById(R.id.tv_input_pwd);

        pwdEditText = view.findViewById(R.id.et_room_input_pwd);
        textViews.add(firstTextView);
        textViews.add(secondTextView);
        textViews.add(thirdTextView);
        textViews.add(fourthTextView);
        pwdEditText.setFocusable(true);
        pwdEditText.setFocusableInTouchMode(true);
        // Focus goes to the hidden field so the keyboard's input lands there straight away.
        pwdEditText.requestFocus();
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below fires this watcher again with empty text, and this
                // early return stops that second pass from adding anything.
                if (s == null || s.length() <= 0) {
                    return;
                }
                // The field is emptied after every input, so each new keystroke arrives alone as
                // the whole text.
                pwdEditText.setText("");
                // Once four entries exist, further input is dropped. The whole text becomes one
                // entry, so several pasted characters would share one box.
                if (pwdList.size() < 4) {
                    pwdList.add(s.toString());
                    notifyView();
                }
            }
        });
        // Opens the soft keyboard for the hidden field as soon as the popup is built.
        SystemUtils.showSystemKeyBoard(mContext, pwdEditText);
        // The delete key cannot be seen in the field's text because the field is always empty, so
        // it is caught here as a key event.
        pwdEditText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                //删除键：移除最后一位密码
                if (pwdList.size() > 0) {
                    pwdList.remove(pwdList.size() - 1);
                    notifyView();
                    // Returning true consumes the delete press only when something was removed.
                    return true;
                }
            }
            // Other keys, and delete with an empty list, are passed on unhandled.
            return false;
        });
        setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.defaultHalfTransparent)));
        this.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A tap on the dimmed area closes the popup without submitting.
        view.setOnClickListener(v -> dismiss());

        inputPwdTextView.setOnClickListener(v -> {
            // Text still in the hidden field blocks submission, and the user is asked to enter the
            // password.
            if (!TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
                //密码输入有误
                HHSoftTipUtils.getInstance().showToast(context, R.string.input_password);
                return;
            }
            // Submission needs exactly four entries; otherwise a format tip is shown.
            if (pwdList.size() != 4) {
                HHSoftTipUtils.getInstance().showToast(context, R.string.tip_input_pwd_format);
                return;
            }
            // Entries are joined in input order; for example, ["1","2","3","4"] becomes "1234".
            StringBuilder pwd = new StringBuilder();
            for (int i = 0; i < pwdList.size(); i++) {
                pwd.append(pwdList.get(i));
            }
            toIntoLeaveRoom(pwd.toString());

        });
    }

    /**
     * Redraws the four boxes from pwdList. Each box shows its entry or is blanked, so a deletion
     * clears the freed box.
     */
    private void notifyView() {
        int inputSize = pwdList.size();
        for (int i = 0; i < 4; i++) {
            if (i < inputSize) {
                textViews.get(i).setText(pwdList.get(i));
            } else {
                textViews.get(i).setText("");
            }
        }
        // When fewer than four are entered, the box at the next input position is blanked.
        // Otherwise the fourth entry completes the code and the keyboard is hidden.
        if (4 != inputSize) {
            textViews.get(inputSize).setText("");
        } else {
            SystemUtils.hideSystemKeyBoard(context, pwdEditText);
            StringBuilder pwd = new StringBuilder();
            for (int i = 0; i < pwdList.size(); i++) {
                pwd.append(pwdList.get(i));
            }
        }
    }

    /**
     * 进入房间
     *
     * @param pwd 密码
     */
    private void toIntoLeaveRoom(String pwd) {
        // A progress dialog is shown until the response arrives.
        HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.waiting);
        // Passes the user ID, room ID, the fixed "0" argument and the joined password.
        SocialDataManager.inToRoom(UserInfoUtils.getUserID(context), roomID, "0", pwd, (call, response) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            HHSoftTipUtils.getInstance().showToast(context, response.msg);
            // The room ID is saved to preferences on every response, before the result code is
            // checked.
            SharedPreferencesUtils.saveInfo(context, SharedPreferencesConstant.ROOM_ID, roomID);
            // Only code 100 closes the popup and starts the chat room, passing the room ID as the
            // "channelId" extra.
            if (response.code == 100) {

                dismiss();

                Intent intent = new Intent(context, ChatRoomActivity.class);
                intent.putExtra("channelId", roomID);
                context.startActivity(intent);
            }
        }, (call, t) -> ResponseUtils.defaultFailureCallBack(context, call));
    }
}
