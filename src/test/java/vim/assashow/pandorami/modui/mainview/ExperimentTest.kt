/*
 * Robolectric tests for the Experiment screen: its three-page pager, the bottom menu, the list and
 * favorites pages, and the back-press chain driven by the shared ModUtils state. Each test resets
 * the process-wide page value and the view model factory before launching a fresh activity. The
 * settle helper idles the main looper, so page changes and posted work finish before each assert.
 */
package vim.assashow.pandorami.modui.mainview

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import vim.assashow.pandorami.R
import vim.assashow.pandorami.modapp.Repository
import vim.assashow.pandorami.modapp.modutils.ModUtils
import vim.assashow.pandorami.modui.favoritesview.favoritesAdapter.FavoritesViewAdapter.FavoritesModsViewHolder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExperimentTest {
    private val screen = RuntimeEnvironment.getApplication().run {
        // Setup fails with a null error if no content provider is registered under this authority.
        contentResolver.acquireContentProviderClient("vim.assashow.pandorami.com.squareup.picasso")!!.close()
        // lifecycle 2.3.1 keeps the first Application it sees in a static factory: each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The page value is a process-wide LiveData, so it is reset to the list before each
        // launch.
        ModUtils.viewPagerCurrentPage.value = 0
        Robolectric.buildActivity(Experiment::class.java).setup()
    }
    /**
     * The activity under test; screen is kept to drive later lifecycle steps such as stop.
     */
    private val main = screen.get()

    /**
     * Two seconds of main-looper time let page changes and posted work complete.
     */
    private fun settle() = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun click(view: View) = view.performClick().also { settle() }

    private fun click(id: Int) = click(main.findViewById<View>(id))

    private fun page() = main.findViewById<ViewPager2>(R.id.mainViewPager).currentItem

    private fun menuShown() = main.findViewById<View>(R.id.linearLayoutMod).visibility == View.VISIBLE

    /**
     * FragmentStateAdapter tags each page fragment as "f" plus its item id, which is the position
     * here; the result is null for rows not laid out.
     */
    private fun row(page: Int, position: Int) = (main.supportFragmentManager.findFragmentByTag("f$page")!!.requireView() as RecyclerView)
        .findViewHolderForAdapterPosition(position) as FavoritesModsViewHolder?

    private fun favorites() = Repository.daoForDB.getFavoriteMods().map { it.modId }

    @Test
    fun opensOnTheListAndStoresTheModsOnce() {
        assertTrue(page() == 0 && menuShown())
        Repository.daoForDB.setFavoriteMod(2, true)
        // A second launch reruns the asset load; because inserts ignore existing ids, the row
        // count still equals the asset's line count and the favorite on mod 2 is kept.
        Robolectric.buildActivity(Experiment::class.java).setup()
        assertEquals(main.assets.open("mods.tsv").reader().readLines().size, Repository.daoForDB.getAllMods().size)
        assertEquals(listOf(2), favorites())
    }

    @Test
    fun bottomMenuSwitchesPagesAndRestylesItsButtons() {
        val colors = main.getColor(R.color.textBtnOn) to main.getColor(R.color.textBtnOff)
        val mods = main.findViewById<TextView>(R.id.txtModsList)
        val favorites = main.findViewById<TextView>(R.id.txtFavoriteModsList)
        // Selecting favorites moves to page 1, gives its label the on colour and the other label
        // the off colour, and sets its background to button_active.
        click(R.id.buttonFavoriteModsList)
        assertEquals(1, page())
        assertEquals(colors, favorites.currentTextColor to mods.currentTextColor)
        assertEquals(R.drawable.button_active, shadowOf(main.findViewById<View>(R.id.buttonFavoriteModsList).background).createdFromResId)
        click(R.id.buttonModsList)
        assertEquals(0, page())
        assertEquals(colors, mods.currentTextColor to favorites.currentTextColor)
    }

    @Test
    fun backLeavesDetailsForTheirPageThenTheListThenTheScreenAndStopResets() {
        // Simulates details opened from favorites; back returns to page 1 with the menu shown,
        // back again goes to the list, and back on the list finishes the activity.
        ModUtils.tempViewPagerCurrentPage.value = 1
        ModUtils.viewPagerCurrentPage.value = 2
        main.onBackPressed()
        assertTrue(page() == 1 && menuShown())
        main.onBackPressed()
        assertEquals(0, page())
        main.onBackPressed()
        assertTrue(main.isFinishing)
        ModUtils.viewPagerCurrentPage.value = 1
        // Stopping the activity must reset the shared page to 0.
        screen.pause().stop()
        assertEquals(0, ModUtils.viewPagerCurrentPage.value)
    }

    @Test
    fun listShowsEveryModAndItsMarkAddsOrRemovesAFavorite() {
        settle()
        // Rows appear in DAO order with name and description, and opening each image name under
        // makykyka throws if that asset is missing.
        Repository.daoForDB.getAllMods().forEachIndexed { position, mod ->
            assertEquals(mod.modName + mod.modDescription, row(0, position)!!.run { "${nameMod.text}${descriptionMod.text}" })
            main.assets.open("makykyka/${mod.modSrcImage}")
        }
        // Row 1 holds mod 2; its first tap adds the favorite and swaps the icon, and the second
        // tap removes it.
        click(row(0, 1)!!.isFavoriteMod)
        assertEquals(listOf(2), favorites())
        assertEquals(R.drawable.btn_favorite_active, shadowOf(row(0, 1)!!.isFavoriteMod.drawable).createdFromResId)
        click(row(0, 1)!!.isFavoriteMod)
        assertEquals(listOf<Int>(), favorites())
        click(row(0, 2)!!.itemView)
        // Tapping row 2 must give page 2, return page 0 and mod id 3, packed into one list.
        assertEquals(listOf(2, 0, 3), listOf(page(), ModUtils.tempViewPagerCurrentPage.value, ModUtils.selectedModForDetailedViewFragment.value!!.modId))
    }

    @Test
    fun favoritesListMarkedModsDropOneAtOnceAndOpenDetails() {
        // With mods 1 and 3 favorited, removing the first row leaves only mod 3 and a one-row
        // list.
        Repository.daoForDB.setFavoriteMod(1, true)
        Repository.daoForDB.setFavoriteMod(3, true)
        click(R.id.buttonFavoriteModsList)
        click(row(1, 0)!!.isFavoriteMod)
        assertEquals(listOf(3), favorites())
        assertNull(row(1, 1))
        // Tapping the remaining row opens details with the menu hidden, shows its name, and back
        // returns to favorites.
        click(row(1, 0)!!.itemView)
        assertTrue(page() == 2 && !menuShown())
        val details = main.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
        assertEquals("Castle Mod", details.findViewById<TextView>(R.id.textNameMod).text)
        main.onBackPressed()
        assertEquals(1, page())
    }
}
