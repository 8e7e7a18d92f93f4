/*
 * A RecyclerView adapter for the favourite mods list. Each row shows the entity's image from the
 * app assets through Picasso, its name and description, and a favourite button that is always
 * drawn active. Tapping that button asks Repository to remove the mod, passing the row position
 * and the view model's favourites LiveData. The adapter observes that same LiveData, so a new list
 * replaces the current one and redraws every row. Tapping the rest of a row writes to shared
 * ModUtils LiveData, which Experiment observes to switch its pager to page 2.
 */
package vim.assashow.pandorami.modui.favoritesview.favoritesAdapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import vim.assashow.pandorami.R
import vim.assashow.pandorami.databinding.ItemViewModBinding
import vim.assashow.pandorami.modapp.Repository
import vim.assashow.pandorami.modapp.modutils.ModUtils
import vim.assashow.pandorami.modapp.roomdb.EntityForDB
import vim.assashow.pandorami.modui.favoritesview.FavoritesViewViewModel

class FavoritesViewAdapter(
    modFavorites: List<EntityForDB>?,
    private val viewModelModsStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<FavoritesViewAdapter.FavoritesModsViewHolder>() {
    /**
     * Starts as the constructor's list; afterwards only the LiveData observer replaces it.
     */
    private var listWithEntityForDBS = modFavorites
    /**
     * Holds the binding from the latest onCreateViewHolder call. The getter below asserts it is
     * non-null, so it may be read only after an inflate.
     */
    private var _bindingMods: ItemViewModBinding? = null
    private val bindingMods get() = _bindingMods!!
    /**
     * Assigned in onCreateViewHolder. Rows are bound only after a holder exists, so the click
     * listeners always find it set.
     */
    private lateinit var viewModelMods: FavoritesViewViewModel


    class FavoritesModsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMod: ImageView = itemView.findViewById(R.id.imgMod)
        val nameMod: TextView = itemView.findViewById(R.id.textNameMod)
        val descriptionMod: TextView = itemView.findViewById(R.id.textDescriptionMod)
        val isFavoriteMod: ImageView = itemView.findViewById(R.id.btnFavoriteMod)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesViewAdapter.FavoritesModsViewHolder {
        _bindingMods = ItemViewModBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        // With the same store owner, ViewModelProvider returns one shared instance, so every
        // holder uses the same view model and LiveData.
        viewModelMods = ViewModelProvider(viewModelModsStoreOwner).get(FavoritesViewViewModel::class.java)
        // Every created holder registers another observer on the same owner, which at once gets the
        // current list. Each one swaps in a changed list and redraws the rows.
        viewModelMods.modFavorites.observe(lifecycleOwner, Observer { if (it != listWithEntityForDBS) { listWithEntityForDBS = it; notifyDataSetChanged() } })
        return FavoritesModsViewHolder(bindingMods.root)
    }

    override fun onBindViewHolder(holder: FavoritesModsViewHolder, position: Int) {
        val modFavorite = listWithEntityForDBS?.get(position)

        Picasso.get().load(Uri.parse("file:///android_asset/makykyka/${listWithEntityForDBS?.get(position)?.modSrcImage}")).into(holder.imgMod)
        holder.nameMod.text = modFavorite?.modName
        holder.descriptionMod.text = modFavorite?.modDescription

        // No per-row flag is read, so every row shows the active icon.
        holder.isFavoriteMod.setImageResource(R.drawable.btn_favorite_active)
        // The position is read when the row is tapped. It is passed to Repository together with
        // the favourites LiveData.
        holder.isFavoriteMod.setOnClickListener {
            listWithEntityForDBS?.get(holder.bindingAdapterPosition)?.let {
                Repository.removeFavoriteMod(it.modId, holder.bindingAdapterPosition, viewModelMods.modFavorites)
            }
        }

        // Page 2 makes Experiment hide its menu bar, and the tapped entity is published for the
        // detailed view.
        holder.itemView.setOnClickListener {
            ModUtils.viewPagerCurrentPage.value = 2
            ModUtils.tempViewPagerCurrentPage.value = 1
            ModUtils.selectedModForDetailedViewFragment.value = listWithEntityForDBS?.get(holder.bindingAdapterPosition)
        }

    }

    /**
     * The list must be non-null by the time RecyclerView asks for the count.
     */
    override fun getItemCount() = listWithEntityForDBS!!.size
}
