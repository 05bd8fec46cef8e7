/*
 * Holds typed references to the views of the layout_window layout, so callers need not repeat
 * findViewById lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * looks up layout1, layout_all and viewPager in that order, and fails at once with the name of the
 * first ID it cannot find. The finished object only stores the references.
 */
package tk2013.gaming_browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import tk2013.gaming_browser.R;

/**
 * 这个类负责：
 * - 实现rootView：XML中的layout_window布局；
 * - 实现其他View：layout1、layoutAll、viewPager；
 */
// 定义窗口布局
public final class LayoutWindowBinding implements ViewBinding {
    // 窗口的根布局
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layout1;

    @NonNull
    public final LinearLayout layoutAll;

    // 窗口的主布局（即根布局）
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so instances come only from bind, after every lookup has returned a non-null view.
     */
    private LayoutWindowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout1,
                               @NonNull LinearLayout layoutAll, @NonNull LinearLayout root,
                               @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.layout1 = layout1;
        this.layoutAll = layoutAll;
        // root and rootView receive the same LinearLayout object, so both point at the top of the
        // layout.
        this.root = root;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWindowBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attaching, so the inflated view gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWindowBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root and not the
        // parent; a non-null parent only supplies layout params, and the addView below does the
        // attaching.
        View root = inflater.inflate(R.layout.layout_window, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutWindowBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so breaking out of this labeled block leaves id naming the
        // first view that was not found.
        missingId: {
            id = R.id.layout1;
            LinearLayout layout1 = ViewBindings.findChildViewById(rootView, R.id.layout1);
            if (layout1 == null) {
                break missingId;
            }

            id = R.id.layout_all;
            LinearLayout layoutAll = ViewBindings.findChildViewById(rootView, R.id.layout_all);
            if (layoutAll == null) {
                break missingId;
            }

            // Throws ClassCastException if the top-level view is not a LinearLayout, before
            // viewPager is checked.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
            if (viewPager == null) {
                break missingId;
            }

            return new LayoutWindowBinding((LinearLayout) rootView, layout1, layoutAll, root,
                    viewPager);
        }
        // For example, if layout_all is absent, id still holds R.id.layout_all, and the message
        // reads "Missing required view with ID: <package>:id/layout_all".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
