/*
 * Shows the source strings of one list table, chosen by the tab_pos extra, in a drag-sortable list
 * and stores the user's new order back as timestamps. onCreate reads the non-secret rows newest
 * first into the PREFS array, which the adapter displays and the drag listener reorders in place
 * while hiding the row being dragged. On Back each row gets a time one second older than the row
 * above, so the next query ordered by date_time descending returns the same order.
 */
package tk2013.gaming_browser;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SortActivity extends AppCompatActivity {
    private TextView text1;
    private int tab_pos;
    /**
     * Defaults to board when tab_pos is neither 0 nor 1.
     */
    private String table = "board";
    private SharedPreferences settings;
    private static final String PREFERENCES_FILE_NAME = "PreferencesFile";
    SortableListView mListView;
    SampleAdapter mAdapter;
    /**
     * Index of the row currently being dragged, or -1 when none; the adapter hides the row at this
     * index.
     */
    int mDraggingPosition = -1;
    private SQLiteDatabase mDb;
    /**
     * Display order of the src strings; left null when the query finds no rows, and then neither
     * the adapter nor the list is set up.
     */
    private String[] PREFS;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        setContentView(R.layout.sort_list);
        text1 = (TextView) findViewById(R.id.textView);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
        MemoOpenHelper memoData = new MemoOpenHelper(this.getApplicationContext());
        try {
            // Falls back to a read-only handle when a writable one cannot be opened.
            mDb = memoData.getWritableDatabase();
        } catch (SQLiteException e) {
            mDb = memoData.getReadableDatabase();
        }
        tab_pos = getIntent().getIntExtra("tab_pos",0);
        switch(tab_pos) {
            case 0:
                table = "board";
                text1.setText(getString(R.string.tab1));
                break;
            case 1:
                table = "board_text";
                text1.setText(getString(R.string.tab2));
                break;
        }
        // The one string is inserted as the select list, so the query selects src, _id and secret
        // with src at index 0.
        String cols[] = {"src,_id,secret"};
        // Matching "false" against the text default of the secret column keeps rows not marked
        // secret, and date_time descending puts the newest first.
        Cursor c = mDb.query(true, table, cols, "secret like ?",new String[]{"false"}, null, null, "date_time desc", null);
        c.moveToFirst();
        int count = c.getCount();
        if(count > 0) {
            PREFS = new String[count];
            int i = 0;
            do {
                // A null src leaves that slot of PREFS null.
                if(c.getString(0) != null) {
                PREFS[i] = c.getString(0);
                }
                i++;
            } while (c.moveToNext());

            mAdapter = new SampleAdapter();

            mListView = (SortableListView) findViewById(R.id.list);
            mListView.setDragListener(new DragListener());
            mListView.setSortable(true);
            mListView.setAdapter(mAdapter);
        }
        c.close();
    }



    class DragListener extends SortableListView.SimpleDragListener {
        // When a row starts being dragged
        public int onStartDrag(int itemPosition) {
            mDraggingPosition = itemPosition;
            mListView.invalidateViews();
            return itemPosition;
        }

        // When a row is moved
        public int onDuringDrag(int positionFrom, int positionTo) {

            if (positionFrom >= 0 && positionTo >= 0) {
                if (positionFrom == positionTo) {
                    return positionFrom;
                }
                // Shifts the rows between the two positions by one and drops the dragged item at
                // the target; moving index 1 to 3 in A,B,C,D gives A,C,D,B.
                String objFrom = PREFS[positionFrom];

                if (positionFrom < positionTo) {
                    for (int i = positionFrom; i < positionTo; i++) {
                        PREFS[i] = PREFS[i + 1];
                    }
                    PREFS[positionTo] = objFrom;
                } else if (positionFrom > positionTo) {

                    for (int i = positionFrom; i > positionTo; i--) {
                        PREFS[i] = PREFS[i - 1];
                    }
                    PREFS[positionTo] = objFrom;
                }
                // Moving the hidden index with the item keeps the gap under the finger while the
                // drag continues.
                mDraggingPosition = positionTo;
                mListView.invalidateViews();
                return positionTo;
            }

            // Negative positions, such as a drag outside the list, leave the order unchanged.
            return positionFrom;
        }

        // When dropped a row
        public boolean onStopDrag(int positionFrom, int positionTo) {
            // Clearing the index and redrawing makes every row visible again after the drop.
            mDraggingPosition = -1;
            mListView.invalidateViews();
            return super.onStopDrag(positionFrom, positionTo);
        }

    }

    class SampleAdapter extends BaseAdapter {

        public int getCount() {
            return PREFS.length;
        }

        public String getItem(int position) {
            return PREFS[position];
        }

        public long getItemId(int position) {
            // The id is just the position, so it changes when rows are reordered.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) convertView;

            if (v == null) {
                v = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
            }

            // Each row is fixed at two lines, so long strings are cut rather than growing the row.
            v.setLines(2);
            v.setText(PREFS[position]);

            if (position == mDraggingPosition) {
                // Hide the row while it is dragged
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
            }

            return v;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch(event.getAction()){
            case KeyEvent.ACTION_DOWN:
                switch(event.getKeyCode()){
                    case KeyEvent.KEYCODE_BACK:
                        // The first row gets the current time and each next row one second less,
                        // so three rows at 12:00:10 become 12:00:10, 12:00:09 and 12:00:08, newest
                        // first.
                        long time = System.currentTimeMillis();
                        if(mAdapter != null) {
                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                Date date = new Date(time - (i*1000));
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                ContentValues values = new ContentValues();
                                values.put("use_time", df.format(date));
                                values.put("date_time", df.format(date));

                                // Rows are matched by src, so every row sharing a src receives the
                                // same time.
                                mDb.update(table, values, "src = ?", new String[]{mAdapter.getItem(i)});
                            }
                        }

                        Intent intent = new Intent(SortActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        SortActivity.this.finish();
                        return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDb.close();
    }

}
