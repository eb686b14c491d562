/*
 * Model with no members of its own; keys and values come from ModelBase.
 */
package com.mux.stats.sdk.core.model;

public class ErrorModel extends ModelBase
{
}
