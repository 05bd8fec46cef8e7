/*
 * Settings screen that previews and saves the size and transparency of an icon and the
 * transparency of a web page view, all stored as percentages or pixels in the shared
 * PreferencesFile. Saved values are loaded into three seek bars and the previews in onCreate, and
 * every bar change is applied to the preview at once but written only when the close button is
 * pressed. The icon's unscaled size is its picture's own size, which onResume puts into arrays and
 * a one-shot global-layout callback sets again; until that callback sets disped, the size bar
 * changes nothing. A switch
 * swaps between the icon preview and the web preview, and both the close button and Back return to
 * MainActivity.
 */
package tk2013.gaming_browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

public class Setting extends AppCompatActivity {
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private SeekBar seekBar3;
    private SeekBar seekBar4;
    private Switch switch1;
    private ImageView IconImage1;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private WebView webview1;
    private EditText edittext1;
    private EditText edittext2;
    private EditText edittext3;
    private Button button01;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile";
    /**
     * Latest computed icon size in pixels, shared by the size bar listener and the close button.
     */
    private int img_width0;
    private int img_height0;
    /**
     * Single-element arrays holding the icon's unscaled size; created and filled in onResume and
     * filled again by the one-shot layout callback, so the anonymous listeners can read the value.
     */
    private int[] def_height;
    private int[] def_width;
    /**
     * Stays false until the icon has been measured, keeping the size bar from scaling against a
     * zero base size.
     */
    private boolean disped = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        // One editor is kept for the activity's lifetime; nothing is written until the close
        // button commits it.
        editor = settings.edit();
        IconImage1 = (ImageView) Setting.this.findViewById(R.id.imageView);
        seekBar1 = (SeekBar)findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar)findViewById(R.id.seekBar2);
        seekBar3 = (SeekBar)findViewById(R.id.seekBar3);
        seekBar4 = (SeekBar)findViewById(R.id.seekBar4);
        button01 = (Button)findViewById(R.id.button21);
        switch1 = (Switch)findViewById(R.id.switch2);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        webview1 = this.findViewById(R.id.webview1);
        webview1.getSettings().setJavaScriptEnabled(true);
        webview1.getSettings().setDomStorageEnabled(true);
        webview1.getSettings().setDatabaseEnabled(true);
        webview1.getSettings().setSupportZoom(true);
        webview1.getSettings().setBuiltInZoomControls(true);
        webview1.getSettings().setDisplayZoomControls(false);
        // setMixedContentMode exists only from Lollipop on, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview1.setWebViewClient(new WebViewClient());
        // Shows the saved start page so the transparency preview uses the page the user normally
        // sees.
        webview1.loadUrl(settings.getString("start_p","https://www.google.com"));


        // The size bar runs 0 to 200 percent, while the two transparency bars keep the default
        // maximum of 100.
        seekBar1.setMax(200);
        seekBar1.setProgress(settings.getInt("icon_size_per", 100));
        seekBar2.setProgress(settings.getInt("icon_alpha", 100));
        seekBar3.setProgress(settings.getInt("body_alpha", 100));
        seekBar4.setVisibility(View.INVISIBLE);
        // Alpha is the stored percent divided by 100, so a saved 50 becomes 0.5f.
        IconImage1.setAlpha(settings.getInt("icon_alpha", 100)/100.0f);
        webview1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.GONE);
        webview1.setAlpha(settings.getInt("body_alpha", 100)/100.0f);

        //閉じるボタン　押下処理
        button01.setOnClickListener(
                v -> {
                    // Pixel size is base times percent with integer division before Math.round, so
                    // a base height of 120 at 150 percent stores 180, and a base of 99 at 15
                    // percent stores 14 since the fraction is already dropped.
                    int progress = seekBar1.getProgress();
                    editor.putInt("icon_size_per", progress);
                    img_height0 = Math.round(def_height[0] * progress / 100);
                    img_width0 = Math.round(def_width[0] * progress / 100);
                    editor.putInt("icon_alpha", seekBar2.getProgress());
                    editor.putInt("body_alpha", seekBar3.getProgress());
                    // These pixel sizes are what onResume reads back, so the stored percent alone
                    // does not restore the icon.
                    editor.putInt("icon_size_w",img_width0);
                    editor.putInt("icon_size_h",img_height0);
                    // commit writes synchronously, so MainActivity started on the next line reads
                    // the new values.
                    editor.commit();
                    Intent intent = new Intent(Setting.this,MainActivity.class);
                    startActivity(intent);
                    Setting.this.finish();

                }
        );

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int img_per0;
            @Override
            public void onProgressChanged(SeekBar seekbar , int progress, boolean fromUser) {
                // Changes before the first layout pass are ignored because the base size is not
                // known yet.
                if (disped) {
                    img_per0 = progress;
                    ViewGroup.LayoutParams layoutParams1;
                    Log.d("progress",String.valueOf(progress));
                    Log.d("progress_h",String.valueOf(def_height[0]));
                    // The icon never shrinks below 15 percent; dragging to 10 with a base width of
                    // 200 gives a width of 30, and setProgress(15) re-enters this method through
                    // the else branch with the same size.
                    if (img_per0 < 15) {
                        img_per0 = 15;
                        img_height0 = Math.round(def_height[0] * 15 / 100);
                        img_width0 = Math.round(def_width[0] * 15 / 100);
                        seekBar1.setProgress(15);
                    } else {
                        img_height0 =Math.round( def_height[0] * img_per0 / 100);
                        img_width0 = Math.round( def_width[0] * img_per0 / 100);
                    }
                    // Writing the new width and height back through setLayoutParams triggers a
                    // relayout so the preview resizes live.
                    layoutParams1 = IconImage1.getLayoutParams();
                    layoutParams1.width = img_width0;
                    layoutParams1.height = img_height0;
                    IconImage1.setLayoutParams(layoutParams1);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {};
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {};
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar , int progress, boolean fromUser) {
                // Live preview only; the value is saved by the close button.
                IconImage1.setAlpha(progress/100.0f);
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {};
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {};
        });

        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar , int progress, boolean fromUser) {
                webview1.setAlpha(progress/100.0f);
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {};
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {};
        });

        switch1.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On shows the web preview and its controls and hides the icon and its controls;
                // off restores the icon view.
                if (isChecked) {
                    IconImage1.setVisibility(View.INVISIBLE);
                    webview1.setVisibility(View.VISIBLE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                }else{
                    IconImage1.setVisibility(View.VISIBLE);
                    webview1.setVisibility(View.INVISIBLE);
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                }
            }
        });
        //ボタンサイズが取得できないので苦肉の策
        IconImage1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, so later layout passes after a
                // resize do not overwrite the base size with an already scaled one.
                IconImage1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The arrays exist by now because onResume runs before the first layout pass
                // delivers this callback. onResume may already have applied the saved size, so the
                // base is the picture's own size, which the layout shows at wrap_content.
                def_height[0] = IconImage1.getDrawable().getIntrinsicHeight();
                def_width[0] = IconImage1.getDrawable().getIntrinsicWidth();
                disped = true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base is the picture's own size, as onGlobalLayout measures it, and not the size that
        // the bar or the saved values have already applied.
        def_height = new int[]{IconImage1.getDrawable().getIntrinsicHeight()};
        def_width = new int[]{IconImage1.getDrawable().getIntrinsicWidth()};
        // A default of 0 means no size was ever saved, and the layout's own size is kept unless
        // both values are positive.
        int iconSizeW = settings.getInt("icon_size_w",0);
        int iconSizeH = settings.getInt("icon_size_h",0);
        if((iconSizeW > 0) && (iconSizeH > 0)) {
            ViewGroup.LayoutParams layoutParams1 = IconImage1.getLayoutParams();
            layoutParams1.width = iconSizeW;
            layoutParams1.height = iconSizeH;
            IconImage1.setLayoutParams(layoutParams1);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down leaves for MainActivity without saving the bar values and consumes the
        // event; every other key or action goes to the default handling.
        switch(event.getAction()){
            case KeyEvent.ACTION_DOWN:
                switch(event.getKeyCode()){
                    case KeyEvent.KEYCODE_BACK:
                        Intent intent = new Intent(Setting.this,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Setting.this.finish();
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
