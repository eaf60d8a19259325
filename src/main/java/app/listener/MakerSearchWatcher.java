/*
 * Watches the maker screen's search field. On each text change it shows or hides the delete icon
 * and its touch listener, then filters the adapter's list with newlines removed. After the change,
 * any newline typed into the field is removed from the field itself.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import nortatia.obdproject.R;

/**
 * 제조사 Fragment 검색어 입력 감시
 */
final public class MakerSearchWatcher implements TextWatcher {

    final public ProfileMakerFragment fragment;

    public MakerSearchWatcher(ProfileMakerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text: only the search icon stays and the touch listener is dropped, so no delete
        // tap is detected.
        if (s.toString().equals("")) {
            this.fragment.searchEdit.setOnTouchListener(null);
            this.fragment.searchEdit.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.fragment.getContext(), R.drawable.ic_profile_search), null, null, null);
        } else {
            this.fragment.searchEdit.setOnTouchListener(new TouchFeedbackListener(this.fragment, 0));
            this.fragment.searchEdit.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this.fragment.getContext(), R.drawable.ic_profile_search),
                    null,
                    ContextCompat.getDrawable(this.fragment.getContext(), R.drawable.ic_delete_search_bar),
                    null);
        }

        if (this.fragment.adapter != null) {
            if (this.fragment.adapter.getFilter() != null) {
                // The adapter may still be null if loading the maker list threw in onCreateView,
                // hence both checks.
                this.fragment.adapter.getFilter().filter(s.toString().replaceAll("\n", ""));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (str.contains("\n")) {
            str = str.replaceAll("\n", "");
            // setText calls this watcher again, but the new text has no newline, so the second
            // pass stops here. The cursor is then put at the end.
            this.fragment.searchEdit.setText(str);
            this.fragment.searchEdit.setSelection(str.length());
        }
    }
}
