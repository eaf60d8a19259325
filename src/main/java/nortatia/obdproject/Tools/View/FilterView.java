/*
 * Category filter bar whose whole bar is clickable and opens a FilterSelectDialog for the stored
 * fragment. The constructor reads the filter type and category ordinals from XML and inflates its
 * layout. It attaches FilterViewAdapter and FilterScrollListener, both given this view, and
 * restores a scroll position from a static field that initScrollState clears. setParams supplies
 * the fragment, result list, filter and category. setOnTabSelectedListener stores a listener that
 * this class itself never calls.
 */
package nortatia.obdproject.Tools.View;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.FilterSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;

import nortatia.obdproject.R;

import styleable.GaugeStyleables;

import viewhelper.FilterScrollListener;
import viewhelper.TabSelectedListener;

public class FilterView extends FrameLayout implements View.OnClickListener {
    public enum FilterViewCategory{
        REPAIR,
        ETC,
        BOOK_MARK,
        MELVOVEX_ALL,
        FUELING,
        REPAIR_ETC,
        CAR_WASH,
        PROCESSING,
        ACCEPT,
        ALL,
        REQUESTED,
        REJECTED,
        APPROVED,
        USED,
        CANCELLED;

        /**
         * ALL and MELVOVEX_ALL share one title. CANCELLED returns early with the same result the
         * break would give. Fixed Korean titles ignore locale.
         */
        public String getTitle(Context context){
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
                case ALL:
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
                case REQUESTED:
                    title = "배차 대기";
                    break;
                case APPROVED:
                    title = "배차 확정";
                    break;
                case REJECTED:
                    title = "반려";
                    break;
                case USED:
                    title = "운행 완료";
                    break;
                case CANCELLED:
                    title = "배차 취소됨";
                    return title;
            }
            return title;
        }
    }

    // 필터명 View를 결정하는 enum class
    public enum FilterViewFilterType {
        DEFAULT,
        REPLACEMENT,
        MAINTENANCE,
        /**
         * DISPATCH moves DATE to ordinal 4, so one XML value means different types in the two
         * bars: 3 is DISPATCH here but DATE in FilterTabView.
         */
        DISPATCH,
        DATE
    }

    /**
     * Clears only FilterView's saved position, so the next FilterView built starts at the first
     * tab; FilterTabView's own static field is untouched.
     */
    public static void initScrollState(){
        categoryScrollState = null;
    }

    public Context context;
    public View view;
    public Fragment fragment;
    public LinearLayout ll_filterTabView_parent;
    public ImageView iv_filterTabView_filter;
    public TextView tv_filterTabView_filter;
    public RecyclerView rv_filterTabView_category;
    public RecyclerView rv_filterResult;
    public ArrayList<FilterViewCategory> categoryItems;
    public FilterViewFilterType filter;
    public FilterViewCategory category;
    /**
     * Static and shared by every FilterView; this class reads it only in the constructor.
     */
    public static Parcelable categoryScrollState;
    public TabSelectedListener tabSelectedListener;

    public FilterView(@NonNull Context context) {
        this(context, null);
    }

    public FilterViewCategory getCategory() {
        return category;
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // 커스텀 속성 정의 부분
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, GaugeStyleables.FilterView, defStyleAttr, 0);
        // Ordinals must be in range; with no attrs both read 0, giving DEFAULT and REPAIR.
        filter = FilterViewFilterType.values()[typedArray.getInt(1, 0)];
        category = FilterViewCategory.values()[typedArray.getInt(0, 0)];
        typedArray.recycle();

        // Runs before the adapter is created, so categoryItems is never null when the adapter
        // receives this view.
        setCategoryItems(FilterViewCategory.REPAIR, FilterViewCategory.ETC, FilterViewCategory.BOOK_MARK);

        // XML inflate 부분
        view = LayoutInflater.from(this.context).inflate(R.layout.layout_filter_custom_view_change, null);

        // 필터링 View parent Layout 부분
        ll_filterTabView_parent = view.findViewById(R.id.ll_filterTabView);

        // 필터명 View 부분
        iv_filterTabView_filter = view.findViewById(R.id.iv_filterTabView_filter);
        // Unlike FilterTabView, this constructor does not change icon or text visibility, so the
        // layout's own visibility is kept whatever the filter type.
        tv_filterTabView_filter = view.findViewById(R.id.tv_filterTabView_filter);

        // Category RecyclerView 지정 부분
        rv_filterTabView_category = view.findViewById(R.id.rv_filterTabView_category);
        // The click target is the whole parent layout, so a tap on any part of the bar that no
        // child consumes opens the dialog.
        ll_filterTabView_parent.setOnClickListener(this);
        rv_filterTabView_category.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        rv_filterTabView_category.setAdapter(new FilterViewAdapter(this));
        rv_filterTabView_category.addOnScrollListener(new FilterScrollListener(this));

        // 이동이 일어난 경우 SavedState 복원하여 보정
        if(categoryScrollState != null){
            // Applied before addView, so the bar first appears at the restored offset.
            rv_filterTabView_category.getLayoutManager().onRestoreInstanceState(categoryScrollState);
        }

        // Inflated without a parent, so default FrameLayout params apply and the root's layout_
        // attributes are not used.
        addView(view);

    }

    public void setCategoryItems(FilterViewCategory... items){
        // Copies the arguments into a new mutable list; calling with no arguments gives an empty
        // list.
        categoryItems = new ArrayList<>(Arrays.asList(items));
    }

    public void setOnTabSelectedListener(TabSelectedListener listener){
        this.tabSelectedListener = listener;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is created on each tap with the fragment from setParams, which is null
        // until it has been set.
        new FilterSelectDialog(fragment).show();
    }

    @SafeVarargs
    public final <T> void setParams(T... items){
        // Arguments are matched by runtime type: nulls and other types are ignored, and a later
        // argument of the same type wins. For example, setParams(FilterViewCategory.USED, host)
        // sets only category and fragment.
        for(T item : items){
            if(item instanceof FilterViewFilterType){
                filter = (FilterViewFilterType) item;
            }else if(item instanceof FilterViewCategory){
                category = (FilterViewCategory) item;
            }else if(item instanceof RecyclerView){
                rv_filterResult = (RecyclerView) item;
            }else if(item instanceof Fragment){
                fragment = (Fragment) item;
            }
        }
    }
}
