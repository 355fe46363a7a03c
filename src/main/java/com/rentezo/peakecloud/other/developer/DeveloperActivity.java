/*
 * Shows developer options by placing a DeveloperFragment into this activity's container.
 */
package com.rentezo.peakecloud.other.developer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.other.developer.ui.developer.DeveloperFragment;

/**
 * 开发者选项: hosts DeveloperFragment.
 */
public class DeveloperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_activity);
        // On recreation the restored fragment is reused, so it is added only on first creation;
        // commitNow applies it at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DeveloperFragment.newInstance())
                    .commitNow();
        }
    }
}
