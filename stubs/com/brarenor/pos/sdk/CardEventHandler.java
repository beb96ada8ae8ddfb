// Stand-in for the terminal's card event handler, a device part: it keeps what it is told, and a
// test plays the terminal by calling the listener it keeps.
package com.brarenor.pos.sdk;

import com.brarenor.pos.IPosTransferListener;

public class CardEventHandler {
    public IPosTransferListener listener;
    public boolean waiting;
    public int cardType;
    public byte[] pin;
    public boolean cancelled;

    public int getCardType() {
        return cardType;
    }

    public void setPosTransferListener(IPosTransferListener listener) {
        this.listener = listener;
    }

    public void startWaitingCard() {
        waiting = true;
    }

    public void stopWaitingCard() {
        waiting = false;
    }

    public void onPinEntered(byte[] pin) {
        this.pin = pin;
    }

    public void cancelCardEvent() {
        cancelled = true;
    }
}
