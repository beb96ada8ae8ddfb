// Stand-in for the POS SDK's card table look-up: a small SQLite table of card number prefixes
// and the display info of each.
package com.brarenor.pos.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBQueryUtil {

    /**
     * The display info of the longest prefix that the card number starts with, or null where none.
     */
    public static String queryByCardNum(Context context, String cardNum) {
        SQLiteDatabase db = context.openOrCreateDatabase("card_bin.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS card_bin (prefix TEXT PRIMARY KEY, info TEXT)");
        Cursor cursor = db.rawQuery("SELECT info FROM card_bin WHERE substr(?, 1, length(prefix)) = prefix"
                + " ORDER BY length(prefix) DESC LIMIT 1", new String[]{cardNum});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
