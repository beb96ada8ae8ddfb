// Stand-in for the POS SDK's configuration: the index of the PIN key loaded on the terminal.
package com.brarenor.pos.util;

public class POSConfig {
    public static final int PIN_KEY_INDEX = 1;
}
