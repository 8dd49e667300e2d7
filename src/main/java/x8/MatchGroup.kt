/*
 * Holds one matched group's text and its index range.
 */
package x8

data class MatchGroup(
    val value: String,
    val range: IntRange
)
