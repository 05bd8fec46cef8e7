/*
 * Robolectric tests for SortActivity. Rows go straight into the app's SQLite tables, the list
 * shows them, and a long press followed by moves and a release drags a row to a new place. The
 * back key then starts MainActivity, whose list must show the new order. The tab_pos extra chooses
 * the table, with 0 for board and 1 for board_text.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortActivityTest {
  /**
   * A writable handle on the same database the activities read, so rows inserted here are the ones
   * they list.
   */
  private final SQLiteDatabase db = new MemoOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

  /**
   * Times run opposite to insertion: row1 gets day 3 and row3 gets day 1, in both date_time and
   * use_time.
   */
  private void insertThree(String table) {
    for (int i = 1; i <= 3; i++) {
      ContentValues v = new ContentValues();
      v.put("src", "row" + i);
      v.put("date_time", "2024-01-0" + (4 - i) + " 00:00:00");
      v.put("use_time", "2024-01-0" + (4 - i) + " 00:00:00");
      db.insert(table, null, v);
    }
  }

  private SortActivity start(int tab) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortActivity.class).putExtra("tab_pos", tab);
    SortActivity activity = Robolectric.buildActivity(SortActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /**
   * The event is given to the list, not the row, at 10 px inside the row's left edge and its
   * vertical middle, in list coordinates.
   */
  private static void touch(View view, int action, View row) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, row.getLeft() + 10, row.getTop() + row.getHeight() / 2f, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Holding for the long-press timeout plus 200 ms lets the long press fire and start the drag.
   * The moves pass over the middle row before reaching the third, and the release drops the
   * dragged row there.
   */
  private static void dragFirstRowOntoThird(ListView list) {
    View first = list.getChildAt(0);
    View third = list.getChildAt(2);
    touch(list, MotionEvent.ACTION_DOWN, first);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    // While it is being dragged, the picked row is hidden.
    assertEquals(View.INVISIBLE, list.getChildAt(0).getVisibility());
    touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
    touch(list, MotionEvent.ACTION_MOVE, third);
    touch(list, MotionEvent.ACTION_UP, third);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Non-TextView rows fall back to the adapter item's "src" value at the same index, which matches
   * only while the list shows from position 0.
   */
  private static List<String> shown(ListView list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : String.valueOf(((Map<?, ?>) list.getAdapter().getItem(i)).get("src")));
    }
    return rows;
  }

  @Test public void dragReordersAndBackStoresTheOrderForTheMainList() {
    insertThree("board");
    SortActivity activity = start(0);
    ListView list = activity.findViewById(R.id.list);
    assertEquals(List.of("row1", "row2", "row3"), shown(list));
    dragFirstRowOntoThird(list);
    assertEquals(List.of("row2", "row3", "row1"), shown(list));
    // After the drop, every row is visible again.
    for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());

    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    Intent main = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // MainActivity is built from the very intent that back started, so the test covers that path.
    MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("row2", "row3", "row1"), shown(mainActivity.findViewById(R.id.listView1)));
  }

  @Test public void tabOneSortsTheNotes() {
    insertThree("board_text");
    SortActivity activity = start(1);
    // Tab 1 shows the R.string.tab2 heading.
    assertEquals(activity.getText(R.string.tab2), ((TextView) activity.findViewById(R.id.textView)).getText());
    dragFirstRowOntoThird(activity.findViewById(R.id.list));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // Page 1 of the pager is selected without animation, and the idle lets it fill listView2.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewPager2) main.findViewById(R.id.pager)).setCurrentItem(1, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("row2", "row3", "row1"), shown(main.findViewById(R.id.listView2)));
  }
}
