/*
 * Binds the resize_dialog layout, whose top-level view is a ConstraintLayout, to typed references:
 * an image, a LinearLayout with ID root, a seek bar, two TextViews and two EditTexts. inflate
 * creates the tree and bind resolves all seven children by ID in field order. bind throws a
 * NullPointerException that names the first child it cannot find. Unlike the other bindings, root
 * is a separate child found by ID, not the top-level view returned by getRoot.
 */
package tk2013.gaming_browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tk2013.gaming_browser.R;

/**
 * 这个类负责：
 * - 实现rootView：XML中的resize_dialog布局；
 * - 实现其他View：imageView1、root、seekBar1、textView1、textView2、textView3、textView4；
 */
public final class ResizeDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView1;

    /**
     * A child LinearLayout looked up by R.id.root; it is a different object from rootView, which
     * is the ConstraintLayout.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final SeekBar seekBar1;

    @NonNull
    public final TextView textView1;

    /**
     * Typed as EditText although named like a label, so callers get the editable-text methods
     * without casting.
     */
    @NonNull
    public final EditText textView2;

    @NonNull
    public final TextView textView3;

    @NonNull
    public final EditText textView4;

    /**
     * Private, so instances come only from bind, after all seven lookups have returned views.
     */
    private ResizeDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView1,
                               @NonNull LinearLayout root, @NonNull SeekBar seekBar1,
                               @NonNull TextView textView1, @NonNull EditText textView2,
                               @NonNull TextView textView3, @NonNull EditText textView4) {
        this.rootView = rootView;
        this.imageView1 = imageView1;
        this.root = root;
        this.seekBar1 = seekBar1;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ResizeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the dialog's root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ResizeDialogBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the ConstraintLayout itself and not the
        // parent; attaching is left to the addView below.
        View root = inflater.inflate(R.layout.resize_dialog, parent, false);
        // A non-null parent is required when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ResizeDialogBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so after a break it identifies the first child that
        // was not found.
        missingId: {
            id = R.id.imageView1;
            ImageView imageView1 = ViewBindings.findChildViewById(rootView, R.id.imageView1);
            if (imageView1 == null) {
                break missingId;
            }

            // Here root is found as a child instead of being cast from rootView, so the layout
            // must contain a LinearLayout with this ID.
            id = R.id.root;
            LinearLayout root = ViewBindings.findChildViewById(rootView, R.id.root);
            if (root == null) {
                break missingId;
            }

            id = R.id.seekBar1;
            SeekBar seekBar1 = ViewBindings.findChildViewById(rootView, R.id.seekBar1);
            if (seekBar1 == null) {
                break missingId;
            }

            id = R.id.textView1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.textView2;
            EditText textView2 = ViewBindings.findChildViewById(rootView, R.id.textView2);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.textView3);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.textView4;
            EditText textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
            if (textView4 == null) {
                break missingId;
            }

            // Only reached when all seven lookups succeed; the cast throws ClassCastException if
            // the top-level view is not a ConstraintLayout.
            return new ResizeDialogBinding((ConstraintLayout) rootView, imageView1, root,
                    seekBar1, textView1, textView2, textView3, textView4);
        }
        // For example, if seekBar1 is missing, id holds R.id.seekBar1, and the exception message
        // names "<package>:id/seekBar1".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
