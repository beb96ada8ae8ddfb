// Stand-in for the POS SDK's card event listener: the calls the terminal makes to the screen.
package com.brarenor.pos;

import com.brarenor.pos.bean.CardInfo;

public interface IPosTransferListener {

    void onEventStart();

    void sendPinRequest(String accNo);

    void sendPinRequestNoSecret(String accNo, boolean isCreditCard);

    void onCardEventFinished(boolean isSuccess, CardInfo cardInfo);

    void onError(Exception e);
}
