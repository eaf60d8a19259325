/*
 * Builds a compound search field: every constructor calls init, which inflates the same layout and
 * wires a clear button and a text watcher around an EditText. Callers read and replace the text,
 * set a hint, hide the keyboard and register one OnTextChangedListener. refreshText clears the
 * field and then notifies that listener directly with an empty string.
 */
package nortatia.obdproject.AddCar;

import Ac.OptionMenuClickListener;

import Za.OnTextChangedListener;
import Za.SearchTextWatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import m6.Logger;

import nortatia.obdproject.R;

public class SearchCustomView extends ConstraintLayout {

    public EditText searchEditText;
    public ImageView clearButton;
    /**
     * Single listener slot that may be null; a later setOnTextChangedListener call replaces the
     * earlier one.
     */
    public OnTextChangedListener onTextChangedListener;
    public static final int VISIBLE = View.VISIBLE;


    public SearchCustomView(Context context) {
        super(context);
        init(context);
    }

    public SearchCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public String getText() {
        return searchEditText.getText().toString();
    }

    /**
     * Hides the soft keyboard for the field's window and drops focus; any exception is logged and
     * swallowed.
     */
    public void hideKeyboard() {
        try {
            if (searchEditText != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                searchEditText.clearFocus();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void init(Context context) {
        // Attaches the inflated layout to this view, so the findViewById lookups below search
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.search_custom_view, this, true);

        searchEditText = findViewById(R.id.search_edit_text);
        clearButton = findViewById(R.id.clear_button);

        clearButton.setOnClickListener(new OptionMenuClickListener(this, 26));

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        // Shown only when the field already holds text at creation, hidden otherwise.
        clearButton.setVisibility(searchEditText.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void refreshText() {
        // Clearing the field and then calling the listener with an empty string reports the reset
        // to the caller without any typing.
        searchEditText.setText("");
        if (onTextChangedListener != null) {
            onTextChangedListener.onTextChanged("");
        }
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    public void setText(String replace) {
        searchEditText.setText(replace);
    }
}
