package repository

/** The beans each consumable product credits. */
val productAmounts: Map<String, Int> = mapOf(
    "beans_level1" to 500,
    "beans_level2" to 1200,
    "beans_level3" to 3000,
    "beans_level4" to 8000,
    "special_offer" to 2000
)
