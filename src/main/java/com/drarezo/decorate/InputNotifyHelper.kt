/*
 * Drives a typing indicator for a conversation identified by sid. bind reports typing at most once
 * per four-second window. show puts the "inputting" text on a TextView and clears it five seconds
 * later. The pending clear is held in the view's tag, so each new show call restarts the
 * countdown.
 */
package com.drarezo.decorate

import android.widget.EditText
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.branoro.bean.ChatBean
import com.branoro.connect.R

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

object InputNotifyHelper {

    private fun notify(sid: String) {
        ChatBean.notifyInput(sid)
    }

    /**
     * The caller owns the returned Disposable and must dispose it to stop notifications.
     * skipInitialValue keeps the event fired on subscribe from counting as typing.
     */
    fun bind(editText: EditText, sid: String): io.reactivex.disposables.Disposable {
        //监听内容变化，节流限制为4秒
        return RxTextView.afterTextChangeEvents(editText)
                .skipInitialValue()
                .throttleLast(4, TimeUnit.SECONDS)
                .subscribe { textViewTextChangeEvent ->
                    notify(sid)
                }
    }

    fun show(textView: TextView) {
        (textView.tag as? io.reactivex.disposables.Disposable)?.dispose()
        textView.tag = Observable.timer(5, TimeUnit.SECONDS)
                .doOnSubscribe {
                    textView.setText(R.string.mc_chat_notify_inputting)
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    textView.setText("")
                }
    }
}
