/*
 * Drives BaseCardActivity under Robolectric against the stub CILSDK, playing the terminal by
 * calling the listener the stub CardEventHandler keeps. The tests check that card events reach the
 * screen's callbacks in order and that lifecycle changes start and stop waiting and clear the
 * listener. They also check that PIN requests start PinInputActivity for request 17 with the
 * card's details, that its results reach the handler, and that the location is the newest last
 * known one.
 */
package com.brarenor.sdk.base;

import static com.brarenor.sdk.base.PinInputActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.sdk.CardEventHandler;
import com.brarenor.pos.util.POSConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseCardActivityTest {
    /**
     * Starts with 622588, the prefix put into card_bin in the PIN test, so its info is found.
     */
    private static final String ACCT = "6225880123456789";

    /** An app's card-reading screen, noting what the card events make of it. */
    public static class CardActivity extends BaseCardActivity {
        /**
         * Each callback is noted as a short string, such as "read true 3", so a test can check
         * their order.
         */
        final List<String> calls = new ArrayList<>();
        CardInfo cardInfo;

        public void waitLoadingShow() {
            calls.add("show");
        }

        public void waitLoadingDismiss() {
            calls.add("dismiss");
        }

        public void cardReaderHandler(boolean isSuccess, int cardType, CardInfo cardInfo) {
            calls.add("read " + isSuccess + " " + cardType);
            this.cardInfo = cardInfo;
        }

        public void cardHandlerError(Exception e) {
            calls.add("error " + e.getMessage());
        }

        /**
         * A fixed amount that the PIN intent's display amount extra has to carry.
         */
        public String getAmount() {
            return "12.50";
        }
    }

    private CardEventHandler handler;

    @Before
    public void setUp() {
        // A fresh Pos replaces the static one, so no listener, waiting flag, PIN or cancel carries
        // over between tests.
        CILSDK.pos = new CILSDK.Pos();
        handler = CILSDK.pos.getCardEventHandler();
        // Card type 3 is what the assertions expect back, as "read true 3" and as EXTRA_CARDTYPE.
        handler.cardType = 3;
    }

    private static CardActivity start() {
        return Robolectric.buildActivity(CardActivity.class).setup().get();
    }

    @Test
    public void cardEventsReachTheScreenInOrder() {
        ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class).setup();
        CardActivity activity = controller.get();
        assertTrue(handler.waiting);
        CardInfo card = new CardInfo();
        handler.listener.onEventStart();
        handler.listener.onCardEventFinished(true, card);
        handler.listener.onError(new Exception("card removed"));
        // The list shows onEventStart giving "show", while both onCardEventFinished and onError
        // dismiss the waiting view before their own call.
        assertEquals(Arrays.asList("show", "dismiss", "read true 3", "dismiss", "error card removed"), activity.calls);
        assertSame(card, activity.cardInfo);

        controller.pause();
        assertFalse(handler.waiting);
        // initCardEvent starts waiting again without a resume.
        activity.initCardEvent();
        assertTrue(handler.waiting);
        controller.stop().destroy();
        // Destroy has to clear the handler's listener.
        assertNull(handler.listener);
    }

    @Test
    public void pinRequestsOpenThePinScreenWithTheCardsDetails() {
        // The stub DBQueryUtil reads this same database, so the longest matching prefix's info,
        // "Bank A", becomes the display info.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("card_bin.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE card_bin (prefix TEXT PRIMARY KEY, info TEXT)");
        db.execSQL("INSERT INTO card_bin VALUES (?, ?)", new Object[]{"622588", "Bank A"});
        db.close();
        ShadowActivity activity = shadowOf(start());
        // The no-secret request carries its credit flag, true here; the plain request is expected
        // to give false.
        handler.listener.sendPinRequestNoSecret(ACCT, true);
        handler.listener.sendPinRequest(ACCT);

        for (boolean credit : new boolean[]{false, true}) { // the newest first
            ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
            Intent intent = started.intent;
            assertEquals(17, started.requestCode);
            assertEquals(PinInputActivity.class.getName(), intent.getComponent().getClassName());
            // Without a key index of its own, the card screen passes POSConfig's index.
            assertEquals(POSConfig.PIN_KEY_INDEX, intent.getIntExtra(PIN_KEY_INDEX, -1));
            assertEquals(ACCT, intent.getStringExtra(EXTRA_ACCT));
            assertEquals(3, intent.getIntExtra(EXTRA_CARDTYPE, -1));
            assertEquals(credit, intent.getBooleanExtra(EXTRA_CREDITCARD, false));
            assertEquals("Bank A", intent.getStringExtra(EXTRA_DISPLAY_INFO));
            assertEquals("12.50", intent.getStringExtra(EXTRA_DISPLAY_AMOUNT));
        }
    }

    @Test
    public void aPinGoesOnToTheCardEventAndAnyOtherResultCancelsIt() {
        CardActivity activity = start();
        byte[] pin = {0x12, 0x34};
        int[] results = {Activity.RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR, Activity.RESULT_CANCELED};
        for (int resultCode : results) {
            handler.listener.sendPinRequest(ACCT);
            // receiveResult hands the result back under the request code the intent was started
            // with, 17, so it reaches the PIN-result handling.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode,
                    new Intent().putExtra(RESULT_PIN, pin));
            // cancelled stays set once a non-OK round sets it, so the OK round must come first in
            // results for this check to hold.
            assertEquals(resultCode != Activity.RESULT_OK, handler.cancelled);
        }
        // The handler keeps the PIN from the one OK round.
        assertArrayEquals(pin, handler.pin);
        // Three errors, one for each non-OK result; the OK round adds no call at all.
        assertEquals(3, activity.calls.size());
        assertTrue(activity.calls.get(0).startsWith("error "));
    }

    @Test
    public void locationIsTheNewestLastKnownOneOrNull() {
        assertNull(start().location);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            // The times become 3 for "gps" and 7 for "network", so the network location is the
            // newest and must win.
            location.setTime(provider.length());
            shadowOf(manager).setLastKnownLocation(provider, location);
            // Each provider is also enabled, since LocationManagerUtil reads only enabled
            // providers.
            shadowOf(manager).setProviderEnabled(provider, true);
        }
        assertEquals(LocationManager.NETWORK_PROVIDER, start().location.getProvider());
    }
}
