/*
 * Model with no members of its own; MetricsExample stores player_name in it.
 */
package com.mux.stats.sdk.core.model;

public class PlayerModel extends ModelBase
{
}
