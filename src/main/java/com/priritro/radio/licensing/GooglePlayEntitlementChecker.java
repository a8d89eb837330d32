/*
 * Checks and unlocks a one-time premium product through Google Play Billing, with a server step
 * that must approve each purchase before the premium state is saved in the local EntitlementStore.
 * The first call to initialize connects a BillingClient, and the client reconnects on its own with
 * growing delays. Purchase queries, purchase-flow results and restores all funnel into
 * processPurchase, which posts the purchase token to the validation endpoint on a single
 * background thread and then acknowledges or consumes the purchase. Outcomes reach a
 * PurchaseCallback on the main thread, either passed in directly or held in the shared
 * pendingCallback field.
 */
package com.priritro.radio.licensing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.priritro.radio.graphics.render.EntitlementStore;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Implementação de {@link EntitlementChecker} usando a Google Play Billing Library.
 *
 * <h3>Fluxo INAPP</h3>
 * <ol>
 *   <li>{@link #initialize} — cria e conecta o BillingClient.</li>
 *   <li>{@link #checkEntitlement} — consulta o Play Store se o billing já estiver pronto;
 *       caso contrário, usa o cache local.</li>
 *   <li>{@link #launchPurchase} — inicia o fluxo de compra.</li>
 * </ol>
 *
 * <p><b>Threads:</b> {@link #executor} é uma thread única usada para chamadas de rede (OkHttp)
 * e leitura do cache local. Os callbacks são postados no main thread via {@link #mainHandler}.</p>
 *
 * <p><b>Reconexão:</b> se a conexão com o billing service falhar ou cair,
 * até 5 tentativas com backoff exponencial são feitas via {@code mainHandler}.</p>
 */
public final class GooglePlayEntitlementChecker implements EntitlementChecker, PurchaseLauncher, PriceQuerier {

    private static final String TAG = "GPEntitlementChecker";

    /** product_id no Play Store Console */
    public static final String PRODUCT_ID_PREMIUM_UNLOCK = "navradio_premium_unlock";

    /** Endpoint de validação de compras no servidor */
    private static final String VALIDATE_PURCHASE_URL = "https://billing-api.example/validatePurchase";

    /** Provedor registrado no cache local para licenças do Google Play */
    private static final String VALIDATE_PROVIDER_GOOGLE_PLAY = "iap_google_play";

    /** Número máximo de tentativas de reconexão */
    private static final int MAX_RECONNECT_ATTEMPTS = 5;

    /** Delay base para backoff exponencial (ms) */
    private static final long RECONNECT_BASE_DELAY_MS = 1_000;

    /** Singleton */
    private static volatile GooglePlayEntitlementChecker INSTANCE;

    /**
     * Counts connection attempts since the last success and caps the retries in scheduleReconnect;
     * it is reset to zero by initialize and by every successful setup.
     */
    private final AtomicInteger reconnectAttempts = new AtomicInteger(0);

    /**
     * Uses double-checked locking, so the lock is taken only while INSTANCE is still null; the
     * volatile field makes the fully built instance visible to other threads.
     */
    public static GooglePlayEntitlementChecker getInstance() {
        if (INSTANCE == null) {
            synchronized (GooglePlayEntitlementChecker.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (INSTANCE == null) {
                    INSTANCE = new GooglePlayEntitlementChecker();
                }
            }
        }
        return INSTANCE;
    }

    // ── Campos ───────────────────────────────────────────────────────────────

    private volatile Context appContext;

    /** BillingClient — volatile p/ visibilidade entre threads de binder e main */
    private volatile BillingClient billingClient;

    /**
     * Set to true only when setup returns OK, and cleared on each new connection, on disconnect
     * and by release; the purchase and query paths check it before they use the client.
     */
    private volatile boolean billingReady = false;

    /** Callback aguardando resultado de compra */
    private volatile PurchaseCallback pendingCallback;

    /** Handler no main thread — callbacks, reconexão e polling de preço */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Thread única para chamadas de rede e leitura do cache local */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Content type for the JSON body posted to the validation endpoint.
     */
    private static final MediaType JSON_MT = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient;

    /**
     * A single HTTP client with a 10 s connect timeout and a 15 s read timeout is shared by all
     * validation calls, so one request can block the executor for roughly 25 s at most before it
     * throws.
     */
    private GooglePlayEntitlementChecker() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    // ── EntitlementChecker ────────────────────────────────────────────────────

    @Override
    public void initialize(@NonNull Context context) {
        // Repeated calls do nothing once a client exists; after release() clears billingClient,
        // the next call connects again.
        if (appContext != null && billingClient != null) return;
        appContext = context.getApplicationContext();
        // Gives a fresh connection the full budget of five retries.
        reconnectAttempts.set(0);
        connectBillingClient();
    }

    @Override
    public void setPurchaseCallback(@Nullable PurchaseCallback callback) {
        this.pendingCallback = callback;
    }

    @Override
    public boolean isPremiumCachedBlocking() {
        // Reads the store on the calling thread and reports false until initialize has stored a
        // context.
        if (appContext == null) return false;
        return EntitlementStore.getInstance(appContext).getLicense().isPremium;
    }

    @Override
    public void checkEntitlement(@NonNull PurchaseCallback cb) {
        // Stored so that purchase-flow results from the PurchasesUpdatedListener and the notify
        // helpers also reach this callback.
        pendingCallback = cb;

        // Consulta o Play Store diretamente quando o billing já está pronto
        if (billingReady) {
            // With billing ready, the Play Store purchase list decides the answer, and the local
            // cache is not consulted.
            queryExistingPurchasesWithCallback(cb);
            return;
        }

        // Billing ainda não conectou — usa o cache local no executor, fora da UI thread
        executor.execute(() -> {
            // Runs on the executor so the store read stays off the UI thread; with no context yet,
            // the caller gets onError.
            Context ctx = appContext;
            if (ctx == null) {
                mainHandler.post(() -> cb.onError());
                return;
            }
            EntitlementStore store = EntitlementStore.getInstance(ctx);
            // The cached flag only chooses between onPremium and
            // onNotPremium("billing_not_ready"); nothing here is checked against the server.
            boolean cached = store.isPremium();
            String hash = store.getLicense().deviceHash;
            if (cached) {
                mainHandler.post(() -> cb.onPremium());
            } else {
                mainHandler.post(() -> cb.onNotPremium("billing_not_ready"));
            }
        });
    }

    @Override
    public void restorePurchases(@NonNull PurchaseCallback cb) {
        // Unlike checkEntitlement, there is no cache fallback: if billing is not ready, the caller
        // gets onNotPremium("billing_not_ready").
        pendingCallback = cb;
        queryExistingPurchasesWithCallback(cb);
    }

    @Override
    @Nullable
    public PurchaseLauncher getPurchaseLauncher() {
        // This instance also serves as the launcher, since it implements PurchaseLauncher.
        return this;
    }

    /**
     * Ends the connection and marks billing as not ready; a later initialize call builds a new
     * client.
     */
    public void release() {
        BillingClient client = billingClient;
        // endConnection is only called on a client that reports ready; the reference and the flag
        // are cleared in either case.
        if (client != null && client.isReady()) {
            client.endConnection();
        }
        billingClient = null;
        billingReady  = false;
    }

    // ── PurchaseLauncher ──────────────────────────────────────────────────────

    @Override
    public void launchPurchase(@NonNull Activity activity, @NonNull String productId) {
        BillingClient client = billingClient;
        // Errors from this method go to pendingCallback rather than a parameter, so they are
        // dropped when no callback has been set.
        if (client == null || !billingReady) {
            notifyError("billing_not_ready");
            return;
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                .build();

        // Looks up the product first because the billing flow needs its ProductDetails and not
        // just the id; the flow is built from the first entry returned.
        client.queryProductDetailsAsync(params, (billingResult, productDetailsResult) -> {
            List<ProductDetails> details = productDetailsResult.getProductDetailsList();
            // Both a non-OK response and an empty details list report "product_not_found", so the
            // two cases look the same to the callback.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                notifyError("product_not_found");
                return;
            }
            ProductDetails detail = details.get(0);

            BillingFlowParams.ProductDetailsParams productParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(detail)
                            .build();

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productParams))
                    .build();

            // launchBillingFlow deve ser chamado na main thread
            activity.runOnUiThread(() -> {
                // A non-OK launch code is reported as "billing_code_<n>", for example
                // "billing_code_7" for a launch that returns 7; an OK launch reports nothing here.
                BillingResult launch = client.launchBillingFlow(activity, flowParams);
                if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyError("billing_code_" + launch.getResponseCode());
                }
                // Resultado final chega via PurchasesUpdatedListener
            });
        });
    }

    // ── PriceQuerier ──────────────────────────────────────────────────────────

    private static final long PRICE_QUERY_POLL_MS = 300;
    /**
     * Together with the 300 ms poll interval, this gives about 34 polls for a client that never
     * becomes ready: after 33 polls about 9900 ms have passed, which is still under the limit, so
     * the 34th poll at about 10200 ms gives up.
     */
    private static final long PRICE_QUERY_TIMEOUT_MS = 10_000;

    @Override
    public void queryPrice(@NonNull PriceCallback callback) {
        BillingClient client = billingClient;
        if (client == null) {
            // Posted rather than called directly, so the callback always runs on the main thread,
            // even when queryPrice is called from elsewhere.
            mainHandler.post(callback::onUnavailable);
            return;
        }
        // Readiness is read from the client itself rather than from billingReady.
        if (client.isReady()) {
            doQueryPrice(client, callback);
        } else {
            // The start time is taken once here and passed through every retry, so the timeout
            // counts from the first call and not from the latest poll.
            waitForReadyThenQuery(callback, System.currentTimeMillis());
        }
    }

    /**
     * Re-reads billingClient on each poll, so a client replaced by a reconnect in the meantime is
     * the one that gets used.
     */
    private void waitForReadyThenQuery(@NonNull PriceCallback callback, long startMs) {
        mainHandler.postDelayed(() -> {
            BillingClient c = billingClient;
            if (c != null && c.isReady()) {
                System.currentTimeMillis();
                doQueryPrice(c, callback);
            } else if (System.currentTimeMillis() - startMs >= PRICE_QUERY_TIMEOUT_MS) {
                // This runs inside a mainHandler task, so it is already on the main thread and is
                // not posted again.
                callback.onUnavailable();
            } else {
                // Schedules the next poll 300 ms later; the chain ends only on a ready client or
                // on timeout.
                waitForReadyThenQuery(callback, startMs);
            }
        }, PRICE_QUERY_POLL_MS);
    }

    /**
     * Always prices PRODUCT_ID_PREMIUM_UNLOCK, whatever id may later be passed to launchPurchase.
     */
    private void doQueryPrice(@NonNull BillingClient client, @NonNull PriceCallback callback) {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(PRODUCT_ID_PREMIUM_UNLOCK)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                .build();

        // A null list, an empty list or a non-OK code all end in onUnavailable, with no retry.
        client.queryProductDetailsAsync(params, (billingResult, productDetailsResult) -> {
            int code = billingResult.getResponseCode();
            List<ProductDetails> details = productDetailsResult.getProductDetailsList();
            if (details != null) {
                details.size();
            }
            if (code != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                mainHandler.post(callback::onUnavailable);
                return;
            }
            // Preço da oferta de compra única
            ProductDetails.OneTimePurchaseOfferDetails offerDetails =
                    details.get(0).getOneTimePurchaseOfferDetails();
            // A product that has no one-time offer, such as a subscription, has no single price to
            // show.
            if (offerDetails == null) {
                mainHandler.post(callback::onUnavailable);
                return;
            }
            // The price is the store's formatted text for the user's locale, passed on as-is and
            // not parsed into a number.
            String price = offerDetails.getFormattedPrice();
            mainHandler.post(() -> callback.onPriceAvailable(price));
        });
    }

    // ── BillingClient setup ───────────────────────────────────────────────────

    private void connectBillingClient() {
        // Scheduled reconnects also run through here, so they stop once no context has been set.
        Context ctx = appContext;
        if (ctx == null) return;

        // Cleared before the new client is built, so callers never see ready=true paired with a
        // client that has not finished setup.
        billingReady = false;
        // Builds a new client on every connect and retry; purchase results from any of them go to
        // the one shared listener.
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The listener below drives both retry paths: a failed setup and a dropped connection each
        // lead to scheduleReconnect.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Set before the purchase query below, since queryExistingPurchases returns
                    // early unless billingReady is true.
                    billingReady = true;
                    reconnectAttempts.set(0);
                    // Re-checks owned purchases on every successful connect, so a purchase made
                    // earlier gets validated and saved even when no callback is waiting.
                    queryExistingPurchases();
                } else {
                    // Any non-OK setup code counts toward the same five-attempt budget as
                    // disconnects.
                    scheduleReconnect();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
                scheduleReconnect();
            }
        });
    }

    /** Reagenda reconexão via mainHandler com backoff exponencial, limitado a MAX_RECONNECT_ATTEMPTS. */
    private void scheduleReconnect() {
        // getAndIncrement returns the old value, so the first retry uses attempt 0; the counter
        // keeps rising past the cap until a success or initialize resets it.
        int attempt = reconnectAttempts.getAndIncrement();
        // After five scheduled retries (attempts 0 to 4), later failures schedule nothing more,
        // and the client stays not ready.
        if (attempt >= MAX_RECONNECT_ATTEMPTS) return;
        long delay = RECONNECT_BASE_DELAY_MS * (1L << attempt); // 1s, 2s, 4s, 8s, 16s
        // For example, attempt 3 gives 1000 × 2³ = 8000 ms before connectBillingClient runs again
        // on the main thread.
        mainHandler.postDelayed(this::connectBillingClient, delay);
    }

    // ── Verificação de purchases existentes ───────────────────────────────────

    private void queryExistingPurchases() {
        // The client is read once into a local, so a concurrent release() or reconnect cannot swap
        // it out halfway through the call.
        BillingClient client = billingClient;
        if (client == null || !billingReady) return;

        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        // Processa apenas a primeira compra premium não pendente encontrada
        client.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // Failures are ignored here because no caller is waiting for this background check.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped because the payment has not completed; they will
                // show up in a later query or in onPurchasesUpdated.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING
                        && purchase.getProducts().contains(PRODUCT_ID_PREMIUM_UNLOCK)) {
                    // A null callback means only the store is updated, with no notification.
                    processPurchase(purchase, null);
                    return;
                }
            }
        });
    }

    /**
     * Queries existing purchases from the Play Store and reports the result to the callback.
     */
    private void queryExistingPurchasesWithCallback(@NonNull PurchaseCallback cb) {
        BillingClient client = billingClient;
        // Without a connected client, the answer is not-premium and not an error, so callers do
        // not see a failure just because billing is unavailable.
        if (client == null || !billingReady) {
            mainHandler.post(() -> cb.onNotPremium("billing_not_ready"));
            return;
        }

        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        // Here, unlike the background query, a failed query is reported to the caller as onError.
        client.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                mainHandler.post(() -> cb.onError());
                return;
            }
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING
                        && purchase.getProducts().contains(PRODUCT_ID_PREMIUM_UNLOCK)) {
                    // Found a valid purchase — process it via server validation
                    processPurchase(purchase, cb);
                    // Only the first matching purchase is validated; processPurchase then owns the
                    // callback and reports its result.
                    return;
                }
            }
            // No valid purchase found — user is not premium
            mainHandler.post(() -> cb.onNotPremium("no_purchase_found"));
        });
    }

    // PurchasesUpdatedListener — recebe o resultado do fluxo de compra
    private final PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
        // Receives the outcome of flows started by launchPurchase and delivers it through
        // pendingCallback as it stands when the result arrives.
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult result,
                @Nullable List<Purchase> purchases) {
            int responseCode = result.getResponseCode();
            if (purchases != null) {
                purchases.size();
            }
            // A null list with an OK code falls through to the final branch and is reported as
            // "billing_code_0".
            if (responseCode == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Every purchase in the list is handed to processPurchase, whatever its state,
                    // and each one can call the same callback.
                    processPurchase(purchase, pendingCallback);
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancel is reported as not premium rather than as an error.
                notifyNotPremium("user_canceled");
            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // Usuário já possui o item no Play Store — revalida as compras existentes
                queryExistingPurchases();
            } else {
                // Any other code, for example 2, is reported to the callback as onError; the
                // "billing_code_2" text is passed to notifyError.
                notifyError("billing_code_" + responseCode);
            }
        }
    };

    // ── Processamento de purchase ─────────────────────────────────────────────

    /**
     * Valida o purchase contra o servidor.
     * Se validado, desbloqueia via EntitlementStore e faz o acknowledge (INAPP = one-time).
     * A chamada de rede roda no {@link #executor}.
     */
    private void processPurchase(@NonNull Purchase purchase, @Nullable PurchaseCallback cb) {
        // Without a context, the store cannot be opened, so the purchase is neither validated nor
        // saved.
        Context ctx = appContext;
        if (ctx == null) {
            if (cb != null) mainHandler.post(() -> cb.onError());
            return;
        }

        // The store is fetched on the calling thread and then used both by the shortcut and inside
        // the executor task.
        EntitlementStore store = EntitlementStore.getInstance(ctx);

        // Shortcut: se já validado localmente e acknowledged, apenas retorna premium
        if (purchase.isAcknowledged() && store.getLicense().isPremium) {
            // The server round trip is skipped only when Play marks the purchase as acknowledged
            // and the stored license already says premium; if either is false, the purchase is
            // validated again.
            if (cb != null) {
                String hash = store.getLicense().deviceHash;
                mainHandler.post(() -> cb.onPremium());
            }
            return;
        }

        // Network I/O runs on the single-thread executor, so validations run one at a time in
        // submission order.
        executor.execute(
                () -> {
                    try {
                        String pToken = purchase.getPurchaseToken();
                        // A purchase with no order id is sent and saved with an empty string.
                        String pOrderId = purchase.getOrderId() != null ? purchase.getOrderId() : "";
                        List<String> pProducts = purchase.getProducts();
                        // Only the first product id is sent, although the purchase may list more
                        // than one.
                        String pProductId = pProducts.isEmpty() ? "" : pProducts.get(0);
                        // The device hash is read from the store's field, not from its saved
                        // license.
                        String deviceHash = store.deviceHash;
                        boolean isAcknowledged = purchase.isAcknowledged();

                        // The server identifies the purchase by package, product and token, and
                        // ties it to this device through deviceHash.
                        JSONObject body = new JSONObject();
                        body.put("deviceHash", deviceHash);
                        body.put("packageName", ctx.getPackageName());
                        body.put("productId", pProductId);
                        body.put("purchaseToken", pToken);
                        body.put("orderId", pOrderId);

                        // RequestBody.create(String, MediaType) encodes the JSON as UTF-8, the
                        // charset named in JSON_MT.
                        Request request =
                                new Request.Builder()
                                        .url(VALIDATE_PURCHASE_URL)
                                        .method(
                                                "POST",
                                                RequestBody.create(body.toString(), JSON_MT))
                                        .build();

                        // Blocking execute is fine here because this runs on the executor;
                        // try-with-resources closes the response on every return path.
                        try (Response response = httpClient.newCall(request).execute()) {
                            int httpCode = response.code();
                            String respBody;
                            ResponseBody rb = response.body();
                            if (rb != null) {
                                // string() reads the whole body into memory, so the status checks
                                // below can search it as plain text.
                                respBody = rb.string();
                            } else {
                                // A missing body is treated as an empty JSON object, which leaves
                                // status empty and ends in the "server_rejected" branch.
                                respBody = "{}";
                            }

                            // Non-2xx codes are handled by matching the raw body text, not by
                            // parsing JSON.
                            if (!response.isSuccessful()) {
                                // 409 token_already_bound: token já vinculado — trata como premium
                                if (httpCode == 409 && respBody.contains("token_already_bound")) {
                                    // The license is saved as premium without acknowledging the
                                    // purchase on this path.
                                    store.saveLicense(VALIDATE_PROVIDER_GOOGLE_PLAY, pOrderId);
                                    if (cb != null) mainHandler.post(() -> cb.onPremium());
                                    return;
                                }
                                // 422 com purchaseState=1: consome a compra e reseta o estado
                                if (httpCode == 422 && respBody.contains("purchaseState=1")) {
                                    // Consuming the token removes the one-time product from the
                                    // user's owned items on Play.
                                    consumePurchase(pToken);
                                    if (cb != null) mainHandler.post(() -> cb.onNotPremium("purchase_refunded_reset"));
                                    return;
                                }
                                // All other HTTP failures, such as a 500, or a 409 or 422 without
                                // the expected text, end in onError.
                                if (cb != null) mainHandler.post(() -> cb.onError());
                                return;
                            }

                            // A 2xx body that is not valid JSON throws and is handled by the catch
                            // below as an error.
                            JSONObject result = new JSONObject(respBody);
                            String status = result.optString("status");
                            boolean isPremium = result.optBoolean("isPremium", false);

                            // Both conditions must hold: a body of
                            // {"status":"LICENSED","isPremium":false} goes to the else branch and
                            // reports "server_rejected".
                            if ("LICENSED".equals(status) && isPremium) {
                                // Salva licença localmente
                                store.saveLicense(VALIDATE_PROVIDER_GOOGLE_PLAY, pOrderId);

                                // Acknowledge se a compra ainda não foi reconhecida
                                if (!isAcknowledged) {
                                    // The acknowledge call is asynchronous and its result is not
                                    // checked, so onPremium below is posted without waiting for
                                    // it.
                                    acknowledgePurchase(pToken);
                                }

                                if (cb != null) {
                                    mainHandler.post(() -> cb.onPremium());
                                }
                            } else {
                                // The server's "error" text is passed to the caller, and
                                // "server_rejected" is used when that field is absent.
                                String err = result.optString("error", "server_rejected");
                                if (cb != null) {
                                    mainHandler.post(
                                            () -> cb.onNotPremium(err));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        String errMsg = e.getMessage() != null ? e.getMessage() : "Unknown error";
                        if (cb != null) {
                            // Any exception, from I/O and timeouts to JSON errors, reaches the
                            // caller only as onError, with no message.
                            mainHandler.post(
                                    () ->
                                            cb.onError());
                        }
                    }
                });
    }

    /**
     * Acknowledges an {@code INAPP} purchase via {@link #billingClient}.
     */
    private void acknowledgePurchase(@NonNull String pToken) {
        // Uses whatever client is current, which may be a newer one than the client that reported
        // the purchase.
        BillingClient client = billingClient;
        if (client == null) return;
        // Acknowledging confirms a one-time purchase to Play; it runs only after the server
        // approves the purchase.
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(pToken)
                .build();
        // Resultado ignorado
        client.acknowledgePurchase(params, result -> { });
    }

    /** Consome a compra indicada pelo token. */
    private void consumePurchase(@NonNull String pToken) {
        // Without a client the consume is skipped, and the caller has already been told
        // "purchase_refunded_reset" regardless.
        BillingClient client = billingClient;
        if (client == null) return;
        // The consume result is not checked.
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(pToken)
                .build();
        // Resultado ignorado
        client.consumeAsync(params, (result, token) -> { });
    }

    // ── Helpers internos ──────────────────────────────────────────────────────

    /** Notifica erro no main thread. */
    private void notifyError(@NonNull String reason) {
        // The reason is not passed on, since onError takes no argument; with no callback set,
        // nothing is posted.
        PurchaseCallback cb = pendingCallback;
        if (cb != null) mainHandler.post(() -> cb.onError());
    }

    /** Notifica não-premium no main thread. */
    private void notifyNotPremium(@NonNull String reason) {
        // Reads pendingCallback once, so the callback captured is the one set at this moment, even
        // if it is replaced before the post runs.
        PurchaseCallback cb = pendingCallback;
        if (cb != null) mainHandler.post(() -> cb.onNotPremium(reason));
    }
}
