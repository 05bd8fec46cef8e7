/*
 * Shows a page in a WebView and lets the user save its current address. button01 inserts it as a
 * new row in the "board" table, button02 overwrites the row whose _id came in the intent, and
 * button03 stores it as "start_p" in shared preferences. The intent supplies the url to load and
 * an "add" flag. The database opened in onCreate is held for the activity's life and closed in
 * onDestroy. Back walks the WebView history and, once that is exhausted, returns to MainActivity
 * the same way the floating button does.
 */
package tk2013.gaming_browser;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class WebActivity extends AppCompatActivity {
    private WebView webview1;
    private Button button01;
    private Button button02;
    private Button button03;
    private  FloatingActionButton fab;
    private SQLiteDatabase mDb;
    private SharedPreferences settings;
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile";
    public SharedPreferences.Editor editor;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // DB作成
        MemoOpenHelper helper = new MemoOpenHelper(getApplicationContext());
        // Falls back to a readable handle when opening the writable one throws SQLiteException.
        try {
            // 書き込み可能DBの取得
            mDb = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            // 読み込み見可能DBの取得
            mDb = helper.getReadableDatabase();
        }

        //書き込み処理
        settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        editor = settings.edit();

        //メイン画面から渡される情報
        Intent intent = getIntent();

        //ウィジェット取得
        button01= findViewById(R.id.button1);
        button02= findViewById(R.id.button2);
        button03= findViewById(R.id.button3);
        fab = findViewById(R.id.floatingActionButton);
        webview1= findViewById(R.id.webview1);
        //設定
        WebSettings webSettings = webview1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        //拡大縮小の設定
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Mixed content mode needs API 21; compatibility mode lets an HTTPS page load some HTTP
        // resources such as images.
        if(Build.VERSION.SDK_INT >= 21 ) { //21以上
            webview1.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE ); //暗号化されていない画像等のURL表示を許可
        }


        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview1.setWebViewClient(new WebViewClient());// WebViewClientを登録する


        //メイン画面から情報を取得
        String url=intent.getStringExtra("url");

        // The flag defaults to true, so an intent without "add" is treated as a new entry, with
        // button02 disabled and id left at 0. Otherwise "id" must be a numeric string, or parseInt
        // throws.
        if(intent.getBooleanExtra("add", true)){
            button02.setEnabled(false);
            id=0;
        }
        else {
            id=Integer.parseInt((intent.getStringExtra("id")));
        }

        // ページ遷移
        webview1.loadUrl(url);



        button01.setOnClickListener(v -> {
            //DBに登録
            ContentValues values = new ContentValues();
            // Stores the address shown now, which may differ from the loaded url after the user
            // navigates; only src is set for the new row.
            values.put("src", webview1.getUrl());
            mDb.insert("board", null, values);

            //画面遷移
            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
        });

        button02.setOnClickListener(v -> {
            Log.d("webview1",webview1.getUrl());
            Log.d("webview1", String.valueOf(id));
            //DBに登録
            ContentValues values = new ContentValues();
            values.put("src", webview1.getUrl());
            values.put("web_title", "");
            values.put("web_img", "");
            // Clears web_title and web_img along with setting the new src, matching the row on
            // _id.
            mDb.update("board", values, "_id = ?", new String[] { String.valueOf(id) });

            //画面遷移
            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
        });

        button03.setOnClickListener(v -> {
            editor.putString("start_p", webview1.getUrl());
            // commit writes synchronously, so the value is saved before the toast appears.
            editor.commit();//保存する
            Toast.makeText(WebActivity.this, getText(R.string.set_start_p), Toast.LENGTH_LONG).show();
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                // instead of stacking another copy.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
            }
        });


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is handled. Both branches consume it, so the default back
        // handling never runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (webview1.canGoBack()) {
                Log.d("back_web", "key2");
                webview1.goBack();
                return true;
            }
            else{
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate; the click listeners use mDb and must not run after
        // this.
        mDb.close();
    }
}
