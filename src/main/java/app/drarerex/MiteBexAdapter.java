/*
 * Draws one vertical score bar per day or month in a horizontal RecyclerView owned by
 * MiteBexGraphFragment. While binding, it reads the fragment's measured rvWidth and rvHeight, its
 * period_flag and the parent's flag, which picks the safe or eco score. Bars grow with a
 * ValueAnimator until the last visible item reaches its height; after that, animationFinished
 * makes every later bind set the height at once. A tap stores selectedPosition and rebinds
 * everything, so only the selected item shows its number and highlighted label. viewHolders lets
 * the fragment reach a bound row after layout to measure it.
 */
package app.drarerex;

import app.core2.AppContextHolder;
import app.core2.DateUtil;
import app.prefs.AppSettings;
import app.text.CommonUtils;
import app.text.DataSetItemMapper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import nortatia.obdproject.Main.MainActivity;
import nortatia.obdproject.R;

import display.DisplayUtil;

public final class MiteBexAdapter extends RecyclerView.Adapter<DrvHbItemHolder> {

    public Context context;
    /**
     * Keyed by adapter position. It keeps the first holder bound at each position and is not
     * updated when a later bind at that position uses another holder.
     */
    public HashMap<Integer, DrvHbItemHolder> viewHolders;
    public ArrayList<MiteBexGraphData> dataList;
    public MiteBexGraphFragment fragment;

    /**
     * Set to true once the last visible item's bar reaches its target height, and never reset in
     * this class.
     */
    public boolean animationFinished;
    /**
     * Stays 0 until setSelection or a tap changes it, so position 0 starts out selected.
     */
    public int selectedPosition;
    /**
     * Stays false when both the given context and the main context are null.
     */
    public boolean portrait;
    /**
     * Maps each holder to its running animator, so a recycled holder's old animation is cancelled
     * before a new one drives the same LayoutParams.
     */
    private final HashMap<DrvHbItemHolder, ValueAnimator> barAnimators = new HashMap<>();

    /**
     * A null context falls back to the main context from AppContextHolder, and orientation is read
     * from whichever context is used.
     */
    public MiteBexAdapter(Context context, ArrayList<MiteBexGraphData> dataList, MiteBexGraphFragment fragment) {
        this.context = context;
        viewHolders = new HashMap<>();
        this.dataList = dataList;
        this.fragment = fragment;
        this.animationFinished = false;

        if (this.context == null) {
            if (AppContextHolder.getMainContext() != null) {
                this.context = AppContextHolder.getMainContext();

                boolean isPortrait = AppContextHolder.getMainContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                this.portrait = isPortrait;
            }
        } else {
            boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            this.portrait = isPortrait;
        }
    }

    /**
     * For non-Korean settings, the date "20"+yy+MM+dd goes through DateUtil and is formatted with
     * the DateFormatter_02 pattern in MainActivity.language. For Korean, it builds the year, 년/,
     * the month with its leading zero removed by parseInt, then 월, so month "03" becomes 3.
     */
    public final String formatDateLabel(Context ctx, String year, String month, String day) {
        if (!AppSettings.isKorean(ctx)) {
            SimpleDateFormat sdf = new SimpleDateFormat(ctx.getResources().getString(R.string.DateFormatter_02), new Locale(MainActivity.language));
            return sdf.format(new DateUtil().convertDateStringToCalendar("20" + year + month + day).getTime());
        } else {
            return DataSetItemMapper.concatToBuilder(year, "년/").append(Integer.parseInt(month)).append("월").toString();
        }
    }

