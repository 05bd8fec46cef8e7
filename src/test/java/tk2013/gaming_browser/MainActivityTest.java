/*
 * Drives MainActivity under Robolectric against the real database from MemoOpenHelper. Rows are
 * inserted into board and board_text before the activity starts. The tests then check both tab
 * lists, filtering through the search box, row taps, long-press rename and delete, the floating
 * buttons, the menu and the overlay permission path. One test runs a local HTTP server to check
 * that an untitled bookmark gets the served page's title and icon. The static helpers are shared
 * with ImageServiceTest.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private SQLiteDatabase db;

  /**
   * Runs everything posted to the paused main looper.
   */
  static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  /**
   * Writes only src and web_title. Returns the new row id, or -1 if the insert fails.
   */
  static long insert(SQLiteDatabase db, String table, String src, String title) {
    ContentValues v = new ContentValues();
    v.put("src", src);
    v.put("web_title", title);
    return db.insert(table, null, v);
  }

  static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

  /**
   * Uses the same helper as the activity, so the rows inserted here are the ones the lists show.
   */
  @Before public void openDb() {
    db = new MemoOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
  }

  private MainActivity start() {
    // setup() takes the activity through create, start and resume. idle() then runs the work the
    // pager posts.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return activity;
  }

  private ListView list(MainActivity activity, int tab) {
    ((ViewPager2) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
    idle();
    return activity.findViewById(tab == 0 ? R.id.listView1 : R.id.listView2);
  }

  @Test public void bothTabsShowRowsAndAnHttpRowGetsItsTitleAndImage() throws Exception {
    // Loopback with port 0 lets the system choose a free port.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/kusa.png"));
    byte[] html = ("<html><head><title>Served page</title><link rel=\"icon\" href=\"/icon.png\"></head></html>")
        .getBytes(StandardCharsets.UTF_8);
    byte[] plain = "<html><head><title>No picture</title></head></html>".getBytes(StandardCharsets.UTF_8);
    // /icon.png returns the PNG and /plain returns a page without an icon link. Any other path
    // returns the page with a relative icon link.
    server.createContext("/", exchange -> {
      boolean icon = exchange.getRequestURI().getPath().equals("/icon.png");
      byte[] body = icon ? png : exchange.getRequestURI().getPath().equals("/plain") ? plain : html;
      exchange.getResponseHeaders().add("Content-Type", icon ? "image/png" : "text/html");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    });
    server.start();
    try {
      String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
      // The title is empty so that the activity has to take it from the served page.
      long id = insert(db, "board", page, "");
      insert(db, "board_text", "a note to keep", "");
      MainActivity activity = start();
      ListView bookmarks = list(activity, 0);
      assertEquals(1, bookmarks.getAdapter().getCount());
      Cursor c = null;
      // Polls up to 100 times at 50 ms, about 5 seconds, idling so that fetched results reach both
      // the table and the row view.
      for (int i = 0; i < 100; i++) {
        Thread.sleep(50);
        idle();
        c = db.query("board", new String[] {"web_title", "web_img"}, "_id = ?", new String[] {"" + id}, null, null, null);
        c.moveToFirst();
        if (c.getString(0).equals("Served page") && text(bookmarks.getChildAt(0), R.id.textView2).equals("Served page")) break;
      }
      assertEquals("Served page", c.getString(0));
      // The relative href is expected to be resolved against the page's host and port.
      assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png", c.getString(1));
      View row = bookmarks.getChildAt(0);
      assertEquals("Served page", text(row, R.id.textView2));
      assertEquals(View.VISIBLE, row.findViewById(R.id.imageView1).getVisibility());
      ListView notes = list(activity, 1);
      // Note rows show their src text in textView1.
      assertEquals("a note to keep", text(notes.getChildAt(0), R.id.textView1));
      assertEquals(View.VISIBLE, notes.getChildAt(0).findViewById(R.id.textView1).getVisibility());

      String plainPage = "http://127.0.0.1:" + server.getAddress().getPort() + "/plain";
      insert(db, "board", plainPage, "");
      // A new activity reads the added row. The row is found by the URL shown in textView3 rather
      // than by its index.
      bookmarks = list(start(), 0);
      View plainRow = null;
      // The loop ends once that row's title view is visible, or after about 5 seconds.
      for (int i = 0; i < 100 && (plainRow == null || plainRow.findViewById(R.id.textView2).getVisibility() != View.VISIBLE); i++) {
        Thread.sleep(50);
        idle();
        for (int j = 0; j < bookmarks.getChildCount(); j++) {
          if (text(bookmarks.getChildAt(j), R.id.textView3).equals(plainPage)) plainRow = bookmarks.getChildAt(j);
        }
      }
      assertEquals("No picture", text(plainRow, R.id.textView2));
      assertEquals(View.VISIBLE, plainRow.findViewById(R.id.textView2).getVisibility());
    } finally {
      // stop(0) closes the server at once, and the finally block does this even when an assertion
      // fails.
      server.stop(0);
    }
  }

  @Test public void typingFiltersBothLists() {
    insert(db, "board", "alpha bookmark", "");
    insert(db, "board", "beta bookmark", "");
    insert(db, "board_text", "alpha note", "");
    insert(db, "board_text", "gamma note", "");
    MainActivity activity = start();
    // Tab 1 is opened first and tab 0 after it, so both fragments have views when the text
    // changes.
    ListView notes = list(activity, 1);
    ListView bookmarks = list(activity, 0);
    // A single setText reaches both lists through MainActivity's TextWatcher.
    activity.textView1.setText("alpha");
    idle();
    assertEquals(1, bookmarks.getAdapter().getCount());
    assertEquals(1, notes.getAdapter().getCount());
    // Adapter items are maps, and the src key holds the row's text.
    assertEquals("alpha note", ((java.util.Map<?, ?>) notes.getAdapter().getItem(0)).get("src"));
    activity.textView1.setText("");
    idle();
    assertEquals(2, bookmarks.getAdapter().getCount());
  }

  @Test public void tappingARowOpensWebActivityOnBothTabs() {
    long bookmark = insert(db, "board", "https://bookmark.example/", "title");
    long note = insert(db, "board_text", "https://note.example/", "title");
    MainActivity activity = start();
    for (int tab = 0; tab < 2; tab++) {
      ListView list = list(activity, tab);
      list.performItemClick(list.getChildAt(0), 0, 0);
      Intent intent = shadowOf(activity).getNextStartedActivity();
      assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals(tab == 0 ? "https://bookmark.example/" : "https://note.example/", intent.getStringExtra("url"));
      // The row id is sent as a String, and add is false because the row already exists.
      assertEquals(String.valueOf(tab == 0 ? bookmark : note), intent.getStringExtra("id"));
      assertFalse(intent.getBooleanExtra("add", true));
    }
  }

  private AlertDialog longPress(ListView list) {
    // Calls the listener directly instead of simulating a held touch.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    idle();
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  @Test public void longPressRenamesOrDeletesAfterConfirmation() {
    long id = insert(db, "board", "https://rename.example/", "old title");
    MainActivity activity = start();
    ListView list = list(activity, 0);

    AlertDialog dialog = longPress(list);
    EditText memo = dialog.findViewById(R.id.editText2);
    assertEquals("old title", memo.getText().toString());
    memo.setText("new title");
    // Idling for one second runs any delayed work posted after the save.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Cursor c = db.query("board", new String[] {"web_title"}, "_id = ?", new String[] {"" + id}, null, null, null);
    assertTrue(c.moveToFirst());
    assertEquals("new title", c.getString(0));

    // The delete button opens a confirmation. Cancelling it there leaves the row in place.
    longPress(list).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(1, list.getAdapter().getCount());

    longPress(list).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(0, db.query("board", null, null, null, null, null, null).getCount());
    assertEquals(0, list.getAdapter().getCount());
  }

  @Test public void fabsAndMenuStartTheirScreens() {
    RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE)
        .edit().putString("start_p", "https://start.example/").commit();
    MainActivity activity = start();
    activity.fab.performClick();
    Intent web = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals("https://start.example/", web.getStringExtra("url"));
    assertTrue(web.getBooleanExtra("add", false));

    list(activity, 1);
    // On the memo tab, fab2 is expected to be disabled and fab dimmed to 0.3 alpha. Returning to
    // tab 0 re-enables fab2.
    assertFalse(activity.fab2.isEnabled());
    assertEquals(0.3f, activity.fab.getAlpha(), 0.01f);
    list(activity, 0);
    assertTrue(activity.fab2.isEnabled());
    activity.fab2.performClick();
    Intent sort = shadowOf(activity).getNextStartedActivity();
    assertEquals(SortActivity.class.getName(), sort.getComponent().getClassName());
    assertEquals(0, sort.getIntExtra("tab_pos", -1));

    shadowOf(activity).clickMenuItem(R.id.action_setting);
    assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    shadowOf(activity).clickMenuItem(R.id.action_icon);
    assertEquals(IconPickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test public void fab3StartsTheFloatingWindowOnlyWithTheOverlayPermission() {
    MainActivity activity = start();
    // With overlay denied, the media and notification permissions are requested, no service starts
    // and the overlay settings page opens. The screen size is stored either way.
    ShadowSettings.setCanDrawOverlays(false);
    activity.fab3.performClick();
    assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
        .containsAll(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS)));
    assertNull(shadowOf(activity).getNextStartedService());
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    assertTrue(activity.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE).getInt("dispWidth", 0) > 0);

    // With overlay allowed, the service starts even though media permission was never granted.
    ShadowSettings.setCanDrawOverlays(true);
    activity.fab3.performClick();
    assertEquals(ImageService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

    // Once media permission is held, a fresh activity skips the request and starts the service
    // directly.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    activity = start();
    activity.fab3.performClick();
    assertNull(shadowOf(activity).getLastRequestedPermission());
    assertEquals(ImageService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
  }
}
