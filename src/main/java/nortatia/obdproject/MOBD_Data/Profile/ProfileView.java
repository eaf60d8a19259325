/*
 * Shows one vehicle profile card (maker logo, region, model, year, engine type). Depending on two
 * styled attributes it also shows a check mark for the selected profile and a choice between a
 * one-time "forever" purchase and a subscription. The constructor reads those attributes before it
 * inflates the layout, because initView reads the flags. The two radio buttons are kept mutually
 * exclusive by onCheckedChanged, which records foreverPurchase, swaps the backgrounds and relabels
 * the next button of the MobdPurchaseFragment that SpanUtils holds. setPurchaseData fills the
 * prices from BillingManager's in-app product list and falls back to a fixed won price when
 * products are missing.
 */
package nortatia.obdproject.MOBD_Data.Profile;

import toolbar.ToolbarIconClickListener;

import display.DisplayUtil;

import billingapi.OneTimeOfferInfo;
import billingapi.ProductInfo;

import databinding.ProfileViewBinding;

import billing.BillingManager;
import billing.SubscriptionHelper;

import resources.GaugeStyleables;

import debug.Logger;

import logging.AppLog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import common.MobdConfig;

import util.SpanUtils;
import util.StringFormatter;

import java.util.Currency;
import java.util.List;
import java.util.Optional;

import listener.ProfileClickListener;

import nortatia.obdproject.DataManager.SharedPref.SettingShared;
import nortatia.obdproject.R;

import app.AppContext;

import purchase.MobdPurchaseFragment;

