/*
 * Posts one JSON body to the support server's support_requests path, with a single "fields" object
 * holding the install id, email, token, package name and timestamp, each passed through
 * RedeemCodeActivity.toStringValue. execute() blocks, so run must be called off the main thread.
 * Once any response arrives, the task increments a counter and stores the timestamp in the private
 * "support_req_prefs" file. It then posts finish to the activity's mainHandler, which resets the
 * form and picks the status message from the sent and accepted flags.
 */
package com.priritro.radio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.priritro.radio.R;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one support request to the support server. A request the
 * server answered counts toward the limit and starts the cooldown, and unlocks the redeem card.
 */
final class SupportRequestTask implements Runnable {
    /**
     * Used on the worker thread only for its preferences and mainHandler; its views are touched
     * only inside finish, on the main thread.
     */
    private final RedeemCodeActivity activity;
    private final String installId;
    private final String email;
    private final String token;
    /**
     * Sent to the server as decimal text and also stored as the last-sent time, so the cooldown
     * counts from this value, not from when the response came back.
     */
    private final long timestamp;
    private final String packageName;

    SupportRequestTask(RedeemCodeActivity activity, String installId, String email, String token,
            long timestamp, String packageName) {
        this.activity = activity;
        this.installId = installId;
        this.email = email;
        this.token = token;
        this.timestamp = timestamp;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // sent becomes true as soon as execute returns any response; an exception thrown while
        // building or executing the request leaves both flags false.
        boolean sent = false;
        // Only an HTTP status from 200 to 299 makes accepted true; a 4xx or 5xx answer is sent but
        // not accepted.
        boolean accepted = false;
        try {
            // The timestamp goes through String.valueOf first, so 42 is sent as "42", like the
            // other text fields.
            JSONObject fields = new JSONObject()
                    .put("installId", RedeemCodeActivity.toStringValue(installId))
                    .put("email", RedeemCodeActivity.toStringValue(email))
                    .put("token", RedeemCodeActivity.toStringValue(token))
                    .put("packageName", RedeemCodeActivity.toStringValue(packageName))
                    .put("timestamp", RedeemCodeActivity.toStringValue(String.valueOf(timestamp)));
            Request request = new Request.Builder()
                    .url(RedeemCodeActivity.SUPPORT_URL + "/support_requests")
                    .post(RequestBody.create(new JSONObject().put("fields", fields).toString(),
                            RedeemCodeActivity.MEDIA_TYPE_JSON))
                    .build();
            // try-with-resources closes the response and frees its connection; the body is never
            // read, only the status.
            try (Response response = RedeemCodeActivity.HTTP_CLIENT.newCall(request).execute()) {
                // Set before isSuccessful is checked, so an answered request with an error status
                // still counts toward the limit.
                sent = true;
                accepted = response.isSuccessful();
            }
        } catch (Exception e) {
            // Not sent: nothing is counted.
        }
        // The counter is read and written in one edit, so with nothing stored it becomes 0 + 1 =
        // 1. commit writes synchronously on this worker thread, so the new count is on disk before
        // finish runs.
        if (sent) {
            SharedPreferences prefs = activity.getSharedPreferences("support_req_prefs", Context.MODE_PRIVATE);
            prefs.edit()
                    .putInt("support_request_count", prefs.getInt("support_request_count", 0) + 1)
                    .putLong("support_request_last_sent", timestamp)
                    .commit();
        }
        // Lambdas need effectively final locals, and sent and accepted are reassigned above.
        final boolean wasSent = sent;
        final boolean wasAccepted = accepted;
        // Views may only be changed on the main thread, so the UI update is posted rather than run
        // here.
        activity.mainHandler.post(() -> finish(wasSent, wasAccepted));
    }

    private void finish(boolean sent, boolean accepted) {
        // The activity can be destroyed while the request is in flight; its views are then left
        // alone.
        if (activity.isDestroyed()) return;
        activity.supportProgress.setVisibility(View.GONE);
        activity.supportEmailInput.setEnabled(true);
        // Nothing was counted, so the send button is enabled again and the user can retry at once.
        if (!sent) {
            activity.supportSendButton.setEnabled(true);
            activity.showSupportStatus(activity.getString(R.string.redeem_error_network), true);
            return;
        }
        // The send button stays disabled: the cooldown has started.
        activity.setRedeemEnabled(true);
        // The redeem button is enabled after any answered request, whether it was accepted or
        // refused.
        activity.redeemSubmitButton.setEnabled(true);
        // The second argument marks the message as an error, so a refused request (accepted false)
        // shows support_request_refused as an error.
        activity.showSupportStatus(activity.getString(accepted
                ? R.string.support_request_sent : R.string.support_request_refused), !accepted);
    }
}
