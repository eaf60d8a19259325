/*
 * Builds a filter bar from a filter button and a horizontal RecyclerView of category tabs,
 * configured first from XML attributes and later through setParams. The constructor reads the
 * filter type and category as enum ordinals and inflates the layout. It then attaches
 * FilterTabAdapter and CategoryScrollListener, each given this view, and restores a scroll
 * position kept in a static field shared by all instances. Tapping the button restyles it through
 * setFilterLayout and opens a DateSettingDialog for the stored fragment, so setParams should
 * supply the fragment before the first tap.
 */
package nortatia.obdproject.Tools.View;

import app.AppContext;

import styleable.GaugeStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.DateSettingDialog;

import java.util.ArrayList;
import java.util.Arrays;

import nortatia.obdproject.R;

import viewhelper.CategoryScrollListener;
import viewhelper.FilterDialog;

public class FilterTabView extends FrameLayout implements View.OnClickListener {
    public enum FilterTabCategory{
        REPAIR,
        ETC,
        BOOK_MARK,
        MELVOVEX_ALL,
        FUELING,
        REPAIR_ETC,
        CAR_WASH,
        ALL_LIST,
        PROCESSING,
        ACCEPT,
        REJECT,
        PENDING,
        APPROVAL,
        COMPLETED;

        /**
         * ALL_LIST and MELVOVEX_ALL share one title. Some titles are fixed Korean strings returned
         * as-is in every locale.
         */
        public String getTitle(Context context){
            // Every constant has its own case, so the empty starting value is never returned.
            String title = "";
            switch (this){
                case REPAIR:
                    title = context.getString(R.string.laString00664);
                    break;
                case ETC:
                    title = context.getString(R.string.laString01745);
                    break;
                case BOOK_MARK:
                    title = context.getString(R.string.laString02573);
                    break;
                case ALL_LIST:
                case MELVOVEX_ALL:
                    title = context.getString(R.string.laString00502);
                    break;
                case FUELING:
                    title = context.getString(R.string.laString01716);
                    break;
                case REPAIR_ETC:
                    title = context.getString(R.string.laString01690);
                    break;
                case CAR_WASH:
                    title = context.getString(R.string.laString00627);
                    break;
                case PROCESSING:
                    title = "진행 중";
                    break;
                case ACCEPT:
                    title = "승인";
                    break;
                case PENDING:
                    title = "배차 대기";
                    break;
                case APPROVAL:
                    title = "배차 확정";
                    break;
                case REJECT:
                    title = "반려";
                    break;
                case COMPLETED:
                    title = "운행 완료";
                    break;
            }
            return title;
        }
    }

    // 필터명 View를 결정하는 enum class
    public enum FilterTabFilterType{
        DEFAULT,
        REPLACEMENT,
        MAINTENANCE,
        DATE
    }

    public Context context;
    public View view;
    public Fragment fragment;
    public LinearLayout ll_filterTabView_parent;
    public LinearLayout ll_filterTabView;
    public ImageView iv_filterTabView_filter;
    public ImageView iv_filterTabView_arrow;
    public TextView tv_filterTabView_filter;
    public RecyclerView rv_filterTabView_category;
    public RecyclerView rv_filterResult;
    /**
     * Defaults to REPAIR, ETC and BOOK_MARK, and is replaced as a whole by setCategoryItems.
     */
    public ArrayList<FilterTabCategory> categoryItems;
    public FilterTabFilterType filter;
    public FilterTabCategory category;
    /**
     * Static, so a position saved for one FilterTabView is applied to every one constructed
     * afterwards; FilterView keeps a separate field of its own.
     */
    public static Parcelable categoryScrollState;

    public FilterTabView(@NonNull Context context) {
        this(context, null);
    }

    public FilterTabCategory getCategory() {
        return category;
    }

    public FilterTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTabView(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 커스텀 속성 정의 부분
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.FilterTabView, defStyleAttr, 0);
        // Attributes are stored as ordinals and must be in range. With no attrs both read 0,
        // giving DEFAULT and REPAIR; a filter value of 3 selects DATE.
        filter = FilterTabFilterType.values()[typedArray.getInt(1, 0)];
        category = FilterTabCategory.values()[typedArray.getInt(0, 0)];
        typedArray.recycle();

        // Runs before the adapter is created, so categoryItems is never null when the adapter
        // receives this view.
        setCategoryItems(FilterTabCategory.REPAIR, FilterTabCategory.ETC, FilterTabCategory.BOOK_MARK);

