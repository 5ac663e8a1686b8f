package de.weddian.utils;

/**
 * Turns one value into another.
 */
public interface Function<F, T> {

	/**
	 * One abstract method, so callers can pass a lambda or a method reference.
	 */
	T apply(F input);
}
