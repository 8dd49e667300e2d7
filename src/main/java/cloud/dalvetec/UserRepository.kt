package cloud.dalvetec

import app.data.PictureDao
import app.data.PictureItem

/**
 * The pictures the user imported.
 */
class UserRepository(val pictureDao: PictureDao) {

    suspend fun updateUserPicture(picture: PictureItem) {
        pictureDao.insert(picture)
    }
}
