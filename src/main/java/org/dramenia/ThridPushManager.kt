/*
 * Wraps JPush behind a singleton that is created on first access. init turns the SDK on,
 * setPushAliasTag registers the user's alias plus company and card tags, and stopPush halts
 * delivery. The private holder object creates the single instance when instance is first read,
 * relying on JVM class initialization. init must run first, and MainManager calls it during
 * startup.
 */
package org.dramenia

import android.content.Context
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.application.BaseApplication
import com.rentezo.peakecloud.bean.ECardSysData
import com.rentezo.peakecloud.utils.StringUtils

/**
 * @Description:第三方推送统一封装
 */
class ThridPushManager private constructor() {

    /**
     * 使用JPush推送SDK
     * 初始化操作
     */
    fun init(mContext:Context?, debug:Boolean){
        JPushInterface.setDebugMode(debug)
        JPushInterface.init(mContext)
    }

    /**
     * 使用JPush推送SDK
     * 停止推送,注销后调用
     */
    fun stopPush(mContext: Context){
        // The application context is passed on, whatever context the caller supplies.
        JPushInterface.stopPush(mContext.applicationContext)
    }

    /**
     * 使用JPush推送SDK
     * 设置推送Alias,Tag
     */
    fun setPushAliasTag(mAlias:String,mSyslis:List<ECardSysData>) {
        // This is a set, so a company or card tag repeated across entries is sent only once.
        val tags = HashSet<String>()
        for (mSysItemData in mSyslis){
            val fkComId = mSysItemData.fk_company_id
            //最好是把标签放到合适的地方，需要时再设置
            if (StringUtils.isNotEmpty(fkComId)) {
                // Example: fk_company_id "ab-12-cd" gives the tag "pkab12cd", and card_num 1001
                // gives "pk1001".
                val ftag = "pk" + Regex("-").replace(fkComId,"")
                val fNum = "pk" + mSysItemData.card_num
                tags.add(ftag)
                tags.add(fNum)
            }
        }
        val alias = "pk$mAlias"
        // Uses BaseApplication.context rather than a passed-in context. The alias gets the same
        // "pk" prefix as the tags.
        JPushInterface.setAlias(BaseApplication.context, 31, alias)
        JPushInterface.setTags(BaseApplication.context, 47, tags)
        Log.i("JIGUANG", "setPushTag:  mAlias : $alias" )
    }
    /**
     *  新增标签
     */
    fun addPushTag(){

    }


    companion object {
        @JvmStatic
        val instance: ThridPushManager
            get() = ThridPushManagerHolder.instance
    }
    /**
     * 声明一个静态对象，保存ThridPushManager实例
     */
    private object ThridPushManagerHolder {
        val instance = ThridPushManager()
    }
}
