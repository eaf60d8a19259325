/*
 * Labelled text-input view: a title and an EditText inflated through EditCustomBinding, with the
 * title and hint taken from XML attributes. When the field gains focus, its parent's background
 * changes, the cursor is positioned after a short delay and KeyboardHelper is asked to show the
 * keyboard. Editor actions go to an EditorActionHandler. isItemChanged is only a flag this class
 * holds for callers to set and read.
 */
package nortatia.obdproject.Tools.View;

import cursor.CursorFocusRunnable;

import databinding.EditCustomBinding;

import drivelog.EditorActionHandler;

import styleable.GaugeStyleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import nortatia.obdproject.R;

import viewhelper.KeyboardHelper;

/**
 * 제목과 입력창으로 이루어진 커스텀 입력 뷰
 */
public class EditCustomView extends ConstraintLayout {
    public static final int DEFAULT_FLAG = 0;
    public EditCustomBinding binding;
    public boolean isItemChanged = false;

    public EditCustomView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public EditCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EditCustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs){
        // attachToRoot is true, so the binding's views are added directly under this
        // ConstraintLayout.
        binding = EditCustomBinding.inflate(LayoutInflater.from(context), this, true);

        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, GaugeStyleables.EditCustomView);
            // Styleable index 1 holds the title and index 0 the hint; an absent attribute returns
            // null, which keeps the layout's own text.
            String title = typedArray.getString(1);
            String hint = typedArray.getString(0);
            if(title != null)
                binding.tvCustomTitle.setText(title);
            if(hint != null)
                binding.etCustomText.setHint(hint);
            typedArray.recycle();
        }

        binding.etCustomText.setOnFocusChangeListener(getEditTextFocusChangeListener());
        binding.etCustomText.setOnEditorActionListener(getEditTextEditorActionListener());

    }


    private View.OnFocusChangeListener getEditTextFocusChangeListener() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The EditText's parent must be a ConstraintLayout because it is cast both when
                // focus is gained and when it is lost; its background toggles between
                // selector_cb_item_h and selector_cb_item.
                if (hasFocus){
                    ((ConstraintLayout)v.getParent()).setBackgroundResource(R.drawable.selector_cb_item_h);

                    if(v.getId() == R.id.et_customText_input_content){
                        setEditTextCursor(binding.etCustomText);
                    }
                    KeyboardHelper keyboardHelper = new KeyboardHelper();
                    keyboardHelper.keyBordShow();

                }
                else ((ConstraintLayout)v.getParent()).setBackgroundResource(R.drawable.selector_cb_item);
            }
        };
    }

    private TextView.OnEditorActionListener getEditTextEditorActionListener() {
        return new EditorActionHandler(3);
    }

    private void setEditTextCursor(EditText view) {
        // The 50ms delay lets the focus change complete before CursorFocusRunnable acts on the
        // field; the no-argument Handler posts to the calling thread's looper, here the UI thread.
        new Handler().postDelayed(new CursorFocusRunnable(view, 3),
                50);
    }


    public String getEditText() {
        return binding.etCustomText.getText().toString();
    }

    public boolean isItemChanged() {
        return isItemChanged;
    }

    public void setItemChanged(boolean itemChanged) {
        isItemChanged = itemChanged;
    }

    /**
     * Whitespace counts as content: " " gives false and only "" gives true.
     */
    public boolean TextIsEmpty() {
        return binding.etCustomText.getText().toString().isEmpty();
    }

    public void setText(String text) {
        binding.etCustomText.setText(text);
    }
}
