/*
 * Lists rows of the SQLite "board" table, filtered by the text in the host activity's textView1
 * (matched against src or web_title) and sorted descending by the column named in the "order"
 * preference, default use_time. A tap opens WebActivity for the row's URL and finishes the host
 * activity. A long press opens a dialog that renames the row (database plus ImageCache text) or
 * deletes it after a confirmation, then rebuilds the list after 700 ms. onCreateView must run
 * first, because it sets activity, mDb, settings and listView2, which onResume, onPause and
 * refresh_list2 all use. The list's scroll position and a one-shot "refresh" flag pass through
 * SharedPreferences between pauses and resumes.
 */
package tk2013.gaming_browser;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment shown inside MainActivity; it borrows that activity's database handle and floating
 * buttons.
 */
public class Fragment2 extends Fragment {

    private ListView listView2;
    private ImageListAdapter il_adapter2;

    private Button button01;

    /**
     * Host activity, cast to MainActivity in onCreateView; the search box, database and fabs are
     * read through it.
     */
    private MainActivity activity;
    /**
     * Shared editor for the preferences file; each write below is followed by commit(), which
     * saves synchronously.
     */
    private SharedPreferences.Editor editor;
    private SQLiteDatabase mDb;
    /**
     * Edit dialog built on each long press; it is replaced every time.
     */
    private android.app.AlertDialog dialog;
    private SharedPreferences settings;

    private boolean after_choose;

    private boolean secret;
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile";

