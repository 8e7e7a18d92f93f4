/*
 * Builds the three pages of the main pager: the full mod list, the favorites list and a detail
 * view of one mod. Both list pages reload from the DAO on every resume; the full list binds its
 * rows directly, while favorites goes through its view model's LiveData. Tapping a row writes the
 * target page, the page to return to and the chosen mod into ModUtils, and the detail page
 * observes that mod to redraw itself.
 */
package vim.assashow.pandorami.modui.mainview.mainAdapter

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.squareup.picasso.Picasso
import vim.assashow.pandorami.R
import vim.assashow.pandorami.databinding.ItemViewModBinding
import vim.assashow.pandorami.modapp.Repository
import vim.assashow.pandorami.modapp.modutils.ModUtils
import vim.assashow.pandorami.modapp.roomdb.EntityForDB
import vim.assashow.pandorami.modui.favoritesview.FavoritesViewViewModel
import vim.assashow.pandorami.modui.favoritesview.favoritesAdapter.FavoritesViewAdapter
import vim.assashow.pandorami.modui.favoritesview.favoritesAdapter.FavoritesViewAdapter.FavoritesModsViewHolder

/**
 * Page order is fixed as 0 list, 1 favorites and 2 details, which matches the page numbers the row
 * handlers write into ModUtils.
 */
class ModPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> ModsPageFragment()
        1 -> FavoritesPageFragment()
        else -> DetailPageFragment()
    }
}

/**
 * The page's root view is the RecyclerView itself, which is why showList can cast view to it.
 */
open class ModsPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    /**
     * Reloading on every resume picks up favorite changes made on another page.
     */
    override fun onResume() {
        super.onResume()
        showList()
    }

    /**
     * Replaces the adapter with a fresh database snapshot instead of updating rows in place.
     */
    open fun showList() {
        (view as RecyclerView).adapter = ModsViewAdapter(Repository.daoForDB.getAllMods())
    }
}

class FavoritesPageFragment : ModsPageFragment() {
    /**
     * A getter, so each use asks the provider again; the provider returns the same view model
     * scoped to this fragment.
     */
    private val viewModelMods get() = ViewModelProvider(this).get(FavoritesViewViewModel::class.java)

    /**
     * Every new list value creates a new FavoritesViewAdapter, so a removal published through the
     * LiveData redraws the whole page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModelMods.modFavorites.observe(viewLifecycleOwner) {
            (view as RecyclerView).adapter = FavoritesViewAdapter(it, this, viewLifecycleOwner)
        }
    }

    override fun showList() {
        // Publishes the list instead of binding it, and leaves the observer in onViewCreated to
        // create the adapter.
        viewModelMods.modFavorites.value = Repository.daoForDB.getFavoriteMods()
    }
}

/**
 * Reuses the row holder and layout as the detail view, with the favorite mark hidden.
 */
class DetailPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val holder = FavoritesModsViewHolder(ItemViewModBinding.inflate(inflater, container, false).root)
        holder.isFavoriteMod.visibility = View.GONE
        // Observes the shared selection, so a row tap on either list redraws this page; until a
        // mod is chosen, the views keep their layout defaults.
        ModUtils.selectedModForDetailedViewFragment.observe(viewLifecycleOwner) { holder.showMod(it) }
        return holder.itemView
    }
}

/**
 * Loads the picture by file name from the app's makykyka asset folder, then fills in the name and
 * description.
 */
fun FavoritesModsViewHolder.showMod(mod: EntityForDB) {
    Picasso.get().load(Uri.parse("file:///android_asset/makykyka/${mod.modSrcImage}")).into(imgMod)
    nameMod.text = mod.modName
    descriptionMod.text = mod.modDescription
}

/**
 * Keeps the list it is given, and favorite taps change those entities in place.
 */
class ModsViewAdapter(private val mods: List<EntityForDB>) : RecyclerView.Adapter<FavoritesModsViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FavoritesModsViewHolder(ItemViewModBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

    override fun onBindViewHolder(holder: FavoritesModsViewHolder, position: Int) {
        val mod = mods[position]
        holder.showMod(mod)
        // The icon is set on every bind because holders are recycled and could otherwise show
        // another mod's state.
        holder.isFavoriteMod.setImageResource(if (mod.modFavorite) R.drawable.btn_favorite_active else R.drawable.btn_favorite)
        // Flips the flag on the in-memory entity, stores it, and redraws only this row; for
        // example, a mod at false becomes true and then appears in getFavoriteMods.
        holder.isFavoriteMod.setOnClickListener {
            mod.modFavorite = !mod.modFavorite
            Repository.daoForDB.setFavoriteMod(mod.modId, mod.modFavorite)
            notifyItemChanged(position)
        }
        // Row taps open details with 0 as the return page, so back from details lands on the full
        // list.
        holder.itemView.setOnClickListener {
            ModUtils.viewPagerCurrentPage.value = 2
            ModUtils.tempViewPagerCurrentPage.value = 0
            ModUtils.selectedModForDetailedViewFragment.value = mod
        }
    }

    override fun getItemCount() = mods.size
}