        // XML inflate 부분
        view = LayoutInflater.from(this.context).inflate(R.layout.layout_filter_custom_view, null);

        // 필터링 View parent Layout 부분
        ll_filterTabView_parent = view.findViewById(R.id.ll_filterTabView);

        // 필터명 View 부분
        ll_filterTabView = view.findViewById(R.id.ll_filterTab_ssbt);
        // Only the filter-name area takes clicks here, whereas FilterView makes the whole bar
        // clickable.
        ll_filterTabView.setOnClickListener(this);
        iv_filterTabView_filter = view.findViewById(R.id.iv_filterTabView_filter);
        // Exactly one of the icon and the text is visible: the text for DATE, the icon otherwise.
        // setFilterLayout relies on this to interpret its second argument.
        iv_filterTabView_filter.setVisibility(filter != FilterTabFilterType.DATE ? VISIBLE : GONE);
        iv_filterTabView_arrow = view.findViewById(R.id.iv_filterTabView_arrow);
        tv_filterTabView_filter = view.findViewById(R.id.tv_filterTabView_filter);
        tv_filterTabView_filter.setVisibility(filter == FilterTabFilterType.DATE ? View.VISIBLE : GONE);


        // Category RecyclerView 지정 부분
        rv_filterTabView_category = view.findViewById(R.id.rv_filterTabView_category);
        rv_filterTabView_category.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        rv_filterTabView_category.setAdapter(new FilterTabAdapter(this));
        rv_filterTabView_category.addOnScrollListener(new CategoryScrollListener(this));

        // 이동이 일어난 경우 SavedState 복원하여 보정
        if(categoryScrollState != null){
            // Restoring through the layout manager reapplies the saved scroll offset before the
            // view is added to this layout.
            rv_filterTabView_category.getLayoutManager().onRestoreInstanceState(categoryScrollState);
        }

        // The layout was inflated without a parent, so it gets default FrameLayout params here and
        // its root's own layout_ attributes are not applied.
        addView(view);

    }

    public void setCategoryItems(FilterTabCategory... items){
        // Copies the arguments into a new mutable list; calling with no arguments leaves an empty
        // list.
        categoryItems = new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Filter Type 별 Layout 설정부
     * @param ints
     * int[0] : Filter LL Background
     * int[1] : filter icon resource (아이콘이 보일 때) 또는 text color
     * int[2] : arrow resource
     */
    public void setFilterLayout(int... ints){
        // Needs at least three resource ids; ints[1] is used as an image when the icon is visible
        // and as a colour resource otherwise.
        ll_filterTabView.setBackgroundResource(ints[0]);
        if(iv_filterTabView_filter.getVisibility() == View.VISIBLE){
            iv_filterTabView_filter.setImageResource(ints[1]);
        }else{
            tv_filterTabView_filter.setTextColor(ContextCompat.getColor(context, ints[1]));
        }
        iv_filterTabView_arrow.setImageResource(ints[2]);
    }



    @Override
    public void onClick(View view) {
        // The button is restyled before the dialog opens. The dialog tag embeds the category name,
        // for example "FilterTabView(REPAIR)".
        setFilterLayout(R.drawable.shape_999999_solid_r20, R.color.color_g_100, R.drawable.white_arrow_down);
        FilterDialog.show(new DateSettingDialog(fragment, DateSettingDialog.DateSettingType.DATE_SELF_SETTING), AppContext.getMainActivity().getSupportFragmentManager(), "FilterTabView(" + category + ")");
    }


    @SafeVarargs
    public final <T> void setParams(T... items){
        // Each argument is matched by runtime type, nulls and unmatched types are skipped, and a
        // later argument of the same type overwrites an earlier one. For example,
        // setParams(FilterTabFilterType.DATE, host, list) sets filter, fragment and
        // rv_filterResult. Changing filter here does not redo the icon/text visibility chosen in
        // the constructor.
        for(T item : items){
            if(item instanceof FilterTabFilterType){
                filter = (FilterTabFilterType) item;
            }else if(item instanceof FilterTabCategory){
                category = (FilterTabCategory) item;
            }else if(item instanceof RecyclerView){
                rv_filterResult = (RecyclerView) item;
            }else if(item instanceof Fragment){
                fragment = (Fragment) item;
            }
        }
    }
}
