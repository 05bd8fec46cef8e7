/*
 * Lets the user pick an icon from a grid of three drawables and choose a display size for it.
 * Tapping an icon decodes its bitmap and opens a resize dialog whose seek bar scales a preview in
 * percent of the measured image size, with a floor of 10%. The scaled width and height are kept as
 * text in two hidden views. On OK they are parsed and saved with the icon's resource id to the
 * shared preferences file, and MainActivity is brought back to the top. The base size comes from a
 * one-shot layout listener and is held in one-element arrays, so the anonymous listeners can
 * update it after the dialog is shown.
 */
package tk2013.gaming_browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class IconPickerActivity extends AppCompatActivity {
    private int img_height = 0;
    private int img_width = 0;
    /**
     * Starting percentage for the seek bar and the initial size; 100 means full measured size.
     */
    private int img_per = 100;
    /**
     * Bitmap of the most recently tapped icon, shown in the resize preview.
     */
    private Bitmap iconBitmap;
    private Bitmap placeholderBitmap;
    public static final String PREFERENCES_FILE_NAME = "PreferencesFile";
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    // アイコンのリソースID配列
    private static final Integer[] iconIds = {
            R.drawable.aku,
            R.drawable.hagane,
            R.drawable.fairy,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the same preferences file name that Fragment2 uses.
        settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        editor = settings.edit();
        setContentView(R.layout.activity_icon_picker);


        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new IconAdapter(this, iconIds));
        gridView.setSelector(R.drawable.gridview_item_selector);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 選択時の処理
                int selectedIconId = iconIds[position];
                // ここで選択されたアイコンのリソースIDやその他の情報を使用して処理を行う
                // 例: アイコンのリソースIDを表示
                showToast("Selected Icon ID: " + selectedIconId);

                iconBitmap = BitmapFactory.decodeResource(getResources(), selectedIconId);

                LayoutInflater inflater = LayoutInflater.from(IconPickerActivity.this);
                final View innerLayout = inflater.inflate(R.layout.resize_dialog, null);
                SeekBar seekBar = (SeekBar)innerLayout.findViewById(R.id.seekBar1);
                TextView textView01 = (TextView)innerLayout.findViewById(R.id.textView1);
                TextView textView02 = (TextView)innerLayout.findViewById(R.id.textView2);
                TextView textView04 = (TextView)innerLayout.findViewById(R.id.textView4);
                ImageView imageView = (ImageView)innerLayout.findViewById(R.id.imageView1);
                imageView.setImageBitmap(iconBitmap);
                // These two views are hidden but keep the computed height (textView02) and width
                // (textView04) as text; the OK handler parses them back into ints.
                textView02.setVisibility(View.GONE);
                textView04.setVisibility(View.GONE);

                // One-element arrays let the listeners below replace the size. A freshly inflated
                // view is not yet laid out, so these first read 0 until the layout listener
                // measures it.
                final int[] def_height = {imageView.getHeight()};
                final int[] def_width = {imageView.getWidth()};
                Log.d("def_height", String.valueOf(def_height[0]));
                // The slider starts at img_per, which is 100 unless changed.
                seekBar.setProgress(img_per);
                textView01.setText(getText(R.string.img_resize_dgree) + "　　" + String.valueOf(img_per) + "　%");
                AlertDialog dialog = new AlertDialog.Builder(IconPickerActivity.this)
                        .setTitle(R.string.img_resize_title)
                        .setIcon(null)
                        .setView(innerLayout)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editor.putInt("icon_num", selectedIconId);
                                // Width and height are read back from the hidden text views, so
                                // they reflect the last slider position or the initial layout
                                // measurement.
                                editor.putInt("icon_size_w", Integer.parseInt(textView04.getText().toString()));
                                editor.putInt("icon_size_h", Integer.parseInt(textView02.getText().toString()));
                                editor.commit();
                                // finish() closes this picker. FLAG_ACTIVITY_CLEAR_TOP then brings
                                // an existing MainActivity to the top and removes activities above
                                // it.
                                finish();
                                Intent intent = new Intent(IconPickerActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getText(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                // The dialog window's params are updated and written back to keep it centered.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(params);
                dialog.show();



                // Computes the preview size from the measured base size in integer math. For a
                // width of 200 and progress 37: 200*37 = 7400, /100 = 74; Math.round then gets an
                // int and changes nothing.
                SeekBar.OnSeekBarChangeListener onSeekBarChangeListener =
                        new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        int progress_w;
                        int progress_h;
                        // Values below 10 are clamped. setProgress(10) re-enters this listener
                        // with progress 10, and that pass computes the 10% size: 200*10/100 = 20.
                        if (seekBar.getProgress() < 10) {
                            progress_w = Math.round(def_width[0] * 10 / 100);
                            progress_h = Math.round(def_height[0] * 10 / 100);
                            seekBar.setProgress(10);
                            progress = 10;
                        } else {
                            progress_w = Math.round(def_width[0] * seekBar.getProgress() / 100);
                            progress_h = Math.round(def_height[0] * seekBar.getProgress() / 100);
                        }
                        textView01.setText(getText(R.string.img_resize_dgree) + "　　" + String.valueOf(progress) + "　%");
                        textView02.setText(String.valueOf(progress_h));
                        textView04.setText(String.valueOf(progress_w));
                        // Setting the layout params resizes the preview image to the chosen
                        // percentage.
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.width = progress_w;
                        params.height = progress_h;
                        imageView.setLayoutParams(params);
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                };
                seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                // Measures the image once it has been laid out inside the shown dialog.
                ViewTreeObserver observer = imageView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so this measurement runs only once.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        def_height[0] = imageView.getHeight();
                        def_width[0] = imageView.getWidth();
                        // Fills the hidden views at img_per. At 100 they hold the full measured
                        // height and width, so OK works without moving the slider.
                        textView02.setText(String.valueOf(Math.round(def_height[0] * img_per / 100)));
                        textView04.setText(String.valueOf(Math.round(def_width[0] * img_per / 100)));

                    }
                });
            }

        });
    }


    /**
     * Short toast shown in this activity's context.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Grid adapter that builds plain ImageViews itself, so it passes resource 0 as the row layout
     * to ArrayAdapter.
     */
    private static class IconAdapter extends ArrayAdapter<Integer> {
        IconAdapter(Context context, Integer[] iconIds) {
            super(context, 0, iconIds);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;

            // New views get WRAP_CONTENT params; recycled views keep the params set earlier.
            if (convertView == null) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }

            // アイコンを設定
            imageView.setImageResource(getItem(position));

            // アイコンの幅を変更
            float scale = getContext().getResources().getDisplayMetrics().density;
            // With a density of 2.0, 40 dp gives 80 px.
            int widthInPixels = (int) (40 * scale); // ここでアイコンの幅をdp単位で指定
            imageView.getLayoutParams().width = widthInPixels;
            // Height is set equal to width, so each icon cell is square.
            imageView.getLayoutParams().height = widthInPixels;
            return imageView;
        }
    }
}
