/*
 * The main activity hosts a ViewPager2 with swiping turned off, so pages change only through code.
 * ModUtils.viewPagerCurrentPage is the shared page index. The menu buttons and other screens write
 * to it, and the observer here moves the pager, hides the menu bar on page 2 and highlights the
 * matching button on pages 0 and 1. Back presses step through the pages: from 2 through
 * ModUtils.functionButtonBack, from 1 to 0, and otherwise the default behaviour runs. onStop
 * resets the index to 0. Each onCreate also asks the view model to add all mods to the Room
 * database.
 */
package vim.assashow.pandorami.modui.mainview

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import vim.assashow.pandorami.R
import vim.assashow.pandorami.databinding.ActivityViewMainBinding
import vim.assashow.pandorami.modapp.modutils.ModUtils
import vim.assashow.pandorami.modui.mainview.mainAdapter.ModPageAdapter
import java.lang.ref.WeakReference

class Experiment : AppCompatActivity() {
    private lateinit var bindingMods: ActivityViewMainBinding
    private lateinit var viewModelMods: MainViewViewModel

    companion object {
        /**
         * Weakly holds the most recently created instance. It is reassigned on every onCreate.
         */
        lateinit var instance: WeakReference<Experiment>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingMods = ActivityViewMainBinding.inflate(layoutInflater)
        // ViewModelProvider(this) returns the same view model across configuration changes of this
        // activity.
        viewModelMods = ViewModelProvider(this).get(MainViewViewModel::class.java)
        setContentView(bindingMods.root)

        instance = WeakReference(this)



        bindingMods.mainViewPager.isUserInputEnabled = false
        bindingMods.mainViewPager.adapter = ModPageAdapter(this)
        // This runs on every onCreate, including recreation after a configuration change.
        viewModelMods.functionAddAllModsToRoomDataBase()

        // LiveData delivers its current value as soon as the activity is started. For example, a
        // value of 1 moves the pager to page 1, styles the favourites button as active and shows
        // the menu bar.
        ModUtils.viewPagerCurrentPage.observe(this, Observer {
            bindingMods.mainViewPager.setCurrentItem(it, true)
            if (it == 2) {
                bindingMods.linearLayoutMod.visibility = View.GONE
            } else {
                if (it == 0) {
                    functionSetActiveButtonModsMenu(bindingMods, applicationContext)
                }
                if (it == 1) {
                    functionSetActiveButtonFavoriteModsMenu(bindingMods, applicationContext)
                }
                bindingMods.linearLayoutMod.visibility = View.VISIBLE
            }

            // This repeats the styling already applied in the else branch for pages 0 and 1,
            // restarting the same 100 ms animations toward the same targets.
            if (it == 0) {
                functionSetActiveButtonModsMenu(bindingMods, applicationContext)
            }

            if (it == 1) {
                functionSetActiveButtonFavoriteModsMenu(bindingMods, applicationContext)
            }
        })

        // The button moves the pager and styles itself directly, then posts 0. The observer then
        // repeats both steps with the same values.
        bindingMods.buttonModsList.setOnClickListener {
            bindingMods.mainViewPager.setCurrentItem(0, true)
            functionSetActiveButtonModsMenu(bindingMods, applicationContext)

            ModUtils.viewPagerCurrentPage.value = 0
        }


        bindingMods.buttonFavoriteModsList.setOnClickListener {
            bindingMods.mainViewPager.setCurrentItem(1, true)
            functionSetActiveButtonFavoriteModsMenu(bindingMods, applicationContext)

            ModUtils.viewPagerCurrentPage.value = 1
        }

    }
    /**
     * The active button and its text settle at translationY 1. The inactive button drops to 40 and
     * its text rises to -15, each over 100 ms. Clearing the inactive text's paint shader leaves it
     * in the plain textBtnOff colour.
     */
    private fun functionSetActiveButtonModsMenu(bindingMods: ActivityViewMainBinding, applicationContext: Context) {
        bindingMods.txtModsList.setTextColor(ContextCompat.getColor(applicationContext, R.color.textBtnOn))
        bindingMods.buttonModsList.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_active)
        bindingMods.buttonModsList.animate().translationY(1F).duration = 100
        bindingMods.txtModsList.animate().translationY(1F).duration = 100

        bindingMods.txtFavoriteModsList.setTextColor(ContextCompat.getColor(applicationContext, R.color.textBtnOff))
        bindingMods.txtFavoriteModsList.paint.shader = null
        bindingMods.buttonFavoriteModsList.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_disabled)
        bindingMods.buttonFavoriteModsList.animate().translationY(40F).duration = 100
        bindingMods.txtFavoriteModsList.animate().translationY(-15F).duration = 100
    }

    /**
     * This mirrors functionSetActiveButtonModsMenu with the two buttons swapped.
     */
    private fun functionSetActiveButtonFavoriteModsMenu(bindingMods: ActivityViewMainBinding, applicationContext: Context) {
        bindingMods.txtFavoriteModsList.setTextColor(ContextCompat.getColor(applicationContext, R.color.textBtnOn))
        bindingMods.buttonFavoriteModsList.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_active)
        bindingMods.buttonFavoriteModsList.animate().translationY(1F).duration = 100
        bindingMods.txtFavoriteModsList.animate().translationY(1F).duration = 100

        bindingMods.txtModsList.setTextColor(ContextCompat.getColor(applicationContext, R.color.textBtnOff))
        bindingMods.txtModsList.paint.shader = null
        bindingMods.buttonModsList.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_disabled)
        bindingMods.buttonModsList.animate().translationY(40F).duration = 100
        bindingMods.txtModsList.animate().translationY(-15F).duration = 100

    }

    /**
     * The lint check is suppressed because super.onBackPressed is called only in the else branch.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // A value that was never set is null and falls to else, as does 0.
        when(ModUtils.viewPagerCurrentPage.value) {
            2 -> {
                ModUtils.functionButtonBack()
            }
            1 -> {
                ModUtils.viewPagerCurrentPage.value = 0
            }
            else -> {
               super.onBackPressed()
            }
        }
    }

    /**
     * After a stop, the observer sees 0 when the activity starts again, so the list page and its
     * button are selected.
     */
    override fun onStop() {
        super.onStop()
        ModUtils.viewPagerCurrentPage.value = 0
    }
}
