// Stand-in for the androidx.databinding runtime (ViewDataBinding), which no registry serves. It keeps
// the contract the generated nav-bar binding relies on: views are collected from the inflated tree,
// observed fields mark the binding dirty, and a rebind runs executeBindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.WeakHashMap;

/** Base of the generated bindings: holds the root view and runs pending bindings. */
public abstract class ViewDataBinding implements Observable {
    private static final Map<View, ViewDataBinding> sRootBindings = new WeakHashMap<>();

    private final View mRoot;
    private final Object mBindingComponent;
    private final Observable[] mObserved;
    private final Observable.OnPropertyChangedCallback[] mObservers;
    private CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Void> mCallbacks;
    private boolean mPendingRebind;
    private boolean mRebindHalted;
    private final Runnable mRebindRunnable = () -> {
        synchronized (ViewDataBinding.this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    /** Layouts included by a binding's layout; the nav bar includes none. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mObserved = new Observable[localFieldCount];
        mObservers = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Records this binding as the one for its root, so bind() on the same root returns it. */
    protected void setRootTag(View view) {
        synchronized (sRootBindings) {
            sRootBindings.put(view, this);
        }
    }

    /** Schedules executePendingBindings on the main thread; several requests share one pass. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        new Handler(Looper.getMainLooper()).post(mRebindRunnable);
    }

    /** Runs executeBindings now if anything is dirty. */
    public void executePendingBindings() {
        if (mRebindHalted) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mRebindHalted = true;
        try {
            executeBindings();
        } finally {
            mRebindHalted = false;
        }
    }

    /**
     * Observes {@code observable} as local field {@code localFieldId} in place of what that field
     * observed before. Returns true when the observed object changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = mObserved[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null && mObservers[localFieldId] != null) {
            old.removeOnPropertyChangedCallback(mObservers[localFieldId]);
        }
        mObserved[localFieldId] = observable;
        mObservers[localFieldId] = null;
        if (observable != null) {
            Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (mObserved[localFieldId] == sender && onFieldChange(localFieldId, sender, propertyId)) {
                        requestRebind();
                    }
                }
            };
            mObservers[localFieldId] = callback;
            observable.addOnPropertyChangedCallback(callback);
        }
        return true;
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Void>() {
                    @Override
                    public void onNotifyCallback(Observable.OnPropertyChangedCallback cb, Observable sender, int arg, Void unused) {
                        cb.onPropertyChanged(sender, arg);
                    }
                });
            }
        }
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                return;
            }
        }
        mCallbacks.remove(callback);
    }

    /** Tells this binding's observers that the bound property {@code fieldId} changed. */
    public void notifyPropertyChanged(int fieldId) {
        synchronized (this) {
            if (mCallbacks == null) {
                return;
            }
        }
        mCallbacks.notifyCallbacks(this, fieldId, null);
    }

    /**
     * Collects the views of a bound layout into {@code numBindings} slots: the root and views
     * tagged "layout/..._N" or "binding_N" go to slot N, views whose id is a key of
     * {@code viewsWithIds} go to the slot it maps to.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            int underscore = text.lastIndexOf('_');
            if ((text.startsWith("layout/") || text.startsWith("binding_")) && underscore >= 0) {
                try {
                    index = Integer.parseInt(text.substring(underscore + 1));
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    /** Inflates {@code layoutId} and binds it. */
    protected static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                     boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /**
     * Returns the binding of {@code root}, creating it when there is none. The binding class is the
     * one the layout's name gives in the resource package's databinding package: layout nav_bar is
     * bound by {@code <package>.databinding.NavBarBindingImpl}.
     */
    protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
        synchronized (sRootBindings) {
            ViewDataBinding existing = sRootBindings.get(root);
            if (existing != null) {
                return existing;
            }
        }
        String entry = root.getResources().getResourceEntryName(layoutId);
        StringBuilder simpleName = new StringBuilder();
        boolean upper = true;
        for (char c : entry.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                simpleName.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        simpleName.append("BindingImpl");
        String[] packages = {root.getResources().getResourcePackageName(layoutId), root.getContext().getPackageName()};
        ReflectiveOperationException failure = null;
        for (String pkg : packages) {
            try {
                Class<?> cls = Class.forName(pkg + ".databinding." + simpleName);
                Constructor<?> ctor = cls.getConstructor(DataBindingComponent.class, View.class);
                return (ViewDataBinding) ctor.newInstance((DataBindingComponent) bindingComponent, root);
            } catch (ReflectiveOperationException e) {
                failure = e;
            }
        }
        throw new IllegalArgumentException("No binding for layout " + entry, failure);
    }
}
