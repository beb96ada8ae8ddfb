/*
 * PIN entry on a pinpad reached through static objects of KS8223KeysLoader and
 * KS8223MagCardReaderWrapper. For credit cards of card type 3 with a small amount it returns an
 * empty PIN at once. Otherwise it opens the pinpad and, on a background thread, sets the limits
 * and view style and asks the pinpad to compute a PIN block for the account. The outcome is both
 * reported to the EMV interface with setOnlinePinEntered and set as the activity result.
 */
package com.brarenor.sdk.base.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.pos.szzt.KS8223KeysLoader;
import com.brarenor.pos.szzt.reader.KS8223MagCardReaderWrapper;
import com.brarenor.pos.util.POSConfig;
import com.brarenor.sdk.R;
import com.brarenor.sdk.base.PinInputActivity;
import com.szzt.sdk.device.DeviceManager;
import com.szzt.sdk.device.emv.EmvInterface;
import com.szzt.sdk.device.pinpad.PinPad;

@SuppressLint("ValidFragment")
public class SZZTPinInput extends BaseInput {
    private DeviceManager mDeviceManager;
    private PinPad mPinpad;
    private EmvInterface mEmvInterface;
    private int type;
    private String amount;
    private boolean creditCard;

    /**
     * All three values come from PinInputActivity's Intent extras and are used only by the no-PIN
     * check in onViewPrepared.
     */
    public SZZTPinInput(int type, String amount, boolean creditCard) {
        this.type = type;
        this.amount = amount;
        this.creditCard = creditCard;
    }

    @Override
    void onViewPrepared(View view, @Nullable Bundle savedInstanceState) {
        // 卡类型为3、金额不超过50的信用卡走免密流程
        if (type == 3 && (Float.valueOf(amount) <= 50) && creditCard) {
            Log.i("NoSecret", "进入免密程序处理");
            Log.i("NoSecret", "CardType : " + type);
            Intent intent = new Intent();
            // The no-PIN answer is RESULT_OK with an empty RESULT_PIN array, the same shape as a
            // retCode 0 result below.
            intent.putExtra(PinInputActivity.RESULT_PIN, new byte[0]);
            setResult(Activity.RESULT_OK, intent);
        } else {
            init();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_input, container, false);
    }

    /**
     * 进行系列配置
     */
    public void init() {

        // The pinpad and EMV interface are read from static fields of KS8223KeysLoader and
        // KS8223MagCardReaderWrapper, so those fields must hold live objects before this screen
        // opens.
        mDeviceManager = DeviceManager.createInstance(getActivity().getApplication());
        mPinpad = getPinPad();
        mEmvInterface = KS8223MagCardReaderWrapper.mEmvInterface;

        // The key callback does nothing; PIN entry starts only when open returns a value of 0 or
        // more, and otherwise the screen ends with RESULT_ERROR.
        int ret = mPinpad.open(new PinPad.OnSendKeyListerner() {

            @Override
            public void onSendKey(int key) {

            }
        });

        if (ret >= 0) {
            PinpadCalculatePin();
        } else {
            setResult(PinInputActivity.RESULT_ERROR, null);
        }
    }

    /**
     * 使用【PinPad】获取密码控制类对象
     */
    public PinPad getPinPad() {
        return KS8223KeysLoader.mPinpad;
    }

    private void PinpadCalculatePin() {
        // Pinpad setup and the block calculation run on a new thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mPinpad == null)
                    mPinpad = getPinPad();
                // 密码长度设定
                mPinpad.setPinLimit(new byte[]{0, 6});
                // 自定义键盘显示样式
                Bundle bundle = new Bundle();
                bundle.putInt("customViewType", 4);
                mPinpad.setPinViewStyle(bundle);
                // 没有卡号时按用户取消处理
                if (TextUtils.isEmpty(account)) {
                    setResult(PinInputActivity.RESULT_USER_CANCELED, null);
                    return;
                }
                // The account characters are sent as bytes, together with the configured key index
                // and a timeout of 30 * 1000, i.e. 30000.
                mPinpad.calculatePinBlock(POSConfig.PIN_KEY_INDEX, account.getBytes(),
                        30 * 1000, 0, new PinPad.OnInputResultListener() {
                            @Override
                            public void onInputResult(int retCode, byte[] data) {
                                Intent intent = new Intent();
                                // retCode 0 means no PIN, so an empty array is returned and the
                                // EMV interface is told -5 with no data. A positive code returns
                                // the block and reports it with length 6. Any negative code is
                                // treated as a user cancel.
                                if (retCode >= 0) {
                                    if (retCode == 0) {
                                        intent.putExtra(PinInputActivity.RESULT_PIN, new byte[0]);
                                        mEmvInterface.setOnlinePinEntered(-5, null, 0);
                                    } else {
                                        intent.putExtra(PinInputActivity.RESULT_PIN, data);
                                        mEmvInterface.setOnlinePinEntered(0, data, 6);
                                    }
                                    setResult(Activity.RESULT_OK, intent);
                                } else {
                                    setResult(PinInputActivity.RESULT_USER_CANCELED, null);
                                }

                            }
                        });
            }
        }).start();

    }
}
