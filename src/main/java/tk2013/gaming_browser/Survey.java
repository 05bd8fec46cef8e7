/*
 * Identifies monsters named in free text and builds a delimited report for each match from a
 * SQLite database opened through MemoOpenHelper. input splits the text into lines and turns each
 * line into a search key. It finds rows in monster_data by id, by name or by substring. For each
 * row it scores every attacking type in zoku_zoku against the row's types and attaches an
 * evolution entry from evolu2. The static mDb is set by input and is also the connection that
 * from_evolu and to_evolu query, while the matchup fields are static scratch state reset for each
 * matched row.
 */
package tk2013.gaming_browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Survey {

    /**
     * Connection shared by every method here; input reassigns it on each call before any query
     * runs.
     */
    private static SQLiteDatabase mDb;
    private static String monsterName;
    private static String typeLabel;
    /**
     * Buckets of attacking type names, each entry prefixed by "/", filled for one matched row at a
     * time according to the combined multiplier thresholds in input.
     */
    private static String weak4x;
    private static String weak2x;
    private static String resist0625;
    private static String resist039;
    private static String resist0244;
    private static String PREFERENCES_FILE_NAME = "PreferencesFile";
    private static SharedPreferences.Editor editor;

    private static SharedPreferences settings;

    /**
     * flag true treats each line as an _id, false as a name. For each matched row it appends
     * name<item>/types<item>weak4x<item>weak2x<item>resist0625<item>resist039<item>resist0244<item>end<-page->evolution
     * text<-page->name followed by 2<--xxx-->, so lines with no match add nothing.
     */
    public static String input(String in, Context c, boolean flag) {
        // これ、ポケモン判別用の関数です。
        MemoOpenHelper helper = new MemoOpenHelper(c);
        try {
            // If the writable open throws, a readable connection is enough, since this class only
            // runs queries.
            mDb = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            mDb = helper.getReadableDatabase();
        }
        String result = "";
        // Matches runs of katakana plus the long vowel mark, so spaces, letters, digits and other
        // punctuation split a line into separate runs.
        Pattern patter1 = Pattern.compile("[ァ-ヴー]+");
        // Each line of the input is looked up separately
        for (String line : in.split("\n")) {
            Log.d("survey", line);
            String ame = line;
            // Text searched for monster names when no exact match is found
            String text;
            String ame2 = "";
            Locale locale = Locale.getDefault();
            // With flag set or a non-Japanese locale, the raw line is both the lookup key and the
            // fallback search text, with no normalization.
            if (flag == true || !locale.getLanguage().equals("ja")) {
                ame = line;
                text = line;
            } else {
                // ASCII and full-width hyphens both become the long vowel mark, so a name typed
                // with a dash still falls inside the katakana pattern.
                ame = ame.replaceAll("-", "ー");
                ame = ame.replaceAll("－", "ー");
                Matcher matcher = patter1.matcher(ame);
                // Every katakana run is joined, so "アイ ウエ" yields the key "アイウエ".
                while (matcher.find()) {
                    ame2 += matcher.group();
                }
                // The suffixes are tried in order, and each one that directly follows the current
                // key in the line is appended. For example, "アイウX" gives "アイウ" and then "アイウX",
                // while the empty entry adds nothing.
                String[] moji = {"X", "x", "Y", "y", "2", "3", "4", "♀", "♂", ""};
                for (int i = 0; i < moji.length; i++) {
                    if (ame.contains(ame2 + moji[i])) {
                        ame2 = ame2 + moji[i];
                    }
                }
                // The pattern drops colons and middle dots, so these names are rebuilt from their
                // compacted form into the form they are stored in.
                if (ame2.equals("タイプヌル")) {
                    ame2 = "タイプ：ヌル";
                }
                if (ame2.equals("カプコケコ")) {
                    ame2 = "カプ・コケコ";
                }
                if (ame2.equals("カプテテフ")) {
                    ame2 = "カプ・テテフ";
                }
                if (ame2.equals("カプブルル")) {
                    ame2 = "カプ・ブルル";
                }
                if (ame2.equals("カプレヒレ")) {
                    ame2 = "カプ・レヒレ";
                }
                // text keeps the whole normalized line for the substring fallback, while ame
                // becomes the katakana key.
                text = ame;
                ame = ame2;
            }
            if (ame != "") {
                Cursor c2;
                if (flag == true) {
                    // flag true matches _id exactly. Otherwise it uses LIKE without wildcards,
                    // which in SQLite is an equality test that ignores ASCII case.
                    c2 = mDb.query(false, "monster_data", new String[]{"_id,name,sub_name,zoku"}, "_id = ?", new String[]{ame}, null, null, "_id asc", null);
                } else {
                    c2 = mDb.query(false, "monster_data", new String[]{"_id,name,sub_name,zoku"}, "name LIKE ?", new String[]{ame}, null, null, "_id asc", null);
                }
                Log.d("result", ame);
                c2.moveToFirst();

                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                List<String> subNames = new ArrayList<>();
                List<String> types = new ArrayList<>();

                // Exact hits are copied into four parallel lists that share the same index.
                if (c2.getCount() > 0) {
                    do {
                        ids.add(c2.getString(0));
                        names.add(c2.getString(1));
                        subNames.add(c2.getString(2));
                        types.add(c2.getString(3));
                    } while (c2.moveToNext());
                } else {
                    // With no exact hit, every monster_data row is scanned and each one whose name
                    // occurs anywhere in text is kept, so one line naming two monsters yields two
                    // rows.
                    Cursor r = mDb.query(false, "monster_data", new String[]{"_id,name,sub_name,zoku"},
                            null, null,
                            null, null, "_id asc", null);
                    r.moveToFirst();
                    do {
                        if (text.contains(r.getString(1)) == true) {
                            ids.add(r.getString(0));
                            names.add(r.getString(1));
                            subNames.add(r.getString(2));
                            types.add(r.getString(3));
                        }
                    } while (r.moveToNext());
                    r.close();
                }
                c2.close();

                if (ids.size() > 0) {
                    for (int i = 0; i < ids.size(); i++) {
                        monsterName = "";
                        typeLabel = "";
                        weak4x = "";
                        weak2x = "";
                        resist0625 = "";
                        resist039 = "";
                        resist0244 = "";

                        if (subNames.get(i).equals("")) {
                            monsterName = names.get(i);
                        } else {
                            monsterName = names.get(i) + "(" + subNames.get(i) + ")";
                        }
                        // The leading slash matches the "/"-prefixed format used by the bucket
                        // fields.
                        typeLabel = "/" + types.get(i);

                        // Each zoku_zoku row is one attacking type (column 1) with its multipliers
                        // against defending types in columns 2 to 19, in the same order the label
                        // checks below read them.
                        Cursor c3 = mDb.query(true, "zoku_zoku", new String[]{"_id,zoku,normal,honoo,mizu,denki,kusa,koori,kakutou,doku,jimen,hikou,esper,mushi,iwa,gohst,dragon,aku,hagane,fairy"}, null, null,
                                null, null, "_id asc", null);
                        c3.moveToFirst();

                        Log.d("cc.getCount()", String.valueOf(c3.getCount()));

                        if (c3.getCount() > 0) {

                            do {
                                float num = 1;
                                String type = types.get(i);

                                // A stored type such as "A/B" splits into its defending types.
                                // Each part that equals a localized type label multiplies num by
                                // that column, so dual types combine: 2 and 0.5 give 1.
                                String[] temp = type.split("/");

                                for (String a : temp) {
                                    if (a.equals(c.getText(R.string.normal))) {
                                        // The product is truncated to three decimals: 0.5 × 0.5
                                        // stays 0.25, and any longer fraction is cut down, not
                                        // rounded.
                                        num = (float) (Math.floor(num * c3.getFloat(2) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.fire))) {
                                        num = (float) (Math.floor(num * c3.getFloat(3) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.water))) {
                                        num = (float) (Math.floor(num * c3.getFloat(4) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.elect))) {
                                        num = (float) (Math.floor(num * c3.getFloat(5) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.grass))) {
                                        num = (float) (Math.floor(num * c3.getFloat(6) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.ice))) {
                                        num = (float) (Math.floor(num * c3.getFloat(7) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.fight))) {
                                        num = (float) (Math.floor(num * c3.getFloat(8) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.poison))) {
                                        num = (float) (Math.floor(num * c3.getFloat(9) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.ground))) {
                                        num = (float) (Math.floor(num * c3.getFloat(10) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.fly))) {
                                        num = (float) (Math.floor(num * c3.getFloat(11) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.psy))) {
                                        num = (float) (Math.floor(num * c3.getFloat(12) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.bug))) {
                                        num = (float) (Math.floor(num * c3.getFloat(13) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.rock))) {
                                        num = (float) (Math.floor(num * c3.getFloat(14) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.ghost))) {
                                        num = (float) (Math.floor(num * c3.getFloat(15) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.dragon))) {
                                        num = (float) (Math.floor(num * c3.getFloat(16) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.dark))) {
                                        num = (float) (Math.floor(num * c3.getFloat(17) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.steel))) {
                                        num = (float) (Math.floor(num * c3.getFloat(18) * 1000) / 1000);
                                    }
                                    if (a.equals(c.getText(R.string.fairy))) {
                                        num = (float) (Math.floor(num * c3.getFloat(19) * 1000) / 1000);
                                    }
                                }
                                // Above 2 goes to weak4x, and above 1 up to 2 goes to weak2x.
                                // Exactly 1 lands in no bucket.
                                if (num > 1) {
                                    if (num > 2) {
                                        weak4x = weak4x + "/" + c3.getString(1);
                                    } else {
                                        weak2x = weak2x + "/" + c3.getString(1);
                                    }
                                }
                                // Below 0.25 (such as 0) goes to resist0244, 0.25 up to 0.4 goes
                                // to resist039 (so 0.25 itself lands there), and 0.4 up to 1 goes
                                // to resist0625 (such as 0.5).
                                if (num < 1) {
                                    if (num < 0.25) {
                                        resist0244 = resist0244 + "/" + c3.getString(1);
                                    } else if (num < 0.4) {
                                        resist039 = resist039 + "/" + c3.getString(1);
                                    } else {
                                        resist0625 = resist0625 + "/" + c3.getString(1);
                                    }
                                }
                            } while (c3.moveToNext());
                        }
                        c3.close();
                        // The block starts from the accumulated result, so each row's block
                        // follows every earlier one.
                        String resultWithMatchups = result + monsterName + "<item>" + typeLabel + "<item>" + weak4x + "<item>" + weak2x + "<item>" + resist0625 + "<item>" + resist039 + "<item>" + resist0244 + "<item>end<-page->";

                        String syokizoku = names.get(i);
                        String shinkaname = "";
                        if (!subNames.get(i).equals("")) {
                            shinkaname = names.get(i) + "(" + subNames.get(i) + ")";
                        }

                        Cursor c3_copy1;

                        // evolu2 rows hold evolution text with names wrapped in <-info-> markers.
                        // The "name(sub)" form is tried first, and the base name only when that
                        // finds nothing.
                        if (shinkaname != "") {
                            c3_copy1 = mDb.query(true, "evolu2", new String[]{"_id,evolu"}, "evolu LIKE ?", new String[]{"%<-info->" + shinkaname + "<-info->%"}, null, null, "_id asc", null);
                            c3_copy1.moveToFirst();

                            if (c3_copy1.getCount() == 0) {
                                c3_copy1.close();
                                c3_copy1 = mDb.query(true, "evolu2", new String[]{"_id,evolu"}, "evolu LIKE ?", new String[]{"%<-info->" + syokizoku + "<-info->%"}, null, null, "_id asc", null);
                                c3_copy1.moveToFirst();
                            }
                        } else {
                            c3_copy1 = mDb.query(true, "evolu2", new String[]{"_id,evolu"}, "evolu LIKE ?", new String[]{"%<-info->" + syokizoku + "<-info->%"}, null, null, "_id asc", null);
                            c3_copy1.moveToFirst();
                        }
                        Log.d("res000", names.get(i));
                        // Only the first matching evolu2 row is used; without one, the localized
                        // no_evolu text is written instead.
                        if (c3_copy1.getCount() > 0) {
                            result = resultWithMatchups + c3_copy1.getString(1) + "<-page->" + monsterName + "2<--xxx-->";
                        } else {
                            result = resultWithMatchups + c.getText(R.string.no_evolu) + "<-page->" + monsterName + "2<--xxx-->";
                        }
                        c3_copy1.close();
                        Log.d("res000", result);
                    }
                }
            }
        }
        helper.close();

        return result;
    }

    /**
     * Walks predecessors backward, using only the first evolu row whose to_name and to_sub_name
     * match. Starting with ktk "C", where A evolves to B and B to C, it builds "B<-from->C" and
     * then "A<-from->B<-from->C". Each name is joined to its sub name, and the chain stops when no
     * row matches.
     */
    private static String from_evolu(String name, String sub_name, String ktk) {
        Cursor cursor = mDb.query(true, "evolu", new String[]{"name,sub_name"}, "to_name like ? and to_sub_name like ?", new String[]{name, sub_name}, null, null, "_id asc", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            String k2 = cursor.getString(0) + cursor.getString(1);
            k2 = k2 + "<-from->" + ktk;
            return from_evolu(cursor.getString(0), cursor.getString(1), k2);
        } else {
            return ktk;
        }
    }

    /**
     * Walks forward from name and sub_name. All targets of one step are joined with <-xxx-> after
     * a single <-to->, but only the first target is followed further. For example, ktk "A", where
     * A leads to B and to B2, becomes "A<-to->B<-xxx->B2" before continuing from B.
     */
    private static String to_evolu(String name, String sub_name, String ktk) {
        Cursor cursor = mDb.query(true, "evolu", new String[]{"to_name,to_sub_name,to_cond1"}, "name like ? and sub_name like ?", new String[]{name, sub_name}, null, null, "_id asc", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            String k = cursor.getString(0);
            String m = cursor.getString(1);
            String a = "";
            do {
                a = a + cursor.getString(0) + cursor.getString(1) + "<-xxx->";
            } while (cursor.moveToNext());
            ktk = ktk + "<-to->" + a.substring(0, a.length() - "<-xxx->".length());
            return to_evolu(k, m, ktk);
        } else {
            return ktk;
        }
    }
}
