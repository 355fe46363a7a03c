/*
 * Base for fragments hosted by BaseRxActivity. onCreateView inflates the layout from setLayoutId,
 * binds views with ButterKnife, then calls initView, initData and setListener in that order. Those
 * hooks can use the bound views but run before onViewCreated. Each subclass also gets a lazy-load
 * hook that runs at most once, and page start and end reports to MobclickAgent under its simple
 * class name.
 */
package com.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.trello.rxlifecycle3.components.support.RxFragment
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : RxFragment() {


    protected lateinit var mActivity: BaseRxActivity
    protected lateinit var mRootView: View
    private var unbinder: Unbinder? = null

    /**
     * Set once onLazyLoad has run and never reset, so the hook runs at most once per instance.
     */
    protected var isLazyLoad = false
    @JvmField
    protected var hidden = false


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws ClassCastException if the host is not a BaseRxActivity.
        this.mActivity = activity as BaseRxActivity
    }

    protected abstract fun setLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(setLayoutId(), container, false)
        unbinder = ButterKnife.bind(this, mRootView)
        this.initView()
        this.initData()
        this.setListener()
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isImmersionBarEnabled returns true and is not open, so initImmersionBar runs after every
        // view creation.
        if (isImmersionBarEnabled()) {
            this.initImmersionBar()
        }
    }


    /**
     * 初始化沉浸式
     */
    protected open fun initImmersionBar() {

    }

    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }


    protected open fun initData() {

    }

    protected open fun initView() {

    }

    protected fun setListener() {

    }


    /**
     * onHiddenChanged fires only on show/hide changes, so onLazyLoad runs once, on the first show
     * after a hide, not on the first add.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isLazyLoad && !hidden) {
            isLazyLoad = true
            onLazyLoad()
        }
        this.hidden = hidden
    }

    protected open fun onLazyLoad(){

    }


    override fun onResume() {
        super.onResume()
        // The simple class name serves as the page name, and each onPageStart here pairs with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding happens in onDestroy, not onDestroyView, and requires that onCreateView ran,
        // because unbinder is only set there.
        unbinder!!.unbind()
    }
}
