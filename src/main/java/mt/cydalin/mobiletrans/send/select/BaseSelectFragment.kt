/*
 * A base fragment for screens that pick items to send, built on a list fragment and shared by
 * concrete screens that fill in the data and row binding. The aggregate mAllItem holds the
 * selected count, total count and all-selected flag for the page. onActivityCreated first makes
 * the view model, then calls onInitData, which is expected to set mAllItem, and only then wires
 * the select-all button. Each selection change runs onSelectChange, which updates the send button,
 * the title and the select-all label from mAllItem. The two inner adapters do their base row
 * binding and then pass each item to the fragment's abstract onBindViewHolder.
 */
package mt.cydalin.mobiletrans.send.select

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseGridAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListFragment

import cydalin.base.data.management.SelectItem
import cydalin.data.transfer.management.ConstantInfo

abstract class BaseSelectFragment : BaseListFragment<SelectItem>(), OnSelectCallback {

    protected var mType = ""
    protected var mAlbum = ""
    protected var isTry = ""
    lateinit var viewModel : TypeSelectViewModel
    var mAllItem : SelectGroupItem? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar title depends on whether this device is the new phone or the old one in the
        // transfer.
        var strRes=if (ConstantInfo.isNewPhone) R.string.phone_new_title else R.string.phone_old_title
        val devicename=getString(strRes)
        initToolBar(view,devicename)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and must be assigned before onInitData,
        // because subclasses may read the lateinit property there.
        viewModel = ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        onInitData()
        binding.selectAll.visibility = View.VISIBLE
        binding.selectAll.setOnClickListener {
            // Partially selected: select everything; fully selected: clear the selection
            if (mAllItem != null && mAllItem!!.selected) {
                if (mAllItem!!.selectCount < mAllItem!!.count) {
                    mAllItem!!.changeSelected(true)
                }else{
                    mAllItem!!.changeSelected(false)
                }
                mAdapter.notifyDataSetChanged()
            }else{
                // Nothing is selected yet, so select everything; when mAllItem is null this does
                // nothing.
                mAllItem?.changeSelected(true)
                mAdapter.notifyDataSetChanged()
            }
            onSelectChange()
        }
        // Sets the initial button, title and label state before the user touches anything.
        onSelectChange()
    }

    override fun onSelectChange() {
        // With no aggregate or zero selected items, sending is disabled.
        if (mAllItem == null || mAllItem!!.selectCount == 0) {
            binding.btnSend.setBackgroundResource(R.drawable.shape_button_unable)
            binding.btnSend.isEnabled = false
        } else {
            binding.btnSend.setBackgroundResource(R.drawable.shape_button_trail)
            binding.btnSend.isEnabled = true
        }
        if (TextUtils.isEmpty(mAlbum)) {
            setTitle(getString(R.string.selected_title, mAllItem?.selectCount))
        } else {
            // For example, album "Camera" with 3 of 10 items selected gives the title
            // "Camera(3/10)".
            setTitle("$mAlbum(${mAllItem?.selectCount}/${mAllItem?.count})")
        }
        // The label offers to clear the selection only when every item is selected.
        if (mAllItem != null && mAllItem!!.allSelected) {
            binding.selectAll.setText(R.string.unselect_all_)
        }else{
            binding.selectAll.setText(R.string.select_all)
        }
    }

    abstract fun onInitData()

    /**
     * Subclasses override this to ask for shorter list rows; it is read once, when a
     * BaseSelectListAdapter is built.
     */
    open fun smallListHeight() : Boolean = false

    /**
     * Grid adapter that does the base cell binding first, then hands the item to the fragment for
     * selection state.
     */
    inner class BaseSelectGridAdapter<T> (mFragment : Fragment, mList : MutableList<SelectItem>, type : String) : BaseGridAdapter<SelectItem>(mFragment, mList, type) {

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val item = mList[position]
            this@BaseSelectFragment.onBindViewHolder(holder, item, position)
        }

    }

    /**
     * List adapter that binds the same way as the grid adapter and passes smallListHeight() to the
     * base list adapter.
     */
    inner class BaseSelectListAdapter(mFragment: Fragment, mList : MutableList<SelectItem>, type : String, val mCallback : OnSelectCallback) : BaseListAdapter<SelectItem>(mFragment, mList, type, smallListHeight()){

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val item = mList[position]
            this@BaseSelectFragment.onBindViewHolder(holder, item, position)
        }

    }

    /**
     * Called for every row after the base adapter's own binding, so subclasses can overwrite its
     * views.
     */
    abstract fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, item: SelectItem, position: Int)

    fun updateState(item: SelectItem, checkBox: ImageView) {
        checkBox.setImageResource(TransferTool.getSelectStateIcon(item))
    }

    /**
     * Uses the grid icon set, unlike updateState, which uses the list icons.
     */
    fun updateGridState(item: SelectItem, checkBox: ImageView) {
        checkBox.setImageResource(TransferTool.getSelectGridStateIcon(item))
    }
}
