/*
 * Runs a floating overlay from a service: a draggable icon that expands into a panel holding two
 * WebViews, a search box, a bookmark list and a result pager fed by on-device text recognition.
 * onCreate inflates the overlay, wires every listener and adds it to the WindowManager. From then
 * on, touch, key and focus callbacks switch visibility and window flags, resize layout2, and
 * persist position, size ratios and alpha. A MediaStore observer schedules delayRunnable, which
 * picks up an image added in the last ten seconds, runs text_analyse, and passes the text through
 * disp_result_pre to disp_result. Many callbacks share the flags pointer, softkey, pined and
 * window_open.
 */
package tk2013.gaming_browser;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class ImageService extends Service {

    private View floatingView;

    private ArrayAdapter<String> adapter;

    private WindowManager windowManager;

    private WebView webview1;
    private WebView webview2;

    private FrameLayout flayout1;
    private FrameLayout layout2;

    private LinearLayout layout1;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private LinearLayout layout6;
    private LinearLayout layout10;
    private LinearLayout layout11;
    private LinearLayout layout_seatch_box;
    private LinearLayout layout_all;

    private LinearLayout root_layout;

    private ImageView floatingImage1;
    private ImageView floatingImage2;
    private ImageView floatingImage3;

    private ImageView floatingImage10;
    private ImageView floatingImage11;

    private ImageView floatingImage20;
    private ImageView floatingImage21;
    private ImageView floatingImage22;
    private ImageView floatingImage23;
    private ImageView floatingImage24;
    private ImageView floatingImage25;

    private ImageButton Imgbutton5;
    private ImageButton Imgbutton6;
    private Button Imgbutton2;
    private ImageButton Imgbutton9;
    private ImageButton Imgbutton10;
    private ImageButton Imgbutton11;
    private ImageButton Imgbutton12;
    private ImageButton Imgbutton13;
    private ImageButton Imgbutton14;

    private ImageButton Imgbutton30,Imgbutton31;

    private Switch switch1;
    private Switch switch2;
    private Spinner spinner1;
    private EditText edittext1,edittext2;

    /**
     * Single layout object for the overlay window. Its x and y are the screen position from the
     * top-left corner, and its flags decide whether the overlay can take focus. Every change to
     * position or flags must be followed by windowManager.updateViewLayout before it takes effect.
     */
    private WindowManager.LayoutParams params;//レイアウトの変数設定

    /**
     * Drag baseline for the overlay: the window position and raw touch point captured on
     * ACTION_DOWN, to which the move handler adds the finger offset. The _size variants hold the
     * same baseline for the resize handles.
     */
    private int initialX, initial_sizeX;
    private int initialY, initial_sizeY;
    private float initialTouchX, initialTouch_sizeX;
    private float initialTouchY, initialTouch_sizeY;
    /**
     * Horizontal and vertical finger spread at the start of a two-finger resize; each later move
     * compares the current spread against these.
     */
    private float initialDistance_x;
    private float initialDistance_y;
    /**
     * Straight-line finger distance at the start of a pinch. A value below 1 means no pinch
     * baseline has been taken yet, and ACTION_UP resets it to 0 so the next pinch captures a fresh
     * one.
     */
    private float initialDistance;
    /**
     * Width and height of layout2 captured when a resize gesture starts. The new size is this
     * baseline plus the change, and the ACTION_UP handlers divide these by the stored screen size
     * to save ratios.
     */
    private float layout2_width;
    private float layout2_height;
    private float floating_width;
    private float floating_heigth;

    /**
     * Entries split from the last lookup result. The spinner position indexes straight into this
     * array, so it must stay in step with the adapter filled in disp_result_pre.
     */
    private String[] data;
    private String[] strList2;
    private String[] strUrl2;

    /**
     * Set to true by disp_result_pre when a lookup result is applied. delayRunnable clears it
     * before recognition and tests it to decide whether to run the thresholded second pass.
     */
    private boolean get_text;

    private boolean isMoving = false; // ドラッグ中か
    private boolean web_disp=false;
    private boolean web_disp2=false;

    /**
     * True while the enlarged mode with resize handles is active; Imgbutton10 sets it and
     * Imgbutton9 clears it. It enables pinch resizing and suspends the keyboard-driven resizing in
     * both pre-draw listeners.
     */
    private boolean pointer = false;
    /**
     * Inferred keyboard state: set when a focused WebView gets shorter between draws and cleared
     * when it grows. While it is true, the back-arrow button does nothing and the Back key
     * restores the panel size instead of navigating.
     */
    private boolean softkey = false;
    private boolean long_click;
    private boolean canback1 = false;
    private boolean canback2 = false;
    /**
     * When true, a tap on the overlay or on the collapse button keeps the panel open instead of
     * shrinking it back to the icon. It also decides which of Imgbutton5 and Imgbutton6 is shown.
     */
    private boolean pined = false;
    /**
     * Blocks repeated reload taps until onPageFinished of either WebView clears it and resets the
     * reload icon.
     */
    private boolean refresh = false;

    private SharedPreferences.Editor editor;
    private SharedPreferences settings;

    /**
     * Database opened through MemoOpenHelper. refresh_list reads the board table from it and
     * passes it on to ImageListAdapter.
     */
    public SQLiteDatabase mDb;
    private static final String TAG = "AppDetectionService";
    private static final String CHANNEL_ID = "media_change_channel";
    private static final int NOTIFICATION_ID = 1;
    private TextView loadingTextView;
    private TextView searchingTextView;
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile"; // SharedPreferencesファイルの名前

    private ImageListAdapter il_adapter;

    private ProgressBar progressBar;
    public TextView notitextView;
    public ListView listView;

    private ViewGroup.LayoutParams layoutParams_web;

    private SeekBar seekBar1;
    private SeekBar seekBar2;

    private int newWidth_web;
    private int newHeight_web;

    /**
     * True while the expanded panel or a result is shown. The long-press close dialog appears only
     * while it is false, and floatingImage3 acts only while it is true.
     */
    private boolean window_open;

    private ArrayAdapter<String> adapter_websize;

    /**
     * Number of delayRunnable polls that found no fresh image. Each media change resets it to 0,
     * and polling stops once it reaches 10.
     */
    private Integer s_count;

    /**
     * File path of the image last picked up by delayRunnable. When del_scrshot is enabled,
     * disp_result reads it on a background thread to delete that file.
     */
    private String imagePath;
    private Uri uri0;//画像のuri
    /**
     * Shared by the notification fade, the media observer and delayRunnable. onCreate replaces it
     * with a main-looper handler so that posted work can touch views.
     */
    public Handler handler = new Handler();
    public ClipboardManager cb;
    public ClipData cd;

    // ContentObserverのインスタンスを用意
    private ContentObserver contentObserver;

    private ViewGroup.LayoutParams layoutParams_img11;
    private ViewGroup.LayoutParams layoutParams_img12;
    private ViewGroup.LayoutParams layoutParams_img13;
    private ViewGroup.LayoutParams layoutParams_img14;

    @Override
    public void onCreate() {
        super.onCreate();

        //検索ワードのデータベースへのアクセス
        MemoOpenHelper hlpr = new MemoOpenHelper(getApplicationContext());

        // The writable database is preferred. On SQLiteException a readable one is opened instead,
        // so mDb may be read-only for the rest of the service's life.
        try {
            mDb = hlpr.getWritableDatabase();
        } catch ( SQLiteException e) {
            mDb = hlpr.getReadableDatabase();
        }

        // SharedPreferencesを取得
        settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);

        //SharedPreferenceクラスを通してkey-value型で保存利用するEditorクラス
        editor = settings.edit();

        handler = new Handler(Looper.getMainLooper());

        // On Android O and later a notification needs a registered channel, so one is created and
        // the service goes foreground with that notification. On older versions no notification is
        // posted and startForeground is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知チャネルの作成
            String channelId = "channel_id";
            String channelName = "Channel";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            // 通知チャネルを通知マネージャーに登録
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(getText(R.string.app_name))
                            .setContentText(getText(R.string.floating_noti))
                            .setSmallIcon(R.drawable.icon_noti)
                            .build();
            startForeground(NOTIFICATION_ID, notification);
        }

        //フロートのViewを設定
        Handler longPressHandler = new Handler();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);//windowmanager
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatingView = inflater.inflate(R.layout.layout_floating_window, null);

        // Overlay window type: TYPE_APPLICATION_OVERLAY on O and later, TYPE_TOAST before that.
        int layoutType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_TOAST;
        }

        //フロートの設定
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // フォーカスを取らないことを設定
                PixelFormat.TRANSLUCENT // 透明なウィンドウ
        );
        // Gravity TOP|START makes params.x and params.y offsets from the top-left corner. The drag
        // code and the left/right handle choice in Imgbutton10 both assume this. The saved icon
        // position is restored here, defaulting to (0, 100).
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = settings.getInt("icon_x", 0);// 画面上のx座標
        params.y = settings.getInt("icon_y", 100); // 画面上のy座標

        root_layout = (LinearLayout) floatingView.findViewById(R.id.root);
        layout_seatch_box = (LinearLayout) floatingView.findViewById(R.id.search_box);
        layout_all = (LinearLayout)floatingView.findViewById(R.id.layout_all);

        floatingImage1 = (ImageView) floatingView.findViewById(R.id.imageView);
        floatingImage2 = (ImageView) floatingView.findViewById(R.id.imageView2);
        floatingImage3 = (ImageView) floatingView.findViewById(R.id.imageView3);
        floatingImage10 = (ImageView) floatingView.findViewById(R.id.imageView10);
        floatingImage11 = (ImageView) floatingView.findViewById(R.id.imageView11);

        loadingTextView = (TextView) floatingView.findViewById(R.id.loadingTextView);
        searchingTextView = (TextView)floatingView. findViewById(R.id.searchingTextView);

        floatingImage20 = (ImageView) floatingView.findViewById(R.id.button20);
        floatingImage21 = (ImageView) floatingView.findViewById(R.id.button21);
        floatingImage22 = (ImageView) floatingView.findViewById(R.id.button22);
        floatingImage23 = (ImageView) floatingView.findViewById(R.id.button23);
        floatingImage24 = (ImageView) floatingView.findViewById(R.id.button24);
        floatingImage25 = (ImageView) floatingView.findViewById(R.id.button25);

        notitextView = (TextView)floatingView.findViewById(R.id.notiTextView);


        edittext1 = (EditText) floatingView.findViewById(R.id.editText1);
        edittext2 = (EditText) floatingView.findViewById(R.id.editText2);
        spinner1 = (Spinner) floatingView.findViewById(R.id.spinner);

        //サイトを開くスイッチ
        switch1 = (Switch) floatingView.findViewById(R.id.switch1);
        switch2 = (Switch) floatingView.findViewById(R.id.switch2);

        //表示レイアウトの指定
        layout1 = (LinearLayout) floatingView.findViewById(R.id.layout1);
        flayout1 = (FrameLayout) floatingView.findViewById(R.id.flayout1);
        layout2 = (FrameLayout) floatingView.findViewById(R.id.layout2);
        layout4 = (LinearLayout) floatingView.findViewById(R.id.layout4);
        layout5 = (LinearLayout) floatingView.findViewById(R.id.layout5);
        layout6 = (LinearLayout) floatingView.findViewById(R.id.layout6);
        layout10 = (LinearLayout) floatingView.findViewById(R.id.layout10);
        layout11 = (LinearLayout) floatingView.findViewById(R.id.layout11);
        listView = (ListView)floatingView.findViewById(R.id.listview10);


        //ボタンの指定
        webview1 = (WebView) floatingView.findViewById(R.id.webview1);
        webview2 = (WebView) floatingView.findViewById(R.id.webview2);
        Imgbutton5 = (ImageButton) floatingView.findViewById(R.id.button5);
        Imgbutton6 = (ImageButton) floatingView.findViewById(R.id.button6);
        Imgbutton9 = (ImageButton) floatingView.findViewById(R.id.button9);
        Imgbutton10 = (ImageButton) floatingView.findViewById(R.id.button10);
        Imgbutton11 = (ImageButton) floatingView.findViewById(R.id.button11);
        Imgbutton12 = (ImageButton) floatingView.findViewById(R.id.button12);
        Imgbutton13 = (ImageButton) floatingView.findViewById(R.id.button13);
        Imgbutton14 = (ImageButton) floatingView.findViewById(R.id.button14);

        Imgbutton30 = (ImageButton) floatingView.findViewById(R.id.button30);
        Imgbutton31 = (ImageButton) floatingView.findViewById(R.id.button31);
        Imgbutton2 = (Button) floatingView.findViewById(R.id.button2);
        seekBar1 = (SeekBar)floatingView. findViewById(R.id.seekBar1);
        seekBar2 =(SeekBar) floatingView.findViewById(R.id.seekBar2);
        //ボタンの画像の設定
        Imgbutton2.setBackgroundResource(R.drawable.bookmark0);
        progressBar = (ProgressBar)floatingView. findViewById(R.id.progressBar2); // ProgressBarを取得

        layout5.setVisibility(View.GONE);
        notitextView.setVisibility(View.GONE);

        ////////////////////////////////////////////ブックマーク一覧の設定////////////////////////////
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Rows come from refresh_list as maps, so the "src" key holds the bookmarked URL.
                // Opening one also closes the list and leaves enlarged mode through Imgbutton9's
                // handler.
                Map map = (Map)((ListView)parent).getItemAtPosition(position);
                webview1.loadUrl(map.get("src").toString());
                layout5.setVisibility(View.GONE);
                webview1.setVisibility(View.VISIBLE);
                webview2.setVisibility(View.GONE);
                Imgbutton9.performClick();
                floatingImage24.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill1_wght600_grad200_opsz48));
                floatingImage25.setImageDrawable(getResources().getDrawable(R.drawable.ic_business_messages_fill0_wght600_grad200_opsz48));
            }
        });

        // プログレスバーを非表示に設定
        progressBar.setVisibility(View.GONE);

        // switch1 starts checked and hidden. Its checked state selects the browser branch in the
        // Enter handler of edittext1.
        switch1.setChecked(true);
        switch1.setText(getText(R.string.web_off));
        switch1.setVisibility(View.GONE);

        // Restores the last chosen search mode: checked means in-page find, unchecked means a web
        // search.
        switch2.setChecked(settings.getBoolean("search_type",false));
        if(settings.getBoolean("search_type",false)){
            switch2.setText(getText(R.string.search_in));
        }else{
            switch2.setText(getText(R.string.search_out));
        }

        //アイコンサイズの調整
        ViewGroup.LayoutParams layoutParams = floatingImage1.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width_icon = settings.getInt("icon_size_w",0);
        int height_icon = settings.getInt("icon_size_h",0);

        // icon_num stores a drawable resource id, and 0 means the layout's default image is kept.
        // A custom icon size is applied only when both stored dimensions are positive.
        if (settings.getInt("icon_num", 0) != 0) {
            floatingImage1.setImageResource(settings.getInt("icon_num", 0));
        }
        if(width_icon>0&&height_icon>0) {
            layoutParams.width = width_icon;
            layoutParams.height = height_icon;
            // アイコンの画像設定
            floatingImage1.setLayoutParams(layoutParams);
        }

        ////////////////////////////////////////////WebView(内蔵ブラウザ)の設定////////////////////////////

        //内蔵ブラウザの許可設定
        webview1.getSettings().setJavaScriptEnabled(true);
        // Both WebViews get the same setup. JavaScript and DOM storage are on, and pinch zoom is
        // enabled with the on-screen zoom buttons hidden. On Lollipop and later, mixed http/https
        // content is allowed in compatibility mode.
        webview1.getSettings().setDomStorageEnabled(true);
        webview1.getSettings().setDatabaseEnabled(true);
        webview1.getSettings().setSupportZoom(true); // ズーム機能を有効にする
        webview1.getSettings().setBuiltInZoomControls(true); // ズームコントロールを表示
        webview1.getSettings().setDisplayZoomControls(false); // ズームコントロールを非表示

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) webview1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview1.setFocusable(true);
        webview1.setFocusableInTouchMode(true);

        // プログレスバーを更新
        webview1.setWebViewClient(new WebViewClient() {

        //ページの読み込みが開始された時に実行される
        @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only webview1 drives the progress bar. On each navigation, each arrow button
                // shows one of two drawables according to whether that direction has history.
                progressBar.setVisibility(View.VISIBLE); // プログレスバーを表示
                if(webview1.canGoBack()==false) {
                    floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                }else{
                    floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                }
                if(webview1.canGoForward()==false) {
                    floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                }else{
                    floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                }
            }

            //ページの読み込みが終了した時に実行される
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE); // プログレスバーを非表示
                // Clearing refresh here re-enables the reload button once any page load ends,
                // including loads the button did not start.
                refresh = false;
                floatingImage22.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_fill0_wght600_grad200_opsz48));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

        });

        // Progress values from 0 to 100 for the page load go straight into the shared progress
        // bar.
        webview1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // ProgressBarの進行状況を更新
                progressBar.setProgress(newProgress);
            }
        });

        //内蔵ブラウザの許可設定
        webview2.getSettings().setJavaScriptEnabled(true);
        webview2.getSettings().setDomStorageEnabled(true);
        webview2.getSettings().setDatabaseEnabled(true);
        webview2.getSettings().setSupportZoom(true); // ズーム機能を有効にする
        webview2.getSettings().setBuiltInZoomControls(true); // ズームコントロールを表示
        webview2.getSettings().setDisplayZoomControls(false); // ズームコントロールを非表示

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) webview2.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Same navigation-icon logic as webview1, but without the progress bar. Both clients write
        // the shared back and forward icons, so the icons reflect whichever WebView started
        // loading last.
        webview2.setWebViewClient(new WebViewClient() {

        //ページの読み込みが開始された時に実行される
        @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(webview2.canGoBack()==false) {
                    floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                }else{
                    floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                }
                if(webview2.canGoForward()==false) {
                    floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                }else{
                    floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                }
            }

            //ページの読み込みが終了した時に実行される
            @Override
            public void onPageFinished(WebView view, String url) {
                refresh = false;
                floatingImage22.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_fill0_wght600_grad200_opsz48));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

        });

        //開始ページを読み込む
        webview1.loadUrl(settings.getString("start_p", "https://www.google.com"));
        // Start pages come from the preferences start_p and start_c, with fixed defaults when they
        // are unset.
        webview2.loadUrl(settings.getString("start_c", "https://discord.com/login"));

        layoutParams_web = layout2.getLayoutParams();
        // Panel size is the stored screen size times a stored ratio. With dispWidth 1080 and the
        // default 0.9 the width is 972; with dispHeight 2400 and 0.8 the height is 1920. If the
        // screen size was never stored, its default of 0 gives a size of 0.
        newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
        newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.8f));

        // 新しいサイズを設定

        layoutParams_web.width = newWidth_web;
        layoutParams_web.height = newHeight_web;
        // 新しい設定を適用してビューを更新
        layout2.setLayoutParams(layoutParams_web);

        // The resize handles, the restore button and the handle rows start hidden, and Imgbutton10
        // reveals them.
        Imgbutton6.setVisibility(View.GONE);
        Imgbutton9.setVisibility(View.GONE);
        Imgbutton11.setVisibility(View.GONE);
        Imgbutton12.setVisibility(View.GONE);
        Imgbutton13.setVisibility(View.GONE);
        Imgbutton14.setVisibility(View.GONE);
        layout10.setVisibility(View.GONE);
        layout11.setVisibility(View.GONE);

        layoutParams_img11= Imgbutton11.getLayoutParams();
        layoutParams_img12= Imgbutton12.getLayoutParams();
        layoutParams_img13= Imgbutton13.getLayoutParams();
        layoutParams_img14= Imgbutton14.getLayoutParams();


        // The two sliders restore saved alpha as a percentage, where 100 is fully opaque and a
        // stored 40 gives alpha 0.4. Icon alpha covers floatingImage1 and floatingImage10; body
        // alpha covers floatingImage11 and both WebViews.
        seekBar1.setProgress(settings.getInt("icon_alpha", 100));
        seekBar2.setProgress(settings.getInt("body_alpha", 100));

        floatingImage1.setAlpha(settings.getInt("icon_alpha", 100) / (float)100);
        floatingImage10.setAlpha(settings.getInt("icon_alpha", 100) / (float)100);

        floatingImage11.setAlpha(settings.getInt("body_alpha", 100) / (float)100);
        webview1.setAlpha(settings.getInt("body_alpha", 100) / (float)100);
        webview2.setAlpha(settings.getInt("body_alpha", 100) / (float)100);


        webview1.setFocusable(true);
        webview1.setFocusableInTouchMode(true);
        webview1.requestFocus();

        webview2.setFocusable(true);
        webview2.setFocusableInTouchMode(true);
        webview2.setVisibility(View.GONE);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // web_disp records whether webview1 has focus. The pre-draw listener treats a height
        // change as the keyboard only when it does.
        webview1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // フォーカスが当たっている時の処理
                if (hasFocus) {
                    web_disp=true;
                    Log.d("inputMethodManager","web_disp=true");
                }else{
                    web_disp=false;
                }
            }
        });

        // Infers the soft keyboard from webview1's height before each draw: a shrink while focused
        // means the keyboard opened, and growth means it closed. Returning true lets every draw
        // proceed.
        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            // Height seen at the previous draw. It is 0 on the first pass, which the checks below
            // treat as having no baseline.
            private int previousHeight = 0;

            @Override
            public boolean onPreDraw() {
                // 矩形のViewの高さを取得
                int newHeight = webview1.getHeight();
                Log.d("inputMethodManager",String.valueOf(newHeight));
                // Skipped entirely in enlarged mode, so that manual resizing is not overridden by
                // keyboard detection.
                if (!pointer) {
                    Log.d("inputMethodManager","pointer=false");
                    if (newHeight < previousHeight) {
                        Log.d("inputMethodManager","pointer=false");
                        // A shrink counts as the keyboard only when webview1 has focus and a
                        // previous height exists. softkey is then set even if the panel is left at
                        // its current size.
                        if(web_disp&&previousHeight != 0 ) {
                            softkey = true;

                            // The panel is shrunk to half the screen height only if its saved
                            // height ratio is above 0.5; dispHeight 2400 gives 1200. Panels
                            // already at half or less are left alone.
                            if(settings.getFloat("dispHeight_per", 0.8f)>0.5) {
                                Log.d("inputMethodManager","hasFocus_ - " + String.valueOf(newHeight) + "-" + String.valueOf(previousHeight));

                                newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                                newHeight_web = (int) (settings.getInt("dispHeight", 0) * 0.5);

                                // 新しいサイズを設定
                                layoutParams_web.width = newWidth_web;
                                layoutParams_web.height = newHeight_web;
                                // 新しい設定を適用してビューを更新
                                layout2.setLayoutParams(layoutParams_web);
                            }
                        }
                    }else if(newHeight > previousHeight) {
                        // Growth clears softkey even without focus. The panel is restored to the
                        // saved ratios only when webview1 is focused and a baseline exists.
                        softkey = false;
                        Log.d("inputMethodManager","hasFocus_ + "+String.valueOf(newHeight)+"-"+String.valueOf(previousHeight));
                        if(web_disp&&previousHeight != 0 ) {
                            newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                            newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.8f));

                            // 新しいサイズを設定
                            layoutParams_web.width = newWidth_web;
                            layoutParams_web.height = newHeight_web;
                            // 新しい設定を適用してビューを更新
                            layout2.setLayoutParams(layoutParams_web);
                        }
                    }
                }
                // Must run on every draw, including skipped ones, so the next comparison is
                // against the latest height.
                previousHeight = newHeight;

                return true;
            }
        };

        ViewTreeObserver viewTreeObserver = webview1.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener);

        webview1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In enlarged mode, or while softkey is set, a touch on the page performs
                // Imgbutton9's click and reapplies the saved size ratios, using a height default
                // of 0.85 here. Returning false lets the WebView still handle the touch.
                if(Imgbutton9.getVisibility() == View.VISIBLE||softkey) {
                    Imgbutton9.performClick();

                    newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                    newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.85f));

                    // 新しいサイズを設定
                    layoutParams_web.width = newWidth_web;
                    layoutParams_web.height = newHeight_web;
                    // 新しい設定を適用してビューを更新
                    layout2.setLayoutParams(layoutParams_web);
                }
                return false;
            }
        });

        webview1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled. Key events reach the WebView only while
                // the overlay window is focusable.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("web1", "back");
                    // With the keyboard assumed open, Back restores the panel size and is
                    // consumed, so one press never both resizes and navigates.
                    if(softkey){
                        newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                        newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.85f));

                        // 新しいサイズを設定
                        layoutParams_web.width = newWidth_web;
                        layoutParams_web.height = newHeight_web;
                        // 新しい設定を適用してビューを更新
                        layout2.setLayoutParams(layoutParams_web);
                        return true;
                    }
                    // Outside enlarged mode, Back steps back through history, or collapses the
                    // panel through floatingImage3 when there is no history. In enlarged mode it
                    // only leaves that mode and returns false, so the event continues.
                    if(Imgbutton9.getVisibility() != View.VISIBLE) {
                        if (webview1.canGoBack()) {
                            Log.d("back_web", "key1");
                            webview1.goBack(); // 前の画面に戻る処理
                            return true;
                        } else if (webview1.getVisibility() == View.VISIBLE) {
                            Log.d("back", "key1");
                            // ウィンドウを閉じる
                            floatingImage3.performClick();
                            return true;
                        }
                    }else{
                        Imgbutton9.performClick();
                    }
                }
                return false; // 他のキーイベントはデバイスのデフォルトのバックキーの処理に渡す
            }
        });

        webview2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // フォーカスが当たっている時の処理
                if (hasFocus) {
                    web_disp2=true;
                }else{
                    web_disp2=false;
                }
            }
        });

        // Same keyboard inference for webview2, keyed on web_disp2 and its own previous height. It
        // shares softkey and layout2 with the webview1 listener.
        ViewTreeObserver.OnPreDrawListener onPreDrawListener2 = new ViewTreeObserver.OnPreDrawListener() {
            private int previousHeight2 = 0;

            @Override
            public boolean onPreDraw() {
                // 矩形のViewの高さを取得
                int newHeight2 = webview2.getHeight();
                Log.d("inputMethodManager2",String.valueOf(newHeight2));
                if (!pointer) {
                    if (newHeight2 < previousHeight2) {
                        if(web_disp2&&previousHeight2 != 0 ) {
                            softkey = true;

                            if(settings.getFloat("dispHeight_per", 0.85f)>0.5) {
                                Log.d("inputMethodManager","hasFocus_ - " + String.valueOf(newHeight2) + "-" + String.valueOf(previousHeight2));

                                newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                                newHeight_web = (int) (settings.getInt("dispHeight", 0) * 0.5);

                                // 新しいサイズを設定
                                layoutParams_web.width = newWidth_web;
                                layoutParams_web.height = newHeight_web;
                                // 新しい設定を適用してビューを更新
                                layout2.setLayoutParams(layoutParams_web);
                            }
                        }
                    }else if(newHeight2 > previousHeight2) {
                        softkey = false;
                        Log.d("inputMethodManager","hasFocus_ + "+String.valueOf(newHeight2)+"-"+String.valueOf(previousHeight2));
                        if(web_disp2&&previousHeight2 != 0 ) {

                            newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                            newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.85f));

                            // 新しいサイズを設定
                            layoutParams_web.width = newWidth_web;
                            layoutParams_web.height = newHeight_web;
                            // 新しい設定を適用してビューを更新
                            layout2.setLayoutParams(layoutParams_web);

                        }
                    }
                }
                previousHeight2 = newHeight2;

                return true;
            }
        };

        ViewTreeObserver viewTreeObserver2 = webview2.getViewTreeObserver();
        viewTreeObserver2.addOnPreDrawListener(onPreDrawListener2);
        // Same touch and Back handling as webview1, applied to webview2.
        webview2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(Imgbutton9.getVisibility() == View.VISIBLE||softkey) {
                    Imgbutton9.performClick();

                    newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                    newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.85f));

                    // 新しいサイズを設定
                    layoutParams_web.width = newWidth_web;
                    layoutParams_web.height = newHeight_web;
                    // 新しい設定を適用してビューを更新
                    layout2.setLayoutParams(layoutParams_web);
                }
                return false;
            }
        });

        webview2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("back_web", "key_get");
                    if(softkey){
                        newWidth_web = (int) (settings.getInt("dispWidth", 0) * settings.getFloat("dispWidth_per", 0.9f));
                        newHeight_web = (int) (settings.getInt("dispHeight", 0) * settings.getFloat("dispHeight_per", 0.85f));

                        // 新しいサイズを設定
                        layoutParams_web.width = newWidth_web;
                        layoutParams_web.height = newHeight_web;
                        // 新しい設定を適用してビューを更新
                        layout2.setLayoutParams(layoutParams_web);
                        return true;
                    }
                    if(Imgbutton9.getVisibility() != View.VISIBLE) {
                        if (webview2.canGoBack()) {
                            Log.d("back_web", "key2");
                            webview2.goBack(); // 前の画面に戻る処理
                            return true; // バックキーの処理を消費し、他の処理に移行しない
                        } else if (webview2.getVisibility() == View.VISIBLE) {
                            Log.d("back", "key2");
                            // ウィンドウを閉じる
                            floatingImage3.performClick();
                            return true; // バックキーの処理を消費し、他の処理に移行しない
                        }
                    }else{
                        Imgbutton9.performClick();
                    }
                }
                return false; // 他のキーイベントはデバイスのデフォルトのバックキーの処理に渡す
            }
        });

        //フロートのウィンドウサイズの取得
        floating_width=floatingView.getWidth();
        // Read before the view has been laid out, so both are 0 here; the tap handler reads them
        // again after expanding.
        floating_heigth=floatingView.getHeight();

        // One listener handles the overlay root. A tap toggles between the icon and the panel, a
        // drag moves the window, a long press offers to stop the service, and a two-finger move
        // resizes layout2 in enlarged mode.
        floatingView.setOnTouchListener(new View.OnTouchListener() {//ボタンを押した時のActionを設定

                // Euclidean distance between the first two pointers; points (0,0) and (30,40) give
                // 50.
                private float calculateDistance( MotionEvent event) {
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
            }
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                    // Touch slop decides when finger movement counts as a drag. The long-press
                    // timeout is the system default, used here to delay the close dialog.
                    final int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    final int timeout = ViewConfiguration.get(getApplicationContext()).getLongPressTimeout();

                    switch (event.getAction()) {
                        // Resets the gesture flags and records the starting window position and
                        // raw finger point. getRawX/Y are screen coordinates, so they stay stable
                        // while the window itself moves.
                        case MotionEvent.ACTION_DOWN:
                            long_click = false;
                            isMoving = false; // ムーブの有無
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            Log.d(TAG, "start");
                            // Called on each touch-down; it only writes the top task's package to
                            // the log.
                            detectRunningApp();

                            longPressHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // ムーブしていないときのみこれを実行
                                            if (!isMoving) {
                                                /// 長押しイベント処理
                                                long_click =true;
                                                // The runnable runs after the timeout only if
                                                // ACTION_UP has not removed it and no drag started.
                                                // long_click then suppresses the tap handling in
                                                // ACTION_UP, and the dialog is offered only while
                                                // the panel is collapsed.
                                                if(!window_open) {
                                                    Log.d("touch", "画面外をタッチしました３");
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageService.this);
                                                    alertDialogBuilder.setMessage(getText(R.string.close_floating))
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    stopSelf();
                                                                    dialog.dismiss(); // ダイアログを閉じる
                                                                }
                                                            })
                                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss(); // ダイアログを閉じる
                                                                }
                                                            });

                                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                                    // A service has no activity window, so the dialog is
                                                    // given the overlay window type to appear over other
                                                    // apps. OK stops the service, and its onDestroy
                                                    // removes the overlay.
                                                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                                                    alertDialog.show();
                                                }
                                            }
                                        }
                                    },
                                    timeout
                            );

                            // Returning true on ACTION_DOWN claims the gesture, so this listener
                            // keeps receiving MOVE and UP.
                            return true;
                        case MotionEvent.ACTION_UP:
                            layout2_width=layout2.getWidth();
                            layout2_height=layout2.getHeight();
                            // Cancels a pending long press, then saves the window position so the
                            // icon reappears where it was left after a restart.
                            longPressHandler.removeCallbacksAndMessages(null);
                    editor.putInt("icon_x", params.x);
                    editor.putInt("icon_y", params.y);
                    editor.commit();
                    // Clearing the pinch baseline makes the next two-finger move capture a fresh
                    // one.
                    initialDistance = 0.00f;
                    // A tap is a release with neither a long press nor a drag. If the icon is
                    // visible, the panel opens; otherwise the panel closes unless it is pinned.
                    if(!long_click) {
                        if (!isMoving) {
                            Log.d("pined", "click");
                            //その他の画面を表示
                            if (floatingImage1.getVisibility() == View.VISIBLE) {
                                layout2.setVisibility(View.VISIBLE);
                                layout6.setVisibility(View.VISIBLE);
                                floatingImage1.setVisibility(View.GONE);
                                window_open = true;
                                // Replacing the flags with FLAG_IGNORE_CHEEK_PRESSES drops
                                // FLAG_NOT_FOCUSABLE, which lets the overlay take focus and
                                // receive text input.
                                params.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
                                windowManager.updateViewLayout(floatingView, params);
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is forced open and edittext1 takes focus, so a
                                // query can be typed as soon as the panel opens.
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                                edittext1.requestFocus();
                                floating_width = floatingView.getWidth();
                                floating_heigth = floatingView.getHeight();
                                Log.d("Distance_w", String.valueOf(floating_width));
                                Log.d("Distance_h", String.valueOf(floating_heigth));
                            } else {
                                Log.d("pined", String.valueOf(pined));
                                // When pinned the panel stays open, but the window still returns
                                // to not focusable, so keys and the keyboard go back to the app
                                // underneath.
                                if (pined == false) {
                                    layout_seatch_box.setVisibility(View.GONE);
                                    Imgbutton2.setVisibility(View.GONE);
                                    floatingImage1.setVisibility(View.VISIBLE);
                                    layout2.setVisibility(View.GONE);
                                    layout6.setVisibility(View.GONE);
                                    floatingImage3.setVisibility(View.GONE);
                                    floatingImage23.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_fill0_wght600_grad200_opsz48));
                                    floatingImage24.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill1_wght600_grad200_opsz48));
                                    //検索マッチを消す
                                    webview1.clearMatches();
                                    Imgbutton9.performClick();
                                }
                                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                                windowManager.updateViewLayout(floatingView, params);
                                window_open = false;
                            }

                        }
                    }else{
                        Log.d("touch", "画面外をタッチしました４");
                    }

                    return true;
                // A second finger going down is claimed without action. The pinch baseline is
                // taken on the first two-finger move instead.
                case MotionEvent.ACTION_POINTER_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    Log.d("Distance", "move");
                    // Two pointers resize only while pointer is true, so two-finger moves are
                    // ignored outside enlarged mode. With one pointer the window is dragged.
                    if (event.getPointerCount() == 2) {
                        if(pointer==true) {

                            float x1 = event.getX(0);
                            float y1 = event.getY(0);
                            float x2 = event.getX(1);
                            float y2 = event.getY(1);

                            // The first two-finger move records the finger spread and layout2's
                            // current size as the baseline.
                            if (initialDistance < 1.00f) {
                                initialDistance_x = Math.abs(x1 - x2);
                                initialDistance_y = Math.abs(y1 - y2);
                                initialDistance = calculateDistance(event);

                                layout2_width = layout2.getWidth();
                                layout2_height = layout2.getHeight();
                                Log.d("Distance", String.valueOf(layout2_width));
                            } else if (calculateDistance(event) > 0) {
                                float distance_w = Math.abs(x1 - x2);
                                float distance_h = Math.abs(y1 - y2);
                                Log.d("Distance_c", String.valueOf(layout2_width) + "+" + String.valueOf(distance_w - initialDistance_x));

                                // The new size is the baseline plus half the change in spread. A
                                // width of 800, an initial x spread of 200 and a current spread of
                                // 300 give 800 + 100/2 = 850. Halving makes the panel grow more
                                // slowly than the fingers move apart.
                                int ww = (int) (layout2_width + (distance_w - initialDistance_x) / 2);
                                int hh = (int) (layout2_height + (distance_h - initialDistance_y) / 2);

                                Log.d("Distance_ww", String.valueOf(ww));
                                Log.d("Distance_hh", String.valueOf(hh));

                                // 新しいサイズを設定
                                layoutParams_web = layout2.getLayoutParams();
                                layoutParams_web.width = ww;
                                layoutParams_web.height = hh;
                                // 新しい設定を適用してビューを更新
                                layout2.setLayoutParams(layoutParams_web);
                            }
                        }
                    } else {
                        // The drag offset is measured from the raw touch at ACTION_DOWN. A start
                        // of x 100 with the finger moved +40 puts params.x at 140.
                        float diffX = event.getRawX() - initialTouchX;
                        float diffY = event.getRawY() - initialTouchY;
                        // 移動量を確認してムーブ中かを判断
                        float dif_l = (float) Math.sqrt(diffX * diffX + diffY * diffY);
                        // Once the distance passes the slop, isMoving stays true for the rest of
                        // this gesture. That cancels both the long press and the tap toggle.
                        if (!isMoving && dif_l > slop) {
                            // ムーブしているのでロングタッチのイベントを発生させない
                            isMoving = true;
                        }
                        // 画面上のView位置を更新するように移動させる
                        params.x = initialX + (int) diffX;
                        params.y = initialY + (int) diffY;
                        // 画面上のView位置を更新
                        windowManager.updateViewLayout(floatingView, params);
                    }
                    return true;
            }
               return false;
            }
          }
        );

        // Initial state: only the icon is visible. The result area, panel, collapse button, search
        // box, spinner and bookmark button are hidden.
        window_open = false;//画面表示中の判断に使用
        loadingTextView.setVisibility(View.GONE);
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout6.setVisibility(View.GONE);
        floatingImage2.setVisibility(View.GONE);
        floatingImage3.setVisibility(View.GONE);
        layout_seatch_box.setVisibility(View.GONE);
        spinner1.setVisibility(View.GONE);
        Imgbutton2.setVisibility(View.GONE);

        // The spinner adapter starts empty, and disp_result_pre fills it with entry headings.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.clear();
        spinner1.setAdapter(adapter);

        ////////////////////////////////////////////ボタンの設定////////////////////////////

        floatingImage20.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                WebBackForwardList webBackForwardList = webview1.copyBackForwardList();
                Log.d("copyBackForwardList",String.valueOf(webBackForwardList.getSize()));
                // Back is ignored while the keyboard is assumed open. The visible WebView goes
                // back one step, and the arrow icons are refreshed from its remaining history.
                if (softkey==false) {
                    if (webview1.getVisibility() == View.VISIBLE) {
                        if (webview1.canGoBack()) {
                            webview1.goBack(); // 前の画面に戻る処理
                            if(webview1.canGoBack()==false) {
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                            if(webview1.canGoForward()==false) {
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                        }
                    }
                    if (webview2.getVisibility() == View.VISIBLE) {
                        if (webview2.canGoBack()) {
                            webview2.goBack(); // 前の画面に戻る処理
                            if(webview2.canGoBack()==false) {
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                            if(webview2.canGoForward()==false) {
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                        }
                    }
                }
            }

        });

        floatingImage21.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // Forward mirrors the back button, but it is not blocked by softkey.
                Log.d("floatingImage3", "clicked");

                    if (webview1.getVisibility() == View.VISIBLE) {
                        if (webview1.canGoForward()) {
                            webview1.goForward(); // 次の画面に進む処理
                            if(webview1.canGoBack()==false) {
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                            if(webview1.canGoForward()==false) {
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                        }
                    }
                    if (webview2.getVisibility() == View.VISIBLE) {
                        if (webview2.canGoForward()) {
                            webview2.goForward(); // 次の画面に進む処理
                            if(webview2.canGoBack()==false) {
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                            if(webview2.canGoForward()==false) {
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                            }else{
                                floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                            }
                        }
                    }

            }

        });

        floatingImage22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("floatingImage3", "clicked");
                // Reloads the visible WebView and swaps in the active reload icon. Further taps
                // are ignored until onPageFinished clears refresh.
                if(refresh==false) {
                    if (webview1.getVisibility() == View.VISIBLE) {
                        floatingImage22.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_fill1_wght600_grad200_opsz48));
                        webview1.reload();
                        refresh = true;

                    }
                    if (webview2.getVisibility() == View.VISIBLE) {
                        floatingImage22.setImageDrawable(getResources().getDrawable(R.drawable.ic_refresh_fill1_wght600_grad200_opsz48));
                        webview2.reload();
                        refresh = true;
                    }
                }

            }

        });

        floatingImage23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("floatingImage3", "clicked");

                // The search toggle always switches to webview1, because in-page find and search
                // results both use it. Opening the box clears the query, the match counter and the
                // previous/next buttons, and both branches clear highlighted matches.
                floatingImage25.setImageDrawable(getResources().getDrawable(R.drawable.ic_business_messages_fill0_wght600_grad200_opsz48));

                webview1.setVisibility(View.VISIBLE);
                webview2.setVisibility(View.GONE);

                if(layout_seatch_box.getVisibility()==View.GONE) {
                    floatingImage23.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_fill1_wght600_grad200_opsz48));
                    layout_seatch_box.setVisibility(View.VISIBLE);
                    edittext1.setText("");
                    searchingTextView.setVisibility(View.GONE);
                    Imgbutton30.setVisibility(View.GONE);
                    Imgbutton31.setVisibility(View.GONE);
                    //検索マッチを消す
                    webview1.clearMatches();
                }else{
                    floatingImage23.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_fill0_wght600_grad200_opsz48));
                    layout_seatch_box.setVisibility(View.GONE);
                    //検索マッチを消す
                    webview1.clearMatches();
                }

            }

        });

        floatingImage24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("floatingImage3", "clicked");

                 // Bookmark panel toggle. Opening hides the pin and enlarge buttons and reloads
                 // the list from the database; closing brings back the unpinned pin button and the
                 // enlarge button.
                 if(layout5.getVisibility()==View.GONE) {
                     floatingImage24.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill2_wght600_grad200_opsz48));
                     layout5.setVisibility(View.VISIBLE);
                     Imgbutton10.setVisibility(View.GONE);
                     Imgbutton6.setVisibility(View.GONE);
                     Imgbutton5.setVisibility(View.GONE);
                     refresh_list();
                }else{
                     floatingImage24.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill1_wght600_grad200_opsz48));
                     Imgbutton5.setVisibility(View.VISIBLE);
                     Imgbutton6.setVisibility(View.GONE);
                     Imgbutton10.setVisibility(View.VISIBLE);
                     layout5.setVisibility(View.GONE);
                }

            }

        });

        floatingImage25.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Log.d("floatingImage3", "clicked");
                // Switches between the two WebViews and shows the pin button that matches pined.
                // It recomputes the arrow icons for the WebView now visible, because those icons
                // are shared.
                if(webview1.getVisibility() == View.VISIBLE){
                    webview1.setVisibility(View.GONE);
                    webview2.setVisibility(View.VISIBLE);

                    if(pined) {
                        Imgbutton5.setVisibility(View.GONE);
                        Imgbutton6.setVisibility(View.VISIBLE);
                    }else{
                        Imgbutton5.setVisibility(View.VISIBLE);
                        Imgbutton6.setVisibility(View.GONE);
                    }

                    if(webview2.canGoBack()==false) {
                        floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                    }else{
                        floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                    }
                    if(webview2.canGoForward()==false) {
                        floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                    }else{
                        floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                    }

                    floatingImage25.setImageDrawable(getResources().getDrawable(R.drawable.ic_business_messages_fill1_wght600_grad200_opsz48));

                }else{
                    webview1.setVisibility(View.VISIBLE);
                    webview2.setVisibility(View.GONE);

                    if(pined) {
                        Imgbutton5.setVisibility(View.GONE);
                        Imgbutton6.setVisibility(View.VISIBLE);
                    }else{
                        Imgbutton5.setVisibility(View.VISIBLE);
                        Imgbutton6.setVisibility(View.GONE);
                    }

                    if(webview1.canGoBack()==false) {
                        floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                    }else{
                        floatingImage20.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                    }
                    if(webview1.canGoForward()==false) {
                        floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill2_wght600_grad200_opsz48));
                    }else{
                        floatingImage21.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_fill1_wght600_grad200_opsz48));
                    }

                    floatingImage25.setImageDrawable(getResources().getDrawable(R.drawable.ic_business_messages_fill0_wght600_grad200_opsz48));

                }

            }

        });

        //アイコンに戻るボタン
        floatingImage3.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Log.d("floatingImage3", "clicked");
                // Collapse acts only while window_open is set. Unless pinned, it restores the icon
                // view and leaves enlarged mode through Imgbutton9. The window becomes not
                // focusable in both cases, so window_open stays true when pinned.
                if(window_open) {
                    Log.d("floatingImage3", "window_open");

                    if (pined == false) {
                        flayout1.setVisibility(View.VISIBLE);
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.GONE);
                        layout6.setVisibility(View.GONE);
                        layout_seatch_box.setVisibility(View.GONE);
                        floatingImage1.setVisibility(View.VISIBLE);
                        floatingImage3.setVisibility(View.GONE);
                        Imgbutton2.setVisibility(View.GONE);
                        Imgbutton9.performClick();
                        window_open = false;
                    }
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    windowManager.updateViewLayout(floatingView, params);

                }
            }
        });

        //ピンを止めるボタン
        Imgbutton5.setOnClickListener( view -> { //ラムダ
            // Pinning makes taps on the overlay and the collapse button keep the panel open, and
            // swaps the pin button for the unpin button.
            Imgbutton5.setVisibility(View.GONE);
            Imgbutton6.setVisibility(View.VISIBLE);
            pined = true;
            // Removing all callbacks cancels an earlier hide, so the new message gets its full 3
            // seconds. It also removes any pending delayRunnable poll, because that uses the same
            // handler.
            handler.removeCallbacksAndMessages(null);
            notitextView.setText(R.string.pined);
            notitextView.setVisibility(View.VISIBLE);

           //fade
           ObjectAnimator fade = ObjectAnimator.ofFloat(notitextView, View.ALPHA, 0, 1, 1, 1, 0);
           // The five alpha keyframes 0,1,1,1,0 are spread evenly over 3000 ms. The message fades
           // in over the first 750 ms, holds, and fades out over the last 750 ms before the posted
           // hide runs.
           fade.setDuration(3000);
           fade.start();

            handler.postDelayed(() -> notitextView.setVisibility(View.GONE),3000);

        });

        //ピンを動かすボタン
        Imgbutton6.setOnClickListener(view -> {
            Imgbutton5.setVisibility(View.VISIBLE);
            Imgbutton6.setVisibility(View.GONE);
            pined = false;
            // Unpinning makes the window focusable again, matching the state of an opened panel.
            params.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
            windowManager.updateViewLayout(floatingView, params);
            CharSequence pintext = getApplication().getText(R.string.pin);
            Log.d("pined",(String) pintext);
            handler.removeCallbacksAndMessages(null);
            notitextView.setText(R.string.pin);
            notitextView.setVisibility(View.VISIBLE);
            //fade
            ObjectAnimator fade = ObjectAnimator.ofFloat(notitextView, View.ALPHA, 0, 1, 1, 1, 0);
            fade.setDuration(3000);
            fade.start();

            handler.postDelayed(() -> notitextView.setVisibility(View.GONE),3000);

        });

        //画面を元の大きさに
        Imgbutton9.setOnClickListener(view -> {
            // Leaves enlarged mode. Clearing pointer turns off pinch resizing and lets the
            // keyboard listeners resize again. The handles and the bookmark list are hidden, and
            // the pin button matches pined.
            pointer=false;

            layout5.setVisibility(View.GONE);

            if(webview1.getVisibility() == View.GONE){
                floatingImage25.setImageDrawable(getResources().getDrawable(R.drawable.ic_business_messages_fill1_wght600_grad200_opsz48));
            }else{
                floatingImage25.setImageDrawable(getResources().getDrawable(R.drawable.ic_business_messages_fill0_wght600_grad200_opsz48));
            }

            if(pined) {
                Imgbutton5.setVisibility(View.GONE);
                Imgbutton6.setVisibility(View.VISIBLE);
            }else{
                Imgbutton5.setVisibility(View.VISIBLE);
                Imgbutton6.setVisibility(View.GONE);
            }

            // Imgbutton10 comes back so enlarged mode can be entered again, and both handle rows
            // are hidden.
            Imgbutton9.setVisibility(View.GONE);
            Imgbutton10.setVisibility(View.VISIBLE);
            Imgbutton12.setVisibility(View.GONE);
            Imgbutton13.setVisibility(View.GONE);
            Imgbutton14.setVisibility(View.GONE);
            layout10.setVisibility(View.GONE);
            layout11.setVisibility(View.GONE);
        });

        //画面を大きくする
        Imgbutton10.setOnClickListener(view -> {
            // Enters enlarged mode and shows the bottom handle plus one side handle facing the
            // screen centre. With dispWidth 1080, an overlay at x 700 is past 540 and gets
            // Imgbutton12, which widens when dragged left; at x 200 it gets Imgbutton13.
            pointer=true;
            Imgbutton9.setVisibility(View.VISIBLE);
            Imgbutton10.setVisibility(View.GONE);
            Imgbutton14.setVisibility(View.VISIBLE);
            int left = params.x;
            Log.d("left", String.valueOf(left));
            if(left>settings.getInt("dispWidth",0)/2){
                Imgbutton12.setVisibility(View.VISIBLE);
            }else{
                Imgbutton13.setVisibility(View.VISIBLE);
            }

            layout10.setVisibility(View.VISIBLE);
            layout11.setVisibility(View.VISIBLE);
        });

        ////////////////////////layout2の大きさを変更する時の関数//////////////////////////
        Imgbutton11.setOnTouchListener(new View.OnTouchListener() {

            // Each handle records a baseline on ACTION_DOWN, resizes on MOVE and saves the size as
            // screen ratios on UP. Returning false leaves the ImageButton's own touch handling in
            // place, which consumes the gesture and keeps MOVE and UP coming here.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("touch", "down");
                        initial_sizeX = params.x;
                        initial_sizeY = params.y;
                        initialTouch_sizeX = event.getRawX();
                        initialTouch_sizeY = event.getRawY();
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("Distance", "move");
                        float diffX = event.getRawX() - initialTouch_sizeX;
                        float diffY = event.getRawY() - initialTouch_sizeY;
                        // Dragging up (negative diffY) makes the panel taller: a height of 1000
                        // with diffY -150 gives 1150, and this handle applies no limits. When
                        // diffY is 0, the baseline is read again instead.
                        if(diffY!=0) {
                            int hh = (int) (layout2_height - diffY);

                            // 新しいサイズを設定
                            layoutParams_web = layout2.getLayoutParams();
                            layoutParams_web.height = hh;
                            // 新しい設定を適用してビューを更新
                            layout2.setLayoutParams(layoutParams_web);
                        }else{
                            layout2_width=layout2.getWidth();
                            layout2_height=layout2.getHeight();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        // Ratios are saved against the stored screen size; 972/1080 gives 0.9.
                        // They are read back at the next start and by the keyboard and touch
                        // handlers. This requires dispWidth and dispHeight to have been stored.
                        editor.putFloat("dispWidth_per", layout2_width/(float)settings.getInt("dispWidth", 0));
                        editor.putFloat("dispHeight_per", layout2_height/(float)settings.getInt("dispHeight", 0));
                        editor.commit();
                        break;
                }
                return false;
            }
        });

        Imgbutton14.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("touch", "down");
                        initial_sizeX = params.x;
                        initial_sizeY = params.y;
                        initialTouch_sizeX = event.getRawX();
                        initialTouch_sizeY = event.getRawY();
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("Distance", "move");
                        float diffX = event.getRawX() - initialTouch_sizeX;
                        float diffY = event.getRawY() - initialTouch_sizeY;
                        if(diffY!=0){
                            // Dragging down grows the panel, clamped to between 30% and 85% of
                            // dispHeight. With 2400, a result of 2200 becomes 2040 and 600 becomes
                            // 720.
                            int hh = (int) (layout2_height + diffY);

                            if(hh>settings.getInt("dispHeight", 0)*0.85f){
                                hh=(int) (settings.getInt("dispHeight", 0)*0.85f);
                            }
                            if(hh<settings.getInt("dispHeight", 0)*0.3){
                                hh=(int) (settings.getInt("dispHeight", 0)*0.3);
                            }

                            layoutParams_web = layout2.getLayoutParams();
                            layoutParams_web.height = hh;
                            // 新しい設定を適用してビューを更新
                            layout2.setLayoutParams(layoutParams_web);
                        }else{
                            layout2_width=layout2.getWidth();
                            layout2_height=layout2.getHeight();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        editor.putFloat("dispWidth_per", layout2_width/(float)settings.getInt("dispWidth", 0));
                        editor.putFloat("dispHeight_per", layout2_height/(float)settings.getInt("dispHeight", 0));
                        editor.commit();
                        break;
                }
                return false;
            }
        });

        Imgbutton12.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("touch", "down");
                        initial_sizeX = params.x;
                        initial_sizeY = params.y;
                        initialTouch_sizeX = event.getRawX();
                        initialTouch_sizeY = event.getRawY();
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("Distance", "move");
                        float diffX = event.getRawX() - initialTouch_sizeX;
                        float diffY = event.getRawY() - initialTouch_sizeY;
                        if(diffX!=0){
                            // Dragging left (negative diffX) widens the panel. It is clamped to
                            // between 30% and 90% of dispWidth, so 1080 limits it to 324 to 972.
                            int ww = (int) (layout2_width - diffX);
                            if(ww>settings.getInt("dispWidth", 0)*0.9f){
                                ww=(int) (settings.getInt("dispWidth", 0)*0.9f);
                            }
                            if(ww<settings.getInt("dispWidth", 0)*0.3){
                                ww=(int) (settings.getInt("dispWidth", 0)*0.3);
                            }

                            // 新しいサイズを設定
                            layoutParams_web = layout2.getLayoutParams();
                            layoutParams_web.width = ww;

                            // 新しい設定を適用してビューを更新
                            layout2.setLayoutParams(layoutParams_web);
                        }else{
                            layout2_width=layout2.getWidth();
                            layout2_height=layout2.getHeight();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        editor.putFloat("dispWidth_per", layout2_width/(float)settings.getInt("dispWidth", 0));
                        editor.putFloat("dispHeight_per", layout2_height/(float)settings.getInt("dispHeight", 0));
                        editor.commit();
                        break;
                }
                return false;
            }
        });

        Imgbutton13.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("touch", "down");
                        initial_sizeX = params.x;
                        initial_sizeY = params.y;
                        initialTouch_sizeX = event.getRawX();
                        initialTouch_sizeY = event.getRawY();
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d("Distance", "move");
                        float diffX = event.getRawX() - initialTouch_sizeX;
                        float diffY = event.getRawY() - initialTouch_sizeY;
                        if(diffX!=0){
                            // Dragging right widens the panel, with the same 30% to 90% width
                            // limits.
                            int ww = (int) (layout2_width + diffX);

                            if(ww>settings.getInt("dispWidth", 0)*0.9f){
                                ww=(int) (settings.getInt("dispWidth", 0)*0.9f);
                            }
                            if(ww<settings.getInt("dispWidth", 0)*0.3){
                                ww=(int) (settings.getInt("dispWidth", 0)*0.3);
                            }
                            // 新しいサイズを設定
                            layoutParams_web = layout2.getLayoutParams();
                            layoutParams_web.width = ww;

                            // 新しい設定を適用してビューを更新
                            layout2.setLayoutParams(layoutParams_web);
                        }else{
                            layout2_width=layout2.getWidth();
                            layout2_height=layout2.getHeight();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        layout2_width=layout2.getWidth();
                        layout2_height=layout2.getHeight();
                        editor.putFloat("dispWidth_per", layout2_width/(float)settings.getInt("dispWidth", 0));
                        editor.putFloat("dispHeight_per", layout2_height/(float)settings.getInt("dispHeight", 0));
                        editor.commit();
                        break;
                }
                return false;
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                    // Progress maps to alpha by dividing by 100, so 40 becomes 0.4. The value is
                    // committed on every change, so it survives restarts.
                    floatingImage1.setAlpha(progress / (float)100); // 半透明表示
                    floatingImage10.setAlpha(progress / (float)100); // 半透明表示

                editor.putInt("icon_alpha", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {  }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {   }

        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("setAlpha", String.valueOf(progress));

                    // Body alpha applies to floatingImage11 and both WebViews together.
                    floatingImage11.setAlpha(progress / (float)100); // 半透明表示
                    webview1.setAlpha(progress / (float)100); // 半透明表示
                    webview2.setAlpha(progress / (float)100); // 半透明表示

                editor.putInt("body_alpha", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {  }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

        });

        ////////////////////////////////////////////ブックマークボタンの設定////////////////////////////
            Imgbutton2.setOnClickListener(view -> {
                // The bookmark button toggles the list. Unlike floatingImage24, it also shows the
                // restore button Imgbutton9 while the list is open.
                if (layout5.getVisibility()==View.GONE) {
                    layout5.setVisibility(View.VISIBLE);
                    Imgbutton9.setVisibility(View.VISIBLE);
                    Imgbutton10.setVisibility(View.GONE);
                    Imgbutton6.setVisibility(View.GONE);
                    Imgbutton5.setVisibility(View.GONE);
                    refresh_list();
                } else {
                    Imgbutton5.setVisibility(View.VISIBLE);
                    Imgbutton6.setVisibility(View.GONE);
                    Imgbutton9.setVisibility(View.GONE);
                    Imgbutton10.setVisibility(View.VISIBLE);
                    layout5.setVisibility(View.GONE);
                }

            });

        edittext1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // フォーカスが当たっている時の処理
                if (hasFocus) {
                    // Focusing the query field makes the window focusable and forces the keyboard,
                    // since a FLAG_NOT_FOCUSABLE window cannot receive text input.
                    params.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
                    windowManager.updateViewLayout(floatingView, params);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }

        });

        edittext1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // エンターキーを押したときの処理
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    CharSequence str= edittext1.getText();
                    Log.d("enter", str.toString());

                    // With switch1 off, Enter sends the text down the lookup path instead of to
                    // the browser.
                    if(switch1.isChecked()==false){
                        disp_result_pre(str.toString(),false);

                    }else{

                        layout2.setVisibility(View.VISIBLE);
                        layout6.setVisibility(View.VISIBLE);

                        Log.d("complete2", "true");
                        //ページ内検索にするかGoogle検索にするか選択
                        if (switch2.isChecked()) {
                            // In-page mode highlights matches in webview1 asynchronously and shows
                            // the previous/next buttons. The counter text is blanked here.
                            webview1.findAllAsync(str.toString());
                            searchingTextView.setText(" ");
                            searchingTextView.setVisibility(View.VISIBLE);
                            Imgbutton30.setVisibility(View.VISIBLE);
                            Imgbutton31.setVisibility(View.VISIBLE);

                        } else {
                            //内蔵ブラウザでGoogle検索を開く
                            floatingImage23.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_fill0_wght600_grad200_opsz48));
                            layout_seatch_box.setVisibility(View.GONE);
                            // Web-search mode closes the search box and loads a search URL.
                            // Uri.encode escapes the query, so a space becomes %20.
                            webview1.loadUrl("https://www.google.co.jp/search?q=" + Uri.encode(str.toString()));
                        }

                        // Results always go to webview1, so it is brought to the front if webview2
                        // was showing.
                        if(webview1.getVisibility() == View.GONE) {
                            webview1.setVisibility(View.VISIBLE);
                            webview2.setVisibility(View.GONE);
                        }
                    }

                    return true; // イベントを消費すると、それ以降のKeyEventを受け取らなくなる
                }

                return false;
            }

        });

        // findNext(false) moves to the previous match and findNext(true) to the next.
        Imgbutton30.setOnClickListener(view -> {webview1.findNext(false);});

        Imgbutton31.setOnClickListener(view -> {webview1.findNext(true);});

        layout_seatch_box.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true makes the search box and the panel consume their own touches.
                // Taps on them therefore never reach floatingView's listener and do not toggle or
                // drag the overlay.
                return true; // タッチイベントを消費し、下のウィンドウに伝えない
            }
        });

        layout6.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true; // タッチイベントを消費し、下のウィンドウに伝えない
            }
        });

        edittext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String inputText = charSequence.toString(); // 入力された文字列を取得
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edittext2.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // テキストが変更される前に呼び出される
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // テキストが変更された時に呼び出される
                String inputText = charSequence.toString(); // 入力された文字列を取得
            }
            // Every edit of the bookmark filter field queries the database again, giving live
            // filtering of the list.
            @Override
            public void afterTextChanged(Editable editable) {
                // テキストが変更された後に一覧を更新
                refresh_list();
            }
        });

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected spinner index maps directly to an entry in data.
                String data_spin = data[position];
                disp_result(data_spin);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //webview表示機能がオンの時
                    switch1.setText(getText(R.string.web_on));


                } else {
                    switch1.setText(getText(R.string.web_off));
                }
            }
        });

        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //ページ内検索の時

                    switch2.setText(getText(R.string.search_in));

                } else {
                    //Google検索の時

                    switch2.setText(getText(R.string.search_out));
                    // Leaving in-page mode hides the find controls. The chosen mode is saved as
                    // search_type and restored at the next start.
                    Imgbutton30.setVisibility(View.GONE);
                    Imgbutton31.setVisibility(View.GONE);
                    searchingTextView.setVisibility(View.GONE);

                }

                editor.putBoolean("search_type", b);
                editor.commit();

            }
        });

        // The overlay is added only after all listeners and the initial visibility are set. The
        // media observer is registered last and watches external images, including descendant
        // URIs.
        windowManager.addView(floatingView, params);// フロートを画面に追加

        // The observer is built with the main-looper handler, so onChange runs on the main thread
        // and can post delayRunnable on that same handler.
        contentObserver = new MediaContentObserver(handler);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with action STOP_SERVICE stops the service. START_STICKY asks the system to
        // recreate the service if it is killed, and on recreation the intent may be null, which
        // this check allows.
        if (intent != null && "STOP_SERVICE".equals(intent.getAction())) {
            stopSelf(); // サービスを停止
        }

        return START_STICKY; // サービスが再起動されるようにする
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown unregisters the observer and drops pending posts first, so no callback touches
        // views after they are removed. The WebViews are destroyed only after the window is
        // removed.
        getContentResolver().unregisterContentObserver(contentObserver);
        handler.removeCallbacksAndMessages(null);
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            webview1.destroy();
            webview2.destroy();
        }
    }

    /**
     * Logs the package of the top running task. On recent Android versions getRunningTasks returns
     * only the caller's own tasks.
     */
    private void detectRunningApp() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if (!runningTaskInfoList.isEmpty()) {
                ActivityManager.RunningTaskInfo currentTaskInfo = runningTaskInfoList.get(0);
                Log.d(TAG, "Current App: " + currentTaskInfo.topActivity.getPackageName());
            }
        }
    }

    class CustomArrayAdapter extends ArrayAdapter<String> {

        private Context context;

        public CustomArrayAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // ビューがnullの場合、新しいビューを生成
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.custom_list_item, parent, false);
            }

            if(getCount()>2){
                // 1行だけ表示するためmaxLinesを1に設定します。
                TextView textview = view.findViewById(android.R.id.text1);
                textview.setMaxLines(1);
                textview.setEllipsize(TextUtils.TruncateAt.END);
            }
            return view;
        }
    }

    private void setupAutoCompleteTextViewAdapter() {
        //モンスター名を取ってくる
            Cursor cursor = mDb.query(true, "monster_data", new String[]{"name"}, null, null, null, null, "_id asc", null);

            // データベースからモンスター名を取得してリストに追加する
            List<String> monsterList = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    monsterList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();

    }

    /**
     * Runs Japanese text recognition on the bitmap. process returns a Task at once, and the
     * listeners run later on the main thread.
     */
    private void text_analyse(Bitmap bitmap){
        // Rotation 0 means the bitmap is used exactly as stored.
        InputImage image = InputImage.fromBitmap(bitmap, 0);
        // A new recognizer client with Japanese options is created on each call.
        TextRecognizer recognizer = TextRecognition.getClient(new JapaneseTextRecognizerOptions.Builder().build());
        com.google.android.gms.tasks.Task<Text> result =
                recognizer.process(image)
                        .addOnSuccessListener(new OnSuccessListener<Text>() {
                            @Override
                            public void onSuccess(Text visionText) {
                                // Task completed successfully
                                String resultText = visionText.getText();
                                Log.d("resultText",resultText);

                                    // Recognized text goes to the synchronous lookup path. Success
                                    // and failure both hide the loading label.
                                    disp_result_pre(resultText,false);

                                loadingTextView.setText("");
                                loadingTextView.setVisibility(View.GONE);
                            }
                        })
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // Task failed with an exception
                                        Log.d("resultText",e.toString());

                                        loadingTextView.setText("");
                                        loadingTextView.setVisibility(View.GONE);
                                    }
                                });

    }

    private void disp_result_pre(String resultText,boolean async){
        // Passes the text through Survey.input and applies the result. Entries are separated by
        // "<--xxx-->", and the first is shown at once. The spinner lists each entry's heading, the
        // text before "<item>", only when there are two or more: "A<item>x<--xxx-->B<item>y" gives
        // two entries and spinner items A and B.
        resultText = Survey.input(resultText,getApplicationContext(),async);

        Log.d("resultText1",resultText);
        if(resultText!="") {
            Imgbutton2.setVisibility(View.GONE);
            get_text = true;
            data = resultText.split("<--xxx-->");
            //最初のデータをもとに表示に使用する
            disp_result(data[0]);
            //データの見出しをスピナーに入れておく
            adapter.clear();
            int length =data.length;
            if(length>1){
                for (String dt : data) {
                    String[] strList = dt.split("<item>");
                    adapter.add(strList[0]);
                }
                spinner1.setVisibility(View.VISIBLE);
            }else{
                spinner1.setVisibility(View.GONE);
            }

            // After a result, the window goes back to not focusable, so keys and the keyboard
            // return to the app below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(floatingView, params);
        }
        
    }

    private void disp_result(String resultdatadetail) {
        String[] linkedDatas;
        Log.d("resultText2",resultdatadetail);
        // Shows one entry, split on "<-page->", with the first two parts filling the two pages of
        // the ViewPager2 in layout1. The result area replaces the icon frame and the search box,
        // the collapse button appears, and window_open is set.
        linkedDatas = resultdatadetail.split("<-page->");
        ViewPager2Adapter pagerAdapter = new ViewPager2Adapter(this, Arrays.asList(R.layout.floating_layout1, R.layout.floating_layout2));
        // setData2 reads index 1, so an entry needs at least one "<-page->" separator.
        pagerAdapter.setData1(linkedDatas[0]);
        pagerAdapter.setData2(linkedDatas[1]);
        ((ViewPager2) layout1.findViewById(R.id.viewPager)).setAdapter(pagerAdapter);

        //その他の画面を表示
        window_open = true;
        layout1.setVisibility(View.VISIBLE);
        // The height is reset to wrap content and then capped at 300 dp. getHeight returns the
        // height from the last layout pass, not the newly wrapped one.
        layout1.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        int displayHeight = layout1.getHeight();
        int maxHeight = Utils.dpToPx(this, 300); // 最大高さをdp値で指定

        if (displayHeight > maxHeight) {
            layout1.getLayoutParams().height = maxHeight; // 新しいViewの高さを設定
        }

        flayout1.setVisibility(View.GONE);
        floatingImage3.setVisibility(View.VISIBLE);
        //検索画面を消す。
        layout_seatch_box.setVisibility(View.GONE);

        // With del_scrshot on, the analysed file is deleted through the Storage Access Framework
        // on a worker thread, keeping the DocumentFile lookups off the main thread. Any failure is
        // only logged.
        if(settings.getBoolean("del_scrshot",false)) {
            // バックグラウンドでフォルダのスクリーンショットを削除
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only files under sd_path are handled. The relative folder path is
                        // rebuilt and walked with one findFile per segment under the granted tree
                        // URI.
                        if (imagePath.startsWith(settings.getString("sd_path", ""))) {
                            // SharedPreferencesからSAFのURIを取得
                            Uri safUri = Uri.parse(settings.getString("SAF_FOLDER_URI", ""));
                            DocumentFile safDir = DocumentFile.fromTreeUri(getApplicationContext(), safUri);

                            // ファイルの親フォルダのパスを組み立てる
                            String[] filePath_files = imagePath.split("/");
                            String filePath = "";

                            // Example: imagePath "/sd/Pictures/Shots/a.png" splits into "", "sd",
                            // "Pictures", "Shots", "a.png". Joining all but the last gives
                            // "/sd/Pictures/Shots/", and removing an sd_path of "/sd/" leaves
                            // "Pictures/Shots/".
                            for (int j = 0; j < filePath_files.length - 1; j++) {
                                filePath = filePath + filePath_files[j] + "/";
                            }

                            filePath = filePath.replace(settings.getString("sd_path", ""), "");

                            if (!filePath.equals("")) {
                                // "Pictures/Shots/" splits into Pictures and Shots, because the
                                // trailing empty part is dropped, so the loop descends two levels.
                                // An empty relative path means the file sits in the tree root.
                                String[] hierarchy = filePath.split("/");
                                for (int i = 0; i < hierarchy.length; i++) {
                                    safDir = safDir.findFile(hierarchy[i]);
                                }
                            }

                            // The file is looked up by its name part, "a.png" in the example.
                            DocumentFile file = safDir.findFile(filePath_files[filePath_files.length - 1]);

                            try {
                                file.delete();
                            } catch (Exception e) {
                                Log.d("delete0", e.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Forwards media changes to delayRunnable after a short delay. It keeps the URI in uri0 and
     * resets the poll counter.
     */
    private class MediaContentObserver extends ContentObserver {
        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // 画像と動画の変更を検知したときの処理
            Log.d("media", "changed" + uri);
            uri0 = uri;
            // スクリーンショットが生成されたか確認する

            s_count = 0;
            // Each change posts another run, so several changes in quick succession each start
            // their own poll.
            handler.postDelayed(delayRunnable, 150);

        }
    }

    /**
     * Polls MediaStore for a newly added image. URIs equal to the saved deal_uri are skipped, so
     * repeated notifications for one item are analysed once.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // 未処理のuriのときだけ処理する
            if(!uri0.toString().equals(settings.getString("deal_uri", "default"))) {
                // The loading label stays up for the whole poll. It is cleared by the recognition
                // callbacks or when polling gives up.
                String _searching = getString(R.string.searching);
                loadingTextView.setText(_searching);
                loadingTextView.setVisibility(View.VISIBLE);

                    ContentResolver contentResolver = getContentResolver();
                    // The Bundle query sorts by DATE_ADDED descending with a limit of 1, so only
                    // the newest image is returned. Columns are read by index: 1 is the file path
                    // and 2 the added time.
                    Bundle queryArgs = new Bundle();
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
                    String[] columns = new String[]{ MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_ADDED };
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_ADDED});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);

                    // 最新の画像を1件取得する
                    Cursor mCursor = contentResolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, queryArgs, null);

                    if (mCursor != null && mCursor.moveToFirst()) {
                        // スクリーンショットのタイムスタンプを取得
                        long currentTime = System.currentTimeMillis()/1000; //Unix タイムスタンプ
                        // DATE_ADDED is in seconds and is compared with the current time in
                        // seconds. An image added at 1000 is accepted up to a current time of
                        // 1009.
                        long screenshotTime = mCursor.getLong(2);
                        // スクリーンショットが10秒以内に生成されたか
                        if (currentTime-screenshotTime < 10) {
                            //スクリーンショットのパスを取得
                            imagePath = mCursor.getString(1);
                            Log.d("path",imagePath);
                            mCursor.close();
                            // get_text is cleared before recognition. The thresholded pass runs
                            // only when it is still false once text_analyse has returned.
                            get_text = false;
                            //画像からデータを取り出します。
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                            //解析開始
                            text_analyse(bitmap);

                            if(!get_text){
                                //二値化してみる
                                Bitmap binaryBitmap2 = applyThreshold(bitmap, 250);
                                //解析開始
                                text_analyse(binaryBitmap2);
                            }

                            //処理済みのuriを保存しておく。
                            editor.putString("deal_uri", uri0.toString());
                            // Saving the URI marks it handled even if recognition later fails.
                            editor.commit();

                        } else {
                            // スクリーンショットが見つかるまで150ミリ秒ごとに再確認（最大10回）
                            Log.d("not","found");
                            mCursor.close();

                                // Counts misses. The first run follows the media change; after the
                                // tenth miss, with s_count at 10, polling stops and the label is
                                // cleared. That gives at most ten queries 150 ms apart.
                                s_count = s_count + 1;
                                if (s_count < 10) {
                                    handler.postDelayed(delayRunnable, 150);
                                }else{
                                    loadingTextView.setText("");
                                    loadingTextView.setVisibility(View.GONE);
                                }

                        }
                    } else {
                        if (mCursor != null) {
                            mCursor.close();
                        }
                        // When no row is returned, the label is cleared and no retry is scheduled.
                        loadingTextView.setText("");
                        loadingTextView.setVisibility(View.GONE);
                    }
                }
            }
    };

    private Bitmap adjustContrast(Bitmap bitmap, float contrast) {
        ColorMatrix cm = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, 0,
                0, contrast, 0, 0, 0,
                0, 0, contrast, 0, 0,
                0, 0, 0, 1, 0
        });

        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return outputBitmap;
    }

    /**
     * Turns an image into pure black and white by comparing each pixel's RGB average with
     * threshold; alpha is dropped. With threshold 250 only near-white pixels stay white:
     * (255,255,255) averages 255 and becomes white, while (255,255,240) averages 250 and becomes
     * black.
     */
    private Bitmap applyThreshold(Bitmap originalBitmap, int threshold) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // 新しくBitmapを作成して二値化した結果を格納する
        Bitmap binaryBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Uses getPixel and setPixel one pixel at a time, so a 1080x2400 image means about 2.6
        // million calls of each.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // ピクセルの色を取得
                int pixel = originalBitmap.getPixel(x, y);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                // 色の平均値を計算してグレースケールにする
                int gray = (red + green + blue) / 3;

                int binaryPixel = (gray > threshold) ? Color.WHITE : Color.BLACK;
                binaryBitmap.setPixel(x, y, binaryPixel);
            }
        }

        return binaryBitmap;
    }

    /**
     * Loads bookmarks from the board table into listView through a new ImageListAdapter. They are
     * filtered by the text in edittext2 and ordered by the column named in the "order" preference
     * (default use_time), highest first.
     */
    public void refresh_list() {
        if (mDb != null) {
            // A single element holds all the column names. The query builder places it in the
            // select list as written, so the cursor has four columns, read by index 0 to 3.
            String[] columns_b = {"src,_id,web_title,web_img"};
            String serch = edittext2.getText().toString();
            Cursor cursor_b;

            // A non-empty filter matches as a substring of src or web_title, through LIKE with %
            // on both sides.
            if (!serch.equals("")) {
                cursor_b = mDb.query(true, "board", columns_b, "src like ? or web_title like ?", new String[]{"%" + serch + "%", "%" + serch + "%"}, null, null, settings.getString("order", "use_time") + " desc", null);//最後のlimitで件数指定
            } else {
                cursor_b = mDb.query(true, "board", columns_b, null, null, null, null, settings.getString("order", "use_time") + " desc", null);//最後のlimitで件数指定
            }
            cursor_b.moveToFirst();
            HashMap<String, String> boardDataMap = new HashMap();
            List<Map<String, String>> list = new ArrayList<>();

            // The do-while is entered only when there is at least one row. Rows without src are
            // skipped.
            if (cursor_b.getCount() > 0) {
                do {
                    if (cursor_b.getString(0) != null) {
                        Map<String, String> item = new HashMap<>();
                        item.put("src", cursor_b.getString(0));
                        item.put("ID", cursor_b.getString(1));
                        item.put("web_title", cursor_b.getString(2));
                        item.put("web_img", cursor_b.getString(3));
                        // Each item also records its source table; the bookmark click handler
                        // reads only src.
                        item.put("table", "board");
                        list.add(item);
                    }

                } while (cursor_b.moveToNext());
            }
            cursor_b.close(); // 忘れず閉じる

            String[] showin = new String[]{ };
            int[] ids = new int[]{ };
            // アダプターの作成
            il_adapter = new ImageListAdapter(getApplicationContext(), list, R.layout.list_row, showin, ids, mDb);
            // アダプターの設定
            listView.setAdapter(il_adapter);
        }else{
            Log.d("mDb","null");
        }
    }

    public static class Utils {

        public static int dpToPx(Context context, float dp) {
            // Converts dp to pixels using the display density and truncates the result: 300 dp at
            // density 2.75 gives 825 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}
