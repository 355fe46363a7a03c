package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data-binding runtime's ViewDataBinding (not served). Rebinds are posted to the
 * main looper, as the runtime posts them to the next frame. mapBindings follows the layout
 * convention of the data-binding compiler: the root is slot 0 (or the N of a "layout/..._N" tag),
 * a view tagged "binding_N" is slot N, and a view whose id is in viewsWithIds gets that slot.
 */
public abstract class ViewDataBinding implements Observable {

    protected static class IncludedLayouts {
    }

    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final List<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    /**
     * localFieldCount is ignored here, whereas the library allocates that many observable-field
     * listeners.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        mUiHandler.post(mRebindRunnable);
    }

    /**
     * This is an empty body, while the library tags the root view with its binding.
     */
    protected void setRootTag(View view) {
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /**
     * includes is ignored here, so views inside included layouts are filled only by tag or id,
     * unlike in the library.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            index = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (isRoot) {
            String layoutTag = tag instanceof String ? (String) tag : "";
            index = layoutTag.startsWith("layout/") ? Integer.parseInt(layoutTag.substring(layoutTag.lastIndexOf('_') + 1)) : 0;
        } else if (viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }
}
