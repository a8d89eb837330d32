/*
 * Tests of RedeemCodeActivity's support-request and redeem-code forms while the server never
 * answers. They seed the "support_req_prefs" store with a request count and last-send time, drive
 * the views, and settle after each network attempt. The tests show these rules: a bad address is
 * refused at once, a failed send is not counted, a fourth request is refused, a recent send starts
 * a cooldown, and redeem codes are reformatted and too-short ones rejected without a network call.
 */
package com.priritro.radio.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.priritro.radio.R;
import com.priritro.radio.RadioActivity;
import com.priritro.radio.graphics.render.EntitlementStore;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Support request and redeem code: the server's .example host never answers here. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeTest {
    @Test
    public void supportRequestToUnreachableServerIsNotCounted() throws Exception {
        RadioActivity.introDone = true; // the first-run intro was finished before
        RadioActivity main = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // The menu item starts RedeemCodeActivity, and its intent is taken to build that screen.
        shadowOf(main).clickMenuItem(R.string.redeem_title); // the main screen's menu opens the screen
        RedeemCodeActivity a = Robolectric.buildActivity(RedeemCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The redeem field starts disabled, and a failed support request leaves it so.
        assertFalse(a.redeemInput.isEnabled());
        a.supportEmailInput.setText("not-an-address");
        a.supportSendButton.performClick();
        // A malformed address is refused before any network work, so no settle is needed.
        assertEquals(a.getString(R.string.support_request_error_generic), a.supportStatusView.getText().toString());

        a.supportEmailInput.setText("driver@example.com");
        a.supportSendButton.performClick();
        settle(a);
        // The send failed, so the count stays 0 and the button is enabled again for a retry.
        assertEquals(0, prefs().getInt("support_request_count", 0));
        assertEquals(a.getString(R.string.redeem_error_network), a.supportStatusView.getText().toString());
        assertTrue(a.supportSendButton.isEnabled());
        assertFalse(a.redeemInput.isEnabled());
    }

    @Test
    public void fourthSupportRequestIsRefused() throws Exception {
        // With three sent and the last one 25 h ago, only the cap of three can refuse the request.
        prefs().edit().putInt("support_request_count", 3)
                .putLong("support_request_last_sent", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)).commit();
        RedeemCodeActivity a = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        assertFalse(a.supportSendButton.isEnabled());
        a.supportEmailInput.setText("driver@example.com");
        // The button is disabled, so the method is called directly to show it refuses a fourth
        // request on its own.
        a.submitSupportRequest();
        settle(a);
        assertEquals(3, prefs().getInt("support_request_count", 0));
        assertEquals(a.getString(R.string.support_request_max_reached), a.supportStatusView.getText().toString());
    }

    @Test
    public void coolingDownShortCodeRejectedLongCodeUnsent() throws Exception {
        // One request sent just now puts the form in its cooldown.
        prefs().edit().putInt("support_request_count", 1).putLong("support_request_last_sent", System.currentTimeMillis()).commit();
        RedeemCodeActivity a = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        assertFalse(a.supportSendButton.isEnabled());
        assertEquals(a.getString(R.string.support_request_cooldown), a.supportStatusView.getText().toString());
        // Eight characters are rejected as invalid without contacting the server.
        a.redeemInput.setText("ab12cd34");
        a.redeemSubmitButton.performClick();
        assertEquals(a.getString(R.string.redeem_error_invalid), a.redeemStatusView.getText().toString());

        a.redeemInput.setText("ab12 cd34 ef56");
        // The field rewrites the input as it is set: letters become upper case and spaces become
        // dashes, giving three groups of four.
        assertEquals("AB12-CD34-EF56", a.redeemInput.getText().toString());
        a.redeemSubmitButton.performClick();
        settle(a);
        assertEquals(a.getString(R.string.redeem_error_network), a.redeemStatusView.getText().toString());
        // A code the server never confirmed does not grant premium.
        assertFalse(EntitlementStore.getInstance(a).isPremium());
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("support_req_prefs", Context.MODE_PRIVATE);
    }

    private static void settle(RedeemCodeActivity a) throws Exception {
        // Waits up to 20 s for an empty task queued behind the request on the activity's executor.
        // Draining the main looper then applies results posted back to the UI before the asserts.
        a.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }
}
