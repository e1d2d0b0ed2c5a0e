package com.android.internal.util;

/**
 * Stand-in for a platform interface that Fresco 1.7.1's image pipeline loads and that the Android
 * 35 runtime no longer holds. Nothing in the app uses it directly.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
