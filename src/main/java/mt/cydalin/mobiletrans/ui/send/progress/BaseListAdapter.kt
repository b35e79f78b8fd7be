/*
 * List variant of the base adapter that picks the row layout by the small flag: true inflates the
 * compact list item, false the full one. Both go into the shared view holder.
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import mt.cydalin.mobiletrans.R

abstract class BaseListAdapter<T>(mFragment: Fragment, mList: MutableList<T>, val type: String, val small: Boolean) : BaseAdapter<T>(mFragment, mList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View
        if (small) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_public_list_item_small, parent, false)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_public_list_item, parent, false)
        }
        return ListViewHolder(view)
    }


}
