/*
 * Hosts the diagnosis history list in an AnchorRecyclerView and keeps the adapter and the last
 * scroll position in static fields. Returning to the page therefore reuses the loaded data and
 * restores where scrolling stopped. initDiagnosisHistory clears both, so the next view creation
 * builds a fresh adapter with no saved position. A button scrolls back to the top, and language
 * changes rebind the calendar header.
 */
package diagnosis.history;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import app.analytics.MainPageHelper;
import app.config.PageChecker;
import app.config.ThemeUtils;
import app.core2.AppConstants;
import app.nav.FragmentPage;
import app.prefs.AppSettings;
import app.touch.ButtonTouchListener2;

import nortatia.obdproject.R;
import nortatia.obdproject.Tools.View.AnchorRecyclerView;

public class DiagnosisHistoryFragment extends Fragment
{
	/**
	 * Shared across fragment instances and created only when null in onCreateView.
	 */
	public static DiagnosisHistoryAdapter adapter;
	public ImageView scrollTopButton;
	public AnchorRecyclerView recyclerView;
	/**
	 * Layout manager state saved each time scrolling becomes idle and applied when the view is
	 * recreated.
	 */
	public static Parcelable scrollState = null;
	public static void initDiagnosisHistory()
	{
		adapter = null;
		scrollState = null;
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only when PageChecker reports a change for this page is the resources' locale replaced
		// with the language from AppSettings. The header row is then rebound so the calendar title
		// uses it. This relies on adapter being non-null, which onCreateView ensures.
		if(PageChecker.configurationChanged(FragmentPage.DiagnosisHistoryFragment.ordinal()))
		{
			Locale config = new Locale(AppSettings.getLanguage(getContext()));
			Resources resources = getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			Configuration configuration = resources.getConfiguration();
			configuration.locale = config;
			resources.updateConfiguration(configuration, metrics);
			adapter.notifyItemChanged(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_diagnosis_history, container, false);
		if(ThemeUtils.isLightTheme(getContext()))
			view.findViewById(R.id.cl_diagnosisHistory).setBackgroundColor(Color.parseColor("#ffffff"));

		recyclerView = view.findViewById(R.id.rv_diagnosisHistory);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(true);
		if(adapter == null)
		{
			adapter = new DiagnosisHistoryAdapter(recyclerView);
		}
		recyclerView.setAdapter(adapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// Saving only when scrolling settles keeps the stored state at the final resting
				// position.
				if(newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					try
					{
						scrollState = DiagnosisHistoryFragment.this.recyclerView.getLayoutManager().onSaveInstanceState();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		// Applying the saved state after the adapter is attached returns the list to its last idle
		// position.
		if(scrollState != null)
		{
			recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
		}

		//Diagnosis History Scroll Top Button
		scrollTopButton = view.findViewById(R.id.iv_diagnosisHistory_scrollTop);
		scrollTopButton.setOnTouchListener(new ButtonTouchListener2());
		// 맨 위로 스크롤
		scrollTopButton.setOnClickListener(v -> recyclerView.smoothScrollToPosition(0));

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registers this page with MainPageHelper only when AppConstants allows resume handling.
		if(AppConstants.isOnResumeEnabled())
		{
			MainPageHelper.setPageNum(FragmentPage.DiagnosisHistoryFragment.ordinal(), "DiagnosisHistoryFragment");
		}
	}
}
