/*
 * Handles the export screen's option clicks by changing the fragment's shared fields. One kind
 * toggles the expand flag and swaps between the collapsed and expanded layout sets; the other
 * stores the chosen FormType and recolours the form views.
 */
package app.valritix.ui;

import android.view.View;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import nortatia.obdproject.R;

/**
 * Kind 0 opens or closes the more-info rows; any other kind picks the export form.
 */
public final class ValriTixOptionClickListener implements View.OnClickListener {
    public final ValriTixFragment fragment;
    public final int kind;

    public ValriTixOptionClickListener(ValriTixFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // rotateMoreInfoIcon reads the state before it flips
            fragment.rotateMoreInfoIcon();
            // The delayed transition must begin before the set is applied so that the change
            // animates. When expanded, the collapsed set is applied and the rows are hidden, and
            // the flag flips last.
            TransitionManager.beginDelayedTransition(fragment.moreInfoLayout);
            (fragment.moreInfoExpanded ? fragment.collapsedSet : fragment.expandedSet).applyTo(fragment.moreInfoLayout);
            fragment.setMoreInfoVisibility(fragment.moreInfoExpanded ? View.GONE : View.VISIBLE);
            fragment.moreInfoExpanded = !fragment.moreInfoExpanded;
        } else {
            // The clicked view's tag becomes the new form. Every form view is then recoloured, and
            // only those whose tag equals it show as selected.
            fragment.formType = (FormType) view.getTag();
            for (TextView tv : fragment.formViews) {
                boolean selected = tv.getTag().equals(fragment.formType);
                tv.setBackgroundResource(selected ? R.drawable.bg_valritix_selected : R.drawable.bg_valritix_unselected);
                tv.setTextColor(fragment.getContext().getResources().getColor(selected ? R.color.clr_00b3ff : R.color.clr_a3a3a3_a09bb0, null));
            }
        }
    }
}
