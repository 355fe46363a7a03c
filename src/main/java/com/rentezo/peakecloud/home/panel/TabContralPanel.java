/*
 * Drives a three-tab bottom bar. It binds the tab layouts, labels and icons from the given view
 * and passes each tap through an optional interceptor. When a tap is allowed, it notifies the
 * listener and marks only the tapped tab's label and icon as selected. Index 0, 1 and 2 mean home,
 * mine and help in every array, so the three arrays must keep the same order.
 */
package com.rentezo.peakecloud.home.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentezo.peakecloud.R;

import org.quatatec.annotation.field.widget.BindView;
import org.quatatec.annotation.method.OnClick;
import org.quatatec.reflect.BindEvent;
import org.utils.IntentUtils;

public class TabContralPanel implements View.OnClickListener {
    @BindView(R.id.ll_tab_home)
    LinearLayout homeLayout;
    @BindView(R.id.ll_tab_mine)
    LinearLayout mineLayout;
    @BindView(R.id.ll_tab_help)
    LinearLayout helpLayout;
    @BindView(R.id.tv_tab_home)
    TextView homeTv;
    @BindView(R.id.tv_tab_mine)
    TextView mineTv;
    @BindView(R.id.tv_tab_help)
    TextView helpTv;
    @BindView(R.id.iv_tab_home)
    ImageView homeIv;
    @BindView(R.id.iv_tab_mine)
    ImageView mineIv;
    @BindView(R.id.iv_tab_help)
    ImageView helpIv;
    /**
     * Filled from the bound fields once the constructor has run, so its order defines which index
     * each tab reports.
     */
    private LinearLayout[] tabPanel;
    private TextView[] textViews;
    private ImageView[] mImageViews;
    private Context mContext;
    private onTabChangeLinenter listener;
    /**
     * Activity started when the interceptor rejects a tap.
     */
    private Class<? extends Activity> interClazz;
    private OnTabInterceptor tabInterceptor;

    /**
     * Receives 0, 1 or 2, matching the order of tabPanel.
     */
    public interface onTabChangeLinenter {
        void onTabChange(int position);
    }

    public interface OnTabInterceptor {
        /**
         * Returning true lets the tap switch tabs; returning false blocks it and opens interClazz
         * instead.
         */
        boolean onInterceptor();
    }

    //构造函数
    public TabContralPanel(View view, OnTabInterceptor tabInterceptor, Class<? extends Activity> interClazz) {
        // Binding runs first because the arrays built below read the annotated fields.
        BindEvent.bind(this, view);
        this.tabInterceptor = tabInterceptor;
        mContext = view.getContext();
        this.interClazz = interClazz;
        tabPanel = new LinearLayout[]{
                homeLayout, mineLayout, helpLayout
        };

        for (int i = 0; i < tabPanel.length; i++) {
            // Only the container layouts get this listener, so taps on a label or icon reach
            // onClick only through their parent layout.
            tabPanel[i].setOnClickListener(this);
        }
        textViews = new TextView[]{
                homeTv, mineTv, helpTv
        };
        mImageViews = new ImageView[]{
                homeIv, mineIv, helpIv
        };
    }

    public void setChangListener(onTabChangeLinenter listener) {
        this.listener = listener;
        // Selects tab 0 visually without calling the new listener, so setting a listener also
        // resets the bar to home.
        setLayoutState(0);
    }

    @Override
    public void onClick(View v) {
        // A false result means the interceptor blocked the tap and another screen was opened, so
        // the selection stays as it was.
        if (!onInterceptClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_tab_home:
                onChange(0);
                break;
            case R.id.ll_tab_mine:
                onChange(1);
                break;
            case R.id.ll_tab_help:
                onChange(2);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when no interceptor is set or the interceptor allows the tap. Otherwise it
     * starts interClazz from the view's context and returns false.
     */
    private boolean onInterceptClick() {
        if (tabInterceptor != null)
            if (!this.tabInterceptor.onInterceptor()) {
                IntentUtils.startActivity(mContext, interClazz);
                return false;
            }
        return true;
    }

    @OnClick({R.id.ll_tab_home, R.id.ll_tab_home, R.id.ll_tab_home})
    public void onViewClick(View v) {
        switch (v.getId()) {

        }
    }

    private void onChange(int index) {
        // The listener is told first and the highlight follows, so the listener runs while the
        // previous tab still looks selected.
        if (listener != null) {
            listener.onTabChange(index);
        }
        setLayoutState(index);

    }

    /**
     * For index 1, the mine label and icon are selected and home and help are cleared. An index
     * outside 0 to 2 clears all three.
     */
    private void setLayoutState(int index) {
        int count = tabPanel.length;
        for (int i = 0; i < count; i++) {
            if (i == index) {
                textViews[i].setSelected(true);
                mImageViews[i].setSelected(true);
            } else {
                textViews[i].setSelected(false);
                mImageViews[i].setSelected(false);
            }
        }
    }
}
