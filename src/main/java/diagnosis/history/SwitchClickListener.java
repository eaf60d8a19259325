/*
 * General click listener that keeps an untyped target and payload and chooses its behavior by an
 * integer kind. Kind 0 opens the detail page of a diagnosis record, and kind 1 focuses an edit
 * field and shows the keyboard. Kind 2 changes a subscription selection, and other kinds pick a
 * contact category and close its dialog.
 */
package diagnosis.history;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.calendar.CategoryAdapter;
import app.calendar.CategoryViewHolder;
import app.diagnosis.DiagnosisRecord;
import diagnosis.DiagnosisFragment;
import app.subscription.SubsAdapter;
import app.subscription.SubsViewHolder;
import app.support.ContactUsFragment;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Tools.View.BackPressEditText;

public final class SwitchClickListener implements View.OnClickListener
{
	@Override
	public final void onClick(View view)
	{
		// 0: DiagnosisHistoryAdapter and DiagnosisRecord. 1: CustomJaltetraFragment and
		// ConstraintLayout. 2: SubsAdapter and SubsViewHolder. Any other value: CategoryAdapter
		// and CategoryViewHolder. A mismatch throws ClassCastException.
		switch(kind)
		{
			case 0:
				((MainActivity)((DiagnosisHistoryAdapter) target).context).mainChangeMenu(DiagnosisFragment.newInstance((DiagnosisRecord) payload));
				return;
			case 1:
				// The edit field is expected at child index 1 of the layout. The keyboard request
				// is posted so it runs after the focus request.
				ConstraintLayout clTop = (ConstraintLayout) payload;
				// EditText에 포커스 요청
				((BackPressEditText)(clTop.getChildAt(1))).requestFocus();
				clTop.post(() -> {
					// 키보드 표시
					InputMethodManager imm = (InputMethodManager) clTop.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(clTop.getChildAt(1), InputMethodManager.SHOW_IMPLICIT);
				});
				return;
			case 2:
				// The tapped holder's adapter position becomes the selection, the subscription
				// button text is refreshed, and the whole list is redrawn to reflect it.
				SubsViewHolder holder = (SubsViewHolder) payload;
				((SubsAdapter) target).selectedIndex = holder.getBindingAdapterPosition();
				((SubsAdapter) target).listener.tv_subsBtn.setText(((SubsAdapter) target).getStrSubsPeriod(true, 0));
				((SubsAdapter) target).notifyDataSetChanged();
				return;
			default:
				CategoryViewHolder holderCategory = (CategoryViewHolder) payload;
				((CategoryAdapter) target).selectedCategory = holderCategory.getBindingAdapterPosition();
				((CategoryAdapter) target).notifyDataSetChanged();
				// After the redraw, the chosen category is applied to ContactUsFragment and the
				// dialog is dismissed 100 ms later; new Handler() binds to the looper of the
				// thread handling the click.
				CategoryAdapter categoryAdapter = (CategoryAdapter) target;
				// 선택한 카테고리 적용 후 닫기
				new Handler().postDelayed(() -> {
					((ContactUsFragment) categoryAdapter.fragment).setCategory(categoryAdapter.selectedCategory);
					categoryAdapter.dialog.dismiss();
				}, 100);
		}
	}

	public final int kind;
	public final Object target;
	public final Object payload;

	public SwitchClickListener(Object target, Object payload, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
}
