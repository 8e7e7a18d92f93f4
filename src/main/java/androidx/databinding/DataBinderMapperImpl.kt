// What the data-binding compiler would generate here: the mapper that DataBindingUtil creates, and the component type.
package androidx.databinding

import android.view.View
import vim.assashow.pandorami.R
import vim.assashow.pandorami.databinding.AgentBillBinding

interface DataBindingComponent

class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int) =
        if (layoutId == R.layout.agent_bill) AgentBillBinding(component, view) else null

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