    /**
     * Builds the fragment with the given string stored in its argument bundle under the key
     * "data".
     */
    public static Fragment2 newInstance(String data) {
        Fragment2 fragment = new Fragment2();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Holds the delete-confirmation dialog created from inside the edit dialog.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("fragment", "create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment2, container, false);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();
        Log.d("Flag2", "create");
        // The fragment reuses the activity's open database and never closes it itself.
        mDb = activity.mDb;
        settings = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        Boolean inst = settings.getBoolean("inst", false);
        after_choose = settings.getBoolean("after_choose", true);
        // An empty search text means no WHERE clause, so every row is listed.
        String editText = String.valueOf(activity.textView1.getText());
        Cursor cursor;
        if (!editText.equals("")) {
            // The search text is wrapped in % for a substring LIKE and bound as arguments, so
            // quotes in it cannot break the SQL; typing "news" matches "%news%" in either column.
            // The projection string yields columns 0 to 5: src, _id, web_title, web_img,
            // date_time, use_time.
            cursor = mDb.query(true, "board", new String[]{"src,_id,web_title,web_img,date_time,use_time"},  "src like ? or web_title like ?", new String[]{"%" + editText + "%", "%" + editText + "%"} , null,null, settings.getString("order", "use_time") + " desc" , null);
        }else {
            cursor = mDb.query(true, "board", new String[]{"src,_id,web_title,web_img,date_time,use_time"},   null, null, null, null, settings.getString("order", "use_time") + " desc", null);
        }
        // The do-while below reads the current row before moving, so it only runs when the count
        // check shows at least one row.
        cursor.moveToFirst();
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        if (cursor.getCount() > 0) {
            do {
                // Rows without a src are skipped and never reach the list.
                if (cursor.getString(0) != null) {
                    // use_time が未設定の行は date_time で埋める
                    if (cursor.getString(5).equals("") || cursor.getString(5).equals("CURRENT_DATETIME")){
                        ContentValues values = new ContentValues();
                        values.put("use_time", cursor.getString(4));
                        // The cursor was already sorted when this update runs, so the backfilled
                        // use_time only affects the order of later queries.
                        mDb.update("board", values, "_id = ?", new String[]{cursor.getString(1)});
                    }
                    // Each row gets its own map; reusing one map would make every list entry show
                    // the last row.
                    map = new HashMap<>();
                    map.put("src", cursor.getString(0));
                    map.put("ID", cursor.getString(1));
                    map.put("web_title", cursor.getString(2));
                    map.put("web_img", cursor.getString(3));
                    // Each entry is tagged with its source table name.
                    map.put("table", "board");
                    data.add(map);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed once its rows have been copied into the list of maps.
        cursor.close();
        String[] from = {};
        int[] to = {};
        // ImageListAdapterを作成する
        il_adapter2 = new ImageListAdapter(getContext(), data, R.layout.list_row, from, to, mDb);
        // ListViewのインスタンスを取得
        listView2 = (ListView) view.findViewById(R.id.listView1);
        // セット
        listView2.setAdapter(il_adapter2);
        // A freshly built list starts scrolled to the top.
        listView2.setSelection(0);

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 選択された行を取得
                ListView listView = (ListView) adapterView;
                // The item is the HashMap built for that row, so its keys are src, ID, web_title,
                // web_img and table.
                HashMap<String, String> item = (HashMap<String, String>) listView.getItemAtPosition(i);
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", item.get("src").toString());
                // add=false and the row's _id string are passed along with the URL.
                intent.putExtra("add", false);
                Log.d("webview1", item.get("ID").toString());
                intent.putExtra("id", item.get("ID").toString());

                startActivity(intent);
                // finish() removes MainActivity from the back stack after WebActivity has been
                // started.
                activity.finish();
            }
        });

        ListView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                // This map is captured by the dialog callbacks below, so rename and delete act on
                // the row pressed.
                HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(position);
                // Re-applies the current first visible row so the list does not jump while the
                // dialog opens.
                listView2.setSelection(listView2.getFirstVisiblePosition());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated with no parent because the dialog supplies its own container.
                final View linearLayout = inflater.inflate(R.layout.add_account2, null);
                TextView memo = (TextView)linearLayout.findViewById(R.id.editText2);
                CheckBox url =(CheckBox)linearLayout.findViewById(R.id.checkBox1);
                Button ok = (Button)linearLayout.findViewById(R.id.button1);
                Button no = (Button)linearLayout.findViewById(R.id.button2);

                // The edit field starts with the row's current title.
                memo.setText(map.get("web_title").toString());
                memo.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
                // Three buttons: positive renames, neutral does nothing, negative asks for delete
                // confirmation.
                builder.setTitle(R.string.edit)
                        .setIcon(null)
                        .setView(linearLayout)
                        .setPositiveButton(getText(R.string.update_memo), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String title;
                                title = memo.getText().toString();
                                // The cached title is keyed by src, so later lookups by that URL
                                // return the new title.
                                ImageCache.setText(map.get("src").toString(), title);

                                ContentValues values = new ContentValues();
                                values.put("web_title", title);
                                // Only the row with this _id is updated.
                                mDb.update("board" ,values, "_id = ?", new String[] {map.get("ID").toString()});
                                // The list is rebuilt 700 ms later on the thread that created the
                                // Handler.
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                refresh_list2();
                                            }
                                        },
                                        700);
                            }
                        })
                        .setNeutralButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton(getText(R.string.del), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A second dialog is opened from the delete button, so nothing is
                                // removed without a Yes.
                                android.app.AlertDialog.Builder confirm_builder = new AlertDialog.Builder(getContext());
                                String message = getText(R.string.ask).toString();
                                confirm_builder.setMessage(message);
                                confirm_builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Position 0 makes animateSelectedRow load and start the
                                        // delete animation on the pressed row's view.
                                        animateSelectedRow(view, 0);
                                        // The row is removed from the database at once; the list
                                        // still shows it until the delayed rebuild.
                                        mDb.delete("board" , "_id = ?" , new String[] {map.get("ID").toString()});
                                        new android.os.Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        // setAdapter in refresh_list2 resets scrolling, so
                                                        // the first visible position is saved before and
                                                        // restored after.
                                                        int pos = listView2.getFirstVisiblePosition();
                                                        refresh_list2();
                                                        listView2.setSelection(pos);
                                                    }
                                                },
                                                700);
                                    }
                                });
                                confirm_builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //何もしないなら、空のメソッド実装でもよい
                                    }
                                });
                                confirm_builder.setCancelable(true);
                                alertDialog = confirm_builder.create();
                                alertDialog.show();
                            }
                        });
                dialog = builder.create();
                // The window's layout params are changed and written back so the dialog sits
                // centered.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // ダイアログを表示する座標の指定（今回は中央）
                params.gravity = Gravity.CENTER;

                dialog.getWindow().setAttributes(params);
                // Showing a dialog for an activity that is finishing is avoided here.
                if((!getActivity().isFinishing()))
                {
                    //show dialog
                    dialog.show();
                }
                // Returning true consumes the long press, so the tap listener is not also fired.
                return true;
            }
        };
        listView2.setOnItemLongClickListener(onItemLongClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("create", "fragment2");
        // All three activity buttons are re-enabled and made fully opaque when this fragment
        // becomes active.
        activity.fab.setEnabled(true);
        activity.fab.setAlpha((float)1.0);
        activity.fab2.setEnabled(true);
        activity.fab2.setAlpha((float)1.0);
        activity.fab3.setEnabled(true);
        activity.fab3.setAlpha((float)1.0);
        // "refresh" is a one-shot flag: the list is rebuilt and the flag is cleared right away, so
        // the next resume only restores the scroll position.
        if (settings.getBoolean("refresh", false)) {
            refresh_list2();
            editor.putBoolean("refresh", false);
            editor.commit();

        }else{
            // Restores the position that onPause saved, or the top (0) if none was saved.
            listView2.setSelection(settings.getInt("list2_pos", 0));
        }
    }

    @Override
    public void onPause() {
        // The first visible row is saved on every pause so onResume can scroll back to it.
        editor.putInt("list2_pos", listView2.getFirstVisiblePosition());
        editor.commit();
        super.onPause();
        Log.d("pause", "fragment2");
    }

    /**
     * Re-runs the same filtered, ordered query with only the four columns the list needs and
     * without the use_time backfill, then swaps in a new adapter; it must not be called before
     * onCreateView has set listView2, settings and activity.
     */
    public  void refresh_list2(){
        String editText = String.valueOf(activity.textView1.getText());
        Cursor cursor;
        if (!editText.equals("")) {
            cursor = mDb.query(true, "board", new String[]{"src,_id,web_title,web_img"},  "src like ? or web_title like ?", new String[]{"%" + editText + "%", "%" + editText + "%"} , null,null, settings.getString("order", "use_time") + " desc" , null);
        }else {
            cursor = mDb.query(true, "board", new String[]{"src,_id,web_title,web_img"},   null, null, null, null, settings.getString("order", "use_time") + " desc", null);
        }
        cursor.moveToFirst();
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        if (cursor.getCount() > 0) {
            do {
                if (cursor.getString(0) != null) {
                    map = new HashMap<>();
                    map.put("src", cursor.getString(0));
                    map.put("ID", cursor.getString(1));
                    map.put("web_title", cursor.getString(2));
                    map.put("web_img", cursor.getString(3));
                    map.put("table", "board");
                    data.add(map);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        String[] from = {};
        int[] to = {};
        // ImageListAdapterを作成する
        il_adapter2 = new ImageListAdapter(getContext(), data, R.layout.list_row, from, to, mDb);
        listView2.setAdapter(il_adapter2);
    }
    /**
     * Loads the delete animation and starts it on the given row view when position is 0, then
     * attaches a listener whose callbacks do nothing.
     */
    private void animateSelectedRow(View view, int position) {
        Animation animation = null;
        if (position == 0) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.listview_deleted_animation);
            view.startAnimation(animation);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }
}