    @NonNull
    @Override
    public DrvHbItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrvHbItemHolder(CommonUtils.inflateLayout(parent, R.layout.driving_habit_horizontal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DrvHbItemHolder holder, final int position) {
        // Recorded here so the fragment's layout listener can fetch this row through
        // getViewByPosition.
        if (!viewHolders.containsKey(position)) {
            viewHolders.put(position, holder);
        }
        MiteBexGraphData data = dataList.get(position);

        final int value;

        // Flag 0 selects the safe score and anything else the eco score; the cast truncates the
        // score, so 87.9 gives 87.
        if (fragment.parentFragment.flag == 0) {
            value = (int) data.avrSafeScore;
            holder.bar.setBackgroundResource(R.drawable.bg_drvhb_safe_score_bar);
        } else {
            value = (int) data.avrEcoScore;
            holder.bar.setBackgroundResource(R.drawable.bg_drvhb_eco_score_bar);
        }

        // These divide rvWidth. Items are rvWidth / itemDivisor wide, and bars are 20% of
        // rvWidth / barDivisor. With rvWidth 1400 in portrait, an item is 215 px and its bar is
        // 40 px.
        float barDivisor = portrait ? 7 : 14;
        float itemDivisor = portrait ? 6.5f : 13;

        final ViewGroup.LayoutParams lp = holder.bar.getLayoutParams();
        // In landscape, rvWidth 1400 gives 1400 / 14 = 100, then 20 px for the bar.
        lp.width = Math.round((fragment.rvWidth / barDivisor) * 0.2f);
        holder.bar.setLayoutParams(lp);

        // The full bar uses 55% of the list height, scaled by the score as a percentage: rvHeight
        // 800 and score 70 give 800 * 0.55 * 0.7 = 308 px.
        final int targetHeight = Math.round((fragment.rvHeight * 0.55f) * (value / 100f));

        // Cancels the holder's previous animator first; without this, two animators could write
        // heights into the same LayoutParams.
        ValueAnimator oldAnim = barAnimators.remove(holder);
        if (oldAnim != null) {
            oldAnim.cancel();
        }

        // 애니메이션이 아직 끝나지 않은 경우에만 애니메이션 적용
        if (!animationFinished) {
            // Duration scales with the score, so 70 runs for 700 ms and a score of 0 animates from
            // 0 to 0 in 0 ms.
            int duration = Math.round((value / 100f) * 1000);
            ValueAnimator anim = ValueAnimator.ofInt(0, targetHeight);
            anim.setDuration(duration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        int height = (int) valueAnimator.getAnimatedValue();

                        lp.height = height;
                        holder.bar.setLayoutParams(lp);

                        // Completion counts only when the finished item is the last visible one.
                        // Earlier items finishing first leave the flag false, so newly bound items
                        // still animate.
                        if (targetHeight == height) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) fragment.rv_drvHbGraph.getLayoutManager();

                            if (layoutManager != null && position == layoutManager.findLastVisibleItemPosition()) {
                                // 마지막으로 보이는 아이템의 애니메이션이 끝나면 완료 처리
                                animationFinished = true;
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure is logged; the bar keeps whatever height it last had.
                        ex.printStackTrace();
                    }
                }
            });
            anim.setInterpolator(new LinearInterpolator());
            barAnimators.put(holder, anim);
            anim.start();
        } else {
            // Once animations are finished, rebinding (for example after a tap calls
            // notifyDataSetChanged) jumps straight to the target height.
            lp.height = targetHeight;
            holder.bar.setLayoutParams(lp);
        }

        RecyclerView.LayoutParams lp2 = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Portrait items are rvWidth / 6.5 wide, so 1400 gives 215 px. In landscape, 1300 / 13 =
        // 100 px, with margins of 50 px on each side.
        lp2.width = Math.round(fragment.rvWidth / itemDivisor);

        int sideMargin = portrait ? 0 : Math.round(lp2.width / 2f);
        lp2.setMarginStart(sideMargin);
        lp2.setMarginEnd(sideMargin);
        holder.itemView.setLayoutParams(lp2);

        // date is yyMMdd in day mode and yyMM in month mode, so the day is only read in day mode
        // and is otherwise fixed to "01".
        String year = data.date.substring(0, 2);
        String month = data.date.substring(2, 4);
        String day = (fragment.period_flag == MiteBexGraphFragment.flag_day) ? data.date.substring(4, 6) : "01";

        // The axis label shows the day or the month without its leading zero, so "05" shows as 5.
        holder.xAxisLabel.setText(String.valueOf(Integer.parseInt(fragment.period_flag == MiteBexGraphFragment.flag_day ? day : month)));

        // A sub-label appears only on the 1st of a month in day mode, or on January in month mode.
        if (Integer.parseInt(fragment.period_flag == MiteBexGraphFragment.flag_day ? day : month) == 1) {
            String result;

            if (fragment.period_flag == MiteBexGraphFragment.flag_day) {
                // If formatting with this adapter's context throws, it retries with the main
                // context, then falls back to the Korean-style year/month text.
                try {
                    result = formatDateLabel(context, year, month, day);
                } catch (Exception ex) {
                    try {
                        result = formatDateLabel(AppContextHolder.getMainContext(), year, month, day);
                    } catch (Exception ex1) {
                        result = DataSetItemMapper.concatToBuilder(year, "년/").append(Integer.parseInt(month)).append("월").toString();
                    }
                }
            } else {
                // Month mode shows the year with "20" in front of the two-digit yy.
                result = DataSetItemMapper.concatStrings("20", year);
            }

            holder.xAxisSubLabel.setText(result);
            holder.xAxisSubLabel.setVisibility(View.VISIBLE);
        } else {
            holder.xAxisSubLabel.setText("");
            holder.xAxisSubLabel.setVisibility(View.INVISIBLE);
        }

        // position is the value captured at bind time. notifyDataSetChanged rebinds every item so
        // the old selection loses its highlight.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        if (context == null) {
            context = AppContextHolder.getMainContext();
        }

        // Initialised here because convertDpToPixel is called below for the selected item's
        // margin.
        DisplayUtil.init(context);
        // The cast requires the sub-label's parent in the item layout to be a RelativeLayout.
        ViewGroup.MarginLayoutParams lp5 = (RelativeLayout.LayoutParams) holder.xAxisSubLabel.getLayoutParams();

        int color, bottomLabelMargin;

        // The selected item shows its score, a circled bold label and a highlighted background.
        // Its sub-label is hidden even when one was set above.
        if (position == selectedPosition) {
            if (fragment.parentFragment.flag == 0) {
                holder.bar.setBackgroundResource(R.drawable.bg_drvhb_safe_score_bar);
                holder.value.setText(String.valueOf((int) dataList.get(position).avrSafeScore));

                if (context != null) {
                    holder.value.setTextColor(context.getColor(R.color.clr_009fe8));
                } else {
                    holder.value.setTextColor(Color.parseColor("#009fe8"));
                }
            } else {
                holder.bar.setBackgroundResource(R.drawable.bg_drvhb_eco_score_bar);
                holder.value.setText(String.valueOf((int) dataList.get(position).avrEcoScore));

                if (context != null) {
                    holder.value.setTextColor(context.getColor(R.color.clr_00be92));
                } else {
                    holder.value.setTextColor(Color.parseColor("#00be92"));
                }
            }

            // If context is null, these calls throw, and only the fallback label colour is
            // applied.
            try {
                holder.xAxisLabel.setBackground(context.getDrawable(R.drawable.ic_select_circle));
                holder.xAxisLabel.setTextColor(context.getColor(R.color.clr_ffffff_0f131a));
                holder.item.setBackground(context.getDrawable(R.drawable.bg_drvhb_bar_selected));
            } catch (Exception e) {
                holder.xAxisLabel.setTextColor(Color.parseColor("#0f131a"));
            }

            holder.xAxisLabel.setTypeface(null, Typeface.BOLD);
            holder.xAxisSubLabel.setVisibility(View.INVISIBLE);

            // The negative margin of -2.5 dp is applied to the sub-label's bottom further down.
            bottomLabelMargin = Math.round(DisplayUtil.convertDpToPixel(-2.5f));
        } else {
            // Unselected bars switch to the faded "_none" drawable, replacing the one set at the
            // top of this method, and their score text is cleared.
            if (fragment.parentFragment.flag == 0) {
                holder.bar.setBackgroundResource(R.drawable.bg_drvhb_safe_score_bar_none);
                holder.value.setText("");
            } else {
                holder.bar.setBackgroundResource(R.drawable.bg_drvhb_eco_score_bar_none);
                holder.value.setText("");
            }

            holder.xAxisLabel.setBackground(null);
            if (context != null) {
                holder.xAxisLabel.setTextColor(context.getColor(R.color.clr_595a5a_ffffff));
            } else {
                holder.xAxisLabel.setTextColor(Color.parseColor("#ffffff"));
            }

            holder.xAxisLabel.setTypeface(null, Typeface.NORMAL);
            holder.item.setBackground(null);

            // Visibility is restored from the text set earlier in this bind: an empty string means
            // this item has no sub-label.
            if (!holder.xAxisSubLabel.getText().toString().equals("")) {
                holder.xAxisSubLabel.setVisibility(View.VISIBLE);
            } else {
                holder.xAxisSubLabel.setVisibility(View.INVISIBLE);
            }

            bottomLabelMargin = 0;
        }

        lp5.setMargins(0, 0, 0, bottomLabelMargin);
        holder.xAxisSubLabel.setLayoutParams(lp5);

        // Rebuilt as yyyyMMdd; in month mode the day part is "01".
        String getDate = "20" + year + month + day;

        // The current-period highlight applies only to unselected items. getRealTime is treated as
        // starting with yyyyMMdd.
        if (position != selectedPosition) {
            boolean isToday = false;

            DateUtil dateUtil = new DateUtil();
            String newDate = dateUtil.getRealTime();

            int newDateYear = Integer.parseInt(newDate.substring(0, 4));
            int newDateMonth = Integer.parseInt(new DateUtil().getRealTime().substring(4, 6));

            int year2 = Integer.parseInt(getDate.substring(0, 4));
            int month2 = Integer.parseInt(getDate.substring(4, 6));
            int day2 = Integer.parseInt(getDate.substring(6, 8));

            // 기본 날짜가 같은 달인지 체크
            if (newDateYear == year2 && newDateMonth == month2) {
                isToday = true;
            }

            if (fragment.period_flag == MiteBexGraphFragment.flag_day) {
                // In day mode, the current day must also match; in month mode, matching the year
                // and month is enough.
                isToday = isToday & Integer.parseInt(new DateUtil().getRealTime().substring(6, 8)) == day2;
            }

            // The highlight colour follows the bar type: blue for safe, green for eco.
            if (isToday) {
                if (fragment.parentFragment.flag == 0) {
                    if (context != null) {
                        color = context.getResources().getColor(R.color.clr_009fe8, null);
                    } else {
                        color = Color.parseColor("#009fe8");
                    }
                } else {
                    if (context != null) {
                        color = context.getResources().getColor(R.color.clr_00be92, null);
                    } else {
                        color = Color.parseColor("#00be92");
                    }
                }

                holder.xAxisLabel.setTextColor(color);
                holder.xAxisLabel.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * This does not notify the adapter. In setGraph it runs right after setAdapter, so the first
     * binds already see the new selection.
     */
    public void setSelection(int index) {
        selectedPosition = index;
        fragment.rv_drvHbGraph.scrollToPosition(index);
    }

    /**
     * Returns null for a position that has never been bound.
     */
    public DrvHbItemHolder getViewByPosition(int position) {
        return viewHolders.get(position);
    }
}
