/*
 * Shows a swipeable full-screen preview of one media group's items and lets the user check or
 * uncheck the item on screen. onCreate reads the type, album and start index that newInstance
 * packed into the arguments, and onCreateView attaches an empty pager adapter. onActivityCreated
 * then finds the matching group, or the album inside it, in the view model's selectData, fills the
 * adapter and jumps to the start page. mIndex is the shared cursor: page changes update it, and
 * the check button and onSelectChange read the adapter item at it, so the adapter must be filled
 * before onSelectChange first runs.
 */
package mt.cydalin.mobiletrans.ui.send.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView

import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide

import java.io.File

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.core.collect.FileItem
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.connect.ConstantInfo
import mt.cydalin.mobiletrans.databinding.FragmentSelectImageDetailBinding
import mt.cydalin.mobiletrans.databinding.SelectImageDetailItemBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment

class MediaViewPagerSelectFragment : BaseTitleFragment() {
    /**
     * Compared against TransferType.type strings; stays empty until onCreate reads the arguments.
     */
    private var mType: String = ""
    /**
     * Empty means the whole type group is previewed; otherwise only the child group whose mBucket
     * equals it.
     */
    private var mAlbum: String = ""
    /**
     * Current page; starts from the arguments and is rewritten on each page selection.
     */
    private var mIndex: Int = 0

    private lateinit var fragmentSelectImageBinding: FragmentSelectImageDetailBinding
    /**
     * Group whose children fill the adapter; its count gives the total shown in the title.
     */
    private lateinit var mAllItem: SelectGroupItem
    private lateinit var mAdapter: ImageAdapter
    private lateinit var viewModel: TypeSelectViewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        TransferType.getType(mType)

