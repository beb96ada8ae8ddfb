/*
 * Runs PinInputActivity under Robolectric as each kind of terminal the stub CILSDK can pose as,
 * chosen by pos.type and the NewLand flag, and plays the pinpad through the listeners the stubs
 * keep. Each test starts the screen from setUp's intent, with key index 7 and a card number, then
 * uses result() to check the code the screen finished with and the PIN it returned. The SZZT input
 * reaches its pinpad on another thread, so pinEntry polls for its listener.
 */
package com.brarenor.sdk.base;

import static com.brarenor.sdk.base.PinInputActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brarenor.pos.landi.A8OVS.A8OVSKeysLoader;
import com.brarenor.pos.landi.LianDiKeysLoader;
import com.brarenor.pos.newland.NewLandKeysLoader;
import com.brarenor.pos.sdk.CILSDK;
import com.brarenor.pos.szzt.KS8223KeysLoader;
import com.brarenor.pos.szzt.reader.KS8223MagCardReaderWrapper;
import com.brarenor.sdk.R;
import com.szzt.sdk.device.emv.EmvInterface;
import com.szzt.sdk.device.pinpad.PinPad;
import com.usdk.apiservice.aidl.pinpad.UPinpad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PinInputActivityTest {
    /**
     * An eight-byte block that the screen should hand back unchanged.
     */
    private static final byte[] BLOCK = {1, 2, 3, 4, 5, 6, 7, 8};
    private Intent intent;

    @Before
    public void setUp() {
        CILSDK.pos = new CILSDK.Pos();
        // As BaseCardActivity starts the PIN screen.
        intent = new Intent(RuntimeEnvironment.getApplication(), PinInputActivity.class)
                .putExtra(PIN_KEY_INDEX, 7).putExtra(EXTRA_ACCT, "6225880123456789")
                .putExtra(EXTRA_DISPLAY_INFO, "Bank A").putExtra(EXTRA_DISPLAY_AMOUNT, "9.00");
    }

    private PinInputActivity start() {
        // setup runs create, start and resume, so the input has reached its pinpad before this
        // returns.
        return Robolectric.buildActivity(PinInputActivity.class, intent).setup().get();
    }

    /** Checks that the screen closed with this result, and gives the PIN it handed back. */
    private static byte[] result(Activity activity, int resultCode) {
        // Runs what is queued on the main looper before the finish and result are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // Null when the screen set no Intent, as on cancel or error.
        return data == null ? null : data.getByteArrayExtra(RESULT_PIN);
    }

    @Test
    public void otherTerminalGetsTheNotSupportedDialogWhoseButtonFinishes() {
        // Type 1 matches no supported input, so the screen stays open behind a dialog until its
        // button is pressed.
        CILSDK.pos.type = 1;
        PinInputActivity activity = start();
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(result(activity, Activity.RESULT_CANCELED));
    }

    @Test
    public void showsTheInfoAndTheAmountUnlessTurnedOff() {
        CILSDK.pos.type = 2;
        // The LianDi loader is given so the LianDi input's cast succeeds.
        CILSDK.pos.keysLoader = new LianDiKeysLoader();
        PinInputActivity activity = start();
        assertEquals("Bank A", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
        TextView amount = activity.findViewById(R.id.tv_amount);
        assertEquals("9.00", amount.getText().toString());
        assertEquals(View.VISIBLE, amount.getVisibility());

        // The extra is absent from setUp's intent, so by default the amount shows.
        intent.putExtra(EXTRA_IS_DISPLAY_AMOUNT, false);
        assertEquals(View.GONE, start().findViewById(R.id.tv_amount).getVisibility());
    }

    @Test
    public void a8ovsMasksEachDigitAndReturnsThePinCancelOrError() throws Exception {
        CILSDK.pos.type = 6;
        CILSDK.pos.keysLoader = new A8OVSKeysLoader();
        UPinpad pinpad = ((A8OVSKeysLoader) CILSDK.pos.keysLoader).mUPinpad;
        PinInputActivity activity = start();
        pinpad.listener.onInput(2, 0);
        // The masked text changes only once the main looper runs the posted update.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("  *    *  ", ((TextView) activity.findViewById(R.id.tv_password)).getText().toString());
        // The confirmed ASCII digits come back packed two to a byte, so "1234" becomes {0x12,
        // 0x34}.
        pinpad.listener.onConfirm("1234".getBytes(), false);
        assertArrayEquals(new byte[]{0x12, 0x34}, result(activity, Activity.RESULT_OK));

        activity = start();
        // The screen's own cancel view gives the same result as the pinpad's onCancel.
        activity.findViewById(R.id.cancel).performClick();
        result(activity, RESULT_USER_CANCELED);
        activity = start();
        pinpad.listener.onCancel();
        result(activity, RESULT_USER_CANCELED);
        activity = start();
        pinpad.listener.onError(3);
        result(activity, RESULT_ERROR);
        intent.putExtra(EXTRA_ACCT, "");
        // On this terminal an empty account ends in RESULT_ERROR.
        result(start(), RESULT_ERROR);
    }

    /** Waits for SZZTPinInput's own thread to reach the pinpad or close the screen. */
    private static PinPad.OnInputResultListener pinEntry(PinPad pinpad, Activity activity) {
        // Waits up to five seconds. Clearing the listener after taking it makes the next call wait
        // for the next entry, and null means the screen closed or time ran out.
        long end = System.currentTimeMillis() + 5000;
        while (pinpad.listener == null && !activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        PinPad.OnInputResultListener listener = pinpad.listener;
        pinpad.listener = null;
        return listener;
    }

    @Test
    public void szztSkipsThePinForSmallCreditPaymentsAndTellsEmv() {
        CILSDK.pos.type = 5;
        // The SZZT input reads these static fields, so they are set before each start.
        PinPad pinpad = KS8223KeysLoader.mPinpad = new PinPad();
        EmvInterface emv = KS8223MagCardReaderWrapper.mEmvInterface = new EmvInterface();
        intent.putExtra(EXTRA_CARDTYPE, 3).putExtra(EXTRA_CREDITCARD, true).putExtra(EXTRA_DISPLAY_AMOUNT, "50");
        // A credit card with amount 50 needs no PIN: OK with an empty block, and the pinpad is
        // never started.
        assertEquals(0, result(start(), Activity.RESULT_OK).length);
        assertNull(pinpad.listener);

        // At 50.01 the pinpad is used.
        intent.putExtra(EXTRA_DISPLAY_AMOUNT, "50.01");
        PinInputActivity activity = start();
        pinEntry(pinpad, activity).onInputResult(8, BLOCK);
        assertArrayEquals(BLOCK, result(activity, Activity.RESULT_OK));
        // The entered block is also handed to the EMV kernel.
        assertArrayEquals(BLOCK, emv.pin);
        activity = start();
        pinEntry(pinpad, activity).onInputResult(0, null);
        assertEquals(0, result(activity, Activity.RESULT_OK).length);
        // A code of 0 with no block still ends with RESULT_OK and an empty block, and EMV gets the
        // result -5.
        assertEquals(-5, emv.pinResult);
        activity = start();
        pinEntry(pinpad, activity).onInputResult(-1, null);
        result(activity, RESULT_USER_CANCELED);

        intent.putExtra(EXTRA_ACCT, "");
        activity = start();
        assertNull(pinEntry(pinpad, activity));
        // Here an empty account never reaches the pinpad and ends as a user cancel, unlike the
        // A8OVS case's RESULT_ERROR.
        result(activity, RESULT_USER_CANCELED);
    }

    @Test
    public void lianDiReturnsThePinBlockWithTheCallersKeyIndexOrTheCancel() {
        CILSDK.pos.type = 2;
        CILSDK.pos.keysLoader = new LianDiKeysLoader();
        LianDiKeysLoader.Pinpad pinpad = ((LianDiKeysLoader) CILSDK.pos.keysLoader).pinpad;
        PinInputActivity activity = start();
        // 7 comes from setUp's PIN_KEY_INDEX extra, not from POSConfig.
        assertEquals(7, pinpad.keyIndex);
        assertEquals("6225880123456789", pinpad.account);
        pinpad.listener.onPinEntered(BLOCK);
        assertArrayEquals(BLOCK, result(activity, Activity.RESULT_OK));
        activity = start();
        pinpad.listener.onCancel();
        result(activity, RESULT_USER_CANCELED);
    }

    @Test
    public void newLandComesFirstAndReturnsThePinBlockWithTheCallersKeyIndexOrTheCancel() {
        CILSDK.pos.type = 6;
        // Type 6 alone would pick the A8OVS input; the NewLand flag is checked first.
        CILSDK.pos.newLand = true;
        CILSDK.pos.keysLoader = new NewLandKeysLoader();
        NewLandKeysLoader.Pinpad pinpad = ((NewLandKeysLoader) CILSDK.pos.keysLoader).pinpad;
        PinInputActivity activity = start();
        assertEquals(7, pinpad.keyIndex);
        assertEquals("6225880123456789", pinpad.account);
        pinpad.listener.onFinish(NewLandKeysLoader.Pinpad.SUCCESS, BLOCK);
        assertArrayEquals(BLOCK, result(activity, Activity.RESULT_OK));
        activity = start();
        pinpad.listener.onFinish(NewLandKeysLoader.Pinpad.CANCELED, null);
        result(activity, RESULT_USER_CANCELED);
    }
}
