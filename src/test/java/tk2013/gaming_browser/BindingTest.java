/*
 * Checks that the view-binding classes of five layouts inflate their layout and that each field is
 * the view with the matching id, including which view getRoot returns. It also checks the error
 * when bind gets a view tree that lacks a required id.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tk2013.gaming_browser.databinding.LayoutWindowBinding;
import tk2013.gaming_browser.databinding.ListItemLayoutBinding;
import tk2013.gaming_browser.databinding.ListRowBinding;
import tk2013.gaming_browser.databinding.ResizeDialogBinding;
import tk2013.gaming_browser.databinding.SortListBinding;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
  /**
   * Built on the Robolectric application, so layouts inflate with the app's resources.
   */
  private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

  @Test public void eachBindingInflatesItsLayoutAndHoldsItsViews() {
    ListRowBinding row = ListRowBinding.inflate(inflater);
    // Here the top view itself carries the id, so the field and getRoot are the same object.
    assertSame(row.getRoot(), row.linearLayout1);
    assertSame(row.getRoot().findViewById(R.id.imageView1), row.imageView1);
    assertSame(row.getRoot().findViewById(R.id.layout2), row.layout2);
    assertSame(row.getRoot().findViewById(R.id.textView3), row.textView3);

    ListItemLayoutBinding item = ListItemLayoutBinding.inflate(inflater);
    assertSame(item.getRoot(), item.root);
    assertSame(item.getRoot().findViewById(R.id.textOverlay), item.textOverlay);

    ResizeDialogBinding resize = ResizeDialogBinding.inflate(inflater);
    // Here a view with id root is a child, not the top view, so the field and getRoot differ.
    assertNotSame(resize.getRoot(), resize.root);
    assertSame(resize.getRoot().findViewById(R.id.root), resize.root);
    assertSame(resize.getRoot().findViewById(R.id.textView4), resize.textView4);
    assertSame(resize.getRoot().findViewById(R.id.seekBar1), resize.seekBar1);

    SortListBinding sort = SortListBinding.inflate(inflater);
    assertSame(sort.getRoot().findViewById(R.id.list), sort.list);
    assertSame(sort.getRoot().findViewById(R.id.textView), sort.textView);

    LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
    // With attachToParent set to true, the inflated root is added to parent.
    LayoutWindowBinding window = LayoutWindowBinding.inflate(inflater, parent, true);
    assertSame(parent, window.getRoot().getParent());
    assertSame(window.getRoot(), window.root);
    assertSame(window.getRoot().findViewById(R.id.layout_all), window.layoutAll);
    // viewPager sits directly inside layout1.
    assertSame(window.layout1, window.viewPager.getParent());
  }

  @Test public void bindNamesTheFirstMissingView() {
    try {
      // The item layout's tree lacks imageView1, the first view that bind is expected to look up,
      // so the exception message ends with that id.
      ListRowBinding.bind(ListItemLayoutBinding.inflate(inflater).getRoot());
      fail();
    } catch (NullPointerException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("id/imageView1"));
    }
  }
}
