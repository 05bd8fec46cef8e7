/*
 * Robolectric tests for WebActivity, started with url, add and id extras. button1 inserts the
 * shown address into board and button2 rewrites the row with the given id. button3 stores the
 * start page, and back steps back in the WebView or else returns to MainActivity. Rows are written
 * and read directly through MemoOpenHelper's database.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
  private final SQLiteDatabase db = new MemoOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

  /**
   * The id extra is sent as a String; tests that add a new row pass 0.
   */
  private WebActivity start(String url, boolean add, long id) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
        .putExtra("url", url).putExtra("add", add).putExtra("id", String.valueOf(id));
    return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
  }

  private static String startedActivity(WebActivity activity) {
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  @Test public void addModeSavesTheShownPageIntoBoard() {
    WebActivity activity = start("https://added.example/", true, 0);
    // In add mode the update button is disabled.
    assertFalse(activity.findViewById(R.id.button2).isEnabled());
    activity.findViewById(R.id.button1).performClick();
    Cursor c = db.query("board", new String[] {"src"}, null, null, null, null, null);
    assertTrue(c.moveToFirst());
    assertEquals("https://added.example/", c.getString(0));
    assertEquals(MainActivity.class.getName(), startedActivity(activity));
    assertTrue(activity.isFinishing());
  }

  @Test public void updateReplacesTheAddressAndClearsTitleAndImage() {
    // The id that insert returns is the row button2 must rewrite; the second row checks that no
    // other row changes.
    long id = MainActivityTest.insert(db, "board", "https://old.example/", "old title");
    long other = MainActivityTest.insert(db, "board", "https://other.example/", "other");
    WebActivity activity = start("https://old.example/", false, id);
    ((WebView) activity.findViewById(R.id.webview1)).loadUrl("https://new.example/");
    activity.findViewById(R.id.button2).performClick();
    Cursor c = db.query("board", new String[] {"src", "web_title", "web_img"}, "_id = ?", new String[] {"" + id}, null, null, null);
    c.moveToFirst();
    assertEquals("https://new.example/", c.getString(0));
    // Title and image are cleared to empty strings, not null.
    assertEquals("", c.getString(1));
    assertEquals("", c.getString(2));
    c = db.query("board", new String[] {"src"}, "_id = ?", new String[] {"" + other}, null, null, null);
    c.moveToFirst();
    assertEquals("https://other.example/", c.getString(0));
  }

  @Test public void startPageButtonSavesItWithAToast() {
    WebActivity activity = start("https://home.example/", true, 0);
    activity.findViewById(R.id.button3).performClick();
    assertEquals("https://home.example/", activity.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE).getString("start_p", null));
    // The toast shows the set_start_p text.
    assertEquals(activity.getText(R.string.set_start_p), ShadowToast.getTextOfLatestToast());
  }

  @Test public void backGoesBackInThePageElseToMainActivity() {
    WebActivity activity = start("https://first.example/", true, 0);
    WebView web = activity.findViewById(R.id.webview1);
    // The shadow flag decides canGoBack, so each branch of back can be driven.
    shadowOf(web).setCanGoBack(true);
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    // Stepping back in the page starts no activity.
    assertNull(shadowOf(activity).getNextStartedActivity());

    shadowOf(web).setCanGoBack(false);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(MainActivity.class.getName(), startedActivity(activity));
    assertTrue(activity.isFinishing());

    // A second activity is needed because the first one is already finishing; the floating button
    // also returns to MainActivity.
    WebActivity second = start("https://second.example/", true, 0);
    second.findViewById(R.id.floatingActionButton).performClick();
    assertEquals(MainActivity.class.getName(), startedActivity(second));
  }
}
