/*
 * Defines the Room schema for the mods table: the DAO inserts the catalogue, reads all rows or
 * only favorites, and sets one row's favorite flag, and the database hands out that DAO.
 */
package vim.assashow.pandorami.modapp.roomdb

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase

@Dao
interface DaoForDB {
    /**
     * IGNORE skips rows whose id already exists, so a reload of the same ids keeps favorites that
     * were set earlier.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertMods(mods: List<EntityForDB>)

    @Query("SELECT * FROM EntityForDB")
    fun getAllMods(): List<EntityForDB>

    /**
     * The bare boolean column works as the condition because Room stores it as 0 or 1.
     */
    @Query("SELECT * FROM EntityForDB WHERE modFavorite")
    fun getFavoriteMods(): List<EntityForDB>

    /**
     * An unknown modId updates no rows and raises no error.
     */
    @Query("UPDATE EntityForDB SET modFavorite = :modFavorite WHERE modId = :modId")
    fun setFavoriteMod(modId: Int, modFavorite: Boolean)
}

@Database(entities = [EntityForDB::class], version = 1)
abstract class ModsDataBase : RoomDatabase() {
    abstract fun daoForDB(): DaoForDB
}
