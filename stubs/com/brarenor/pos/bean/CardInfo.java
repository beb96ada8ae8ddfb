// Stand-in for the POS SDK's card data: the library only hands it on to the app.
package com.brarenor.pos.bean;

public class CardInfo {
}
