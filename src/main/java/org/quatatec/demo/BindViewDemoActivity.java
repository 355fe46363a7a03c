package org.quatatec.demo;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 测试activity
 */

public class BindViewDemoActivity extends AppCompatActivity {
}
