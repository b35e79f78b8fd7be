/*
 * Provides the shared behaviour of screens that list SelectItem entries: it titles the toolbar,
 * wires a select-all button, and keeps the send button, title and select-all label in step with
 * the counts held in mAllItem. Subclasses fill mAllItem in onInitData, which runs right after the
 * view model is created. They draw rows through the abstract onBindViewHolder, to which both inner
 * adapters forward every bind. Each selection change should end in onSelectChange so the button
 * and counts are refreshed.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseGridAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.ui.send.progress.BaseListFragment

abstract class BaseSelectFragment : BaseListFragment<SelectItem>(), OnSelectCallback {

    protected var mType: String = ""

    /**
     * When non-empty, the title shows this name with the selected and total counts instead of the
     * generic selected-count string.
     */
    protected var mAlbum: String = ""

    protected var isTry: String = ""


    /**
     * Aggregate selection state read by the select-all button and onSelectChange; it must be
     * assigned in onInitData, because onSelectChange dereferences it with a non-null assertion
     * straight afterwards.
     */
    var mAllItem: SelectGroupItem? = null
    lateinit var viewModel: TypeSelectViewModel

    /**
     * Passed to BaseSelectListAdapter's base constructor as its height flag.
     */
    open fun smallListHeight(): Boolean {
        return false
    }

    abstract fun onInitData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar title depends only on whether this device is acting as the new phone.
        val string = if (ConstantInfo.isNewPhone()) R.string.phone_new_title else R.string.phone_old_title

        initToolBar(view, getString(string))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created before onInitData so subclasses can use the view model there.
        viewModel = ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        onInitData()
        getBinding().selectAll.visibility = View.VISIBLE
        getBinding().selectAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Toggle rule: a partly selected group (3 of 5) becomes fully selected, a fully
                // selected one (5 of 5) is cleared, and an unselected one is fully selected.
                if (mAllItem?.selected!!) {
                    if (mAllItem?.selectCount!! < mAllItem?.count!!) {
                        mAllItem?.changeSelected(true)
                    } else {
                        mAllItem?.changeSelected(false)
                    }
                    // Redraws every row so the checkbox icons reflect the group change.
                    getMAdapter().notifyDataSetChanged()
                } else {
                    mAllItem?.changeSelected(true)
                    getMAdapter().notifyDataSetChanged()
                }

                onSelectChange()
            }

        })
        // Sets the button, title and select-all label before any user interaction.
        onSelectChange()
    }

    abstract fun onBindViewHolder(
        viewHolder: BaseAdapter.ListViewHolder,
        data: SelectItem,
        position: Int
    )

    /**
     * Runs the base adapter's binding first and then the fragment's item-specific binding.
     */
    inner class BaseSelectListAdapter(
        mFragment: Fragment,
        mList: MutableList<SelectItem>, type: String, val mCallback: OnSelectCallback
    ) : BaseListAdapter<SelectItem>(mFragment, mList, type, smallListHeight()) {

        override fun onBindViewHolder(viewHolder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)
            val item = getMList()[position]
            this@BaseSelectFragment.onBindViewHolder(viewHolder, item, position)
        }
    }

    inner class BaseSelectGridAdapter<T>(mFragment: Fragment, mList: List<SelectItem>, type: String) :
        BaseGridAdapter<SelectItem>(mFragment, mList, type) {

        override fun onBindViewHolder(viewHolder: BaseAdapter.ListViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)

            val item = getMList()[position]
            this@BaseSelectFragment.onBindViewHolder(viewHolder, item, position)
        }
    }


    override fun onSelectChange() {
        if (mAllItem != null && (mAllItem?.selectCount != 0)) {
            getBinding().btnSend.setBackgroundResource(R.drawable.shape_button_trail)
            getBinding().btnSend.isEnabled = true
        } else {
            getBinding().btnSend.setBackgroundResource(R.drawable.shape_button_unable)
            getBinding().btnSend.isEnabled = false
        }

        // With an album name the title reads like Photos(3/5); otherwise the selected_title
        // resource is formatted with the selected count alone.
        if (TextUtils.isEmpty(mAlbum)) {
            setTitle(getString(R.string.selected_title, mAllItem?.selectCount))
        } else {
            setTitle("$mAlbum(${mAllItem?.selectCount}/${mAllItem?.count})")
        }

        // The label offers unselect-all only when getAllSelected reports that every item is
        // selected.
        if (mAllItem?.getAllSelected()!!) {
            getBinding(). selectAll.setText(R.string.unselect_all_)
        } else {
            getBinding(). selectAll.setText(R.string.select_all)
        }
    }


    /**
     * List rows and grid rows take their checkbox icon from different TransferTool mappings of the
     * item's state.
     */
    fun updateState(item: SelectItem, checkBox: ImageView) {
        checkBox.setImageResource(TransferTool.getSelectStateIcon(item))
    }

    fun updateGridState(item: SelectItem, checkBox: ImageView) {
        checkBox.setImageResource(TransferTool.getSelectGridStateIcon(item))
    }
}
