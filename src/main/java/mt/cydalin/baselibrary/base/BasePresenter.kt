/*
 * Gives presenters the view they drive and a stream transformer that ties network response streams
 * to that view's lifecycle. A presenter is built with its view, then passes getScheduler() to
 * compose on each ResponseBean stream, so the subscription is disposed when the host screen stops
 * or is destroyed.
 */
package mt.cydalin.baselibrary.base

import android.util.Log

import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.RxActivity
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.components.support.RxFragment
import com.trello.rxlifecycle3.components.support.RxFragmentActivity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

import cydalin.common.utils.network_report.ResponseBean

abstract class BasePresenter {

    val mView: BaseView

    constructor(mView: BaseView) {
        this.mView = mView
    }

    /**
     * Returns a new transformer on each call. The view's type is checked when a stream is
     * composed, not when this method runs.
     */
    fun <E> getScheduler(): ObservableTransformer<ResponseBean<E>, ResponseBean<E>> {
        return object : ObservableTransformer<ResponseBean<E>, ResponseBean<E>> {
            override fun apply(it: Observable<ResponseBean<E>>): ObservableSource<ResponseBean<E>> {
                // The checks run one after another, so if the view matched more than one Rx type,
                // the binding from the last matching branch wins.
                var lifecycleTransformer: LifecycleTransformer<ResponseBean<E>>? = null
                if (mView is RxAppCompatActivity) {
                    lifecycleTransformer = mView.bindUntilEvent(ActivityEvent.DESTROY)
                    Log.d("BasePresenter", "RxAppCompatActivity bind to lifecycle")
                }
                if (mView is RxFragmentActivity) {
                    Log.d("BasePresenter", "RxFragmentActivity bind to lifecycle")
                    lifecycleTransformer = mView.bindUntilEvent(ActivityEvent.DESTROY)
                }
                if (mView is RxActivity) {
                    Log.d("BasePresenter", "RxActivity bind to lifecycle")
                    lifecycleTransformer = mView.bindUntilEvent(ActivityEvent.DESTROY)
                }
                // Fragments unbind at STOP rather than DESTROY, so a fragment's request ends as
                // soon as the fragment leaves the screen.
                if (mView is RxFragment) {
                    Log.d("BasePresenter", "RxFragment bind to lifecycle")
                    lifecycleTransformer = mView.bindUntilEvent(FragmentEvent.STOP)
                }
                // A view that is none of these Rx components gets the stream back unchanged, with
                // no automatic disposal.
                if (lifecycleTransformer != null) {
                    return it.compose(lifecycleTransformer)
                }
                return it
            }
        }
    }

}
