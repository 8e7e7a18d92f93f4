/*
 * Builds the mods database, publishes its DAO through Repository, and loads the catalogue from a
 * tab-separated asset.
 */
package vim.assashow.pandorami.modui.mainview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.room.Room
import vim.assashow.pandorami.modapp.Repository
import vim.assashow.pandorami.modapp.roomdb.EntityForDB
import vim.assashow.pandorami.modapp.roomdb.ModsDataBase

class MainViewViewModel(application: Application) : AndroidViewModel(application) {
    fun functionAddAllModsToRoomDataBase() {
        // Queries are allowed on the main thread because the DAO is called directly from fragments
        // and click handlers.
        Repository.daoForDB = Room.databaseBuilder(getApplication(), ModsDataBase::class.java, "mods").allowMainThreadQueries().build().daoForDB()
        val mods = getApplication<Application>().assets.open("mods.tsv").bufferedReader().readLines()
        // Each line needs at least four tab-separated fields with an integer first; for example,
        // "1\tA\tB\tc.png" becomes EntityForDB(1, "A", "B", "c.png"). Fewer fields or a
        // non-numeric id throws.
        Repository.daoForDB.insertMods(mods.map { it.split("\t").let { (id, name, description, image) -> EntityForDB(id.toInt(), name, description, image) } })
    }
}
