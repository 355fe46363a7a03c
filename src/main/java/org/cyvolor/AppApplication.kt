/*
 * Serves as the application object: on creation it stores itself in a static reference and starts
 * the shared SDK setup through MainManager. Afterwards it hands out a database helper that is
 * created on first use, and a BLE control object obtained by binding to BleService. iBle stays
 * null until initBleService has been called and the binding callback has run, so callers must
 * check it before use.
 */
package org.cyvolor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.application.BaseApplication
import com.rentezo.peakecloud.db.SQLHelper
import com.landatia.sdk.ble.BleService
import com.landatia.sdk.ble.IBle

import org.dramenia.MainManager

class AppApplication: BaseApplication() {

    companion object{
        @JvmStatic
        lateinit var instance: AppApplication
        @JvmField
        var userStatus: Int = 0
    }

    var iBle: IBle? = null
        private set // 获取蓝牙BLE控制对象

    private var mService: BleService? = null

    private var sqlHelper: SQLHelper? = null
    var password: String = "666666"
    /**
     * Binding callback that casts the binder to the service's local binder, which only works while
     * BleService runs in this process. It fills mService and then iBle from it.
     */
    private val mServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, rawBinder: IBinder) {
            mService = (rawBinder as BleService.LocalBinder).getService()
            iBle = (mService as BleService).getBle()
            iBle?.adapterEnabled()
        }

        override fun onServiceDisconnected(classname: ComponentName) {
            mService = null
        }
    }

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this assignment throws.
        instance = this

        MainManager.instance.initThridSdk(this, false)
    }

    /**
     * The helper is created on the first call and reused after that; onTerminate closes it only if
     * it was ever created.
     */
    fun getSQLHelper():SQLHelper{
        if (sqlHelper == null)
            sqlHelper = SQLHelper(this)
        return sqlHelper!!
    }

    override fun onTerminate() {
        if (sqlHelper != null){
            sqlHelper!!.close()
        }
        super.onTerminate()
    }

    /**
     * 初始化蓝牙服务
     */
    fun initBleService(){
        val bindIntent = Intent(this, BleService::class.java)
        // BIND_AUTO_CREATE starts the service if needed, and the binder arrives later in
        // mServiceConnection, not during this call.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE) // 绑定服务
    }
}
