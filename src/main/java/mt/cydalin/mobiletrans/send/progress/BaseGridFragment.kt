/*
 * Base fragment for selection grids. onCreateView inflates the binding, asks the subclass for its
 * adapter through getAdapter and shows it in a three-column grid, and onViewCreated then hides the
 * select-all control. binding and mAdapter are lateinit, so reading them or calling showSend
 * before onCreateView throws.
 */
package mt.cydalin.mobiletrans.send.progress

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentSelectChildBinding
import cydalin.base.data.management.TypeItem
import cydalin.common.klog.KLog

abstract class BaseGridFragment<T> : BaseTitleFragment() {
    lateinit var mAdapter: BaseGridAdapter<T>
    lateinit var binding: FragmentSelectChildBinding
    private var mList: MutableList<TypeItem>? = null
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSelectChildBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        mList = mutableListOf()
        mAdapter = getAdapter()
        with(binding.list) {
            layoutManager = GridLayoutManager(this.context, 3)
            adapter = mAdapter
        }
        return binding.root
    }

    abstract fun getAdapter(): BaseGridAdapter<T>

    fun showSend() {

        binding.btnSend.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // Hidden on every created view, so a subclass that wants select-all must show it again
            // after calling super.
            binding.selectAll.visibility = View.GONE

    }
}
