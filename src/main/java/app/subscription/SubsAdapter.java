/*
 * Lists the subscription products fetched by BillingManager as selectable rows, tracking one
 * selection in selectedIndex. When the product list is empty, three placeholder rows of 3, 6 and
 * 12 months are shown with dashes for prices, and a no-internet toast is raised at construction.
 * Each bind sets the check state, period label, per-month price and the 12-month highlight and
 * hooks SwitchClickListener onto the row; getCheckedSku and getStrSubsPeriod(true, …) read the
 * current selection.
 */
package app.subscription;

import app.text.CommonUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

import app.config.BillingManager;
import app.config.ToastUtils;
import app.log.DebugLog;
import app.nav2.SubscriptionFragment;
import diagnosis.history.SwitchClickListener;

import nortatia.obdproject.R;

import com.android.billingclient.api.ProductDetails;

public final class SubsAdapter extends RecyclerView.Adapter<SubsViewHolder> {
    public Context context;
    // 0: 3 개월
    // 1: 6 개월
    // 2: 12 개월
    public int selectedIndex;
    public SubscriptionFragment listener;
    /**
     * Read once at construction and not refetched here, so rows stay placeholders until a new
     * adapter is made.
     */
    public List<ProductDetails> skus;

    public SubsAdapter(Context context, SubscriptionFragment fragment) {
        this.context = context;
        this.listener = fragment;
        skus = BillingManager.getInstance(context).getProductDetailsList();
        // Default selection is the last product, or index 2, the 12-month placeholder, when there
        // are none.
        selectedIndex = skus.isEmpty() ? 2 : skus.size() - 1;
        if (skus.isEmpty()) {
            ToastUtils.normal(context, R.string.popup_error_not_internet_message);
        }
    }

    public ProductDetails getCheckedSku() {
        // Returns null while placeholders are shown, so callers must handle a missing product.
        if (skus.isEmpty()) return null;
        return skus.get(selectedIndex);
    }

    @Override
    public int getItemCount() {
        return skus.isEmpty() ? 3 : skus.size();
    }

    @NonNull
    @Override
    public SubsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubsViewHolder(CommonUtils.inflateLayout(parent, R.layout.subs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubsViewHolder holder, int position) {
        ProductDetails sku = skus.isEmpty() ? null : skus.get(position);
        holder.checkBox.setChecked(selectedIndex == position);
        holder.layout.setBackgroundResource(selectedIndex == position ? R.drawable.bg_subs_item_select : R.drawable.bg_subs_item_non_select);

        int subsPeriodNum;

        if (sku != null) {
            subsPeriodNum = BillingManager.convertSubsPeriodToInteger(BillingManager.getPricingPuPhase(sku).getBillingPeriod());
        } else {
            // Placeholder period is 3·2^position: rows 0, 1 and 2 give 3, 6 and 12 months.
            subsPeriodNum = (int) (3 * (Math.pow(2, position)));
            DebugLog.error("period : " + subsPeriodNum);
        }

        holder.periodView.setText(getStrSubsPeriod(false, position));
        holder.recommendView.setVisibility(subsPeriodNum == 12 ? View.VISIBLE : View.GONE);

        if (sku != null) {
            // Per-month price: total micros divided by months, then by one million as a float;
            // 120000000 micros over 12 months gives 10000000, shown as 10. The long division drops
            // any remainder first.
            long newPriceMicros = BillingManager.getPricingPuPhase(sku).getPriceAmountMicros() / (long) subsPeriodNum;
            String currencySymbol = Currency.getInstance(BillingManager.getPricingPuPhase(sku).getPriceCurrencyCode()).getSymbol();

            // The pattern #,##0.## groups thousands and shows up to two decimals, so 1234.5 prints
            // as 1,234.5.
            holder.subPriceView.setText("(" + currencySymbol + (new DecimalFormat("#,##0.##")).format(newPriceMicros / 1_000_000.f) + " / " + context.getResources().getString(R.string.subscribe_m) + ")");
            holder.priceView.setText(BillingManager.getPricingPuPhase(sku).getFormattedPrice());
        } else {
            holder.subPriceView.setText("(- / " + context.getResources().getString(R.string.subscribe_m) + ")");
            holder.priceView.setText("-");
        }

        int clrSubPrice = context.getResources().getColor(R.color.clr_7e7e7e_c3bfd0, null);
        // The 12-month row gets the highlight colour, matching its recommend label.
        if (subsPeriodNum == 12) {
            clrSubPrice = context.getResources().getColor(R.color.clr_13b5ff, null);
        }
        holder.subPriceView.setTextColor(clrSubPrice);

        // The checkbox and the whole row get the same SwitchClickListener arguments (this adapter,
        // the holder, 2), so either tap acts alike.
        holder.checkBox.setOnClickListener(new SwitchClickListener(SubsAdapter.this, holder, 2));
        holder.itemView.setOnClickListener(new SwitchClickListener(SubsAdapter.this, holder, 2));
    }

    /**
     * isBtn picks the button wording and reads the selected row instead of position.
     */
    public String getStrSubsPeriod(boolean isBtn, int position) {
        String strSubsPeriod = "";
        int subsPeriodNum;

        if (skus.isEmpty()) {
            // With no products, the placeholder month count 3, 6 or 12 is passed as text to the
            // same converter used for real billing periods.
            subsPeriodNum = BillingManager.convertSubsPeriodToInteger(String.valueOf((int) (3 * (Math.pow(2, isBtn ? selectedIndex : position)))));
        } else {
            subsPeriodNum = BillingManager.convertSubsPeriodToInteger(BillingManager.getPricingPuPhase(skus.get(isBtn ? selectedIndex : position)).getBillingPeriod());
        }

        // Only 6 and 12 have their own strings; any other count, including an unrecognised period,
        // falls to the 3-month text.
        switch (subsPeriodNum) {
            case 6:
                if (isBtn) strSubsPeriod = context.getResources().getString(R.string.btn_subscribe_6m);
                else strSubsPeriod = context.getResources().getString(R.string.subscribe_6m);
                break;
            case 12:
                if (isBtn) strSubsPeriod = context.getResources().getString(R.string.btn_subscribe_12m);
                else strSubsPeriod = context.getResources().getString(R.string.subscribe_12m);
                break;
            default: // 3Month
                if (isBtn) strSubsPeriod = context.getResources().getString(R.string.btn_subscribe_3m);
                else strSubsPeriod = context.getResources().getString(R.string.subscribe_3m);
        }
        return strSubsPeriod;
    }
}
