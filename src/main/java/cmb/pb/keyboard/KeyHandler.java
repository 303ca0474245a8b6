package cmb.pb.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cmb.pb.ui.PBKeyboardActivity;

class KeyHandler extends Handler {

    final SecureKeyboard owner;

    public KeyHandler(SecureKeyboard host_keyboard) {
        this.owner = host_keyboard;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                int keyCode = msg.getData().getInt("KeyCode");
                if (owner.ignoreNext) {
                    owner.ignoreNext = false;
                    return;
                }
                owner.inputFlag = "YES";
                owner.text = owner.text + Character.toString((char) keyCode);
                if (owner.masked) {
                    String masked;
                    if ("".equals(owner.maskKey) || owner.maskKey == null) {
                        masked = DisplayMask.mask(owner.text);
                    } else {
                        masked = DisplayMask.maskWith(owner.text, owner.maskKey);
                    }
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, masked, owner.text.length(), "NO"));
                } else {
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, owner.text, owner.text.length(), "NO"));
                }
                return;
            }
            case 1: {
                String temp = msg.getData().getString("KeyString");
                if (owner.ignoreNext) {
                    owner.ignoreNext = false;
                    return;
                }
                owner.inputFlag = "YES";
                owner.text = temp;
                if (owner.masked) {
                    String masked;
                    if ("".equals(owner.maskKey) || owner.maskKey == null) {
                        masked = DisplayMask.mask(owner.text);
                    } else {
                        masked = DisplayMask.maskWith(owner.text, owner.maskKey);
                    }
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, masked, owner.text.length(), "NO"));
                } else {
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, owner.text, owner.text.length(), "NO"));
                }
                return;
            }
            case 2: {
                owner.layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                if ("NO".equals(owner.inputFlag)) {
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, " ", owner.text.length(), "YES"));
                } else if (owner.masked) {
                    String masked;
                    if ("".equals(owner.maskKey) || owner.maskKey == null) {
                        masked = DisplayMask.mask(owner.text);
                    } else {
                        masked = DisplayMask.maskWith(owner.text, owner.maskKey);
                    }
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, masked, owner.text.length(), "YES"));
                } else {
                    SecureKeyboard.access$3900(owner, true, owner.display,
                            SecureKeyboard.access$3300(owner, owner.text, owner.text.length(), "YES"));
                }

                //消失
                owner.popup = null;
                PBKeyboardActivity.setPopup(owner.popup);
                Bundle data = msg.getData();
                float rawX = data.getFloat("rawX");
                float rawY = data.getFloat("rawY") + PBKeyboardActivity.getOffsetY();

                owner.touchTarget.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), 0, rawX, rawY, 0));
                owner.touchTarget.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), 1, rawX, rawY, 0));
                Log.v(SecureKeyboard.TAG, "msg_destroy");
            }
        }
    }
}
