/*
 * Once the PIN screen's view is ready, this starts PIN input on the NewLand pinpad. A single
 * completion callback reports every outcome, and its code picks the screen's result: the PIN block
 * with RESULT_OK, the user-cancel code, or RESULT_ERROR.
 */
package com.brarenor.sdk.base.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.brarenor.pos.newland.NewLandKeysLoader;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.sdk.log.CILLog;
import com.brarenor.sdk.base.PinInputActivity;

/**
 * PIN input for NewLand devices, using the pinpad held by NewLandKeysLoader and the key index the
 * caller handed in.
 */
public class NewLandPinInput extends BaseInput {
    private static final String TAG = NewLandPinInput.class.getSimpleName();

    @Override
    void onViewPrepared(View view, @Nullable Bundle savedInstanceState) {
        // 没有卡号时无法计算PIN block
        if (TextUtils.isEmpty(account)) {
            // A null or empty account ends the screen with RESULT_ERROR before the pinpad is
            // touched.
            setResult(PinInputActivity.RESULT_ERROR, null);
            return;
        }
        // The cast holds only while CILSDK.pos's keys loader is a NewLandKeysLoader; any other
        // loader throws ClassCastException.
        NewLandKeysLoader keysLoader = (NewLandKeysLoader) CILSDK.pos.getKeysLoader();
        keysLoader.pinpad.startPinInput(pikIndex, account, new NewLandKeysLoader.PinInputListener() {
            @Override
            public void onFinish(int code, byte[] pinBlock) {
                // Only SUCCESS carries a block to the caller. CANCELED ignores pinBlock, and any
                // other code, such as 5, falls to the last branch.
                if (code == NewLandKeysLoader.Pinpad.SUCCESS) {
                    Intent intent = new Intent();
                    intent.putExtra(PinInputActivity.RESULT_PIN, pinBlock);
                    setResult(Activity.RESULT_OK, intent);
                } else if (code == NewLandKeysLoader.Pinpad.CANCELED) {
                    setResult(PinInputActivity.RESULT_USER_CANCELED, null);
                } else {
                    // The pinpad's own code goes only to the log; the caller sees just
                    // RESULT_ERROR.
                    CILLog.e(TAG, "error code : " + code);
                    setResult(PinInputActivity.RESULT_ERROR, null);
                }
            }
        });
    }
}
