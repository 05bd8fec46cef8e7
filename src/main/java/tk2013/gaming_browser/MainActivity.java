/*
 * Hosts the two-tab list screen. It opens the memo database and puts a ViewPager2 with a TabLayout
 * over the TapPagerAdapter that builds the list fragments. Each change to the text in textView1
 * refreshes every list fragment that currently has a view. The three floating buttons start
 * WebActivity on the stored start page, start SortActivity for the current tab, or check
 * permissions and then start the ImageService foreground service. The options menu opens the
 * settings screen and the icon picker.
 */
package tk2013.gaming_browser;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class MainActivity extends AppCompatActivity {
    /**
     * Public and read from outside this class. It holds a writable handle unless opening for
     * writing threw SQLiteException, in which case it holds a read-only one.
     */
    public SQLiteDatabase mDb;
    public EditText textView1;
    public FloatingActionButton fab, fab2, fab3;
    private ViewPager2 viewPager;
    private TapPagerAdapter adapter;
    private SharedPreferences settings;
    /**
     * The other screens and the service share this preferences file by name; fab3 writes the
     * screen size here and fab reads the start page under start_p.
     */
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);

        MemoOpenHelper helper = new MemoOpenHelper(getApplicationContext());
        try {
            // If opening for writing throws, a read-only handle is tried instead, so the lists can
            // still be read.
            mDb = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            mDb = helper.getReadableDatabase();
        }

        textView1 = findViewById(R.id.textView1);
        fab = findViewById(R.id.fab);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);

        // タブ0がブックマーク(board)、タブ1がメモ(board_text)
        viewPager = findViewById(R.id.pager);
        adapter = new TapPagerAdapter(this, 0);
        viewPager.setAdapter(adapter);
        // attach() keeps tab clicks and page swipes in step. The lambda labels position 0 with
        // tab1 and every other position with tab2.
        new TabLayoutMediator((TabLayout) findViewById(R.id.tabLayout), viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.tab1 : R.string.tab2)).attach();

        // 検索文字が変わったら両方の一覧を更新
        textView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ViewPager2 creates fragments lazily, so a tab not yet shown may have no
                // fragment, and a created fragment may have lost its view. The refresh is skipped
                // in either case.
                if (adapter.fragment1 != null && adapter.fragment1.getView() != null) {
                    adapter.fragment1.refresh_list();
                }
                if (adapter.fragment2 != null && adapter.fragment2.getView() != null) {
                    adapter.fragment2.refresh_list2();
                }
            }
        });

        fab.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            // When start_p is unset, this falls back to a default search page. add=true marks a
            // new page, whereas a row tapped in the lists sends add=false together with its id.
            intent.putExtra("url", settings.getString("start_p", "https://www.google.com"));
            intent.putExtra("add", true);
            startActivity(intent);
        });

        fab2.setOnClickListener(v -> {
            Intent intent = new Intent(this, SortActivity.class);
            // The current page index, 0 or 1, tells SortActivity which tab it was opened from.
            intent.putExtra("tab_pos", viewPager.getCurrentItem());
            startActivity(intent);
        });

        fab3.setOnClickListener(v -> {
            // フローティングウィンドウの大きさの基準になる画面サイズ
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // commit() writes synchronously, so the screen size is on disk before the service is
            // started further down.
            settings.edit().putInt("dispWidth", dm.widthPixels).putInt("dispHeight", dm.heightPixels).commit();
            // スクリーンショットの読み取り(と13以降は通知)の許可がまだなら求める
            boolean tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            String media = tiramisu ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (checkSelfPermission(media) != PackageManager.PERMISSION_GRANTED) {
                // The permission request is asynchronous and its answer is not waited for. The
                // overlay check below runs at once, so the service can start before the user has
                // replied.
                requestPermissions(tiramisu ? new String[]{media, Manifest.permission.POST_NOTIFICATIONS} : new String[]{media}, 1);
            }
            // Without overlay permission, the system settings page for this package opens and the
            // service is not started. The button must then be pressed again after the permission
            // is granted.
            if (Settings.canDrawOverlays(this)) {
                startForegroundService(new Intent(this, ImageService.class));
            } else {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than these two falls through to the default AppCompat handling.
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, Setting.class));
            return true;
        }
        if (item.getItemId() == R.id.action_icon) {
            startActivity(new Intent(this, IconPickerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
