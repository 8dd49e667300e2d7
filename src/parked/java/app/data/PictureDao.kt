package app.data

import O1.C_2

class PictureDao(
    val database: C_2,
) {

    /**
     * This is the same adapter type as WorkDao's insertion adapter, but built with 2 instead of 1.
     */
    val adapter = EntityInsertionAdapter(2)
}
