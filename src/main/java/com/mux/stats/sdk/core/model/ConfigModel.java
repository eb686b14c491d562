/*
 * Model with no members of its own; it stores keyed values through ModelBase.
 */
package com.mux.stats.sdk.core.model;

public class ConfigModel extends ModelBase
{
}
