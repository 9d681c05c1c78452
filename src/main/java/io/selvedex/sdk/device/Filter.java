/*
 * Predicate that decides whether a single string value is accepted.
 */
package io.selvedex.sdk.device;

public interface Filter {
    boolean accept(String value);
}
