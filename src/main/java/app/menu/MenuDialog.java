/*
 * Shows a menu list in a dialog whose size, position, title and animation depend on menuType. The
 * list is filled by a WelriZoAdapter built from menuId and menuType. onCreate sets window options
 * and animation, applies full screen, inflates the layout, then calls setupLayout to find views
 * and apply per-type layout. changedOrientation reruns setupLayout. A static isShowing flag lets
 * show open one dialog at a time. Dismissing or detaching clears that flag, and dismiss also
 * clears RealBoardHostFragment.menuDialog.
 */
package app.menu;

import app.text.DataSetItemMapper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.MessageCodes;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import display.DisplayUtil;

import app.core2.AppContextHolder;

import app.gauge.ui.RealBoardHostFragment;

import app.welrizo.WelriZoAdapter;

public final class MenuDialog extends Dialog {

    public String title;
    public Button btn_menu_dialog;
    public Context context;
    public RecyclerView list;
    /**
     * isEdit and isEmpty are only stored and returned by this class, through the getters and
     * setters below.
     */
    public boolean isEdit;
    public boolean isEmpty;
    public int menuType;

    public int menuId;
    /**
     * Static, so shared by every MenuDialog: while any one is showing, show on another does
     * nothing until dismiss or detach resets it.
     */
    public static boolean isShowing = false;
    public RelativeLayout titleLayout, closeArea;
    public LinearLayout parentLayout;

    public MenuDialog(Context context, int menuId, int menuType) {
        super(context);
        this.context = context;
        this.menuId = menuId;
        this.menuType = menuType;
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated menu_dialog
     * layout. Each run reapplies sizes and installs a new adapter.
     */
    public final void setupLayout() {
        // 부모 레이아웃
        parentLayout = findViewById(R.id.ll_menu_dialog_parent);

        closeArea = findViewById(R.id.rl_diag_cls);
        DataSetItemMapper.setTouchListenerLayout(closeArea);
        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // 타이틀 레이아웃
        titleLayout = findViewById(R.id.rl_menu_dialog_title);
        // 타이틀
        TextView txt_menu_dialog_title = findViewById(R.id.tv_menu_dialog_title);
        // With no title set, the layout's own text stays.
        if (title != null) txt_menu_dialog_title.setText(title);
        // 리스트
        list = findViewById(R.id.rv_menu_dialog);
        // 메뉴 버튼
        btn_menu_dialog = findViewById(R.id.btn_menu_dialog);


        // 타이틀과 버튼을 숨기는 메뉴 유형
        if (menuType == MessageCodes.codeOf(6)
                || menuType == MessageCodes.codeOf(51)
                || menuType == MessageCodes.codeOf(66)) {
            titleLayout.setVisibility(View.GONE);
            btn_menu_dialog.setVisibility(View.GONE);

            if (menuType == MessageCodes.codeOf(6)
                    || menuType == MessageCodes.codeOf(66)) {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                list.setLayoutParams(params);
            }

            // 팝업 메뉴 유형
            if (menuType == MessageCodes.codeOf(51)) {
                // Type 51 shrinks the window, parent layout, list container and list to content
                // width, so the popup is only as wide as its items.
                final WindowManager.LayoutParams parentParams = getWindow().getAttributes();
                parentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(parentParams);

                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                parentLayout.setLayoutParams(layoutParams);

                parentLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_menu, null));

                final LinearLayout listLayout = (LinearLayout) list.getParent();
                final LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
                listLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                listLayout.setLayoutParams(listLayoutParams);

                final LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) list.getLayoutParams();
                recyclerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                list.setLayoutParams(recyclerParams);

                // DP 값을 픽셀로 정수 변환 처리
                final int p = Math.round(DisplayUtil.convertDpToPixel(12.5f));
                list.setPadding(p * 2, p, p * 2, p);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                list.setLayoutParams(params);
            }
        }

        // Type 11 fixes the list height by orientation: 450dp in portrait, 200dp in landscape. It
        // also adds a 15dp bottom margin.
        if (menuType == MessageCodes.codeOf(11)) {
            // 디스플레이 기본 초기화
            DisplayUtil.init(context);
            LinearLayout.LayoutParams params;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.convertDpToPixel(450));
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.convertDpToPixel(200));
            }
            params.setMargins(0, 0, 0, (int) DisplayUtil.convertDpToPixel(15));
            list.setLayoutParams(params);
        }
        else if (menuType == MessageCodes.codeOf(12)) {
            // Type 12 caps the list height only in landscape. In portrait the layout's own height
            // is kept.
            if ( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 디스플레이 기본 초기화
                DisplayUtil.init(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtil.convertDpToPixel(200));
                list.setLayoutParams(params);
            }
        }
        // 팝업 메뉴 유형: 우측 상단에 배경 어둡게 하지 않고 표시
        else if (menuType == MessageCodes.codeOf(51)) {
            DisplayUtil.init(context);

            final Window window = getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();

            // Anchors the popup top right, and clearing FLAG_DIM_BEHIND leaves the screen behind
            // undimmed.
            params.gravity 	= Gravity.RIGHT | Gravity.TOP;
            params.flags 	&= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.x 		= Math.round(DisplayUtil.convertDpToPixel(14));

            final MainActivity activity = AppContextHolder.getMainActivity();
            // Sets the offset to the status bar's current height so the popup sits just below it.
            // If that bar has not been laid out, the height is 0.
            params.y = activity.ll_statusBar.getHeight();
            window.setAttributes(params);
        }

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new WelriZoAdapter(AppContextHolder.getMainContext(), menuId, menuType));
    }

    @Override
    public void dismiss() {
        // The static reference and flag are cleared after closing, so the host fragment and show
        // both see no open dialog.
        super.dismiss();
        RealBoardHostFragment.menuDialog = null;
        isShowing = false;
    }

    @Override
    public void onBackPressed() {
        // Exceptions from dismiss are printed instead of propagating out of the back press.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Outside touches cancel by default. Types 12 and 11 switch this off below.
        setCanceledOnTouchOutside(true);

        final Window win = getWindow();
        if (win != null) {
            // A transparent window background lets only the layout's own background show.
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final WindowManager.LayoutParams params = win.getAttributes();

            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Type 51 gets the popup animation here; its top-right gravity is set in setupLayout.
            // Other types are centered with the dialog animation.
            if (menuType == MessageCodes.codeOf(51)) {
                params.windowAnimations = R.style.PopupMenuAnimation;
            }
            else {
                params.windowAnimations = R.style.DialogAnimation;
                win.setGravity(Gravity.CENTER);

                if(menuType == MessageCodes.codeOf(12)
                        || menuType == MessageCodes.codeOf(11))
                    setCanceledOnTouchOutside(false);
            }

            win.setAttributes(params);
        }

        MainActivity.setFullScreen(getWindow(), getContext().getResources().getConfiguration().orientation);
        setContentView(R.layout.menu_dialog);

        setupLayout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the flag even when the dialog leaves the window without dismiss, so later show
        // calls are not blocked.
        isShowing = false;
    }

    @Override
    public void show() {
        if (!isShowing) {
            isShowing = true;
            super.show();
        }
    }

    /**
     * Reapplies the orientation-dependent list heights of types 11 and 12 after a rotation.
     */
    public void changedOrientation(){
        setupLayout();
    }

    public boolean getIsEdit() {
        return isEdit;
    }

    public boolean getIsEmpty() {
        return isEmpty;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setIsEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
