/*
 * Shows the rows of the board_text table as a list, filtered by the text in the host
 * MainActivity's textView1 and sorted by the column stored under the "order" preference.
 * onCreateView takes the activity's open database and the preferences, builds the first list and
 * makes row clicks open WebActivity. onResume dims the activity's three fabs, rebuilds the list
 * through refresh_list and restores the scroll position that onPause saves. The fragment must be
 * hosted by MainActivity, because the cast and every field read from the activity depend on it.
 */
package tk2013.gaming_browser;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment1 extends Fragment {
    private SharedPreferences.Editor editor;
    private SharedPreferences settings;
    public ListView listView;
    private MainActivity activity;

    private AlertDialog alertDialog;

    private AlertDialog dialog;
    private ImageListAdapter il_adapter;
    private ClipboardManager cm;

    /**
     * Taken from MainActivity in onCreateView; refresh_list checks it for null before querying.
     */
    private SQLiteDatabase mDb;
    private int number = 0;
    private ClipboardManager cb;

    private boolean secret;
    private boolean after_choose;
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Stores data under the key "data" in the arguments bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static Fragment1 newInstance(String data) {
        Fragment1 fragment = new Fragment1();
        Bundle args = new Bundle();
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fragment1, container, false);
        Log.d("Flag1","create");
        // Every later step reads MainActivity fields (mDb, textView1, the fabs), so any other host
        // activity makes this cast throw ClassCastException.
        activity = (MainActivity) getActivity();
        mDb = activity.mDb;
        settings = getContext().getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Boolean inst = settings.getBoolean("inst", false);
        secret = settings.getBoolean("secret", false);
        after_choose = settings.getBoolean("after_choose", true);

        String search = String.valueOf(activity.textView1.getText());

        Cursor cursor;
        // A single string holding the comma list, passed through as the selected column text, so
        // cursor indexes 0 to 5 follow that list: src, _id, web_title, web_img, date_time,
        // use_time.
        String column[] = {"src,_id,web_title,web_img,date_time,use_time"};

        Log.d("board_text", "1");

        // A non-empty search matches src or web_title as a substring: for "abc" both arguments
        // become "%abc%". The stored "order" value goes into ORDER BY with " desc" appended and
        // defaults to use_time.
        if (!search.equals("")) {
            String querySearch = "src like ? or web_title like ?";
            String qhs[] = {"%" + search + "%", "%" + search + "%"};
            cursor = mDb.query(true, "board_text", column, querySearch, qhs, null, null, settings.getString("order", "use_time") + " desc", null);

        } else {
            Log.d("board_text", "10");
            cursor = mDb.query(true, "board_text", column, null, null, null, null, settings.getString("order", "use_time") + " desc", null);

        }
        cursor.moveToFirst();
        Log.d("board_text", "2");
        List<Map<String, String>> board1 = new ArrayList<Map<String, String>>();

        Map<String, String> item1 = new HashMap<String, String>();
        // moveToFirst fails on an empty result, so this count check stops the do-while from
        // reading a row that isn't there.
        if (cursor.getCount() > 0) {
            do {
                // Rows with a null src are left out of the list.
                if (cursor.getString(0) != null) {

                    // A use_time that is empty or holds the literal text CURRENT_DATETIME is
                    // overwritten in the table with the row's date_time, matched by _id. The list
                    // built here doesn't carry use_time, so the change only shows in the sort
                    // order of later queries.
                    if ("".equals(cursor.getString(5)) || cursor.getString(5).equals("CURRENT_DATETIME")) {
                        ContentValues values = new ContentValues();
                        values.put("use_time", cursor.getString(4));
                        mDb.update("board_text", values, "_id = ?", new String[]{cursor.getString(1)});
                    }
                    Map<String, String> item = new HashMap<String, String>();

                    // The click listener reads the "src" and "ID" keys set here; each row also
                    // records its table name.
                    item.put("src", cursor.getString(0));
                    item.put("ID", cursor.getString(1));
                    item.put("web_title", cursor.getString(2));
                    item.put("web_img", cursor.getString(3));
                    item.put("table", "board_text");
                    board1.add(item);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();

        String index[] = {};
        int[] layer = {};

        // The row layout is list_row; the index and layer arrays are empty, and the adapter is
        // also given the database.
        il_adapter = new ImageListAdapter(getContext(), board1, R.layout.list_row, index, layer, mDb);

        listView = (ListView) rootView.findViewById(R.id.listView2);

        // リストにアダプターをセット
        listView.setAdapter(il_adapter);
        Log.d("board_text", "3");
        // リストをクリックすると、選択した項目のページを開く
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // クリックした項目を取得し、Map型にキャストする
                Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);

                // Opens the row's src in WebActivity with add set to false and the row's _id as
                // id, then finishes MainActivity.
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", item.get("src").toString());
                intent.putExtra("add", false);
                intent.putExtra("id", item.get("ID").toString());
                startActivity(intent);
                activity.finish();

            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // While this list is showing, the three fabs are disabled and dimmed to 30% opacity.
        activity.fab.setEnabled(false);
        activity.fab.setAlpha((float) 0.3);
        activity.fab2.setEnabled(false);
        activity.fab2.setAlpha((float) 0.3);

        activity.fab3.setEnabled(false);
        activity.fab3.setAlpha((float) 0.3);

        // The list is rebuilt on every resume, so changes to the table or the search text since
        // onCreateView appear; this replaces the adapter set there.
        refresh_list();

        // Restores the first visible row that onPause saved, or row 0 if nothing has been saved
        // yet.
        listView.setSelection(settings.getInt("list1_pos", 0));

    }

    @Override
    public void onPause() {

        // commit writes synchronously, so the position is stored before the pause completes.
        editor.putInt("list1_pos", listView.getFirstVisiblePosition());

        editor.commit();
        super.onPause();
        Log.d("pause", "fragment1");
    }

    /**
     * Runs the same query and row mapping as onCreateView, but selects only the first four columns
     * and skips the use_time repair, then installs a new adapter. onCreateView must run first,
     * because it sets activity, settings and listView.
     */
    public void refresh_list() {

        Cursor cursor;
        if (mDb != null) {
            String column[] = {"src,_id,web_title,web_img"};
            String search = String.valueOf(activity.textView1.getText());
            if (!search.equals("")) {
                String querySearch = "src like ? or web_title like ?";
                String qhs[] = {"%" + search + "%", "%" + search + "%"};
                cursor = mDb.query(true, "board_text", column, querySearch, qhs, null, null, settings.getString("order", "use_time") + " desc", null);

            } else {
                cursor = mDb.query(true, "board_text", column, null, null, null, null, settings.getString("order", "use_time") + " desc", null);

            }
            cursor.moveToFirst();
            List<Map<String, String>> board = new ArrayList<Map<String, String>>();

            Map<String, String> item1 = new HashMap<String, String>();

            if (cursor.getCount() > 0) {
                do {
                    if (cursor.getString(0) != null) {
                        Map<String, String> item = new HashMap<String, String>();

                        item.put("src", cursor.getString(0));
                        item.put("ID", cursor.getString(1));
                        item.put("web_title", cursor.getString(2));
                        item.put("web_img", cursor.getString(3));
                        item.put("table", "board_text");
                        board.add(item);
                    }
                } while (cursor.moveToNext());
            }

            cursor.close();
            String index[] = {};
            int layer[] = {};

            il_adapter = new ImageListAdapter(getContext(), board, R.layout.list_row, index, layer, mDb);
            listView.setAdapter(il_adapter);
        } else {
            Log.d("mDb", "null");

        }
    }

    /**
     * Plays listview_deleted_animation on the given row view; the attached listener does nothing
     * on any animation event.
     */
    private void animateSelectedRow(final View view) {

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.listview_deleted_animation);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


}
