/*
 * Inflates the item_view_mod row layout and keeps only its root; the holders that use it look up
 * the child views themselves.
 */
package vim.assashow.pandorami.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import vim.assashow.pandorami.R

class ItemViewModBinding(val root: View) {
    companion object {
        /**
         * Passing the parent with attachToParent false sizes the row from the parent's layout
         * params and leaves adding it to the caller.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemViewModBinding(inflater.inflate(R.layout.item_view_mod, parent, attachToParent))
    }
}
