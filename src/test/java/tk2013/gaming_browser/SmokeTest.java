package tk2013.gaming_browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import androidx.viewpager2.widget.ViewPager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void main() {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(a.findViewById(R.id.listView1));
  }
  @Test public void service() {
    ImageService s = Robolectric.buildService(ImageService.class).create().get();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
