/*
 * Callable that fetches SKU details from the bound billing service and hands the result to a
 * listener instead of returning it. It splits the requested items into batches, sends each batch's
 * item IDs with the library version, and parses every JSON entry of each reply into a SkuDetails.
 * Success requires every batch to succeed; the first failure stops the loop and sets a response
 * code and debug message. The listener is then called once with a BillingResult and the collected
 * list, which is null on some failure paths.
 */
package billing;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONException;

import playbilling.BillingHelper;

public final class SkuDetailsQueryTask implements Callable {
    public final BillingClientHolder client;

    public final String skuType;
    public final List skus;
    public final AppContextHolder listener;

    @Override
    public final Object call() {
        AppContextHolder skuDetailsResponseListener = this.listener;
        BillingClientHolder client = this.client;
        String skuType = this.skuType;
        List skus = this.skus;
        // Fails fast with NullPointerException before any batch is sent.
        Objects.requireNonNull(client);
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        int size = skus.size();
        int start = 0;
        int responseCode;
        String debugMessage;
        // Queries the SKUs in batches of at most 20.
        while (true) {
            // Normal exit: every batch succeeded, so code 0 with an empty message. An empty SKU
            // list exits here at once with an empty details list.
            if (start >= size) {
                debugMessage = "";
                responseCode = 0;
                break;
            }
            int next = start + 20;
            // Clamps the batch end to the list size, e.g. 45 SKUs give batches [0,20), [20,40) and
            // [40,45).
            int end = next > size ? size : next;
            ArrayList batch = new ArrayList<>(skus.subList(start, end));
            ArrayList<String> itemIds = new ArrayList<>();
            int batchSize = batch.size();
            for (int j = 0; j < batchSize; j++) {
                // Every element of skus must be a SkuQueryItem, otherwise the cast throws.
                itemIds.add(((SkuQueryItem) batch.get(j)).getItemId());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("ITEM_ID_LIST", itemIds);
            bundle.putString("playBillingLibraryVersion", client.libraryVersion);
            queryBatch:
            {
                Bundle response;
                try {
                    // When extra parameters are supported, API version 10 is used with a parameter
                    // Bundle built from the holder's flags and this batch; otherwise the plain
                    // version 3 call is made.
                    if (client.extraParamsSupported) {
                        response = client.service.getSkuDetailsExtraParams(10, client.context.getPackageName(), skuType, bundle,
                                BillingHelper.createSkuDetailsParams(client.detailsParamsFlag, client.detailsParamsOption, client.libraryVersion, null, batch));
                    } else {
                        response = client.service.getSkuDetails(3, client.context.getPackageName(), skuType, bundle);
                    }
                } catch (Exception e) {
                    BillingHelper.logException("BillingClient", "querySkuDetailsAsync got a remote exception (try to reconnect).", e);
                    responseCode = -1;
                    debugMessage = "Service connection is disconnected.";
                    break queryBatch;
                }
                // A null reply falls through to code 4 with the unavailable-item message.
                if (response == null) {
                    BillingHelper.logWarning("BillingClient", "querySkuDetailsAsync got null sku details list");
                } else {
                    if (!response.containsKey("DETAILS_LIST")) {
                        // With no details list, the reply's own code and message are reported; a
                        // zero code is turned into 6 below.
                        responseCode = BillingHelper.getResponseCode(response, "BillingClient");
                        debugMessage = BillingHelper.getDebugMessage(response, "BillingClient");
                        if (responseCode != 0) {
                            BillingHelper.logWarning("BillingClient", "getSkuDetails() failed. Response code: " + responseCode);
                            // An unlabeled break leaves the while loop directly and skips the null
                            // assignment, so the listener gets this error together with any
                            // details from earlier successful batches.
                            break;
                        }
                        BillingHelper.logWarning("BillingClient", "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                        responseCode = 6;
                        break;
                    }
                    ArrayList<String> stringArrayList = response.getStringArrayList("DETAILS_LIST");
                    if (stringArrayList != null) {
                        for (int k = 0; k < stringArrayList.size(); k++) {
                            String json = stringArrayList.get(k);
                            SkuDetails skuDetails;
                            try {
                                skuDetails = new SkuDetails(json);
                            } catch (JSONException e) {
                                BillingHelper.logException("BillingClient", "Got a JSON exception trying to decode SkuDetails.", e);
                                debugMessage = "Error trying to decode SkuDetails.";
                                responseCode = 6;
                                break queryBatch;
                            }
                            BillingHelper.logVerbose("BillingClient", "Got sku details: ".concat(skuDetails.toString()));
                            skuDetailsList.add(skuDetails);
                        }
                        // Moves to the next batch only after every entry of this one parsed.
                        start = next;
                        continue;
                    }
                    BillingHelper.logWarning("BillingClient", "querySkuDetailsAsync got null response list");
                }
                debugMessage = "Item is unavailable for purchase.";
                responseCode = 4;
            }
            // Reached only through break queryBatch or the fall-through to code 4; these paths
            // report a null list.
            skuDetailsList = null;
            break;
        }
        // Every path out of the loop ends at this single listener call; exceptions thrown earlier
        // skip it.
        BillingResult.Builder resultBuilder = BillingResult.newBuilder();
        resultBuilder.setResponseCode(responseCode);
        resultBuilder.setDebugMessage(debugMessage);
        skuDetailsResponseListener.onSkuDetailsResponse(resultBuilder.build(), skuDetailsList);
        return null;
    }

    /**
     * The fourth argument is not stored.
     */
    public SkuDetailsQueryTask(BillingClientHolder client, String skuType, List skus, String ignored, AppContextHolder listener) {
        this.client = client;

        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }
}
