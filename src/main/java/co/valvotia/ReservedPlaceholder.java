/*
 * Declares an empty final class with no fields or methods.
 */
package co.valvotia;

public final class ReservedPlaceholder {
}
