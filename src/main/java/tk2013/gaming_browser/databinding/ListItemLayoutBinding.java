/*
 * Binds the list_item_layout view tree to typed fields: an image, a text overlay and the
 * LinearLayout root. inflate creates the tree and passes it to bind. bind resolves imageView and
 * then textOverlay, and throws a NullPointerException naming the first one that is absent.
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
 * - 实现rootView：XML中的list_item_layout布局；
 * - 实现其他View：imageView、root、textOverlay；
 */
public final class ListItemLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    // 本布局（list_item_layout）的根布局
    @NonNull
    public final LinearLayout root;

    // 布局中的文本覆盖层
    @NonNull
    public final TextView textOverlay;

    /**
     * Private, so only bind builds instances, and only after both lookups have succeeded.
     */
    private ListItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
                                 @NonNull LinearLayout root, @NonNull TextView textOverlay) {
        this.rootView = rootView;
        this.imageView = imageView;
        // root is the same object as rootView, because bind casts the top-level view for both.
        this.root = root;
        this.textOverlay = textOverlay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the item's root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is forced false, so the returned view is the item's own root; attaching,
        // when asked for, happens through the explicit addView.
        View root = inflater.inflate(R.layout.list_item_layout, parent, false);
        // A non-null parent is required whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup, so the code after the block can report which view
        // failed; imageView is checked before textOverlay.
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
            if (imageView == null) {
                break missingId;
            }

            // Throws ClassCastException if the top-level view is not a LinearLayout.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.textOverlay;
            TextView textOverlay = ViewBindings.findChildViewById(rootView, R.id.textOverlay);
            if (textOverlay == null) {
                break missingId;
            }

            return new ListItemLayoutBinding((LinearLayout) rootView, imageView, root,
                    textOverlay);
        }
        // For example, if textOverlay is missing, id is R.id.textOverlay, and the message ends
        // with its resource name in the form "<package>:id/textOverlay".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
