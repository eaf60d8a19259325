/*
 * Draws one main-menu tile (icon, title and a delete/add badge) sized from the screen width and
 * orientation, with press feedback and edit modes. The tag string, taken from the constructor's
 * object, chooses the icon and title through MainMenuAdapter. In portrait the size is fixed in
 * initViews; in landscape GlobalLayoutSizer sets it after layout. MenuAdapter reads isDelete and
 * getTag, and setEnableMoveMode and setDeleteAddMode switch the tile between normal use and
 * editing.
 */
package app.menu.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;

import ui.editmain.MainMenuAdapter;

import ui.editmain.MainMenuItemType;

import nortatia.obdproject.R;

import display.DisplayUtil;

import app.core2.AppContextHolder;

/**
 * 메인 메뉴의 아이템 하나를 표시하는 뷰
 */
public final class MenuItemView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Null means an empty slot; setTag(String) maps the text "null" to null as well.
     */
    public String tag;
    /**
     * True when the tile shows the delete icon, which is the state MenuAdapter requires before it
     * lets an item move.
     */
    public boolean isDelete;
    public int verticalMargin;
    public int horizontalMargin;
    /**
     * Horizontal space, in dp, taken off the layout width before it is split into columns.
     */
    public float sidePaddingDp;
    /**
     * Width divisor: 3.2 in portrait and 3.0 in landscape.
     */
    public float columnDivisor;
    public boolean isMoveMode;
    public ConstraintLayout cl_mainMenu_parent;
    public ImageView icon, deleteAddIcon;
    public TextView title;
    /**
     * Last non-null click listener, kept so that leaving move mode can restore it.
     */
    public View.OnClickListener clickListener;

    /**
     * @param context   메뉴를 표시할 컨텍스트
     * @param menuItem  메뉴 아이템의 태그로 쓰일 값
     */
    public MenuItemView(@NonNull Context context, Object menuItem) {
        super(context);
        // The tag must be set before initViews, because initViews reads it to choose the icon and
        // title or to hide the tile.
        this.setTag(menuItem);
        initViews();
    }

    /**
     * Moves a value within the comma sequence. Delete appends it at the end; add inserts it just
     * before the DISABLE entry. Example: "A,B,DISABLE,C" with C added gives "A,B,C,DISABLE", and
     * with A deleted gives "B,DISABLE,C,A".
     */
    public static String deleteAddMainMenu(String sequence, String value, boolean isDelete) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(sequence.split(",")));
        list.remove(value);

        if (isDelete) {
            list.add(value);
        } else {
            // The sequence must contain DISABLE; otherwise indexOf returns -1 and add throws
            // IndexOutOfBoundsException.
            list.add(list.indexOf(MainMenuItemType.DISABLE.name()), value);
        }

        return TextUtils.join(",", list);
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater)
                this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.main_menu, this, false);
        this.addView(rootView);

        this.cl_mainMenu_parent = rootView.findViewById(R.id.cl_mainMenu_parent);
        this.icon = rootView.findViewById(R.id.iv_mainMenu_icon);
        this.title = rootView.findViewById(R.id.tv_mainMenu_title);
        this.deleteAddIcon = rootView.findViewById(R.id.iv_mainMenu_addDel);
        // Copies the tag to the badge so a click handler given the badge view can tell which menu
        // it belongs to.
        this.deleteAddIcon.setTag(this.tag);

        if (tag != null) {
            this.icon.setImageResource(MainMenuAdapter.getIconRes(tag));
            this.title.setText(MainMenuAdapter.getTitleRes(tag));
        } else {
            // A null tag keeps the tile's place in the grid but draws nothing.
            this.setVisibility(INVISIBLE);
        }

        Context context = AppContextHolder.getMainContext();
        DisplayUtil.init(context);

        Math.round(DisplayUtil.convertDpToPixel(60.0f));
        int mediumMargin = Math.round(DisplayUtil.convertDpToPixel(10.0f));
        int smallMargin = Math.round(DisplayUtil.convertDpToPixel(7.5f));
        int largeMargin = Math.round(DisplayUtil.convertDpToPixel(15.0f));

        // Portrait tiles get a 10 dp vertical and 7.5 dp horizontal margin; landscape tiles get 15
        // dp and 10 dp.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.verticalMargin = mediumMargin;
            this.horizontalMargin = smallMargin;
            this.sidePaddingDp = 40.0f;
            this.columnDivisor = 3.2f;
        } else {
            this.verticalMargin = largeMargin;
            this.horizontalMargin = mediumMargin;
            this.sidePaddingDp = 60.0f;
            this.columnDivisor = 3.0f;
        }

        // In landscape the width stays 0 here, so this size is only provisional until
        // GlobalLayoutSizer replaces it after layout.
        int mainLayoutWidth = 0;

        Resources resources = AppContextHolder.getMainContext().getResources();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mainLayoutWidth = resources.getDisplayMetrics().widthPixels;
        } else {
            // 가로 모드에서는 레이아웃이 끝난 뒤 실제 넓이로 크기를 다시 계산
            AppContextHolder.getMainActivity().ll_statusBar.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSizer(this));
        }

        mainLayoutWidth -= Math.round(DisplayUtil.convertDpToPixel(this.sidePaddingDp));
        // Example in portrait: 1080 px wide at density 3 loses 40 dp, which is 120 px, leaving
        // 960; 960 / 3.2 gives 300, so the tile is 300 by 300 px.
        int size = Math.round(mainLayoutWidth / this.columnDivisor);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(size, size);
        itemLayoutParams.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);

        this.cl_mainMenu_parent.setLayoutParams(itemLayoutParams);

        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // Press feedback is skipped in move mode, where the touch is used for dragging.
            if (!this.isMoveMode) {
                int normalTextColor = this.getContext().getResources().getColor(R.color.clr_333333_c3c4c9, null);

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Darkens the background and icon with a translucent black overlay while
                        // the finger is down.
                        this.cl_mainMenu_parent.getBackground().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        this.icon.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);

                        this.icon.invalidate();

                        // Keeps the title's RGB and sets its alpha to 0x77, to match the overlay.
                        this.title.setTextColor((normalTextColor & 0xffffff) | 0x77000000);

                        // Only the icon and title shrink, so the tile's layout size and grid
                        // position stay the same.
                        this.setScaleXY(0.95f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.cl_mainMenu_parent.getBackground().clearColorFilter();
                        this.icon.getDrawable().clearColorFilter();

                        this.icon.invalidate();

                        this.title.setTextColor(normalTextColor);

                        this.setScaleXY(1.0f);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false leaves the event to the view's own touch handling, so clicks still fire.
        return false;
    }

    public void setDeleteAddMode(boolean deleteIt, View.OnClickListener listener) {
        this.isDelete = deleteIt;

        this.deleteAddIcon.setBackgroundResource(deleteIt ? R.drawable.ic_menu_delete : R.drawable.ic_menu_add);
        this.deleteAddIcon.setOnClickListener(listener);

        int standardTextColor = this.getContext().getResources().getColor(R.color.clr_333333_c3c4c9, null);
        if (!deleteIt) {
            // Add-mode tiles draw the icon and title at half opacity (128 of 255) to mark them as
            // not in use.
            this.icon.getDrawable().setAlpha(128);
            this.title.setTextColor(Color.argb(128, Color.red(standardTextColor), Color.green(standardTextColor), Color.blue(standardTextColor)));
        } else {
            this.icon.getDrawable().setAlpha(255);
            this.title.setTextColor(standardTextColor);
        }
    }

    public void setEnableMoveMode(boolean isMove) {
        this.isMoveMode = isMove;

        // Passing null removes clicks in move mode; the override below keeps the saved listener,
        // so leaving move mode restores it.
        this.setOnClickListener(!isMove ? this.clickListener : null);

        this.deleteAddIcon.setVisibility(isMove ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);

        // Null is not saved, so clickListener still holds the last real listener.
        if (l != null) this.clickListener = l;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setScaleXY(float scaleSize) {
        this.icon.setScaleX(scaleSize);
        this.icon.setScaleY(scaleSize);

        this.title.setScaleX(scaleSize);
        this.title.setScaleY(scaleSize);
    }

    @Override
    public void setTag(Object obj) {
        super.setTag(obj);
        // String.valueOf turns a null object into the text "null", which setTag(String) maps back
        // to null.
        this.setTag(String.valueOf(obj));
    }

    @Override
    public String getTag() {
        // Returns the string field, not the object in the super tag slot; MenuAdapter compares
        // this string with mainSequence entries.
        return tag;
    }

    public void setTag(String tag) {
        if (tag == null) {
            this.tag = null;
        } else if (tag.equals("null")) {
            this.tag = null;
        } else {
            this.tag = tag;
        }
    }

    @Override
    public String toString() {
        return this.tag;
    }

    public MenuItemView(@NonNull Context context) {
        super(context);
        this.setTag((String) null);
        this.initViews();
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This constructor and the ones below never set the tag, so the tile starts hidden.
        this.initViews();
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews();
    }
}
