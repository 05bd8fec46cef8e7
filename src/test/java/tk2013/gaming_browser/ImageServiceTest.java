/*
 * Runs ImageService under Robolectric and drives its floating window through touches, clicks,
 * switches and seek bars. It checks visibilities, stored preferences and WebView calls. start()
 * stores a 300 by 400 screen size, creates the service and takes the last view added to the window
 * manager as the window. A fake media provider, together with screenshot(), feeds image files to
 * the service and steps the main looper until the screen reading has finished twice. Database rows
 * come from the MainActivityTest helpers, and the icon test goes through IconPickerActivity first.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest {
  /**
   * The same file the activities use, so values written here are the ones the service reads, and
   * the reverse.
   */
  private final SharedPreferences prefs =
      RuntimeEnvironment.getApplication().getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE);
  private ImageService service;
  private View window;

  /**
   * Robolectric's main looper is paused, so posted and delayed work runs only when the test idles
   * it.
   */
  private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  private static void idleFor(long millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

  private void start() {
    // The sizes are written before create(), so the panel scales against 300 by 400. The
    // dispHeight_per value checked later is a share of 400.
    prefs.edit().putInt("dispWidth", 300).putInt("dispHeight", 400).commit();
    service = Robolectric.buildService(ImageService.class).create().get();
    idle();
    WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    // The service's window is taken to be the view added most recently.
    window = views.get(views.size() - 1);
  }

  private <T extends View> T view(int id) { return window.findViewById(id); }

  private static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // The down time and event time are both the current uptime, and metaState is 0.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    // Once dispatched, the event is returned to the pool.
    event.recycle();
  }

  private void tap() {
    // Down and up are sent back to back with no looper time between them, so the long-press
    // timeout cannot fire. idle() then runs the click work.
    touch(window, MotionEvent.ACTION_DOWN, 5, 5);
    touch(window, MotionEvent.ACTION_UP, 5, 5);
    idle();
  }

  private WebView web1() { return view(R.id.webview1); }

  @Test public void iconOpensAndClosesThePanelMovesAndStops() {
    start();
    assertTrue(window.isAttachedToWindow());
    assertEquals(View.VISIBLE, view(R.id.imageView).getVisibility());
    // The first tap opens the panel and hides the icon, and the second tap closes it again.
    tap();
    assertEquals(View.VISIBLE, view(R.id.layout2).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.layout6).getVisibility());
    assertEquals(View.GONE, view(R.id.imageView).getVisibility());
    tap();
    assertEquals(View.GONE, view(R.id.layout2).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.imageView).getVisibility());

    touch(window, MotionEvent.ACTION_DOWN, 5, 5);
    // A move of 50 by 80 pixels drags the window. The stored position is expected at 50, 180, and
    // the moved press must not produce a stop dialog once the timeout passes.
    touch(window, MotionEvent.ACTION_MOVE, 55, 85);
    touch(window, MotionEvent.ACTION_UP, 55, 85);
    idleFor(ViewConfiguration.getLongPressTimeout() + 100);
    assertEquals(50, prefs.getInt("icon_x", -1));
    assertEquals(180, prefs.getInt("icon_y", -1));
    assertEquals(View.VISIBLE, view(R.id.imageView).getVisibility());
    assertNull(ShadowDialog.getLatestDialog());

    // A press held past the long-press timeout without moving brings up the stop confirmation, and
    // its positive button stops the service.
    touch(window, MotionEvent.ACTION_DOWN, 5, 5);
    idleFor(ViewConfiguration.getLongPressTimeout() + 100);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertFalse(shadowOf(service).isStoppedBySelf());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(shadowOf(service).isStoppedBySelf());

    // A start intent whose action is STOP_SERVICE makes a freshly created service stop itself.
    ServiceController<ImageService> other = Robolectric.buildService(ImageService.class, new Intent("STOP_SERVICE"));
    other.create().startCommand(0, 1);
    assertTrue(shadowOf(other.get()).isStoppedBySelf());
  }

  @Test public void panelBrowserButtonsHandlesPinAndBars() {
    start();
    tap();
    // Two history entries give back and forward somewhere to go.
    shadowOf(web1()).pushEntryToHistory("https://a.example/");
    shadowOf(web1()).pushEntryToHistory("https://b.example/");
    view(R.id.button20).performClick();
    assertEquals(1, shadowOf(web1()).getGoBackInvocations());
    view(R.id.button21).performClick();
    assertEquals(1, shadowOf(web1()).getGoForwardInvocations());
    view(R.id.button22).performClick();
    assertEquals(1, shadowOf(web1()).getReloadInvocations());

    // button25 swaps which WebView is shown, and reload is expected to leave webview2 untouched.
    view(R.id.button25).performClick();
    assertEquals(View.GONE, web1().getVisibility());
    assertEquals(View.VISIBLE, view(R.id.webview2).getVisibility());
    view(R.id.button22).performClick();
    assertEquals(0, shadowOf((WebView) view(R.id.webview2)).getReloadInvocations());
    view(R.id.button25).performClick();
    assertEquals(View.VISIBLE, web1().getVisibility());

    view(R.id.button10).performClick();
    View bottom = view(R.id.button14);
    assertEquals(View.VISIBLE, bottom.getVisibility());
    assertEquals(View.VISIBLE, view(R.id.layout10).getVisibility());
    // Dragging the bottom handle up by 40 pixels resizes the panel. The stored height share is
    // expected to be 280/400 = 0.7, and the width share is the panel width over 300.
    touch(bottom, MotionEvent.ACTION_DOWN, 0, 100);
    touch(bottom, MotionEvent.ACTION_MOVE, 0, 60);
    idle();
    touch(bottom, MotionEvent.ACTION_UP, 0, 60);
    assertEquals(view(R.id.layout2).getHeight() / 400f, prefs.getFloat("dispHeight_per", 0), 0.001f);
    assertEquals(280 / 400f, prefs.getFloat("dispHeight_per", 0), 0.001f);
    assertEquals(view(R.id.layout2).getWidth() / 300f, prefs.getFloat("dispWidth_per", 0), 0.001f);

    // Pinning shows the pined notice and the unpin button and keeps the panel open on the next
    // tap. The notice is expected to hide within about 3 seconds, and unpinning shows the pin
    // text.
    view(R.id.button5).performClick();
    TextView notice = view(R.id.notiTextView);
    assertEquals(View.VISIBLE, notice.getVisibility());
    assertEquals(service.getText(R.string.pined), notice.getText());
    assertEquals(View.VISIBLE, view(R.id.button6).getVisibility());
    tap();
    assertEquals(View.VISIBLE, view(R.id.layout2).getVisibility());
    idleFor(3100);
    assertEquals(View.GONE, notice.getVisibility());
    view(R.id.button6).performClick();
    assertEquals(service.getText(R.string.pin), notice.getText());

    ((SeekBar) view(R.id.seekBar1)).setProgress(40);
    ((SeekBar) view(R.id.seekBar2)).setProgress(60);
    // Progress is stored as is and applied as alpha over 100: 40 gives 0.4 on the icon and 60
    // gives 0.6 on the first WebView.
    assertEquals(40, prefs.getInt("icon_alpha", 0));
    assertEquals(60, prefs.getInt("body_alpha", 0));
    assertEquals(0.4f, view(R.id.imageView).getAlpha(), 0.001f);
    assertEquals(0.6f, web1().getAlpha(), 0.001f);
  }

  private void enter(String text) {
    EditText box = view(R.id.editText1);
    box.setText(text);
    // Only ACTION_DOWN of Enter is sent, and the test relies on that alone to submit.
    box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
  }

  @Test public void enterSearchesTheWebOrFindsInThePage() {
    start();
    tap();
    view(R.id.button23).performClick();
    assertEquals(View.VISIBLE, view(R.id.search_box).getVisibility());
    enter("type chart & more");
    // With search_type off, the text is URL-encoded into a web search query and the search box
    // closes.
    assertEquals("https://www.google.co.jp/search?q=" + Uri.encode("type chart & more"), shadowOf(web1()).getLastLoadedUrl());
    assertEquals(View.GONE, view(R.id.search_box).getVisibility());

    view(R.id.button23).performClick();
    ((Switch) view(R.id.switch2)).setChecked(true);
    assertTrue(prefs.getBoolean("search_type", false));
    enter("word");
    assertEquals("https://www.google.co.jp/search?q=" + Uri.encode("type chart & more"), shadowOf(web1()).getLastLoadedUrl());
    assertEquals(View.VISIBLE, view(R.id.button30).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.button31).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.searchingTextView).getVisibility());
    ((Switch) view(R.id.switch2)).setChecked(false);
    assertEquals(View.GONE, view(R.id.button30).getVisibility());
  }

  @Test public void bookmarkListFiltersAndLoadsTheTappedRow() {
    // The rows are inserted before start() so that the panel's list reads them. Only the two board
    // rows are expected in this list, not the board_text row.
    SQLiteDatabase db = new MemoOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    MainActivityTest.insert(db, "board", "https://alpha.example/", "Alpha");
    MainActivityTest.insert(db, "board", "https://beta.example/", "Beta");
    MainActivityTest.insert(db, "board_text", "https://note.example/", "Note");
    start();
    tap();
    view(R.id.button24).performClick();
    ListView list = view(R.id.listview10);
    assertEquals(View.VISIBLE, view(R.id.layout5).getVisibility());
    assertEquals(2, list.getAdapter().getCount());
    ((EditText) view(R.id.editText2)).setText("beta");
    // The filter result arrives through the looper, hence the idle before counting.
    idle();
    assertEquals(1, list.getAdapter().getCount());
    // Tapping the one remaining row loads its src and closes the list panel.
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertEquals("https://beta.example/", shadowOf(web1()).getLastLoadedUrl());
    assertEquals(View.GONE, view(R.id.layout5).getVisibility());
  }

  @Test public void chosenIconShowsInTheFloatingWindowAtItsSize() {
    IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class).setup().get();
    GridView grid = picker.findViewById(R.id.gridView);
    idle();
    // Grid item 1 is expected to be the hagane drawable.
    grid.performItemClick(grid.getChildAt(1), 1, 1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ImageView shown = dialog.findViewById(R.id.imageView1);
    // The preview is forced to 60 by 30. Progress 150 then yields 90 by 45, which is 150 percent.
    shown.setLayoutParams(new LinearLayout.LayoutParams(60, 30));
    idle();
    ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(150);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(R.drawable.hagane, prefs.getInt("icon_num", 0));
    int width = prefs.getInt("icon_size_w", 0);
    assertEquals(90, width);
    assertEquals(45, prefs.getInt("icon_size_h", 0));
    assertTrue(picker.isFinishing());

    // A service started afterwards shows the stored icon at the stored size.
    start();
    ImageView icon = view(R.id.imageView);
    assertSame(service.getDrawable(R.drawable.hagane).getConstantState(), icon.getDrawable().getConstantState());
    assertEquals(width, icon.getLayoutParams().width);
    assertEquals(prefs.getInt("icon_size_h", 0), icon.getLayoutParams().height);
  }

  /** Serves the newest picture of the media store as the screenshot that ImageService reads. */
  public static class Media extends ContentProvider {
    /**
     * The absolute path of the image that the next query returns. screenshot() sets it.
     */
    static String path;

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "date_added"});
      // Every query returns this single row, whatever is asked. date_added is the current time in
      // seconds.
      cursor.addRow(new Object[] {1, path, System.currentTimeMillis() / 1000});
      return cursor;
    }

    /**
     * The remaining operations do nothing.
     */
    @Override public String getType(Uri uri) { return null; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  private ViewPager2 pager() { return view(R.id.viewPager); }

  /** Offers a screenshot and waits until both readings of it (plain and thresholded) are done. */
  private void screenshot(String name, int id) throws Exception {
    // The path is resolved against the working directory the tests run in.
    Media.path = new File("src/test/resources/screenshots/" + name).getAbsolutePath();
    // A change notice on an image URI prompts the service to look for a new screenshot. Each call
    // uses its own id.
    service.getContentResolver().notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null);
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    TextView loading = view(R.id.loadingTextView);
    // Runs at most five tasks, until the loading label shows that the reading has started.
    for (int i = 0; i < 5 && loading.getVisibility() != View.VISIBLE; i++) main.runOneTask();
    assertEquals(service.getText(R.string.searching), loading.getText());
    int readings = 0;
    // At most 600 rounds of 50 ms, about 30 seconds in all. The sleep lets work running off the
    // main thread post its results, which are then run one task at a time.
    for (int i = 0; i < 600 && readings < 2; i++) {
      Thread.sleep(50);
      while (readings < 2 && !main.isIdle()) {
        main.runOneTask();
        // The label going GONE marks one finished reading. After the first, it is made visible
        // again so that the second can be seen.
        if (loading.getVisibility() == View.GONE && ++readings < 2) loading.setVisibility(View.VISIBLE);
      }
    }
    assertEquals(2, readings);
    idle();
  }

  private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

  private View page(int index) {
    pager().setCurrentItem(index, false);
    idle();
    // The jump without smooth scroll, followed by idle(), binds the page. ViewPager2 keeps its
    // RecyclerView as child 0.
    return ((RecyclerView) pager().getChildAt(0)).findViewHolderForAdapterPosition(index).itemView;
  }

  /**
   * Native graphics mode makes the PNG files decode to real pixels.
   */
  @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aScreenshotShowsTheMonstersMatchupsAndChain() throws Exception {
    // Registers Media under the media authority that MediaStore URIs use, so the service's queries
    // reach it.
    Robolectric.setupContentProvider(Media.class, "media");
    start();
    screenshot("name.png", 1);
    assertEquals(View.VISIBLE, view(R.id.layout1).getVisibility());
    // A result with a single form keeps the form spinner hidden.
    assertEquals(View.GONE, view(R.id.spinner).getVisibility());
    View first = page(0);
    assertEquals("名　前：フシギダネ", text(first, R.id.textView1));
    assertEquals(2, ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    assertEquals(4, ((RecyclerView) first.findViewById(R.id.recyclerView2)).getAdapter().getItemCount());
    assertEquals(View.VISIBLE, first.findViewById(R.id.textView16).getVisibility());
    assertEquals(View.GONE, first.findViewById(R.id.textView256).getVisibility());
    assertEquals(View.VISIBLE, first.findViewById(R.id.textView0625).getVisibility());
    LinearLayout chain = page(1).findViewById(R.id.parentLayout);
    // The chain page is expected to hold three entries, checked by the names of the first and
    // last.
    assertEquals(3, chain.getChildCount());
    assertEquals("フシギダネ", text(chain.getChildAt(0), R.id.textView2));
    assertEquals("フシギバナ", text(chain.getChildAt(2), R.id.textView2));
    assertEquals("100", text(chain.getChildAt(2), R.id.textView3));

    // A screenshot that matches two forms fills the spinner. Choosing the second form updates both
    // pages.
    screenshot("two_forms.png", 2);
    Spinner spinner = view(R.id.spinner);
    assertEquals(View.VISIBLE, spinner.getVisibility());
    assertEquals(2, spinner.getAdapter().getCount());
    assertEquals("名　前：ライチュウ", text(page(0), R.id.textView1));
    spinner.setSelection(1);
    idle();
    assertEquals("名　前：ライチュウ(アローラ)", text(page(0), R.id.textView1));
    assertEquals("ライチュウ(アローラ)", text(((ViewGroup) page(1).findViewById(R.id.parentLayout)).getChildAt(2), R.id.textView2));

    // Closing with imageView3 hides the result. A screenshot that is not recognised afterwards
    // leaves the adapter and the hidden state as they were.
    view(R.id.imageView3).performClick();
    assertEquals(View.GONE, view(R.id.layout1).getVisibility());
    RecyclerView.Adapter<?> last = pager().getAdapter();
    screenshot("unknown.png", 3);
    assertSame(last, pager().getAdapter());
    assertEquals(View.GONE, view(R.id.layout1).getVisibility());
  }
}
