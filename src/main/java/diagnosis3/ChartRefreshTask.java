/*
 * Redraws the fragment's chart and marks its data as changed; setChartData queues this on the UI
 * thread once the new data is set.
 */
package diagnosis3;

public final class ChartRefreshTask implements Runnable {
    public final EngineDetailGraphFragment fragment;

    @Override
    public void run() {
        fragment.chart.invalidate();
        fragment.chart.notifyDataSetChanged();
    }

    public ChartRefreshTask(EngineDetailGraphFragment fragment) {
        this.fragment = fragment;
    }
}
