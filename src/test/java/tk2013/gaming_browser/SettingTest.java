/*
 * Robolectric tests for the Setting activity. Three seek bars set the icon's size percentage, the
 * icon's alpha and the web view's alpha, and a switch swaps between two layouts. A button21 click
 * writes these values into the "PreferencesFile" preferences and starts MainActivity, while the
 * back key starts MainActivity without writing the checked keys. Each test builds a fresh
 * activity, idles the main looper so queued layout work has run, then reads views and preferences.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
  /**
   * Idling after setup lets posted work finish, so the icon has a measured width; the first test
   * asserts that width is above zero before scaling from it.
   */
  private Setting start() {
    Setting activity = Robolectric.buildActivity(Setting.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  /**
   * Bars are set in a fixed order: size percent, icon alpha percent, body alpha percent. The
   * assertions that follow read the views straight after the call with no idle, so the listeners
   * apply each change at once.
   */
  private static void move(Setting activity, int bar1, int bar2, int bar3) {
    ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(bar1);
    ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(bar2);
    ((SeekBar) activity.findViewById(R.id.seekBar3)).setProgress(bar3);
  }

  @Test public void closeSavesTheSizeAndTransparencies() {
    Setting activity = start();
    View icon = activity.findViewById(R.id.imageView);
    int base = icon.getWidth();
    assertTrue(base > 0);
    move(activity, 150, 40, 70);
    // The width is the measured base scaled by the percent with integer division; for a base of
    // 201, 201 * 150 / 100 gives 301.
    assertEquals(base * 150 / 100, icon.getLayoutParams().width);
    // Progress 40 becomes alpha 0.4 and progress 70 on the third bar becomes 0.7 on webview1.
    assertEquals(0.4f, icon.getAlpha(), 0.001f);
    assertEquals(0.7f, activity.findViewById(R.id.webview1).getAlpha(), 0.001f);

    ((Switch) activity.findViewById(R.id.switch2)).setChecked(true);
    // With switch2 on, webview1 and layout2 are shown and layout1 is gone.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.webview1).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.layout2).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.layout1).getVisibility());

    activity.findViewById(R.id.button21).performClick();
    SharedPreferences p = activity.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE);
    assertEquals(150, p.getInt("icon_size_per", 0));
    assertEquals(base * 150 / 100, p.getInt("icon_size_w", 0));
    // The height is scaled by the same percentage as the width and saved next to it.
    assertEquals(icon.getHeight() * 150 / 100, p.getInt("icon_size_h", 0));
    assertEquals(40, p.getInt("icon_alpha", 0));
    assertEquals(70, p.getInt("body_alpha", 0));
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  /**
   * A second close with no bar moved must store the same width and height, so a saved 160% size is
   * not scaled again from the already enlarged icon.
   */
  @Test public void closingAgainWithoutAChangeKeepsTheSavedSize() {
    Setting activity = start();
    move(activity, 160, 100, 100);
    activity.findViewById(R.id.button21).performClick();
    SharedPreferences p = activity.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE);
    int width = p.getInt("icon_size_w", 0), height = p.getInt("icon_size_h", 0);
    // The new activity reads the same preferences file, so p shows what its close wrote.
    start().findViewById(R.id.button21).performClick();
    assertEquals(width, p.getInt("icon_size_w", 0));
    assertEquals(height, p.getInt("icon_size_h", 0));
  }

  /**
   * A pause and resume between the move and the close must not change the base width the
   * percentage is applied to.
   */
  @Test public void leavingAndReturningKeepsTheBaseSize() {
    ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    Setting activity = controller.get();
    int base = activity.findViewById(R.id.imageView).getWidth();
    move(activity, 150, 100, 100);
    shadowOf(Looper.getMainLooper()).idle();
    controller.pause().resume();
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.button21).performClick();
    assertEquals(base * 150 / 100, activity.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE).getInt("icon_size_w", 0));
  }

  @Test public void sizeNeverGoesBelowFifteenPercentAndBackSavesNothing() {
    Setting activity = start();
    View icon = activity.findViewById(R.id.imageView);
    int base = icon.getWidth();
    move(activity, 5, 10, 20);
    // A size below 15 is raised to 15, both on the bar and in the icon width.
    assertEquals(15, ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress());
    assertEquals(base * 15 / 100, icon.getLayoutParams().width);
    // True means the activity consumed the back key itself.
    assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    SharedPreferences p = activity.getSharedPreferences("PreferencesFile", Context.MODE_PRIVATE);
    // None of the three checked keys exists, so back wrote none of them.
    assertFalse(p.contains("icon_size_per"));
    assertFalse(p.contains("icon_alpha"));
    assertFalse(p.contains("body_alpha"));
    assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }
}
