/*
 * Stores one Room row per mod, keyed by modId; modFavorite is the only field changed after insert
 * and starts false.
 */
package vim.assashow.pandorami.modapp.roomdb

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class EntityForDB(
    @PrimaryKey val modId: Int,
    val modName: String,
    val modDescription: String,
    val modSrcImage: String,
    var modFavorite: Boolean = false
)