        fragmentSelectImageBinding = FragmentSelectImageDetailBinding.inflate(layoutInflater)
        // Starts empty because the data only comes from the view model in onActivityCreated.
        mAdapter = ImageAdapter(arrayListOf())
        fragmentSelectImageBinding.viewpager.adapter = mAdapter
        fragmentSelectImageBinding.viewpager.addOnPageChangeListener(object :ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // mIndex is set before onSelectChange so the icon and title describe the newly
                // selected page.
                mIndex = position

                onSelectChange()
                // Pause any playing video on the pages when the selection moves
                fragmentSelectImageBinding.viewpager.children.forEach {
                    val video_view = it.findViewById<VideoView>(R.id.video_view)
                    if(video_view.isPlaying) {
                        video_view.pause()
                    }
                    // Brings back the play overlay that the play click hid, so a paused video can
                    // be restarted.
                    if(mType == TransferType.Video.type){
                        val image_play = it.findViewById<View>(R.id.image_play)
                        image_play.visibility = View.VISIBLE
                    }
                }
            }
        })


        return fragmentSelectImageBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var title = ""
        // The toolbar title depends only on whether ConstantInfo reports a new phone.
        title = if (ConstantInfo.isNewPhone()) {
            getString(R.string.phone_new_title)
        } else {
            getString(R.string.phone_old_title)
        }

        initToolBar(view, title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel =
            ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)

        // selectData must already hold a value here, or the !! throws.
        val selectGroup = viewModel.selectData.value!!
        selectGroup.forEach {
            if(it.mType.type == mType) {
                // An empty album uses the whole type group; otherwise its children are searched
                // for the album's SelectGroupItem.
                if (mAlbum.isEmpty()) {
                    mAllItem = it
                    mAdapter.update(it.mChildList)
                } else {
                    it.mChildList.forEach {
                        // If several children match, the last one wins, since each match
                        // overwrites mAllItem and the adapter contents.
                        if (it is SelectGroupItem && it.mBucket == mAlbum) {
                            mAllItem = it
                            mAdapter.update(it.mChildList)
                        }
                    }
                }
            }
        }

        // Jumps to the start page without animation. With a start index of 0 no page change fires,
        // hence the explicit onSelectChange below.
        fragmentSelectImageBinding.viewpager.setCurrentItem(mIndex, false)

        // Flips the selection of the visible item, then refreshes the icon and the title.
        fragmentSelectImageBinding.selectAll.setOnClickListener {
            val selectItem = mAdapter.getItem(mIndex)
            if(selectItem.selected) {
                selectItem.changeSelected(false)
            } else {
                selectItem.changeSelected(true)
            }
            onSelectChange()
        }

        onSelectChange()
    }

    /**
     * Title arguments are the 1-based position and the group count, e.g. mIndex 2 with count 10
     * passes 3 and 10.
     */
    fun onSelectChange() {
        fragmentSelectImageBinding.selectAll.setImageResource(if(mAdapter.getItem(mIndex).selected) R.mipmap.ic_check_on_select else
            R.mipmap.unselect_grid)

        val title = getString(R.string.selected_image_title, (mIndex+1), mAllItem.count)

        setTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            mIndex = it.getInt(ARG_INDEX)

            KLog.d(mType + "   " + mAlbum)
        }
    }

    /**
     * Inner class so pages can read the fragment's mType and context.
     */
    inner class ImageAdapter(val mList:MutableList<SelectItem>) :
            PagerAdapter() {
        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Replaces the contents in place, keeping the same list object that getCount and getItem
         * read.
         */
        fun update(list: List<SelectItem>) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }

        fun getItem(position: Int) : SelectItem {
            return mList[position]
        }

        /**
         * instantiateItem returns the page root itself as the key, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val item = mList[position]
            val itemBinding = SelectImageDetailItemBinding.inflate(layoutInflater)
            val imageView = itemBinding.imageView
            // item.value must be a FileItem, otherwise the cast throws.
            val file = File((item.value as FileItem).mPath)
            Glide.with(requireContext()).load(file).into(imageView)
            container.addView(itemBinding.root)

            if(mType == TransferType.Video.type){
                itemBinding.imagePlay.visibility = View.VISIBLE
            }

            // The video path is set for every page, but only video types show the overlay that can
            // start it.
            itemBinding.videoView.setVideoPath(file.absolutePath)
            imageView.visibility = View.VISIBLE

            // Hides the thumbnail for good and toggles playback, hiding the overlay while the
            // video plays.
            itemBinding.imagePlay.setOnClickListener {
                itemBinding.videoView.visibility = View.VISIBLE
                itemBinding.imageView.visibility = View.GONE
                if(itemBinding.videoView.isPlaying){
                    itemBinding.videoView.pause()
                    itemBinding.imagePlay.visibility = View.VISIBLE
                } else {
                    itemBinding.imagePlay.visibility = View.GONE
                    itemBinding.videoView.start()
                }
            }

            itemBinding.videoView.setOnClickListener {
                if(itemBinding.videoView.isPlaying){
                    itemBinding.videoView.pause()
                    itemBinding.imagePlay.visibility = View.VISIBLE
                } else {
                    itemBinding.imagePlay.visibility = View.GONE
                    itemBinding.videoView.start()
                }
            }

            itemBinding.videoView.setOnCompletionListener {
                KLog.d("setOnCompletionListener")
            }

            // Returning true marks the error as handled, so VideoView shows no default error
            // dialog and the completion listener is not called.
            itemBinding.videoView.setOnErrorListener { mp, what, extra ->
                KLog.d("setOnErrorListener")
                true
            }

            KLog.d("file.name = " + file.name)

            return itemBinding.root
        }

        override fun getCount(): Int {
            return mList.size
        }

        /**
         * Pages are not cached: the view made in instantiateItem is simply removed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

    }

    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"
        const val ARG_INDEX = "ARG_INDEX"
        @JvmStatic
        fun newInstance(type: String, album: String, index: Int) =
            MediaViewPagerSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                    putInt(ARG_INDEX, index)
                }
            }
    }

}
