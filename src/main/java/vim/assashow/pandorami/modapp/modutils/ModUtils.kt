/*
 * Shared LiveData through which the pager, the list adapters and the detail page switch pages and
 * pass the chosen mod.
 */
package vim.assashow.pandorami.modapp.modutils

import androidx.lifecycle.MutableLiveData
import vim.assashow.pandorami.modapp.roomdb.EntityForDB

object ModUtils {
    val viewPagerCurrentPage = MutableLiveData(0)
    val tempViewPagerCurrentPage = MutableLiveData(0)
    val selectedModForDetailedViewFragment = MutableLiveData<EntityForDB>()

    fun functionButtonBack() {
        // Returns to the page saved before details opened, for example 0 after opening from the
        // list or 1 after opening from favorites.
        viewPagerCurrentPage.value = tempViewPagerCurrentPage.value
    }
}
