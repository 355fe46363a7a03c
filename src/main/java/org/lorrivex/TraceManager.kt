/*
 * Sends analytics events to Umeng's MobclickAgent through a single enum instance. Object-event
 * helpers fill a map with operator name and current date, plus an optional "other" value, and pass
 * it to the three-argument overload, which makes the one onEventObject call. Login maps to profile
 * sign-in.
 */
package org.lorrivex

import android.content.Context
import com.umeng.analytics.MobclickAgent
import org.dramenia.MemoryManager
import org.utils.TimeUtils

enum class TraceManager {

    INSTANCE;
    /**
     * 统计计次数事件
     */
    fun doTraceTimesEventTask(mContext: Context, eventTag: String) {
        MobclickAgent.onEvent(mContext, eventTag)
    }

    /**
     * 带有obj对象的数据的回传
     */
    fun doTraceObjEventTask(mContext: Context, eventTag: String) {
        val map = HashMap<String, Any>()
        map["operator"] = MemoryManager.INSTANCE.compayName
        map["time"] = TimeUtils.getCurrentDate()
        // This resolves to the nullable-map overload below, so both helpers report through the
        // same call.
        doTraceObjEventTask(mContext, eventTag, map)
    }

    /**
     * 带有扩展附加数据事件
     */
    fun doTraceObjExtrEventTask(mContext: Context, eventTag: String, type: Any) {
        val map = HashMap<String, Any>()
        map["operator"] = MemoryManager.INSTANCE.compayName
        map["time"] = TimeUtils.getCurrentDate()
        // Because the map holds non-null Any, the extra value cannot be null.
        map["other"] = type
        doTraceObjEventTask(mContext, eventTag, map)
    }

    /**
     * 带有obj对象的数据的回传
     */
    fun doTraceObjEventTask(mContext: Context?, eventTag: String, obj: MutableMap<String, Any>?) {
        MobclickAgent.onEventObject(mContext, eventTag, obj)
    }

    fun doLoginTrace(loginTag: String) {
        MobclickAgent.onProfileSignIn(loginTag)
    }

    fun doLogoutTrace(logoutTag: String) {
        MobclickAgent.onProfileSignOff()
    }

}
