/*
 * Once the PIN screen's view is ready, this starts PIN entry on the LianDi pinpad and turns the
 * pinpad's three callbacks into the screen's results. A PIN block comes back with RESULT_OK, a
 * cancel gives the user-cancel code, and an error gives RESULT_ERROR.
 */
package com.brarenor.sdk.base.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.brarenor.pos.landi.LianDiKeysLoader;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.sdk.log.CILLog;
import com.brarenor.sdk.base.PinInputActivity;

/**
 * PIN input for LianDi devices, using the pinpad held by LianDiKeysLoader and the key index the
 * caller handed in.
 */
public class LianDiPinInput extends BaseInput {
    private static final String TAG = LianDiPinInput.class.getSimpleName();

    @Override
    void onViewPrepared(View view, @Nullable Bundle savedInstanceState) {
        // 没有卡号时无法计算PIN block
        if (TextUtils.isEmpty(account)) {
            // A null or empty account closes the screen at once, and the pinpad is never started.
            setResult(PinInputActivity.RESULT_ERROR, null);
            return;
        }
        // The cast holds only while CILSDK.pos's keys loader is a LianDiKeysLoader; any other
        // loader throws ClassCastException here.
        LianDiKeysLoader keysLoader = (LianDiKeysLoader) CILSDK.pos.getKeysLoader();
        // Each callback ends in BaseInput.setResult, which finishes the activity, or does nothing
        // if the fragment has already been detached.
        keysLoader.pinpad.startPinEntry(pikIndex, account, new LianDiKeysLoader.OnPinListener() {
            @Override
            public void onPinEntered(byte[] pinBlock) {
                Intent intent = new Intent();
                intent.putExtra(PinInputActivity.RESULT_PIN, pinBlock);
                setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onCancel() {
                setResult(PinInputActivity.RESULT_USER_CANCELED, null);
            }

            @Override
            public void onError(int code) {
                // The pinpad's code is only logged; the caller gets the bare RESULT_ERROR.
                CILLog.e(TAG, "error code : " + code);
                setResult(PinInputActivity.RESULT_ERROR, null);
            }
        });
    }
}
