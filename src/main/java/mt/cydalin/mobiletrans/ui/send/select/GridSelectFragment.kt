/*
 * Shows media items of one transfer type as a three-column grid, either the whole type or one
 * album bucket, taken from the shared view model's selection data. onCreate reads the type, album
 * and trial flag from the arguments that newInstance builds, and onInitData then finds the
 * matching group and passes its children to the adapter. Binding loads a rounded thumbnail, opens
 * a pager view on tap and toggles selection through the checkbox. In trial mode a send callback
 * sends the user to the connect screen when 20 or fewer items are selected, and otherwise shows a
 * dialog that can lead back to the type picker.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import mt.cydalin.baselibrary.utils.UIUtils
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.common.utils.SecToTime
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.common.utils.ViewDialogUtils
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.collect.image.ImageItem
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.core.logic.sparrow.GooAnalytics
import mt.cydalin.mobiletrans.ui.connect.ConnectActivity
import mt.cydalin.mobiletrans.ui.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.ui.widget.RoundedCornerCenterCrop

class GridSelectFragment : BaseSelectFragment() {


    /**
     * Bundle keys for the three string arguments read back in onCreate.
     */
    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"
        const val IS_TRY = "IS_TRY"


        /**
         * isTry is stored as a plain string, and onInitData starts the trial flow only when it
         * equals the literal "isTry".
         */
        @JvmStatic
        fun newInstance(type: String, album: String,isTry :String) =
            GridSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                    putString(IS_TRY, isTry)
                }
            }
    }

    /**
     * The adapter starts with an empty list, and onInitData fills it later through update.
     */
    override fun getAdapter(): BaseSelectGridAdapter<SelectItem> {
        return BaseSelectGridAdapter(this, ArrayList<SelectItem>(), mType)
    }

    /**
     * Walks the top-level groups for the one whose type matches mType. With an empty album the
     * whole type group is used; otherwise the child SelectGroupItem whose mBucket equals mAlbum is
     * used. If several groups match, each one updates the adapter in turn and the last match is
     * kept in mAllItem.
     */
    override fun onInitData() {
        val data = viewModel.selectData.getValue()
        data?.let {
            for (datum in data) {
                if (datum.mType.type == mType) {
                    if (mAlbum.isEmpty()) {
                        mAllItem = datum
                        datum?.mChildList?.let { mAdapter.update(it) }
                    } else {
                        datum?.mChildList?.forEach {
                            if (it is SelectGroupItem && it.mBucket == mAlbum) {
                                mAllItem = it
                                it?.mChildList?.let { mAdapter.update(it) }
                            }
                        }
                    }
                }
            }
        }

        // The trial flow runs only when the fragment was created with the "isTry" flag, and it
        // reacts only to the success callback of showSend.
        if(!TextUtils.isEmpty(isTry) && "isTry" == isTry){
            showSend(object : RequestCallBack<Boolean> {
                override fun success(data: Boolean?) {
                    sendEvent(
                        GooAnalytics.Trial_Behavior,
                        GooAnalytics.Click_Send, ""
                    )

                    // The count of selected items in the current group decides the route: 20
                    // selected opens the connect screen, while 21 shows the over-limit dialog.
                    var size = mAllItem!!.selectCount
                    if (size <=20){
                        // Both branches open ConnectActivity and differ only in the extra flag,
                        // SHOW_IPHONE or SHOW_CAPTURE, chosen by ConstantInfo.isClickIphone.
                        if (ConstantInfo.isClickIphone()) {
                            var intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                            intent.putExtra("SHOW_IPHONE", true)
                            startActivity(intent)
                        }else{
                            var intent = Intent(UIUtils.getContext(), ConnectActivity::class.java)
                            intent.putExtra("SHOW_CAPTURE", true)
                            startActivity(intent)
                        }

                    }else {
                        // When the dialog succeeds, the container is replaced with the type picker
                        // and the change is added to the back stack, so pressing back returns to
                        // this grid.
                        ViewDialogUtils.getInstance().showOverPayDialog(activity, object : RequestCallBack<Boolean> {
                            override fun success(data: Boolean?) {
                                val task: TypeSelectFragment =
                                    TypeSelectFragment.newInstance()
                                val ft = parentFragmentManager.beginTransaction()
                                ft.replace(R.id.container, task)
                                ft.addToBackStack(null)
                                ft.commit()
                            }
                            override fun onError(errorMsg: String) {
                            }
                        })
                    }
                }
                override fun onError(errorMsg: String) {
                }
            })
        }
    }

    override fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    /**
     * mType, mAlbum and isTry must be set here before onInitData and binding read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            isTry = it.getString(IS_TRY).toString()
            KLog.d("$mType   $mAlbum")

        }
    }


    /**
     * Assumes item.value is a FileItem, because its path is needed for the thumbnail.
     */
    override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, item: SelectItem, position: Int) {
        val path: String = (item.value as FileItem).mPath
        val file = File(path)

        val cornerSize = requireContext().resources.getDimension(R.dimen.icon_corners).toInt()
        // Thumbnails are decoded at 300 by 300 with a center crop and rounded corners sized from
        // the icon_corners dimension, and an error image is shown if loading fails.
        var option = RequestOptions.bitmapTransform(RoundedCornerCenterCrop(cornerSize)).override(300, 300)
        Glide.with(requireContext())
                .load(file)
                .apply(option)
                .apply(RequestOptions().error(R.mipmap.image_error))
                .into(holder.icon)
        // Image items hide the state and name views. For other types an ImageItem shows its
        // duration, which is stored in milliseconds, so 125000 becomes 125 seconds before
        // SecToTime formats it.
        if (TransferType.getType(mType) == TransferType.Image) {
            holder.state.visibility = View.GONE
            holder.nameView.visibility = View.GONE
        } else {

            if (item.value is ImageItem) {
                holder.nameView.setText(SecToTime.secToTime(((item.value as ImageItem).duration / 1000).toInt()))
            }

        }

        // For video, an item with zero duration only shows the corrupted toast and does not open.
        // Any other item opens the pager at this position, tagged "FileSelect" and added to the
        // back stack.
        holder.itemView.setOnClickListener {
            if (item.value is ImageItem){
                var vdeo = (item.value as ImageItem)
                if (vdeo.duration == 0.toLong() &&
                        mType == TransferType.Video.type){
                    ToastUtil.getInstance().show(getString(R.string.corrupted))
                    return@setOnClickListener
                }
            }

            val task: Fragment = MediaViewPagerSelectFragment.newInstance(mType, mAlbum,
                    position)
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, task,"FileSelect")
            ft.addToBackStack(null)
            ft.commit()
        }

        // The checkbox flips the selection, redraws this cell and then calls onSelectChange so the
        // fragment can react to the new selection.
        holder.checkBox.setOnClickListener {
            if (item.selected) {
                item.changeSelected(false)
            } else {
                item.changeSelected(true)
            }
            updateGridState(item,holder.checkBox)
            onSelectChange()

        }
        // Applies the selection state on every bind, because recycled holders still carry the
        // state of the previous item.
        updateGridState(item,holder.checkBox)

    }
}