public class ProfileView extends FrameLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Serves both as the default defStyleAttr and as defStyleRes 0, meaning no default style
     * resource.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Read from styled attribute index 0; turns on the check icon and the highlighted logo
     * background for the current profile.
     */
    public boolean checkable;
    /**
     * Read from styled attribute index 1; turns on the purchase rows and the data-check row.
     */
    public boolean purchaseVisible;
    public ProfileViewBinding binding;
    /**
     * Starts false and changes only in onCheckedChanged when a radio button becomes checked.
     */
    public boolean foreverPurchase;

    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_FLAG);
    }

    public ProfileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initByAttributes must run before initView, since initView reads checkable and
        // purchaseVisible.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, GaugeStyleables.ProfileView, defStyleAttr, DEFAULT_FLAG);
        initByAttributes(a);
        initView(context);
    }

    /**
     * Recycles the TypedArray, so each array can be passed here only once.
     */
    public void initByAttributes(TypedArray a) {
        purchaseVisible = a.getBoolean(1, false);
        checkable = a.getBoolean(0, false);
        a.recycle();
    }

    public void initView(Context context) {
        binding = ProfileViewBinding.inflate(LayoutInflater.from(context), this, true);
        // Checkable cards start without a logo background; setProfileData later sets one that
        // depends on selection.
        binding.clProfileViewLogo.setBackground(checkable ? null :
                ContextCompat.getDrawable(context, R.drawable.bg_car_logo)
        );

        boolean isBilling = SubscriptionHelper.isBilling(getContext());
        int visible = purchaseVisible ? VISIBLE : GONE;
        binding.tvProfileViewPurchaseType.setVisibility(visible);
        binding.clProfileViewPurchaseForever.setVisibility(visible);
        binding.llProfileViewPurchaseSubscribe.setVisibility(visible);
        binding.clProfileViewPurchaseForever.setOnClickListener(this);
        binding.llProfileViewPurchaseSubscribe.setOnClickListener(this);
        binding.rbProfileViewPurchaseForever.setOnCheckedChangeListener(this);
        binding.rbProfileViewPurchaseSubscribe.setOnCheckedChangeListener(this);
        // The listeners were attached just above, so these calls already fire onCheckedChanged.
        // With isBilling false, forever becomes checked and foreverPurchase is set to true; with
        // isBilling true, subscribe becomes checked and foreverPurchase stays false.
        binding.rbProfileViewPurchaseForever.setChecked(!isBilling);
        binding.rbProfileViewPurchaseSubscribe.setChecked(isBilling);
        // Without billing the subscription option is greyed out and cannot be selected.
        binding.rbProfileViewPurchaseSubscribe.setEnabled(isBilling);
        binding.tvProfileViewPurchaseSubscribeTitle.setTextColor(
                ContextCompat.getColor(getContext(), isBilling ? R.color.brownish_grey : R.color.fontColor1)
        );

        // setSubscribeTagSpan, called next, searches this text for substrings, so the text has to
        // be set first.
        binding.tvProfileViewPurchaseSubscribeTag.setText(isBilling ?
                StringFormatter.format(ContextCompat.getString(context, R.string.auto_renew_of),
                        SubscriptionHelper.getStrPeriod(getContext())) :
                ContextCompat.getString(context, R.string.month_sub) + " "
                        + ContextCompat.getString(context, R.string.cancel_anytime));
        setSubscribeTagSpan(isBilling);
        binding.clProfileDataCheckView.setVisibility(visible);

        binding.ivProfileViewCheck.setVisibility(checkable ? VISIBLE : GONE);
        // The whole card body is hidden when neither option is on.
        binding.clProfileView.setVisibility(purchaseVisible || checkable ? VISIBLE : GONE);

        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) binding.clProfileViewLogo.getLayoutParams();
        // The 15dp gap under the logo exists only when a row below it is shown.
        params.bottomMargin = Math.round(DisplayUtil.convertDpToPixel(purchaseVisible || checkable ? 15.0f : 0.0f));
        binding.clProfileViewLogo.setLayoutParams(params);
    }

    /**
     * In the billing branch it relies on the tag text holding both the before_renew string and the
     * period string, and bolds each where indexOf finds it.
     */
    public void setSubscribeTagSpan(boolean isBilling) {
        Context context = Optional.ofNullable(getContext()).orElse(AppContext.getMainContext());
        TextView textView = binding.tvProfileViewPurchaseSubscribeTag;
        if (isBilling) {
            String billFee = textView.getText().toString();
            String cancelFree = ContextCompat.getString(getContext(), R.string.before_renew);
            SpannableString spannableString = new SpannableString(billFee);
            int start = billFee.indexOf(cancelFree);
            int end = start + cancelFree.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cancelFree = SubscriptionHelper.getStrPeriod(getContext());
            start = billFee.indexOf(cancelFree);
            end = start + cancelFree.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
        } else {
            // Without billing, bolding and the click handling are delegated to SpanUtils, with the
            // subscribe row passed along.
            SpanUtils.setBoldAndClickableSpan(
                    textView,
                    binding.llProfileViewPurchaseSubscribe,
                    R.string.before_renew, R.string.cancel_anytime,
                    new ToolbarIconClickListener(27)
            );
        }
    }

    public boolean isForeverPurchase() {
        return foreverPurchase;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Ignoring unchecks stops recursion: the setChecked(false) below fires this method again,
        // which returns here.
        if (!isChecked) return;

        // For example, checking forever sets it true; forever then gets the whitish background and
        // subscribe the bluegrey one.
        foreverPurchase = button.getId() == R.id.rb_profile_view_purchase_forever;
        binding.clProfileViewPurchaseForever.setBackgroundResource(
                foreverPurchase ? R.drawable.bg_mobd_r10_whitish : R.drawable.bg_mobd_r10_bluegrey
        );
        binding.llProfileViewPurchaseSubscribe.setBackgroundResource(
                !foreverPurchase ? R.drawable.bg_mobd_r10_whitish : R.drawable.bg_mobd_r10_bluegrey
        );
        binding.rbProfileViewPurchaseForever.setChecked(foreverPurchase);
        binding.rbProfileViewPurchaseSubscribe.setChecked(!foreverPurchase);
        // Finds the fragment stored by setProfileDataCheck; any other fragment, or none, leaves
        // the button text alone.
        Fragment fragment = SpanUtils.getPreFragment();
        if (fragment instanceof MobdPurchaseFragment) {
            ((MobdPurchaseFragment) fragment).tv_mobd_purchase_next.setText(foreverPurchase ?
                    R.string.purchase_forever : R.string.purchase_subscribe);
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the forever row always selects it; tapping the subscribe row selects it only if
        // billing is active at that moment.
        if (view.getId() == R.id.cl_profile_view_purchase_forever) {
            binding.rbProfileViewPurchaseForever.setChecked(true);
        } else if (SubscriptionHelper.isBilling(getContext())) {
            binding.rbProfileViewPurchaseSubscribe.setChecked(true);
        }
    }

    /**
     * 프로필 데이터 설정
     *
     * @param profile     public을 위한 설정
     */
    public void setProfileData(@Nullable VehicleProfile profile) {
        // Compares against the stored current profile so the check mark shows the selection.
        this.setProfileData(profile, ProfileManager.getCurrentProfile());
    }

    /**
     * 프로필 데이터 설정
     *
     * @param profile     public을 위한 설정
     * @param curProfile  현재 선택된 자동차의 설정
     */
    public void setProfileData(@Nullable VehicleProfile profile, VehicleProfile curProfile) {
        // A null profile leaves every view as it was.
        if (profile != null) {
            // A failed logo lookup is logged and the remaining fields are still filled.
            try {
                ((ImageView) this.findViewById(R.id.iv_profile_view_logo)).setImageResource(profile.getMakerLogo(getContext()));
            } catch (Exception e) {
                AppLog.e(e.toString());
            }

            binding.tvProfileViewRegion.setText(profile.getRegionTag(true, getContext()));
            binding.tvProfileViewModel.setText(profile.model.getModelName());
            binding.tvProfileViewYear.setText(profile.modelYear);
            binding.tvProfileViewEngineType.setText(profile.engineType.getLabel());

            // YEAR
            binding.tvProfileViewYear.setTextColor(ContextCompat.getColor(AppContext.getMainContext(), R.color.brownish_grey));

            // ENGINE TYPE
            binding.tvProfileViewEngineType.setVisibility(VISIBLE);
            binding.llProfileViewEngineType.setVisibility(VISIBLE);
            // SUBSCRIBED
            binding.tvProfileViewPurchaseSubscribeState.setVisibility(profile.isMobdPlus ? VISIBLE : GONE);
            if (profile.isMobdPlus) {
                boolean isBilling = SubscriptionHelper.isBilling(getContext());
                binding.tvProfileViewPurchaseSubscribeState.setText(isBilling ?
                        R.string.ended_subscribed : R.string.expired);
                binding.tvProfileViewPurchaseSubscribeState.setTextColor(
                        ContextCompat.getColor(Optional.ofNullable(getContext()).orElse(AppContext.getMainContext()), isBilling ?
                                R.color.redwood : R.color.pinkish));
            }

            // CHECK IF PROFILE
            if (profile.equals(curProfile)) {
                binding.ivProfileViewCheck.setImageResource(R.drawable.ic_mobd_profile_check_on);
            } else {
                binding.ivProfileViewCheck.setImageResource(R.drawable.ic_mobd_profile_check_off);
            }


            // Purchase cards always use the plain background; checkable cards use the highlighted
            // one only for the current profile.
            final Drawable drawable = this.purchaseVisible ?
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_car_logo)
                    : this.checkable ? (profile.equals(curProfile) ?
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_car_logo_fdd835)
                    : ContextCompat.getDrawable(getContext(), R.drawable.bg_car_logo)) :
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_car_logo);

            binding.clProfileViewLogo.setBackground(drawable);
        }
    }

    public void setProfileDataCheck(VehicleProfile profile, MobdPurchaseFragment fragment) {
        ConstraintLayout clProfileDataCheck = this.findViewById(R.id.cl_profile_data_check_view);

        TextView tvDataCheck = this.findViewById(R.id.tv_profile_data_check_view_text);
        String str = AppContext.getMainContext().getString(R.string.data_check_help_popup);

        SpannableString spannableString = SpanUtils.getLastImageSpan(str, R.drawable.question_1);
        tvDataCheck.setText(spannableString);
        // 클릭 이벤트
        SpanUtils.setPreFragment(fragment);
        // The help row opens through ProfileClickListener with the fragment and the profile.
        clProfileDataCheck.setOnClickListener(new ProfileClickListener(9, fragment, profile));
    }

    /**
     * 구매 정보 데이터 설정
     */
    public void setPurchaseData() {
        try {

            // Strike-through is added each call, so the discount-cost view always shows the
            // original price struck out.
            binding.tvProfileViewPurchaseForeverDiscountCost.setPaintFlags(
                    binding.tvProfileViewPurchaseForeverDiscountCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
            );
            // The new-product path needs both the origin product and the discount product; if
            // either is missing it falls back to the won price.
            if (BillingManager.shouldUseNewProduct()) {
                final ProductInfo originProductDetails = getOriginProductDetails();
                Logger.e(originProductDetails);
                final ProductInfo productDetails = getRelevantProductDetails();
                Logger.e(productDetails);
                if (productDetails == null || originProductDetails == null) {
                    showKoreanPrice();
                    return;
                }
                final OneTimeOfferInfo originOfferDetails = BillingManager.getOneTimePurchaseOfferDetails(originProductDetails);
                final OneTimeOfferInfo offerDetails = BillingManager.getOneTimePurchaseOfferDetails(productDetails);

                // Billing amounts are in micros, so 12,990,000 micros becomes 12.99.
                float originPrice = (float) originOfferDetails.getPriceAmountMicros() / (float) 1000000;
                float price = (float) offerDetails.getPriceAmountMicros() / (float) 1000000;
                Currency currency = Currency.getInstance(offerDetails.getPriceCurrencyCode());
                setPriceText(currency.getSymbol(), originPrice, price);

                // With discount active and a non-zero percent, the struck price is hidden only
                // when the setting is not Korean; in every other case it is hidden. Example:
                // origin 20 and price 15 give 25.
                if (MobdConfig.MOBD_DISCOUNT_ACTIVE && (int) ((originPrice - price) / originPrice * 100) != 0) {
                    if (!SettingShared.isKorean(getContext()))
                        binding.tvProfileViewPurchaseForeverDiscountCost.setVisibility(GONE);
                } else {
                    binding.tvProfileViewPurchaseForeverDiscountCost.setVisibility(GONE);
                }
            } else {
                // The old path has one product and shows twice its price as the original, so 9.99
                // gives a struck 19.98 and a 50 percent tag.
                final ProductInfo productDetails = getProductDetails();
                if (productDetails != null) {
                    final OneTimeOfferInfo offerDetails = BillingManager.getOneTimePurchaseOfferDetails(productDetails);

                    float price = (float) offerDetails.getPriceAmountMicros() / (float) 1000000;
                    Currency currency = Currency.getInstance(offerDetails.getPriceCurrencyCode());
                    setPriceText(currency.getSymbol(), price * 2, price);
                } else {
                    showKoreanPrice();
                }
            }
        } catch (Exception e) {
            AppLog.e(e.toString());
        }
    }

    /**
     * Acts only when the setting is Korean: it hides the struck price and shows "₩ 22,000";
     * otherwise the views are left unchanged.
     */
    public final void showKoreanPrice() {
        if (SettingShared.isKorean(getContext())) {
            binding.tvProfileViewPurchaseForeverDiscountCost.setVisibility(GONE);
            binding.tvProfileViewPurchaseForeverCost.setText("₩ " + StringFormatter.getDecimalFormat("#,##0.##").format(22000L));
        }
    }

    public final void setPriceText(String currencySymbol, float originPrice, float price) {
        // Truncated toward zero, so 19.98 against 9.99 gives 50; an origin of 0 yields NaN, which
        // casts to 0 and skips the tag.
        int discountPercent = (int) ((originPrice - price) / originPrice * 100);

        binding.tvProfileViewPurchaseForeverDiscountCost.setText(currencySymbol + " " + StringFormatter.getDecimalFormat("#,##0.##").format(originPrice));
        binding.tvProfileViewPurchaseForeverCost.setText(currencySymbol + " " + StringFormatter.getDecimalFormat("#,##0.##").format(price));
        if (MobdConfig.MOBD_DISCOUNT_ACTIVE && discountPercent != 0) {
            String discount = getContext().getResources().getString(R.string.n_percent_off);
            // Appends a new line to whatever the tag already shows, so each call adds one more
            // percent line.
            String old_string = binding.tvProfileViewPurchaseForeverDiscountTag.getText().toString();
            StringBuilder builder = new StringBuilder(old_string);
            builder.append("\n");
            builder.append(StringFormatter.format(discount, discountPercent));
            binding.tvProfileViewPurchaseForeverDiscountTag.setText(builder.toString());
        }
    }

    @Nullable
    public ProductInfo getOriginProductDetails() {
        // Searches the in-app product list by id and returns null for an empty list or no match;
        // the next two methods do the same with other ids.
        List<ProductInfo> productList = BillingManager.getInstance(getContext()).getProductDetailsList("inapp");
        if (productList.isEmpty()) return null;
        return productList.stream().filter(productDetails -> productDetails.getProductId().equals(BillingManager.ORIGIN_PRODUCT_ID)).findFirst().orElse(null);
    }

    @Nullable
    public ProductInfo getProductDetails() {
        List<ProductInfo> productList = BillingManager.getInstance(getContext()).getProductDetailsList("inapp");
        if (productList.isEmpty()) return null;
        return productList.stream().filter(productDetails -> productDetails.getProductId().equals(BillingManager.PRODUCT_ID)).findFirst().orElse(null);
    }

    @Nullable
    public ProductInfo getRelevantProductDetails() {
        List<ProductInfo> productList = BillingManager.getInstance(getContext()).getProductDetailsList("inapp");
        if (productList.isEmpty()) return null;
        return productList.stream().filter(productDetails -> productDetails.getProductId().equals(BillingManager.DISCOUNT_PRODUCT_ID)).findFirst().orElse(null);
    }

    /**
     * Shows the given text in pinkishGrey and hides the item3 label and value.
     */
    public void setAdditionalText(@StringRes int resId) {
        ((TextView) this.findViewById(R.id.tv_profile_additional_text)).setTextColor(ContextCompat.getColor(AppContext.getMainContext(), R.color.pinkishGrey));
        ((TextView) this.findViewById(R.id.tv_profile_additional_text)).setText(resId);
        this.findViewById(R.id.tv_profile_item3).setVisibility(GONE);
        this.findViewById(R.id.tv_profile_item3_value).setVisibility(GONE);
    }

    public ProfileViewBinding getBinding() {
        return binding;
    }
}
