/*
 * Holds the favorites page's list, so its fragment can observe it and rebuild the adapter on each
 * change.
 */
package vim.assashow.pandorami.modui.favoritesview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import vim.assashow.pandorami.modapp.roomdb.EntityForDB

class FavoritesViewViewModel : ViewModel() {
    val modFavorites = MutableLiveData<List<EntityForDB>>()
}
