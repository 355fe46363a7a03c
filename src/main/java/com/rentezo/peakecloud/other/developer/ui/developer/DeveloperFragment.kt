/*
 * Builds a developer settings screen whose controls read and write settings held by the
 * ServiceVector singleton: the host entry used for the base URL, the connection type, a debug
 * flag, and a test card mode with its card id. onCreateView inflates the layout and wires every
 * control in initView. Each control shows the stored value when the view is created and writes
 * back through ServiceVector when changed. The view model is fetched later, in onActivityCreated,
 * and the view code never uses it.
 */
package com.rentezo.peakecloud.other.developer.ui.developer

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.rentezo.peakecloud.R
import com.rentezo.peakecloud.api.ServiceVector
import com.rentezo.peakecloud.utils.SPUtils
import com.rentezo.peakecloud.widget.dropview.DropDownListEditTextView

import java.util.Arrays
import java.util.LinkedList
import kotlin.jvm.JvmStatic

class DeveloperFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = DeveloperFragment()
    }

    private lateinit var mViewModel: DeveloperViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.developer_fragment, container, false)
        initView(rootView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(DeveloperViewModel::class.java)
    }

    private fun initView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activity?.finish() }

        val mResources = resources
        val serviceVector = rootView.findViewById<DropDownListEditTextView>(R.id.service_vector)
        var host = ServiceVector.getInstance().hostDisplay
        // The host array is spread into a LinkedList because setItemsData takes a list; a picked
        // position is passed straight to resetBaseUrl as the index.
        serviceVector.setItemsData(LinkedList(Arrays.asList(*host)))
        serviceVector.setOnItemClickListener { position, text, value -> ServiceVector.getInstance().resetBaseUrl(context, position) }
        var type = ServiceVector.getInstance().getBaseUrlIndex(context)
        // The stored index must lie inside the host array; an index past its end throws here while
        // the view is being built.
        serviceVector.setDefaultValue(host[type])


        val connType = rootView.findViewById<DropDownListEditTextView>(R.id.conn_verctor) //类型
        // Order matters: position 0 is HTTP and 1 is WebSocket, which is the index resetConnTyep
        // stores and getConnIndex returns to index conData.
        val conData: List<String> = LinkedList(listOf(mResources.getString(R.string.module_home_model_conn_http), mResources.getString(R.string.module_home_model_conn_websocket)))
        connType.setItemsData(conData)
        connType.setOnItemClickListener { position, text, value -> ServiceVector.getInstance().resetConnTyep(context, position) }
        val connIndex = ServiceVector.getInstance().getConnIndex(context)
        connType.setDefaultValue(conData[connIndex])

        val debugBtn = rootView.findViewById<ToggleButton>(R.id.debug_toggle)
        // context!! throws if the fragment is detached; it holds during onCreateView, and the
        // listener below relies on it still holding when toggled.
        debugBtn.isChecked = ServiceVector.getInstance().getDebugModel(context!!)
        debugBtn.setOnCheckedChangeListener { _, isChecked ->
            ServiceVector.getInstance().setDebugModel(context!!, isChecked)
        }

        //卡号测试
        val etCardId = rootView.findViewById<EditText>(R.id.et_test_card_id)
        val btnCardId = rootView.findViewById<Button>(R.id.btn_card_id)
        // The button toggles test card mode. Turning it on needs a non-blank trimmed id; blank
        // input changes nothing. Turning it off keeps the stored id.
        btnCardId.setOnClickListener {
            //判断是否开启了卡号测试模式
          val isStartTest = ServiceVector.getInstance().getTestCardMosel(context)
            if (!isStartTest) {//如果未开始
                //获取输入值
                val cardId = etCardId.text.toString().trim()
                if (!TextUtils.isEmpty(cardId)) {
                    //更改按钮
                    btnCardId.setText(R.string.module_home_model_card_stop_test_id)
                    Toast.makeText(context, cardId, Toast.LENGTH_SHORT).show()
                    ServiceVector.getInstance().setTestCardId(context, cardId)
                    // Here isStartTest is false, so this stores true, after the id has been saved.
                    ServiceVector.getInstance().setTestCardMosel(context, !isStartTest)
                }
            } else {
                //更改按钮
                btnCardId.setText(R.string.module_home_model_card_start_test_id)
                ServiceVector.getInstance().setTestCardMosel(context, !isStartTest)
            }
        }
        // The label is restored from the stored mode, and the saved id is put back into the field
        // only when the mode is on.
        val isStart = ServiceVector.getInstance().getTestCardMosel(context)
        if (isStart) {
            btnCardId.setText(R.string.module_home_model_card_stop_test_id)

            etCardId.setText(ServiceVector.getInstance().getTestCardId(context))
        } else {
            btnCardId.setText(R.string.module_home_model_card_start_test_id)
        }


      val accountView =  rootView.findViewById<TextView>(R.id.tv_one)
        val passwordView =  rootView.findViewById<TextView>(R.id.tv_two)
        val account =  SPUtils.getStringValueByDefault(context, "loginAccount", "")
        // Only whether a password is kept, never the password itself.
        val maskedPassword =  if (TextUtils.isEmpty(SPUtils.getStringValueByDefault(context, "loginPassword", ""))) "" else "******"
        // An account that was never saved shows as an empty value because of the "" default.
        accountView.text = "Account :$account"
        passwordView.text  = "PassWord :$maskedPassword"

    }

}
