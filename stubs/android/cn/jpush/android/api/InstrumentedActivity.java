package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush SDK's InstrumentedActivity: an Activity that reports resume/pause to push.
 */
public class InstrumentedActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
