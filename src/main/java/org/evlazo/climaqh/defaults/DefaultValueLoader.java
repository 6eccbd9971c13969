package org.evlazo.climaqh.defaults;

/**
 * A marker type with no members that declares no loading contract.
 */
public interface DefaultValueLoader {
}
