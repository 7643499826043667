/*
 * Builds watermark text from the signed-in user's name, id and the app name. Each watermark kind
 * is gated by its own access flag and returns an empty string when that flag is off. Chat
 * watermarks also name the peer, but only for contact sessions. getWaterMarkOrg checks no flag and
 * appends the last four digits of the phone number.
 */
package com.drarezo.decorate

import android.text.TextUtils

import com.branoro.ConnectApplication
import com.branoro.bean.UserAppAccessBean
import com.branoro.connect.R
import com.branoro.im.sdk.MIMClient
import com.branoro.im.sdk.manager.SidManager
import com.branoro.im.sdk.type.SidType

//获取聊天界面背景水印
fun getChatWaterMarkBySid(sid: String, toName: String, toId: String): String {
    if (!UserAppAccessBean.getInstance().hasBGWaterMark()) return ""

    val sidManager = MIMClient.getManager(SidManager::class.java)
    val type = sidManager.getType(sid)
    val myId = ConnectApplication.getInstance().lastUid
    val myName = ConnectApplication.getInstance().lastName
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    // For example, a CONTACT session with toId 42 gives something like Me(7) to Peer(42) App. Any
    // other session type, or an empty toId, drops the "to" part.
    return if (type == SidType.CONTACT && !TextUtils.isEmpty(toId))
        myName + "(" + myId + ") to " + toName + "(" + toId + ") " + appName
    else
        myName + "(" + myId + ") " + appName
}

//获取图片的水印
fun getImageWaterMark(): String {
    if (!UserAppAccessBean.getInstance().hasImageWaterMark()) return ""

    val myId = ConnectApplication.getInstance().lastUid
    val myName = ConnectApplication.getInstance().lastName
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    return "$myName($myId) $appName"
}

//获取文件的水印
fun getFileWaterMark(): String {
    if (!UserAppAccessBean.getInstance().hasDocWaterMark()) return ""

    val myId = ConnectApplication.getInstance().lastUid
    val myName = ConnectApplication.getInstance().lastName
    val appName = ConnectApplication.getInstance().getString(R.string.connect)
    return "$myName($myId) $appName"
}

//获取带手机号后四位的水印
fun getWaterMarkOrg(): String {
    val myName = ConnectApplication.getInstance().lastName
    val myPhone = ConnectApplication.getInstance().phone
    val myId = ConnectApplication.getInstance().lastUid
    var appName = ConnectApplication.getInstance().getString(R.string.connect)
    // A null or empty phone number falls back to the form without digits.
    return if (myPhone != null && !TextUtils.isEmpty(myPhone)) {
        // Keeps only the final four characters, so 12345678 yields 5678, which is joined straight
        // after the closing parenthesis with no space.
        val phone = myPhone.substring(myPhone.length - 4, myPhone.length)
        "$myName($myId)$phone $appName"
    } else {
        "$myName($myId) $appName"
    }
}
