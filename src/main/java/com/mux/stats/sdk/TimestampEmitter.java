/*
 * For each player event except "internalheartbeat" and "internalheartbeatend", dispatches a
 * ViewMetricEvent. Its fresh view model carries only the current elapsed time as its timestamp.
 * The clock starts as a new PlayerClock and setClock can replace it.
 */
package com.mux.stats.sdk;

import java.util.HashSet;

import com.mux.stats.sdk.core.model.ViewModel;

public class TimestampEmitter extends MetricProcessor implements IntProperty
{
	
	private PlayerClock clock;
	private final HashSet<String> heartbeatEvents = new HashSet<String>();

    public TimestampEmitter(ProcessorContext context)
    {
        super(context);
        heartbeatEvents.add("internalheartbeat");
        heartbeatEvents.add("internalheartbeatend");
        setClock(new PlayerClock());
    }

    /**
     * Later events take their timestamps from the new clock; a null clock makes the next
     * non-heartbeat event throw.
     */
    public void setClock(PlayerClock clock) 
    {
		this.clock = clock;
	}

	@Override
    protected void handleEvent(PlayerEvent base)
    {
		// Don't send metric events on heartbeats
		if (heartbeatEvents.contains(base.getEventType())) {
			return;
		}

		ViewModel viewModel = new ViewModel();
        viewModel.setTimestamp(getCurrentTime());
        dispatch(new ViewMetricEvent(viewModel));
    }

    public long getCurrentTime()
    {
        return clock.getElapsedTime();
    }
}
