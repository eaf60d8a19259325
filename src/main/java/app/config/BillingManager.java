/*
 * Manages Google Play Billing subscriptions and keeps the current purchase as a string in private
 * shared preferences. The constructor connects a BillingClient and, once connected, queries the
 * three subscription products and then asks for owned purchases through PurchaseRestoreCallback.
 * purchase() starts the billing flow, whose result comes back in onPurchasesUpdated and goes on to
 * acknowledgePurchase. Static helpers read the stored item to work out purchase time, length in
 * months and expiry, and isBilling clears a non-renewing item once that length has passed. Product
 * details and the singleton live in static fields shared by every caller, and failures go to
 * saveLog.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.log.DebugLog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.tasks.BackgroundTask;
import app.core2.AppContextHolder;
import app.core2.CarInfoManager;
import app.core2.DateUtil;
import nortatia.obdproject.Main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingManager implements PurchasesUpdatedListener {
    /**
     * Suffixes appended to the package name to form the three subscription product IDs; the
     * fallback in getPeriod parses the digits after "_pro_" in those IDs.
     */
    public static final String subsID_1 = "_pro_3";
    public static final String subsID_2 = "_pro_6";
    public static final String subsID_3 = "_pro_12";
    /**
     * Holds only the most recent saveLog subscription, because each call overwrites it.
     */
    public static Disposable logSubscription = null;
    public BillingClient billingClient;
    /**
     * Static so the static getPeriod can read it; it stays null until queryProducts succeeds or
     * getProductDetailsList creates an empty list.
     */
    public static List<ProductDetails> productDetailsList;
    public static BillingManager instance;
    public Context context;

    /**
     * init always replaces the singleton, while getInstance creates one only when none exists;
     * every new instance opens its own BillingClient connection.
     */
    public static void init(Context context) {
        instance = new BillingManager(context);
    }

    public static BillingManager getInstance(final Context context) {
        if (instance != null) return instance;
        return instance = new BillingManager(context);
    }

    /**
     * Precondition: a purchase item must be stored, because a null item reaches replace() in
     * convertPurchaseItemToJson and throws.
     */
    public static int getPeriod() {
        final String purchaseItem = getPreferences().getString("PURCHASE_ITEM", null);
        return getPeriod(purchaseItem);
    }

    public static SharedPreferences getPreferences() {
        // The purchase is read (isBilling) before any screen has made the instance.
        return (instance != null ? instance.context : AppContextHolder.getMainContext()).getSharedPreferences(
                "INFOCAR_BILLING",
                Context.MODE_PRIVATE
        );
    }

    // Strips the "Purchase. Json: " prefix from a stored purchase item
    public static String convertPurchaseItemToJson(String purchaseItemStr) {
        return purchaseItemStr.replace("Purchase. Json: ", "");
    }

    public static void savePurchaseItem(String v) {
        getPreferences()
                .edit()
                .putString("PURCHASE_ITEM", v)
                .apply();
    }

    /**
     * The client reports purchase results to this object's onPurchasesUpdated, and the connection
     * starts as soon as the object is built.
     */
    public BillingManager(final Context context) {
        this.context = context;

        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Both calls in the OK branch are asynchronous, so product details and restored purchases
        // can arrive in either order; getPeriod copes with a still-null product list by parsing
        // the product ID.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryProducts();
                        // false marks this as the startup check, so no "Try Restore" log is
                        // written.
                        checkPurchaseAndRestore(false);
                    } else {
                        String errString = String.format(
                                "fail onBillingSetupFinished(%s) : %s",
                                responseCodeName(billingResult.getResponseCode()),
                                billingResult
                        );
                        saveLog(errString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                saveLog("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Returns the purchaseTime field in epoch milliseconds. If the text is not valid JSON or lacks
     * the field, it returns the current time, so any expiry is then counted from now.
     */
    public static long getPurchaseTime(String purchaseItemStr) {
        final String json = convertPurchaseItemToJson(purchaseItemStr);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getLong("purchaseTime");
        } catch (JSONException e) {
            e.printStackTrace();
            return (new Date()).getTime();
        }
    }

    /**
     * When product details are loaded, the matching product's first pricing-phase billing period
     * is converted, so "P6M" gives 6, and a product ID missing from the list gives 0. Without
     * details, the text after the package name and "_pro_" is parsed, so "<package>_pro_12" gives
     * 12. JSON errors also give 0.
     */
    public static int getPeriod(String purchaseItemStr) {
        final String json = convertPurchaseItemToJson(purchaseItemStr);
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String productId = jsonObject.getString("productId");
            if (productDetailsList != null) {
                for (final ProductDetails productDetails:productDetailsList) {
                    if (productId.equals(productDetails.getProductId())) {
                        return convertSubsPeriodToInteger(
                                getPricingPuPhase(productDetails).getBillingPeriod()
                        );
                    }
                }
            } else {
                // This fallback needs a main activity from AppContextHolder to get the package
                // name.
                final String packageName = AppContextHolder
                        .getMainActivity()
                        .getPackageName();
                return Integer.parseInt(productId.replace(
                        packageName + "_pro_",
                        ""
                ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps the ISO 8601 periods P3M, P6M and P1Y to 3, 6 and 12 months and parses any other text
     * as a plain number. Unparseable text ends in the catch and yields 12. So does null, which
     * reaches parseInt and throws.
     */
    public static Integer convertSubsPeriodToInteger(String subsPeriodStr) {
        try {
            if (subsPeriodStr != null) {
                return switch (subsPeriodStr) {
                    case "P3M" -> 3;
                    case "P6M" -> 6;
                    case "P1Y" -> 12;
                    default -> Integer.parseInt(subsPeriodStr);
                };
            }
            return Integer.parseInt(subsPeriodStr);
        } catch (Exception e) {
            return 12;
        }
    }

    /**
     * Adds the period in months to the purchase time with Calendar, which clamps to the last valid
     * day of the target month. Returns null when the period is 0, meaning the product could not be
     * matched or parsed.
     */
    public static Date getExpiryDate() {
        final String purchaseItemStr = getPreferences().getString("PURCHASE_ITEM", null);
        final Calendar calendar = Calendar.getInstance();
        final long purchaseTime = BillingManager.getPurchaseTime(purchaseItemStr);
        calendar.setTimeInMillis(purchaseTime);

        final int period = BillingManager.getPeriod(purchaseItemStr);
        if (period != 0) {
            calendar.add(Calendar.MONTH, period);
            return calendar.getTime();
        }
        return null;
    }

    /**
     * Returns true whenever a purchase item is stored, except that a non-renewing item is checked
     * against purchase time plus its period. Once that moment is at or before now, the item is
     * logged and cleared and false is returned. Auto-renewing items pass without a time check.
     * Example: a 3-month non-renewing purchase made 4 months ago expired a month ago, so it is
     * removed.
     */
    public static boolean isBilling() {
        final String purchaseItemStr = getPreferences().getString("PURCHASE_ITEM", null);
        // Pro 3 이상
        final boolean isPro3 = purchaseItemStr != null;
        if (isPro3) {
            final String json = convertPurchaseItemToJson(purchaseItemStr);
            boolean autoRenewing;
            try {
                final JSONObject jsonObject = new JSONObject(json);
                autoRenewing = jsonObject.getBoolean("autoRenewing");
            } catch (JSONException e) {
                e.printStackTrace();
                // Missing or malformed JSON counts as non-renewing, so such an item always goes
                // through the expiry check.
                autoRenewing = false;
            }
            // 자동 갱신으로 구독한 것 이외의 경우
            if (!autoRenewing) {
                final Calendar calendar = Calendar.getInstance();
                final Date purchaseDate = new Date(
                        BillingManager.getPurchaseTime(purchaseItemStr)
                );
                calendar.setTime(purchaseDate);
                final int period = BillingManager.getPeriod(purchaseItemStr);
                // A period of 0 leaves the expiry equal to the purchase time, so the item is
                // treated as already expired.
                calendar.add(Calendar.MONTH, period);
                final long expiryTime = calendar.getTime().getTime();
                final long nowTime = (new Date()).getTime();
                if (expiryTime <= nowTime) {
                    final String logStr = new StringBuilder()
                            .append("Remove Not AutoRenew Purchase (")
                            .append(DateUtil.convertObjToStr(
                                    expiryTime, "yyyyMMdd hh:mm:ss"))
                            .append("(")
                            .append(expiryTime)
                            .append(")")
                            .append(" <= ")
                            .append(DateUtil.convertObjToStr(
                                    nowTime, "yyyyMMdd hh:mm:ss"))
                            .append("(")
                            .append(nowTime)
                            .append(")")
                            .append(") : ")
                            .append(purchaseItemStr)
                            .toString();
                    BillingManager.saveLog(logStr);
                    // Clearing stores null, so later calls see no purchase and return false
                    // without parsing anything.
                    BillingManager.savePurchaseItem(null);
                    return false;
                }
            }
        }
        return isPro3;
    }

    /**
     * Writes to DebugLog, then runs BackgroundTask with the message on the IO scheduler and
     * ignores its result on the main thread. The global RxJava error handler set first sends
     * errors that the empty subscriber does not handle to printStackTrace instead of the default
     * handler, which rethrows them. Exceptions thrown during setup are printed and swallowed.
     */
    public static void saveLog(final String log) {
        try {
            DebugLog.error(log);
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
            logSubscription = Single.fromCallable(new BackgroundTask(
                    log,
                    12
            ))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> { });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every product queried is a subscription (SUBS).
     */
    public final QueryProductDetailsParams.Product buildProduct(String productId) {
        return QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
    }

    /**
     * Queries owned subscriptions; the result is handled by PurchaseRestoreCallback, which
     * receives this manager and the restore flag.
     */
    public void checkPurchaseAndRestore(final boolean isRestore) {
        if (isRestore) saveLog("Try Restore");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();

        billingClient.queryPurchasesAsync(
                params,
                new PurchaseRestoreCallback(this, isRestore)
        );
    }

    /**
     * Acknowledges by purchase token; PurchaseAcknowledgeCallback receives the purchase and the
     * flag to handle the outcome.
     */
    public final void acknowledgePurchase(Purchase purchase, boolean isRestore) {
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(
                acknowledgeParams,
                new PurchaseAcknowledgeCallback(this, purchase, isRestore)
        );
    }

    /**
     * Turns a response code into its constant name for logs; unlisted codes are logged as their
     * number.
     */
    public final String responseCodeName(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            default:
                return String.valueOf(responseCode);
        }
    }

    /**
     * Queries details for the package name plus each subsID suffix. On success the static
     * productDetailsList is replaced with the result, which getPeriod and purchase depend on.
     */
    public final void queryProducts() {
        final String packageName = context.getPackageName();

        List<QueryProductDetailsParams.Product> productList = Arrays.asList(new QueryProductDetailsParams.Product[]{
                buildProduct(packageName + subsID_1),
                buildProduct(packageName + subsID_2),
                buildProduct(packageName + subsID_3)
        });

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, list) -> {
                    // 구독 상품 목록 보관
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        productDetailsList = list;
                    } else {
                        saveLog("fail queryProductDetailsAsync(" + responseCodeName(billingResult.getResponseCode()) + ") : " + billingResult);
                    }
                }
        );
    }

    /**
     * Creates an empty list when none is loaded. After that productDetailsList is non-null, so
     * getPeriod searches the empty list and returns 0 instead of parsing the product ID, and
     * purchase() goes ahead.
     */
    public List<ProductDetails> getProductDetailsList() {
        if (productDetailsList == null) {
            productDetailsList = new ArrayList<>();
        }
        return productDetailsList;
    }

    /**
     * Receives the result of launchBillingFlow. On OK with purchases, message 1 goes to
     * MainActivity.loadingHandler, then each purchase is logged and acknowledged with isRestore
     * true. On any other code, each purchase is logged, or only the code if there are none. OK
     * with a null list does nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        try {
            if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (list != null)) {
                MainActivity.loadingHandler.obtainMessage(1).sendToTarget();
                for (Purchase purchase : list) {
                    saveLog("Billing Success : " + purchase.toString());
                    acknowledgePurchase(purchase, true);
                }
            } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (list != null && !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        saveLog("Billing Fail("
                                + responseCodeName(billingResult.getResponseCode())
                                + ") : "
                                + purchase.toString());
                    }
                } else {
                    saveLog("Billing Fail("
                            + responseCodeName(billingResult.getResponseCode())
                            + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first offer and its first pricing phase; it expects at least one of each, since
     * get(0) on an empty list throws.
     */
    public static ProductDetails.PricingPhase getPricingPuPhase (ProductDetails productDetails) {
        return productDetails.getSubscriptionOfferDetails()
                .get(0)
                .getPricingPhases()
                .getPricingPhaseList()
                .get(0);
    }

    /**
     * Does nothing until product details have been loaded or created. It uses the first offer's
     * token, attaches an account ID built by AesCipher.encByKey from the user ID, logs the attempt
     * and launches the flow; the outcome arrives in onPurchasesUpdated.
     */
    public void purchase(ProductDetails productDetails, Activity mActivity) {
        if (productDetailsList != null) {
            String offerToken = productDetails.getSubscriptionOfferDetails()
                    .get(0)
                    .getOfferToken();
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(new BillingFlowParams.ProductDetailsParams[]{
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
            });

            final String accountId = AesCipher.encByKey(CarInfoManager.getUserId());
            final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(accountId)
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            final String logMessage = "try purchase : " + productDetails;
            saveLog(logMessage);

            billingClient.launchBillingFlow(mActivity, billingFlowParams);
        }
    }
}
