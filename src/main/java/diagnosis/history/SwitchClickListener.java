package diagnosis.history;

import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.calendar.CategoryAdapter;
import app.calendar.CategoryViewHolder;
import app.diagnosis.DiagnosisRecord;
import app.diagnosis3.DiagnosisFragment;
import app.drive.MergedJaltetra;
import app.jaltetra.edit.CustomJaltetraFragment;
import app.subscription.SubsAdapter;
import app.subscription.SubsViewHolder;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.Tools.View.BackPressEditText;

/**
 * One click listener shared by several screens. The value of kind picks the branch and fixes the
 * runtime types that target and payload must have.
 */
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
				ConstraintLayout clTop = (ConstraintLayout) payload;
				MergedJaltetra data = CustomJaltetraFragment.mergedJaltetra;
				// EditText에 포커스 요청
				((BackPressEditText)(clTop.getChildAt(1))).requestFocus();
				clTop.post(new androidx.activity.d_2((CustomJaltetraFragment) target, 12));
				return;
			case 2:
				SubsViewHolder holder = (SubsViewHolder) payload;
				((SubsAdapter) target).selectedIndex = holder.getBindingAdapterPosition();
				((SubsAdapter) target).listener.tv_subsBtn.setText(((SubsAdapter) target).getStrSubsPeriod(true, 0));
				((SubsAdapter) target).notifyDataSetChanged();
				return;
			default:
				CategoryViewHolder holderCategory = (CategoryViewHolder) payload;
				((CategoryAdapter) target).selectedCategory = holderCategory.getBindingAdapterPosition();
				((CategoryAdapter) target).notifyDataSetChanged();
				new Handler().postDelayed(new androidx.activity.c_2(((CategoryAdapter) target), 22), 100);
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
