/*
 * Holds the one shared DAO, which must be assigned before any call, and unfavorites a mod in both
 * the database and the observed favorites list.
 */
package vim.assashow.pandorami.modapp

import androidx.lifecycle.MutableLiveData
import vim.assashow.pandorami.modapp.roomdb.DaoForDB
import vim.assashow.pandorami.modapp.roomdb.EntityForDB

object Repository {
    lateinit var daoForDB: DaoForDB

    fun removeFavoriteMod(modId: Int, position: Int, modFavorites: MutableLiveData<List<EntityForDB>>) {
        daoForDB.setFavoriteMod(modId, false)
        // Removes the entry by list position, not by id, and throws if the list was never set; for
        // example, position 0 of [mod 1, mod 3] leaves [mod 3].
        modFavorites.value = modFavorites.value!!.filterIndexed { index, _ -> index != position }
    }
}
