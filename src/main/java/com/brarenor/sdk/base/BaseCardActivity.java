/*
 * Base for card-reading screens. On creation it builds a CardEventDelegate, passing this activity
 * twice plus a MyPosTransferListener that reports card events back, and it reads a location once.
 * The delegate is driven from onResume, onPause, onDestroy and onActivityResult, so subclasses
 * overriding these must call super. Card events show or hide the waiting indicator on the UI
 * thread and hand results to cardReaderHandler or cardHandlerError. PIN requests open
 * PinInputActivity with request code 17, and its answer comes back through onActivityResult to the
 * delegate.
 */
package com.brarenor.sdk.base;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brarenor.pos.IPosTransferListener;
import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.sdk.util.DBQueryUtil;
import com.brarenor.pos.util.POSConfig;
import com.brarenor.sdk.utils.CardEventDelegate;
import com.brarenor.sdk.utils.ICardHandlerResult;
import com.brarenor.sdk.utils.LocationManagerUtil;

import java.lang.ref.WeakReference;

public abstract class BaseCardActivity extends AppCompatActivity implements ICardHandlerResult {

    /**
     * Set once in onCreate from LocationManagerUtil.getLocation and not updated afterwards in this
     * class.
     */
    protected Location location;

    private LocationManagerUtil locationManagerUtil;

    //处理刷卡事件的代理类
    CardEventDelegate eventDelegate;

    /**
     * Holds the activity through a WeakReference so the listener kept by the delegate does not
     * keep a destroyed activity alive; each callback returns early once the activity has been
     * collected.
     */
    static class MyPosTransferListener implements IPosTransferListener {

        private WeakReference<BaseCardActivity> reference;

        MyPosTransferListener(BaseCardActivity activity) {
            if (activity != null) {
                reference = new WeakReference<>(activity);
            }
        }

        @Override
        public void onEventStart() {//当检测到刷卡事件开始时激发此事件
            if (reference.get() == null) return;
            // The loading indicator is shown through runOnUiThread so it happens on the main
            // thread whichever thread delivers the event.
            reference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reference.get().waitLoadingShow();
                }
            });
        }


        /**
         * Builds the PIN screen request from the POSConfig key index, the account, the current
         * card type, display info looked up by card number with DBQueryUtil, and the amount from
         * getAmount; request code 17 brings the answer back to onActivityResult.
         */
        public void sendPinRequest(final String accNo) {
            if (reference.get() == null) return;
            Intent intent = new Intent(reference.get().getApplicationContext(), PinInputActivity.class);
            intent.putExtra(PinInputActivity.PIN_KEY_INDEX, POSConfig.PIN_KEY_INDEX);
            intent.putExtra(PinInputActivity.EXTRA_ACCT, accNo);
            intent.putExtra(PinInputActivity.EXTRA_CARDTYPE, CILSDK.pos.getCardEventHandler().getCardType());
            intent.putExtra(PinInputActivity.EXTRA_DISPLAY_INFO, DBQueryUtil.queryByCardNum(reference.get(), accNo));
            intent.putExtra(PinInputActivity.EXTRA_DISPLAY_AMOUNT, reference.get().getAmount());
            reference.get().startActivityForResult(intent, 17);
        }

        @Override
        public void sendPinRequestNoSecret(final String accNo, boolean isCreditCard) {
            if (reference.get() == null) return;
            Intent intent = new Intent(reference.get().getApplicationContext(), PinInputActivity.class);
            intent.putExtra(PinInputActivity.PIN_KEY_INDEX, POSConfig.PIN_KEY_INDEX);
            intent.putExtra(PinInputActivity.EXTRA_ACCT, accNo);
            intent.putExtra(PinInputActivity.EXTRA_CREDITCARD, isCreditCard);
            intent.putExtra(PinInputActivity.EXTRA_CARDTYPE, CILSDK.pos.getCardEventHandler().getCardType());
            intent.putExtra(PinInputActivity.EXTRA_DISPLAY_INFO, DBQueryUtil.queryByCardNum(reference.get(), accNo));
            intent.putExtra(PinInputActivity.EXTRA_DISPLAY_AMOUNT, reference.get().getAmount());
            reference.get().startActivityForResult(intent, 17);
        }

        @Override
        public void onCardEventFinished(final boolean isSuccess, final CardInfo cardInfo) {
            if (reference.get() == null) return;
            // Hides the loading indicator before handing the result to cardReaderHandler, with the
            // card type read again from the SDK's card event handler.
            reference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reference.get().waitLoadingDismiss();
                    reference.get().cardReaderHandler(isSuccess, CILSDK.pos.getCardEventHandler().getCardType(), cardInfo);
                }
            });
        }

        @Override
        public void onError(final Exception e) {
            if (reference.get() == null) return;
            // Errors also hide the loading indicator first, then go to cardHandlerError on the
            // main thread.
            reference.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reference.get().waitLoadingDismiss();
                    reference.get().cardHandlerError(e);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventDelegate = new CardEventDelegate();
        // The delegate has to exist before onResume registers it, so it is created here ahead of
        // every later lifecycle call that uses it.
        eventDelegate.onCreate(this, this, new MyPosTransferListener(this));
        locationManagerUtil = new LocationManagerUtil(this);
        location = locationManagerUtil.getLocation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        eventDelegate.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        eventDelegate.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventDelegate.onDestroy();
    }


    /**
     * Calls the delegate's onResume again outside the lifecycle, so a subclass can register card
     * detection anew while the activity stays resumed.
     */
    public void initCardEvent() {
        eventDelegate.onResume(this); // 重新注册一遍
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the delegate, including request code 17 from
        // PinInputActivity.
        eventDelegate.onActivityResult(requestCode, resultCode, data);
    }


}
