/*
 * Binds the agent_bill layout: its views are looked up once at construction, and the root is
 * tagged so the binding can be reached from the view. The layout declares no variables and no
 * observed fields, so every binding hook handles nothing and does no work.
 */
package vim.assashow.pandorami.databinding

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import vim.assashow.pandorami.R

/**
 * The 0 passed up is the count of observed local fields, which matches onFieldChange never
 * handling a change.
 */
class AgentBillBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val kkk: View = root.findViewById(R.id.kkk)
    val cleptobutton: TextView = root.findViewById(R.id.cleptobutton)
    val mountainAlishan: VideoView = root.findViewById(R.id.mountainAlishan)
    val firstscreentext: View = root.findViewById(R.id.firstscreentext)
    val subtxt: View = root.findViewById(R.id.subtxt)
    val privacyLine: View = root.findViewById(R.id.privacyLine)
    val privacyploicy: View = root.findViewById(R.id.privacyploicy)
    val termused: View = root.findViewById(R.id.termused)

    init {
        // Tags the root with this binding; data binding uses that tag to return this binding from
        // the view.
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    /**
     * Rejects every variable id with false, since the layout declares none.
     */
    override fun setVariable(variableId: Int, variable: Any?) = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false
}
