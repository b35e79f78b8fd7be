/*
 * Grid form of BaseAdapter: each holder is inflated from fragment_public_grid_item and not
 * attached to the parent, since RecyclerView adds it; type is kept for subclasses.
 */
package mt.cydalin.mobiletrans.send.progress

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R

abstract class BaseGridAdapter<T>(
        mFragment: Fragment,
        mList: MutableList<T>,
        val type: String,
) :
        BaseAdapter<T>(mFragment, mList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_public_grid_item,
                parent,
                false
        )
        return ListViewHolder(view)
    }
}
