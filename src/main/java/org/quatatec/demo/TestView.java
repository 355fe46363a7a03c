/*
 * A view that reports each click to an optional listener and then runs the normal click handling.
 */
package org.quatatec.demo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Demo view for the @ProxyTest event: a click is reported to its ProxyTestListener.
 */
public class TestView extends View {

    private ProxyTestListener listener;

    public interface ProxyTestListener {
        void onProxyTest(View view);
    }

    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProxyTestLinsener(ProxyTestListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The listener runs before super.performClick, so it sees the click ahead of any
        // OnClickListener. With no listener set, the click is handled as usual.
        if (listener != null) listener.onProxyTest(this);
        return super.performClick();
    }
}
