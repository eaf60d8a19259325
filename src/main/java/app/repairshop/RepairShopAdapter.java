/*
 * Builds a fixed list of repair-shop link items at construction and binds each to a
 * RepairShopViewHolder row, attaching a RepairShopClickListener of kind 0 that opens the item's
 * URL. The list contents and each row's width depend on SplashActivity.isKorea() and, inside
 * Korea, on whether the app language is Korean.
 */
package app.repairshop;

import app.text.CommonUtils;
import app.prefs.AppSettings;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nortatia.obdproject.R;
import nortatia.obdproject.Splash.SplashActivity;

/**
 * RepairShop 의 아이템을 생성하는 어뎁터
 */
public final class RepairShopAdapter extends RecyclerView.Adapter<RepairShopViewHolder> {

    public Context context;

    /**
     * Filled only in the constructor; getItemCount and onBindViewHolder read it by position.
     */
    public ArrayList<RepairShopItem> items;

    public RepairShopAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();

        String url;

        // Korean users get a Naver map search, others a generic web search.
        if (SplashActivity.isKorea()) {
            url = "https://m.map.naver.com/search2/search.naver?query=%EC%B9%B4%EC%84%BC%ED%84%B0&siteSort=1&sm=clk";
        } else {
            url = "http://www.google.com/search?q=Repair+shop";
        }
        // The nearby-shop item is added in every region, so outside Korea the list has one item
        // and in Korea three.
        items.add(new RepairShopItem(url,
                R.drawable.ic_repairshop_near,
                this.context.getResources().getString(R.string.repairshop_near_title),
                this.context.getResources().getString(R.string.repairshop_near_description)));

        // 한국에서만 추가 항목을 넣음
        if (SplashActivity.isKorea()) {
            items.add(new RepairShopItem("https://www.partzone.co.kr/m/main/index",
                    R.drawable.ic_repairshop_partzone,
                    this.context.getResources().getString(R.string.repairshop_partzone_title),
                    this.context.getResources().getString(R.string.repairshop_partzone_description)));

            items.add(new RepairShopItem("https://events.doctor-cha.com/events/infocar/",
                    R.drawable.ic_repairshop_doctorcha,
                    this.context.getResources().getString(R.string.repairshop_doctorcha_title),
                    this.context.getResources().getString(R.string.repairshop_doctorcha_description)));
        }
    }

    @NonNull
    @Override
    public RepairShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RepairShopViewHolder(CommonUtils.inflateLayout(parent, R.layout.item_repairshop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RepairShopViewHolder holder, int position) {
        RepairShopItem item = items.get(position);

        // Height comes from one dimension for every row; only the width varies.
        int height = context.getResources().getDimensionPixelSize(R.dimen.repairShopItem_height);
        int width;

        // Width rule: Korea with Korean language uses the fixed item width, Korea with another
        // language wraps content, and elsewhere the single item matches the parent's width.
        if (SplashActivity.isKorea()) {
            if (AppSettings.isKorean(context))
                width = context.getResources().getDimensionPixelSize(R.dimen.repairShopItem_width);
            else
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // These params replace whatever the inflated XML gave the item's root layout.
        Constraints.LayoutParams layoutParams = new Constraints.LayoutParams(width, height);
        holder.layout.setLayoutParams(layoutParams);
        holder.icon.setImageResource(item.getIcResource());
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());

        // Kind 0 tells the shared listener to treat data as a RepairShopItem and adapter as this
        // class.
        holder.itemView.setOnClickListener(new RepairShopClickListener(RepairShopAdapter.this, item, 0));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
