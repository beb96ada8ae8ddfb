package com.brarenor.sdk.utils;

import com.brarenor.pos.bean.CardInfo;

/**
 * The card-reading screen's side of the card events, implemented by the app's activity.
 */
public interface ICardHandlerResult {

    void waitLoadingShow();

    /**
     * Comes before both cardReaderHandler and cardHandlerError once a card event ends.
     */
    void waitLoadingDismiss();

    void cardReaderHandler(boolean isSuccess, int cardType, CardInfo cardInfo);

    void cardHandlerError(Exception e);

    /**
     * The amount shown on the PIN screen, as a decimal string such as "12.50".
     */
    String getAmount();
}
