/*
 * Full-screen PIN entry screen opened for a card. It reads account, display text, amount, card
 * type, credit flag and key index from the Intent, picks a pinpad input fragment by SDK device
 * type, and adds it over the content view. When no device type matches, a non-cancelable dialog
 * says the PIN keyboard is unsupported and closes the screen on confirm. The fragment reports back
 * through the result codes defined here, and window focus changes are passed on to it.
 */
package com.brarenor.sdk.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.sdk.base.input.A8OVSPinInput;
import com.brarenor.sdk.base.input.BaseInput;
import com.brarenor.sdk.base.input.LianDiPinInput;
import com.brarenor.sdk.base.input.NewLandPinInput;
import com.brarenor.sdk.base.input.SZZTPinInput;

/**
 * 密码输入页面，根据机型加载对应的密码输入Fragment
 */
public class PinInputActivity extends FragmentActivity {
    private static final String TAG = PinInputActivity.class.getSimpleName();

    public static final int MSG_INPUT = 0x0020;

    public static final String PIN_KEY_INDEX = "PIK";
    public static final String EXTRA_ACCT = "ACCT";
    public static final String EXTRA_DISPLAY_INFO = "INFO";
    public static final String EXTRA_DISPLAY_AMOUNT = "AMOUNT";
    public static final String EXTRA_IS_DISPLAY_AMOUNT = "DISPLAY_AMOUNT";
    public static final String RESULT_PIN = "PIN";
    public static final String EXTRA_CARDTYPE = "CARD_TYPE";
    public static final String EXTRA_CREDITCARD = "CREDIT_CARD";
    /**
     * Result codes used besides Activity.RESULT_OK; on success RESULT_PIN carries the PIN bytes.
     */
    public static final int RESULT_ERROR = 2048;
    public static final int RESULT_USER_CANCELED = 2049;
    public static final int RESULT_FAILED = 2050;

    BaseInput baseInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the PIN screen turn the display on, show above the lock screen and stay lit while
        // the customer types.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        String account = getIntent().getStringExtra(PinInputActivity.EXTRA_ACCT);
        String info = getIntent().getStringExtra(PinInputActivity.EXTRA_DISPLAY_INFO);
        String amount = getIntent().getStringExtra(PinInputActivity.EXTRA_DISPLAY_AMOUNT);
        // Defaults apply when an extra is left out: card type 0, no credit card, amount shown, key
        // index 10. The launches in BaseCardActivity do not set EXTRA_IS_DISPLAY_AMOUNT, so it is
        // true for them.
        int cardType = getIntent().getIntExtra(PinInputActivity.EXTRA_CARDTYPE, 0);
        boolean creditCard = getIntent().getBooleanExtra(PinInputActivity.EXTRA_CREDITCARD, false);
        boolean isDisplayAmount = getIntent().getBooleanExtra(PinInputActivity.EXTRA_IS_DISPLAY_AMOUNT, true);
        int pikIndex = getIntent().getIntExtra(PinInputActivity.PIN_KEY_INDEX, 10);

        FragmentManager fm = getSupportFragmentManager();


        // NewLand is checked before getType; only SZZTPinInput receives card type, amount and
        // credit flag, which its no-PIN check needs.
        if (CILSDK.pos.isNewLand()) {
            baseInput = new NewLandPinInput();
        } else if (CILSDK.pos.getType() == 2) {
            baseInput = new LianDiPinInput();
        } else if (CILSDK.pos.getType() == 5) {
            baseInput = new SZZTPinInput(cardType, amount, creditCard);
        } else if (CILSDK.pos.getType() == 6) {
            baseInput = new A8OVSPinInput();
        } else {
            // baseInput stays null on this branch, so no fragment is added and only the dialog is
            // shown.
            new AlertDialog.Builder(PinInputActivity.this)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("当前机器不支持使用密码键盘")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PinInputActivity.this.finish();
                        }
                    }).show();
        }

        if (baseInput != null) {
            baseInput.setArguments(account, info, amount, isDisplayAmount, pikIndex);
            FragmentTransaction ft = fm.beginTransaction();
            // Added to android.R.id.content with tag INPUT, so the fragment fills the window
            // without a layout of the activity's own.
            ft.add(android.R.id.content, baseInput, "INPUT");
            ft.commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (baseInput != null) {
            // Fragments get no window focus callback of their own, so the activity forwards it.
            baseInput.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
