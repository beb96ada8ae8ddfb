// Stand-in for the POS SDK's entry point. The terminal is a device and is not rebuilt: pos is a
// plain terminal whose type, NewLand flag, card event handler and keys loader a test sets.
package com.brarenor.pos.sdk;

public class CILSDK {
    public static Pos pos = new Pos();

    public static class Pos {
        public int type;
        public boolean newLand;
        public CardEventHandler cardEventHandler = new CardEventHandler();
        public Object keysLoader;

        public int getType() {
            return type;
        }

        public boolean isNewLand() {
            return newLand;
        }

        public CardEventHandler getCardEventHandler() {
            return cardEventHandler;
        }

        public Object getKeysLoader() {
            return keysLoader;
        }
    }
}
