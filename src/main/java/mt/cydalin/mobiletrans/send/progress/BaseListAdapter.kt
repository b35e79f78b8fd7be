/*
 * List form of BaseAdapter that picks one of three row layouts by its flags; type is kept for
 * subclasses.
 */
package mt.cydalin.mobiletrans.send.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R

abstract class BaseListAdapter<T>(
    mFragment: Fragment,
    mList: MutableList<T>,
    val type: String,
    val small: Boolean,
    var special: Boolean = false
) :
    BaseAdapter<T>(mFragment, mList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        // special takes precedence over small. Because special is a var, changing it affects only
        // holders created afterwards, not rows already inflated.
        val view: View = if (special) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_public_special_list_item, parent, false)
        } else if (small) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_public_list_item_small, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_public_list_item, parent, false)
        }
        return ListViewHolder(view)
    }
}
