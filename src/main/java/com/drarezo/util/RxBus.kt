/*
 * Provides one process-wide event bus over a serialized PublishSubject, and subscribers pick
 * events by class. Sticky events are also kept in a map that holds one event per exact runtime
 * class. A later toObservableSticky subscriber receives the stored event merged with live ones.
 * Every map access goes through the map's own lock, so storing and reading stay consistent.
 */
package com.drarezo.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class RxBus private constructor() : Serializable {

    /**
     * The holder object is initialized on the first getDefault call and holds the single instance.
     */
    private object Inner {
        val rxBus = RxBus()
    }

    private val mBus: Subject<Any>

    init {
        // toSerialized lets post be called from several threads without breaking the subject's
        // emission ordering.
        mBus = PublishSubject.create<Any>().toSerialized()
    }

    /**
     * 发生一个事件
     *
     * @param event
     */
    fun post(event: Any) {
        mBus.onNext(event)
    }

    /**
     * 返回指定类型的Observable实例
     * @param eventType
     * @param <T>
     * @return
     */
    fun <T> toObservable(eventType: Class<T>): Observable<T> {
        return mBus.ofType(eventType)
    }

    /**
     * 是否已订阅Bus
     */
    fun hasObservers(): Boolean {
        return mBus.hasObservers()
    }


    /**
     * Stciky 相关
     */
    private val mStickyEventMap: MutableMap<Class<*>, Any>


    init {
        mStickyEventMap = ConcurrentHashMap()
    }

    /**
     * 发送一个新Sticky事件
     *
     * @param event
     */
    fun postSticky(event: Any) {
        synchronized(mStickyEventMap) {
            // The key is the runtime class, so a subclass event is found only by asking for that
            // subclass. A newer event replaces the older one of the same class.
            mStickyEventMap.put(event.javaClass, event)
        }
        post(event)
    }

    /**
     * 根据传递的 eventType 类型，返回特定类型(eventType)的 Observable
     *
     * @param eventType
     * @param <T>
     * @return
     */
    fun <T> toObservableSticky(eventType: Class<T>): Observable<T> {
        synchronized(mStickyEventMap) {
            val observable = mBus.ofType(eventType)
            val event = mStickyEventMap[eventType]

            return if (event != null) {
                // The stored event is not removed, so each new subscriber receives it again until
                // removeStickyEvent or removeAllStickyEvents is called.
                observable.mergeWith(Observable.just(eventType.cast(event)))
            } else {
                observable
            }
        }
    }

    /**
     * 根据eventType获取Sticky事件
     *
     * @param eventType 事件类型
     * @param <T>
     * @return
     */
    fun <T> getStickyEvent(eventType: Class<T>): T {
        synchronized(mStickyEventMap) {
            return eventType.cast(mStickyEventMap[eventType])
        }
    }

    /**
     * 移除指定eventType的Sticky事件
     *
     * @param eventType 事件类型
     * @param <T>
     * @return
     */
    fun <T> removeStickyEvent(eventType: Class<T>): T {
        synchronized(mStickyEventMap) {
            return eventType.cast(mStickyEventMap.remove(eventType))
        }
    }

    /**
     * 移除所有的Sticky事件
     */
    fun removeAllStickyEvents() {
        synchronized(mStickyEventMap) {
            mStickyEventMap.clear()
        }
    }

    companion object {

        fun getDefault(): RxBus {
            return Inner.rxBus
        }
    }


}
