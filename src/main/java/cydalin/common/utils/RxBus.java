/*
 * Process-wide event bus. post pushes any object into one serialized PublishRelay, and each
 * register overload filters that stream by class, moves delivery to a scheduler and subscribes the
 * given consumers. Subscribers only see events posted after they register, because a PublishRelay
 * keeps no history. The returned Disposable ends a subscription, either through unregister or
 * through a lifecycle transformer.
 */
package cydalin.common.utils;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class RxBus {

    /**
     * Holder idiom: the bus is created on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final RxBus BUS = new RxBus();
    }

    public static RxBus getInstance() {
        return Holder.BUS;
    }

    private RxBus() {
        // toSerialized lets post be called from several threads at once without overlapping
        // emissions.
        bus = PublishRelay.create().toSerialized();
    }

    private static RxBus instance = null;

    private Relay<Object> bus = null;

    /**
     * 发送事件
     */
    public void post(Object o) {
        bus.accept(o);
    }

    public <T> Observable<T> toObservable(Class<T> aClass) {
        // ofType passes instances of aClass and its subclasses, cast to T.
        return bus.ofType(aClass);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * 注册事件
     */

    public <T> Disposable register(Class<T> tClass, Scheduler scheduler, Consumer<T> onNext) {
        // Overloads that take a scheduler deliver on it; those without one deliver on the Android
        // main thread.
        return toObservable(tClass).observeOn(scheduler).subscribe(onNext);
    }

    public <T> Disposable register(Class<T> tClass, LifecycleTransformer<T> lifecycleTransformer, Consumer<T> onNext) {
        // The lifecycle transformer is applied before observeOn, so the subscription ends when the
        // bound lifecycle event fires.
        return toObservable(tClass)
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * A relay never completes or errors by itself, so onComplete is not triggered by the bus, and
     * onError sees only failures raised further down the chain.
     */
    public <T> Disposable register(Class<T> tClass, Scheduler scheduler, Consumer<T> onNext, Consumer onError, Action onComplete, Consumer onSubscribe) {
        return toObservable(tClass)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public <T> Disposable register(Class<T> tClass, Scheduler scheduler, Consumer<T> onNext, Consumer onError, Action onComplete) {
        return toObservable(tClass)
                .observeOn(scheduler)
                .subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(Class<T> tClass, Scheduler scheduler, Consumer<T> onNext, Consumer onError) {
        return toObservable(tClass)
                .observeOn(scheduler)
                .subscribe(onNext, onError);
    }

    public <T> Disposable register(Class<T> tClass, Consumer<T> onNext) {
        return toObservable(tClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public <T> Disposable register(Class<T> tClass, Consumer<T> onNext, Consumer onError, Action onComplete, Consumer onSubscribe) {
        return toObservable(tClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public <T> Disposable register(Class<T> tClass, Consumer<T> onNext, Consumer onError, Action onComplete) {
        return toObservable(tClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError, onComplete);
    }

    public <T> Disposable register(Class<T> tClass, Consumer<T> onNext, Consumer onError) {
        return toObservable(tClass)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * 取消监听
     */
    public void unregister(Disposable disposable) {
        // Null or already-disposed handles are ignored, so calling this twice does nothing more.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

    }
}
