/*
 * Shows the data types that CloudManager reports as a selectable list and starts the cloud import
 * for the chosen ones. onCreateView builds the binding and an empty adapter. onViewCreated then
 * fills the adapter with one child per type, all under a single parent item, mAllGroupItem, which
 * holds the combined selection. Row checkboxes and the select-all icon both end in onSelectChange,
 * which refreshes the totals, the select-all icon and the enabled state of the import button.
 * Pressing import hands the children to CloudManager and swaps in the progress screen.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.logic.icloud.CloudManager
import mt.cydalin.mobiletrans.core.logic.icloud.CloudType
import mt.cydalin.mobiletrans.core.logic.sparrow.AppAnalytics
import mt.cydalin.mobiletrans.core.logic.sparrow.SparrowAnalytics
import mt.cydalin.mobiletrans.databinding.FragmentCloudSelectBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.select.SelectGroupItem

class CloudSelectFragment : BaseTitleFragment(), CloudSelectRecyclerViewAdapter.OnSelectCallback {
	companion object {
		fun newInstance() = CloudSelectFragment()
	}

	/**
	 * Set in onCreateView, and every later callback reads it, so none of them may run before the
	 * view is created.
	 */
	private lateinit var fragmentSendSelectListBinding: FragmentCloudSelectBinding
	private lateinit var mAdapter: CloudSelectRecyclerViewAdapter
	/**
	 * Parent of every type row. It stays null until onViewCreated builds it, and its selection
	 * totals drive the footer and the import button.
	 */
	private var mAllGroupItem: SelectGroupItem? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		FragmentCloudSelectBinding.inflate(layoutInflater).also {
			fragmentSendSelectListBinding = it
			// Starts with an empty list, and rows arrive through update in onViewCreated. The
			// fragment serves both as the selection callback and as the source of strings.
			mAdapter = CloudSelectRecyclerViewAdapter(this, this, ArrayList())
			with(it.list) {
				layoutManager = LinearLayoutManager(context)
				adapter = mAdapter
			}
		}.root

	override fun onResume() {
		super.onResume()

		// Re-applies the button state each time the screen returns; onViewCreated has already
		// built mAllGroupItem by then.
		updateUi()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		initToolBar(view, getString(R.string.choose_items))
		fragmentSendSelectListBinding.selectDoneButton.text = getString(R.string.import_data)
		fragmentSendSelectListBinding.selectDoneButton.setOnClickListener {
			SparrowAnalytics.getInstance().collectExperience(
				AppAnalytics.iCloud_Login, AppAnalytics.Click_iCloud_Import
			)
			// Passes every child, selected or not. The null-safe call sends null if the parent was
			// never built.
			CloudManager.getInstance().prepareDownload(mAllGroupItem?.mChildList)

			// 下载进度页面
			val fragment = CloudProgressFragment.newInstance()
			// Replaces this screen without adding a back-stack entry.
			parentFragmentManager.beginTransaction().replace(R.id.container, fragment, "Progress").commit()
		}

		// 按数据类型生成可选列表
		val childList = ArrayList<SelectGroupItem>()
		mAllGroupItem = SelectGroupItem()
		CloudManager.getInstance().typeList.forEach { typeItem ->
			val child = SelectGroupItem()
			child.mType = CloudType.getTransferType(typeItem.type)
			child.initLeaf(typeItem.count, typeItem.size, typeItem)
			mAllGroupItem?.addChild(child)
			childList.add(child)
		}
		// update also recomputes the adapter's dataEmpty flag. onSelectChange then sets the footer
		// and the button for the starting selection.
		mAdapter.update(childList)
		onSelectChange()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		fragmentSendSelectListBinding.imageAll.setOnClickListener {
			mAllGroupItem?.let { item ->
				item.changeSelected(!item.selected)
				onSelectChange()
				// Redraws every row so each checkbox and count line follows the new state of the
				// parent.
				mAdapter.notifyDataSetChanged()
			}
		}
	}

	override fun onSelectChange() {
		updateUi()

		fragmentSendSelectListBinding.sizeInfo.text = mAllGroupItem?.selectLength?.let {
			TransferTool.getSizeString(requireContext(), it)
		}
		fragmentSendSelectListBinding.timeInfo.text = mAllGroupItem?.selectCount?.let {
			// The time estimate is built from the selected item count, not from the byte size used
			// for sizeInfo.
			TransferTool.getTimeString(requireContext(), it, 3L)
		}

		// 更新全选控件
		mAllGroupItem?.apply { fragmentSendSelectListBinding.imageAll.setImageResource(TransferTool.getSelectStateIcon(this)) }
	}

	private fun updateUi() {
		// 没有数据、所有组都为空，或者没有选中任何项
		if (mAllGroupItem == null || mAllGroupItem?.isEmpty() == true || mAllGroupItem?.selectCount == 0) {
			fragmentSendSelectListBinding.selectContainer.alpha = 0.4f
			fragmentSendSelectListBinding.selectDoneButton.isEnabled = false
			fragmentSendSelectListBinding.selectDoneButton.setTextColor(resources.getColor(R.color.text_secondary))
			fragmentSendSelectListBinding.selectDoneButton.setBackgroundResource(R.drawable.shape_button_unable)
		} else {
			fragmentSendSelectListBinding.selectContainer.alpha = 1f
			fragmentSendSelectListBinding.selectDoneButton.isEnabled = true
			fragmentSendSelectListBinding.selectDoneButton.setTextColor(resources.getColor(R.color.white))
			fragmentSendSelectListBinding.selectDoneButton.setBackgroundResource(R.drawable.normal_button)
		}
	}
}
