/*
 * Clamps value into min..max by comparing all three as doubles.
 */
package app.resources

public fun <T: Number> bound(min: T, value: T, max: T): T = when {
    value.toDouble() > max.toDouble() -> max
    value.toDouble() < min.toDouble() -> min
    else -> value
}
