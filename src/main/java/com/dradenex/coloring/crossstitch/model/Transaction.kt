/*
 * Holds one ledger entry of beans with a balance, a numeric type code and a creation time, and
 * turns the type code into a string resource ID for display. The entry stores only the code, so
 * every caller showing the entry's kind reads typeDescription rather than the code itself.
 */
package com.dradenex.coloring.crossstitch.model

import com.dradenex.coloring.crossstitch.R

/**
 * As a data class, equality, hashing and copy use all five fields, so two entries with the same
 * values, including createTime, compare equal.
 */
data class Transaction(
        var id: Int = 0,
        var beans: Int = 0,
        var balance: Int = 0,
        var type: Int = 0,
        var createTime: Long = 0L
) {
    // string resource describing the transaction type
    val typeDescription: Int
        get() {
            // Codes 1 through 16 each map to their own string; 0, negatives and anything above 16
            // fall to transaction_other.
            return when (type) {
                1 -> {
                    R.string.transaction_buyauto_gold
                }
                2 -> {
                    R.string.transaction_buyauto_points
                }
                3 -> {
                    R.string.transaction_paiddrawing
                }
                4 -> {
                    R.string.transaction_playgame
                }
                5 -> {
                    R.string.transaction_freedrawing
                }
                6 -> {
                    R.string.transaction_paintlevel
                }
                7 -> {
                    R.string.transaction_reward_in_game_level
                }
                8 -> {
                    R.string.transaction_reward_triple
                }
                9 -> {
                    R.string.transaction_free_infinity_plate
                }
                10 -> {
                    R.string.transaction_free_huge_plate
                }
                11 -> {
                    R.string.transaction_shave_selfie
                }
                12 -> {
                    R.string.transaction_shave_one_time
                }
                13 -> {
                    R.string.transaction_daily_reward
                }
                14 -> {
                    R.string.transaction_video_hint
                }
                15 -> {
                    R.string.transaction_image_to_paint
                }
                // For example, type 16 gives transaction_insufficient_balance, while type 17
                // reaches else.
                16 -> {
                    R.string.transaction_insufficient_balance
                }
                else -> R.string.transaction_other
            }
        }
}
