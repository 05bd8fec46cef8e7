/*
 * Binds the sort_list layout to typed references for a SortableListView and a TextView under a
 * LinearLayout root. inflate creates the tree and passes it to bind. bind resolves list and then
 * textView, and throws a NullPointerException naming the first ID it does not find.
 */
package tk2013.gaming_browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tk2013.gaming_browser.R;
import tk2013.gaming_browser.SortableListView;

/**
 * 这个类负责：
 * - 实现rootView：XML中的sort_list布局；
 * - 实现其他View：list、textView；
 */
public final class SortListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SortableListView list;

    @NonNull
    public final TextView textView;

    /**
     * Private, so only bind builds instances, after both children have been found.
     */
    private SortListBinding(@NonNull LinearLayout rootView, @NonNull SortableListView list,
                           @NonNull TextView textView) {
        this.rootView = rootView;
        this.list = list;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SortListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SortListBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the sort_list root; a parent, when
        // attaching is requested, is joined through the explicit addView.
        View root = inflater.inflate(R.layout.sort_list, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SortListBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the missing view; list is
        // checked before textView.
        missingId: {
            id = R.id.list;
            SortableListView list = ViewBindings.findChildViewById(rootView, R.id.list);
            if (list == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
            if (textView == null) {
                break missingId;
            }

            // The top-level view is cast only here, after both lookups; a root that is not a
            // LinearLayout raises ClassCastException.
            return new SortListBinding((LinearLayout) rootView, list, textView);
        }
        // For example, if textView is absent, id is R.id.textView, and the message reads "Missing
        // required view with ID: <package>:id/textView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
