/*
 * Wraps the main screen's inflated layout and looks up its pager, bottom menu container and the
 * two menu buttons with their labels once, at construction.
 */
package vim.assashow.pandorami.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import vim.assashow.pandorami.R

class ActivityViewMainBinding(val root: View) {
    /**
     * Each property has a non-null type, so construction fails if the layout lacks any of these
     * ids.
     */
    val mainViewPager: ViewPager2 = root.findViewById(R.id.mainViewPager)
    val linearLayoutMod: View = root.findViewById(R.id.linearLayoutMod)
    val buttonModsList: View = root.findViewById(R.id.buttonModsList)
    val txtModsList: TextView = root.findViewById(R.id.txtModsList)
    val buttonFavoriteModsList: View = root.findViewById(R.id.buttonFavoriteModsList)
    val txtFavoriteModsList: TextView = root.findViewById(R.id.txtFavoriteModsList)

    companion object {
        // Inflates with no parent, so the caller must attach root itself, for example through
        // setContentView.
        fun inflate(inflater: LayoutInflater) = ActivityViewMainBinding(inflater.inflate(R.layout.activity_view_main, null))
    }
}
