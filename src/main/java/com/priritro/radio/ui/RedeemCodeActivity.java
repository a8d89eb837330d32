/*
 * Screen with two cards: a support request that sends the user's email address, and a redeem-code
 * form that stays dimmed and disabled until the stored support request count is above zero. Each
 * submit first checks its input on the main thread and switches its card into a busy state. It
 * then hands a task, holding this activity and a snapshot of the request values, to one background
 * executor. Three support requests in total and a 24-hour cooldown are read from support_req_prefs
 * both when the screen is created and again before each send. The JSON media type and the OkHttp
 * client are built once per class load.
 */
package com.priritro.radio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.priritro.radio.R;
import com.priritro.radio.graphics.render.EntitlementStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeem Code / Support activity.
 */
public class RedeemCodeActivity extends AppCompatActivity {
    /**
     * A single thread runs queued requests one at a time in submit order. onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This handler is bound to the main looper, so work on the executor thread can post view
     * updates back to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ── Redeem widgets ────────────────────────────────────────────────────────
    public MaterialCardView   redeemCard;
    public TextInputLayout    redeemInputLayout;
    public TextInputEditText  redeemInput;
    public MaterialButton     redeemSubmitButton;
    public TextView           redeemStatusView;
    public CircularProgressIndicator redeemProgress;

    // ── Support widgets ───────────────────────────────────────────────────────
    public TextInputLayout    supportEmailLayout;
    public TextInputEditText  supportEmailInput;
    public MaterialButton     supportSendButton;
    public TextView           supportStatusView;
    public CircularProgressIndicator supportProgress;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);

        // ── Bind views ────────────────────────────────────────────────────────
        MaterialCardView supportCard = findViewById(R.id.card_support_request);
        supportEmailLayout = findViewById(R.id.support_email_input_layout);
        supportEmailInput  = findViewById(R.id.support_email_input);
        supportSendButton  = findViewById(R.id.support_btn_send);
        supportProgress    = findViewById(R.id.support_progress);
        supportStatusView  = findViewById(R.id.support_status_message);

        redeemCard = findViewById(R.id.card_redeem_code);
        redeemInputLayout = findViewById(R.id.redeem_code_input_layout);
        redeemInput = findViewById(R.id.redeem_code_input);
        redeemSubmitButton = findViewById(R.id.redeem_btn_submit);
        redeemStatusView = findViewById(R.id.redeem_status_message);
        redeemProgress = findViewById(R.id.redeem_progress);

        // ── Back button ───────────────────────────────────────────────────────
        View backButton = findViewById(R.id.redeem_btn_back);
        backButton.setOnClickListener(v -> finish());

        // ── Support Request wiring ────────────────────────────────────────────
        supportEmailInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // The error is cleared on any edit, so a stale message never stays under text the
                // user has already changed.
                supportEmailLayout.setError(null);
            }
        });
        // The action ID is not checked, so any keyboard action submits. Returning true consumes
        // the event, so the default IME behaviour does not also run.
        supportEmailInput.setOnEditorActionListener((v, actionId, event) -> {
            submitSupportRequest();
            return true;
        });
        supportSendButton.setOnClickListener(v -> submitSupportRequest());

        // ── Redeem Code wiring ────────────────────────────────────────────────
        RedeemCodeWatcher codeWatcher = new RedeemCodeWatcher();
        codeWatcher.isUpdating = false;
        redeemInput.addTextChangedListener(codeWatcher);
        redeemInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // This watcher is registered after the code watcher, so it runs after that watcher
                // on each edit and clears any earlier error.
                redeemInputLayout.setError(null);
            }
        });
        redeemInput.setOnEditorActionListener((v, actionId, event) -> {
            submitRedeemCode();
            return true;
        });
        redeemSubmitButton.setOnClickListener(v -> submitRedeemCode());

        // ── Restore max state and cooldown ────────────────────────────────────
        SharedPreferences prefs = getSharedPreferences("support_req_prefs", Context.MODE_PRIVATE);
        int reqCount = prefs.getInt("support_request_count", 0);
        long lastTime = prefs.getLong("support_request_last_sent", 0L);
        final int MAX_REQ = 3;
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
        final long COOLDOWN_MS = 24L * 60L * 60L * 1000L;

        // The redeem card is unlocked only once at least one support request has been counted.
        boolean isUnlocked = reqCount > 0;
        boolean maxReached = reqCount >= MAX_REQ;
        // A lastTime of 0 means nothing has been sent. For example, a request sent 3 hours ago
        // gives 10,800,000 ms, which is below 86,400,000, so the cooldown is still active.
        boolean cooldown   = lastTime > 0 && (System.currentTimeMillis() - lastTime) < COOLDOWN_MS;

        setRedeemEnabled(isUnlocked);

        // The maximum is checked first, so its message wins when both the limit and the cooldown
        // apply.
        if (maxReached) {
            showSupportStatus(getString(R.string.support_request_max_reached), false);
            supportSendButton.setEnabled(false);
        } else if (cooldown) {
            showSupportStatus(getString(R.string.support_request_cooldown), false);
            supportSendButton.setEnabled(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running task and drops any queued ones, so no new request
        // starts after the screen is gone.
        executor.shutdownNow();
    }

    // ── Support Request logic ─────────────────────────────────────────────────

    public final void submitSupportRequest() {
        Editable emailEditable = supportEmailInput.getText();
        // A null Editable becomes an empty string, which then fails the check below and shows an
        // error instead of throwing.
        String email = emailEditable != null ? emailEditable.toString().trim() : "";
        // Any address that Patterns.EMAIL_ADDRESS rejects gets the generic message in red, because
        // isError is true.
        if (email == null || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showSupportStatus(getString(R.string.support_request_error_generic), true);
            return;
        }

        SharedPreferences prefs = getSharedPreferences("support_req_prefs", Context.MODE_PRIVATE);
        int reqCount = prefs.getInt("support_request_count", 0);
        long lastTime = prefs.getLong("support_request_last_sent", 0L);
        final int MAX_REQ = 3;
        final long COOLDOWN_MS = 24L * 60L * 60L * 1000L;

        // The limits are checked again on every submit, not only at creation, because the stored
        // count and time may differ from what onCreate saw.
        if (reqCount >= MAX_REQ) {
            showSupportStatus(getString(R.string.support_request_max_reached), false);
            supportSendButton.setEnabled(false);
            return;
        }
        if (lastTime > 0 && (System.currentTimeMillis() - lastTime) < COOLDOWN_MS) {
            showSupportStatus(getString(R.string.support_request_cooldown), false);
            supportSendButton.setEnabled(false);
            return;
        }

        // The button and the field are disabled before the task is queued, so a second tap or
        // keyboard action cannot queue a duplicate request. Nothing in this method enables them
        // again.
        supportSendButton.setEnabled(false);
        supportEmailInput.setEnabled(false);
        supportProgress.setVisibility(View.VISIBLE);
        supportStatusView.setVisibility(View.GONE);
        supportStatusView.setText("");
        supportEmailLayout.setError(null);

        String installId = EntitlementStore.getInstance(this).installId;
        EntitlementStore entStore = EntitlementStore.getInstance(this);
        // A missing token is sent as an empty string rather than null.
        String token = entStore.token != null ? entStore.token : "";
        String packageName = getPackageName();
        long timestamp = System.currentTimeMillis();

        // All values are read on the main thread before the task is queued. The background task
        // gets this fixed snapshot and does not read the views.
        executor.execute(new SupportRequestTask(this, installId, email, token, timestamp, packageName));
    }

    // ── Redeem Code logic ─────────────────────────────────────────────────────
    public final void submitRedeemCode() {
        Editable editable = redeemInput.getText();
        String rawCode = editable != null ? editable.toString().trim() : "";
        // Every character except ASCII letters and digits is removed, and the rest is upper-cased.
        // For example, " ab-cd 12ef-34gh " becomes "ABCD12EF34GH", which is 12 characters.
        String code = rawCode.replaceAll("[^A-Za-z0-9]", "").toUpperCase();

        if (code.isEmpty()) {
            showRedeemError(getString(R.string.redeem_error_empty));
            return;
        }
        // The length is tested after stripping. For example, "ABCD-1234" leaves 8 characters and
        // is rejected as invalid.
        if (code.length() < 12) {
            showRedeemError(getString(R.string.redeem_error_invalid));
            return;
        }

        // The busy state disables the button and the field until showRedeemError, or other code,
        // calls setRedeemLoading(false).
        setRedeemLoading(true);
        redeemStatusView.setVisibility(View.GONE);
        redeemStatusView.setText("");
        redeemInputLayout.setError(null);

        EntitlementStore entStore = EntitlementStore.getInstance(this);
        String installId = entStore.installId;
        String packageName = getPackageName();

        executor.execute(new RedeemRequestTask(this, installId, packageName, code));
    }

    public final void setRedeemLoading(boolean loading) {
        redeemSubmitButton.setEnabled(!loading);
        redeemInput.setEnabled(!loading);
        redeemProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public final void setRedeemEnabled(boolean enabled) {
        // This does nothing when the card view is not bound. At 45% alpha the card looks dimmed
        // while it is locked.
        if (redeemCard != null) {
            redeemCard.setAlpha(enabled ? 1.0f : 0.45f);
            redeemInput.setEnabled(enabled);
            redeemInputLayout.setEnabled(enabled);
            // Enabling does not turn the submit button back on; only disabling forces it off.
            if (!enabled) {
                redeemSubmitButton.setEnabled(false);
            }
        }
    }

    public final void showRedeemError(String message) {
        // The busy state is ended first, so the user can correct the code and submit again.
        setRedeemLoading(false);
        redeemStatusView.setText(message);
        redeemStatusView.setTextColor(
                getResources().getColor(android.R.color.holo_red_dark, getTheme()));
        redeemStatusView.setVisibility(View.VISIBLE);
    }

    public final void showSupportStatus(String message, boolean isError) {
        supportStatusView.setText(message);
        // isError chooses dark red for failures and dark green for informational messages.
        supportStatusView.setTextColor(isError
                ? getResources().getColor(android.R.color.holo_red_dark, getTheme())
                : getResources().getColor(android.R.color.holo_green_dark, getTheme()));
        supportStatusView.setVisibility(View.VISIBLE);
    }

    /** Wraps a string as a {"stringValue": ...} JSON object. */
    public static JSONObject toStringValue(String value) throws JSONException {
        // For example, toStringValue("x") returns {"stringValue":"x"}.
        return new JSONObject().put("stringValue", value);
    }

    /** Support and redeem server */
    static final String SUPPORT_URL = "https://support-api.example";
    public static final MediaType MEDIA_TYPE_JSON;
    public static final OkHttpClient HTTP_CLIENT;

    static {
        // This static block runs once per class load, so every instance of the activity shares one
        // client with 15-second connect and read timeouts.
        MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, java.util.concurrent.TimeUnit.SECONDS);
        builder.readTimeout(15L, java.util.concurrent.TimeUnit.SECONDS);
        HTTP_CLIENT = builder.build();
    }
}
