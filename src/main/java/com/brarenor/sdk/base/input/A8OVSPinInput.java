/*
 * PIN entry on a pinpad reached through the UPinpad held by A8OVSKeysLoader. It shows the base
 * layout with a cancel button, opens the pinpad, builds a 16-digit PAN block from the account and
 * starts entry with the configured key index. A Binder callback listener updates the masked-digit
 * display while typing and, on confirm, cancel or error, sets the matching result for
 * PinInputActivity. The pinpad is closed after a confirmed PIN or an error.
 */
package com.brarenor.sdk.base.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.pos.landi.A8OVS.A8OVSKeysLoader;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.sdk.log.CILLog;
import com.brarenor.pos.util.HexCodecUtil;
import com.brarenor.pos.util.POSConfig;
import com.brarenor.sdk.R;
import com.brarenor.sdk.base.PinInputActivity;
import com.landicorp.emvkernel.util.ByteUtil;
import com.usdk.apiservice.aidl.pinpad.OnPinEntryListener;
import com.usdk.apiservice.aidl.pinpad.UPinpad;

import java.lang.ref.WeakReference;

public class A8OVSPinInput extends BaseInput {
    private static final String TAG = A8OVSPinInput.class.getSimpleName();
    /**
     * Taken from the keys loader in startPin; stays null when the loader is not an
     * A8OVSKeysLoader.
     */
    private UPinpad pinpad;

    @Override
    void onViewPrepared(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        startPin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_input, container, false);
    }

    private void initView(View view) {
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_USER_CANCELED with no data.
                setResult(PinInputActivity.RESULT_USER_CANCELED, null);
            }
        });
    }

    private void startPin() {
        // If the loader is of another type, pinpad stays null and open() throws; the catch below
        // logs it and ends the screen with RESULT_ERROR.
        if (CILSDK.pos.getKeysLoader() instanceof A8OVSKeysLoader) {
            A8OVSKeysLoader keysLoader = (A8OVSKeysLoader) CILSDK.pos.getKeysLoader();
            pinpad = keysLoader.mUPinpad;
        }

        try {
            open();
            // makePanBlock returns null for an empty account after finishing the activity;
            // no PIN entry is started then.
            byte[] pinblock = makePanBlock(account);
            if (pinblock == null) return;
            startPinEntry(pinblock);
        } catch (Exception e) {
            CILLog.e(TAG, e);
            setResult(PinInputActivity.RESULT_ERROR, null);
        }
    }

    public void open() throws RemoteException {
        // A false return is only logged with getLastError and raises nothing, so startPin goes on
        // to build the PAN block and start entry.
        boolean isOpened = pinpad.open();
        if (!isOpened) {//打开失败
            CILLog.e(TAG, "error code : " + pinpad.getLastError());
        }
    }

    private void startPinEntry(byte[] pinblock) throws RemoteException {
        Bundle param = new Bundle();
        // Entry options go to the pinpad unchanged under the keys it reads: the PIN length limits,
        // a timeout of 45, online mode and the PAN block; the listener holds this fragment only
        // weakly.
        param.putByteArray("pinLimit", new byte[]{0, 4, 6});
        param.putInt("timeout", 45);
        param.putBoolean("isOnline", true);
        param.putByteArray("panBlock", pinblock);
        pinpad.startPinEntry(POSConfig.PIN_KEY_INDEX, param, new OnPinInputListener(A8OVSPinInput.this));
    }

    public void close() throws RemoteException {
        boolean isClosed = pinpad.close();
        if (!isClosed) {//关闭失败
            CILLog.e(TAG, "error code : " + pinpad.getLastError());
        }
    }

    /**
     * Repeats str len times; len 3 with "  *  " gives three spaced asterisks, one per digit typed.
     */
    private String makeString(String str, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append(str);
        }
        return sb.toString();
    }

    private byte[] makePanBlock(String cardNo) {
        if (TextUtils.isEmpty(cardNo) && inputActivity != null) {
            inputActivity.setResult(PinInputActivity.RESULT_ERROR);
            inputActivity.finish();

            return null;
        }

        // Normalises the card number to exactly 16 characters: shorter numbers get leading zeros,
        // longer ones keep their last 16. Example: 123456789012 (12 digits) becomes
        // 0000123456789012, and a 19-digit number drops its first three digits.
        if (cardNo.length() < 16) {
            StringBuffer sbuf = new StringBuffer();
            for (int i = 0; i < 16 - cardNo.length(); i++) {
                sbuf.append("0");
            }
            sbuf.append(cardNo);
            cardNo = sbuf.toString();
        } else {
            cardNo = cardNo.substring(cardNo.length() - 16, cardNo.length());
        }
        return ByteUtil.hexString2Bytes(cardNo);
    }

    /**
     * AIDL callback stub for the pinpad service; it holds the fragment weakly so a pending entry
     * does not keep a closed screen alive, and each callback returns early once the fragment is
     * gone.
     */
    static class OnPinInputListener extends OnPinEntryListener.Stub {

        WeakReference<A8OVSPinInput> reference;

        public OnPinInputListener(A8OVSPinInput input) {
            reference = new WeakReference<>(input);
        }

        /**
         * @param len 已经输入PIN的长度(输入数字数量)
         * @param key 新输入的键值
         */
        @Override
        public void onInput(final int len, final int key) throws RemoteException {
            Log.d(TAG, "----- onInput -----");
            Log.d(TAG, "len:" + len + ", key:" + key);
            final A8OVSPinInput input = reference.get();
            if (input == null || input.inputActivity == null) return;
            // The callback runs on a Binder thread, so the TextView update is posted to mHandler
            // rather than done here.
            input.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    input.tvPassword.setText(reference.get().makeString("  *  ", len));
                }
            });
        }

        @Override
        public void onConfirm(byte[] data, boolean isNonePin) throws RemoteException {
            Log.d(TAG, "----- onConfirm -----");
            A8OVSPinInput input = reference.get();
            if (input == null) return;
            // A confirmed entry without a PIN may arrive with null data; it becomes an empty array
            // so the ascii2bcd conversion below has an array to work on.
            if (isNonePin && data == null) {
                data = new byte[0];
            }

            data = HexCodecUtil.ascii2bcd(data, data.length);
            Intent intent = new Intent();
            intent.putExtra(PinInputActivity.RESULT_PIN, data);
            input.setResult(Activity.RESULT_OK, intent);
            // The result is set before the pinpad is closed; a RemoteException from close
            // propagates out of this callback.
            input.close();
        }

        @Override
        public void onCancel() throws RemoteException {
            Log.d(TAG, "----- onCancel -----");
            A8OVSPinInput input = reference.get();
            if (input == null) return;
            input.setResult(PinInputActivity.RESULT_USER_CANCELED, null);
        }

        /**
         * @param error 错误码
         */
        @Override
        public void onError(int error) throws RemoteException {
            Log.d(TAG, "----- onError -----");
            A8OVSPinInput input = reference.get();
            if (input == null) return;
            // Unlike onConfirm, the pinpad is closed before RESULT_ERROR is set.
            input.close();
            input.setResult(PinInputActivity.RESULT_ERROR, null);
        }

    }


}
