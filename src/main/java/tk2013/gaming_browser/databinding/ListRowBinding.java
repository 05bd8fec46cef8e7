/*
 * Gives typed access to the views of the list_row layout: five are found by ID, and the
 * LinearLayout root is exposed twice, through getRoot and through linearLayout1. inflate builds
 * the tree and forwards it to bind. bind resolves imageView1, layout2, textView1, textView2 and
 * textView3 in that order. It stops at the first one that is absent, with a NullPointerException
 * naming its resource ID. The built object keeps no state beyond these references.
 */
package tk2013.gaming_browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tk2013.gaming_browser.R;

/**
 * 这个类负责：
 * - 实现rootView：XML中的list_row布局；
 * - 实现其他View：imageView1、layout2、linearLayout1、textView1、textView2、textView3；
 */
public final class ListRowBinding implements ViewBinding {
    // root layout
    @NonNull
    private final LinearLayout rootView;

    // 图片
    @NonNull
    public final ImageView imageView1;

    // 布局 layout2
    @NonNull
    public final LinearLayout layout2;

    // 根布局
    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    @NonNull
    public final TextView textView3;

    /**
     * Private, so only bind creates instances, once every required child has been found.
     */
    private ListRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView1,
                           @NonNull LinearLayout layout2, @NonNull LinearLayout linearLayout1,
                           @NonNull TextView textView1, @NonNull TextView textView2,
                           @NonNull TextView textView3) {
        this.rootView = rootView;
        this.imageView1 = imageView1;
        this.layout2 = layout2;
        // linearLayout1 receives the same object as rootView, because bind passes the cast
        // top-level view for both arguments.
        this.linearLayout1 = linearLayout1;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
    }

    // ViewBinding方法，获得rootView
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListRowBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the row's root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // 调用inflater加载list_row
        View root = inflater.inflate(R.layout.list_row, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException; inflate above always uses attachToRoot false, so this line is the
        // only place the row is attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // 绑定起来
        return bind(root);
    }

    // 绑定各个子视图
    @NonNull
    public static ListRowBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its ID in id first, so a break out of this labeled block leaves id
        // naming the first missing view.
        missingId: {
            id = R.id.imageView1;
            ImageView imageView1 = ViewBindings.findChildViewById(rootView, R.id.imageView1);
            if (imageView1 == null) {
                break missingId;
            }

            id = R.id.layout2;
            LinearLayout layout2 = ViewBindings.findChildViewById(rootView, R.id.layout2);
            if (layout2 == null) {
                break missingId;
            }

            // 直接将根布局转过来
            LinearLayout root = (LinearLayout) rootView;

            // Reaching this line means the cast of the top-level view to LinearLayout succeeded;
            // otherwise a ClassCastException would already have been thrown.
            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
            if (textView3 == null) {
                break missingId;
            }

            // 一切顺利
            return new ListRowBinding((LinearLayout) rootView, imageView1, layout2, root,
                    textView1, textView2, textView3);
        }
        // For example, if textView2 is absent, imageView1, layout2 and textView1 are found, id is
        // left at R.id.textView2, and the message names "<package>:id/textView2".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
