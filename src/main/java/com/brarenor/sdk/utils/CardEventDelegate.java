/*
 * Ties a card-reading screen's lifecycle to the terminal's card event handler. onCreate keeps the
 * result callbacks and the listener, onResume installs the listener and starts waiting for a card,
 * onPause stops waiting, and onDestroy removes the listener. onActivityResult turns the PIN
 * screen's result into either a PIN for the handler or a cancel plus an error for the
 * ICardHandlerResult. onCreate must run before the others, since they read the fields it sets.
 */
package com.brarenor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarenor.pos.IPosTransferListener;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.sdk.CardEventHandler;
import com.brarenor.sdk.base.PinInputActivity;

/**
 * 处理刷卡事件的代理类：在界面可见时把监听交给终端的刷卡事件处理器，并把密码页面的结果交还给它
 */
public class CardEventDelegate {
    private ICardHandlerResult result;
    private IPosTransferListener listener;

    public void onCreate(Context context, ICardHandlerResult result, IPosTransferListener listener) {
        this.result = result;
        this.listener = listener;
    }

    public void onResume(Activity activity) {
        CardEventHandler handler = CILSDK.pos.getCardEventHandler();
        // The listener is set before waiting starts, so the first card event already reaches this
        // screen.
        handler.setPosTransferListener(listener);
        handler.startWaitingCard();
    }

    public void onPause() {
        CILSDK.pos.getCardEventHandler().stopWaitingCard();
    }

    public void onDestroy() {
        // Removing the listener stops a destroyed screen from getting later card events.
        CILSDK.pos.getCardEventHandler().setPosTransferListener(null);
    }

    /**
     * Takes the PIN screen's result (request 17): the PIN lets the card event go on, anything else
     * cancels it. Other request codes are the app's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 17) return;
        CardEventHandler handler = CILSDK.pos.getCardEventHandler();
        if (resultCode == Activity.RESULT_OK) {
            // A PIN goes on to the handler and reports no error.
            handler.onPinEntered(data.getByteArrayExtra(PinInputActivity.RESULT_PIN));
            return;
        }
        // Every result other than RESULT_OK cancels the card event first, then names the reason. A
        // code matching neither PinInputActivity constant reaches the last branch with its number
        // in the message.
        handler.cancelCardEvent();
        if (resultCode == PinInputActivity.RESULT_USER_CANCELED) {
            result.cardHandlerError(new Exception("PIN entry cancelled by the user"));
        } else if (resultCode == PinInputActivity.RESULT_ERROR) {
            result.cardHandlerError(new Exception("PIN entry failed on the pinpad"));
        } else {
            result.cardHandlerError(new Exception("PIN entry closed without a PIN, result " + resultCode));
        }
    }
}
