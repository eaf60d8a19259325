/*
 * Watches the model screen's search field the same way the maker watcher does. Its delete icon is
 * served by a SearchTouchListener in mode 0, which clears the field when a release lands on the
 * icon.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import nortatia.obdproject.R;

/**
 * 모델 Fragment 검색어 입력 감시
 */
final public class ModelSearchWatcher implements TextWatcher {

    final public ProfileModelFragment fragment;

    public ModelSearchWatcher(ProfileModelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().equals("")) {
            this.fragment.searchEdit.setOnTouchListener(null);
            this.fragment.searchEdit.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.fragment.getContext(), R.drawable.ic_profile_search), null, null, null);
        } else {
            // Mode 0 casts the target to ProfileModelFragment, so this fragment is the one passed.
            this.fragment.searchEdit.setOnTouchListener(new SearchTouchListener(this.fragment, 0));
            this.fragment.searchEdit.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this.fragment.getContext(), R.drawable.ic_profile_search),
                    null,
                    ContextCompat.getDrawable(this.fragment.getContext(), R.drawable.ic_delete_search_bar),
                    null);
        }

        // The adapter is expected to exist here, because onCreateView builds it before attaching
        // this watcher.
        this.fragment.adapter.getFilter().filter(s.toString().replaceAll("\n", ""));
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (str.contains("\n")) {
            str = str.replaceAll("\n", "");
            // setText calls this watcher again with no newline left, so the recursion ends after
            // one pass.
            this.fragment.searchEdit.setText(str);
            this.fragment.searchEdit.setSelection(str.length());
        }
    }
}
