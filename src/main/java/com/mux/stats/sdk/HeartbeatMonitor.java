package com.mux.stats.sdk;

import com.mux.stats.sdk.core.model.PlayerModel;

/**
 *
 * Sends a heartbeat event on player events while heartbeats are active and more than 10 seconds
 * have passed since the last heartbeat.
 *
 */
public class HeartbeatMonitor extends MetricProcessor implements IntProperty
{
    /**
     * The context is handed to the superclass; this class holds no reference to it.
     */
    public HeartbeatMonitor(ProcessorContext context)
    {
        super(context);
    }

    /**
     * Zero means the counter has not been restarted, and no heartbeat is sent while it stays zero.
     */
    private long lastHeartbeatTime = 0;
    private boolean heartbeatActive = false;

    private PlayerClock clock = new PlayerClock();

    @Override
    public void onEvent(ModelProvider base)
    {
        if (base.isHeartbeatReset())
        {
            // Restart the heartbeat counter
            lastHeartbeatTime = getCurrentTime();
        }
        else if (base.isPlayerEvent())
        {
            if (base.getEventType() == "internalheartbeat") {
                if (!heartbeatActive) {
                    // Heartbeats were inactive, so none is sent until the counter is restarted
                    lastHeartbeatTime = 0;
                }
                heartbeatActive = true;
            } else if (base.getEventType() == "internalheartbeatend") {
                heartbeatActive = false;
            }

            // Sends only when active, restarted and more than 10000 has elapsed. With last at
            // 5000, a heartbeat goes out only once the clock passes 15000; exactly 15000 does not
            // count.
            if (heartbeatActive && lastHeartbeatTime > 0 && ((lastHeartbeatTime) + 10000L) < getCurrentTime()) {

                // The counter is reset before dispatch, so the next heartbeat comes at least 10000
                // later.
                lastHeartbeatTime = getCurrentTime();
                PlayerModel playerModel = ((PlayerEvent)base).getPlayerData();
                dispatch(new HeartbeatEvent(playerModel));
            }
        }
    }

    public long getCurrentTime()
    {
        return this.clock.getElapsedTime();
    }
}
