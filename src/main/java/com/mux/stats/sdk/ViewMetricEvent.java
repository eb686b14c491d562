/*
 * Carries a ViewModel of computed metrics, such as dispatched watch times, and answers true to
 * isViewMetric so handlers can tell it from other events.
 */
package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.ViewModel;

public class ViewMetricEvent extends TrackableBase
{
    private final ViewModel metrics;

    public ViewMetricEvent(ViewModel viewMetrics) {
        metrics = viewMetrics;
    }

    public ViewModel getMetrics() {
        return metrics;
    }

    @Override
    public String getEventName() {
        return "ViewMetricEvent";
    }

    @Override
    public boolean isViewMetric() {
        return true;
    }
}
