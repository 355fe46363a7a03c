/*
 * Base for dialog fragments drawn as a full-width sheet pinned to the screen bottom over a
 * transparent window background. Subclasses share one item-click listener slot for reporting the
 * tapped position.
 */
package org.peldetra.buttom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import org.peldetra.BaseDialogFragment;

abstract public class ButtomDialogFragment extends BaseDialogFragment {

    /**
     * Stays null until setOnItemClickListener is called, so subclasses must handle null before
     * calling it.
     */
    protected OnItemClickListener listener;


    @Override
    protected void initWindowParams(Window window) {
        // The base settings apply first, and gravity and width then override them.
        super.initWindowParams(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 窗口显示在底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度铺满
        // Edits to lp only take effect once they are written back here.
        window.setAttributes(lp); // 生效设置
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
