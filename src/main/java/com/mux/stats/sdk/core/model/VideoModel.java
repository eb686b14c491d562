/*
 * Model with no members of its own; MetricsExample stores video_title in it.
 */
package com.mux.stats.sdk.core.model;

public class VideoModel extends ModelBase
{
}
