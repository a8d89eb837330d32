/*
 * Sends the code, the install id and the package name as {"fields":{...}} to SUPPORT_URL +
 * "/redeem" with OkHttp's blocking execute. It picks exactly one message: success, refused, or
 * network error. Then it posts that message to the activity's main handler to update the screen.
 */
package com.priritro.radio.ui;

import android.view.View;

import com.priritro.radio.R;
import com.priritro.radio.graphics.render.EntitlementStore;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a redeem code to the redeem server. Only an answer that
 * licenses this install saves a licence; anything else is shown as refused.
 */
final class RedeemRequestTask implements Runnable {
    private final RedeemCodeActivity activity;
    private final String installId;
    private final String packageName;
    private final String code;

    RedeemRequestTask(RedeemCodeActivity activity, String installId, String packageName, String code) {
        this.activity = activity;
        this.installId = installId;
        this.packageName = packageName;
        this.code = code;
    }

    @Override
    public void run() {
        int message;
        try {
            JSONObject fields = new JSONObject()
                    .put("installId", RedeemCodeActivity.toStringValue(installId))
                    .put("packageName", RedeemCodeActivity.toStringValue(packageName))
                    .put("code", RedeemCodeActivity.toStringValue(code));
            Request request = new Request.Builder()
                    .url(RedeemCodeActivity.SUPPORT_URL + "/redeem")
                    .post(RequestBody.create(new JSONObject().put("fields", fields).toString(),
                            RedeemCodeActivity.MEDIA_TYPE_JSON))
                    .build();
            try (Response response = RedeemCodeActivity.HTTP_CLIENT.newCall(request).execute()) {
                // A non-2xx reply or a missing body becomes an empty object whose optString is "",
                // so it counts as refused; a body that is not JSON throws and is reported as a
                // network error.
                JSONObject result = response.isSuccessful() && response.body() != null
                        ? new JSONObject(response.body().string()) : new JSONObject();
                if ("LICENSED".equals(result.optString("status")) && result.optBoolean("isPremium", false)) {
                    // The redeem code itself is saved as the token, under provider "redeem_code"
                    // and bound to this device's hash.
                    EntitlementStore.getInstance(activity).saveLicense("redeem_code", code);
                    message = R.string.redeem_success;
                } else {
                    message = R.string.redeem_error_refused;
                }
            }
        } catch (Exception e) {
            // Failures while building the JSON, doing I/O or parsing the reply all end here.
            message = R.string.redeem_error_network;
        }
        final int shown = message;
        activity.mainHandler.post(() -> {
            // The reply can arrive after the activity is destroyed; the UI is left alone then.
            if (activity.isDestroyed()) return;
            // Both refused and network messages go through showRedeemError; only success ends the
            // loading state and shows the status line.
            if (shown != R.string.redeem_success) {
                activity.showRedeemError(activity.getString(shown));
                return;
            }
            activity.setRedeemLoading(false);
            activity.redeemStatusView.setText(shown);
            activity.redeemStatusView.setVisibility(View.VISIBLE);
        });
    }
}
