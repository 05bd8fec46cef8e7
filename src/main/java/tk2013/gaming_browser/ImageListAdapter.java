/*
 * Feeds a list of saved entries into rows, fetching a page title and preview image for web entries
 * and caching them. getView fills each row. A row whose "src" is a single-line string starting
 * with "http" shows a placeholder and starts an ImageGetTask; any other row shows only its text.
 * The task looks in ImageCache by src first. On a miss it either reuses the title and image URL
 * stored in the row or fetches them, writes them back to the database and downloads the bitmap.
 * The result is applied only if the row's ImageView still carries the same src tag, because
 * recycled views may by then show another row.
 */
package tk2013.gaming_browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ImageListAdapter extends SimpleAdapter {

    /**
     * The same list handed to the superclass. Every map in it must hold non-null "src", "ID" and
     * "table" values, because getView calls toString on them directly.
     */
    private List<? extends Map<String, ?>> list_data;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Written to from the background task, which stores the fetched title and image URL in the
     * row's own table.
     */
    private SQLiteDatabase mDb;

    public ImageListAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to, SQLiteDatabase mDb){
        super(context, data, layout, from, to);
        this.context = context;
        this.list_data = data;
        this.mDb =mDb;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.d("ListViewTest", "アダプタ生成完了");
    }

    @Override
    public Object getItem(int position) {
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, not the row's "ID" value.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        Log.d("ListViewTest", position + "の getView() が開始");

        // A recycled view is reused as is, so every visibility it carries from an earlier row is
        // reset below.
        if (v == null) {
            Log.d("ListViewTest", position + "のvを新規生成");
            //リストビューに乗せるレイアウトを生成
            v = mInflater.inflate(R.layout.list_row, null);
        }

        //該当行のデータ取得
        Map<String, Object> listData = (Map<String, Object>)list_data.get(position);
        String web_title;
        String web_img;

        // Missing "web_title" or "web_img" becomes "", and the task reads two empty strings as
        // "never fetched".
        String src = listData.get("src").toString();
        Log.d("src", src);
        String ID = listData.get("ID").toString();
        if (listData.get("web_title") != null) {
            web_title = listData.get("web_title").toString();
            Log.d("web_title",web_title);
        }else {
            web_title = "";
        }
        if (listData.get("web_img") != null) {
            web_img = listData.get("web_img").toString();
        }else {
            web_img = "";
        }

        String tableActivated = listData.get("table").toString();

        LinearLayout ll = (LinearLayout)v.findViewById(R.id.layout2);
        TextView tv1 = (TextView)v.findViewById(R.id.textView1);
        TextView tv2 = (TextView)v.findViewById(R.id.textView2);
        TextView tv3 = (TextView)v.findViewById(R.id.textView3);
        ImageView iv1 = (ImageView)v.findViewById(R.id.imageView1);

        // tv2 (title) and iv1 (image) start hidden and are shown only by
        // ImageGetTask.onPostExecute once a result arrives.
        tv2.setTextColor(ContextCompat.getColor(context, R.color.teal_200));
        tv2.setVisibility(View.INVISIBLE);
        iv1.setVisibility(View.INVISIBLE);

        ImageGetTask task;

        // The tag marks which src this view currently displays, and the task compares it before
        // touching the view.
        iv1.setTag(src);

        //textViewのテキストとimageViewの画像を設定
        if (src.startsWith("http") && (!src.contains("\n") && !src.contains("\r\n"))){

            tv2.setText(web_title);

            tv1.setVisibility(View.GONE);

            iv1.setImageDrawable(context.getResources().getDrawable(R.drawable.blank1));

            // The argument order (src, ID, title, image URL, table) is the index order
            // doInBackground reads from params; any exception from starting the task is ignored
            // and the row keeps its placeholder.
            try {task = new ImageGetTask(iv1, tv2, tv3);
                task.execute(src, ID, web_title, web_img, tableActivated);
                }catch (Exception e) {}
            }else{
                tv1.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
            }

        // Both text views get the raw src: tv1 for plain rows, tv3 as the URL line under the title
        // for web rows.
        tv1.setText(src);
        tv3.setText(src);

        return v;
    }

    /**
     * Sends a HEAD request and prints every header. It reads the body only when the first
     * Content-Type value starts with "text/html", and returns null for other types or on
     * IOException.
     */
    private static String getHtmlHead(String url) {
        try {

            URL url_url = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url_url.openConnection();
            conn.setRequestMethod("HEAD");

            Map<String, List<String>> headers = conn.getHeaderFields();
            String contentType = null;

            if (headers.get("Content-Type") != null) {
                contentType = headers.get("Content-Type").get(0);
            }

            // レスポンス情報を取得
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                String headerName = header.getKey();
                List<String> headerValues = header.getValue();
                for (String value : headerValues) {
                    System.out.println(headerName + ": " + value);
                }
            }

            // レスポンスがHTMLの場合にのみ処理を継続
            if (contentType != null && contentType.startsWith("text/html")) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                return convertStreamToString(in);
            }

        }catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

        /**
         * Decodes as UTF-8 and drops line breaks, so the whole body comes back as one line. On a
         * read error it returns whatever was read so far, and it always closes the stream.
         */
        private static String convertStreamToString (InputStream is){

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

    /**
     * Tries sources in fixed priority: the first og:image meta tag, then the last
     * apple-touch-icon-precomposed link, the last icon link, then the last shortcut icon link.
     * Each is resolved against the page URL, and null means none matched.
     */
    private static String extractImageUrlFromHtml (String url, String html){
            Log.d("html","-------" + html);
            // HTMLをパースし、<meta property="og:image">タグのcontent属性を取得する
            Document doc = Jsoup.parse(html);

        Element metaTag = doc.select("meta[property=og:image]").first();
        if (metaTag != null) {
            Log.d("favicon0", String.valueOf(metaTag));
            String url_g = metaTag.attr("content");

            return resolveRelativeUrl(url, url_g);
        }

        // "apple-touch-icon-precomposed" エレメントを取得する
        Element iconElement1 = doc.select("link[rel=apple-touch-icon-precomposed]").last();
        if (iconElement1 != null) {
            Log.d("favicon2",iconElement1.attr("href"));
            return resolveRelativeUrl(url, iconElement1.attr("href"));
        }
        Element iconElement = doc.select("link[rel=icon]").last();
        if (iconElement != null) {
            Log.d("favicon2",iconElement.attr("href"));
            return resolveRelativeUrl(url, iconElement.attr("href"));
        }
        // iconが取得できない場合は、shortcut iconを取得する
        Element shortcutIconElement = doc.select("link[rel=shortcut icon]").last();
        if (shortcutIconElement != null) {
            Log.d("favicon1",shortcutIconElement.attr("href"));
            return resolveRelativeUrl(url, shortcutIconElement.attr("href"));
        }

        // どれも取得できない場合はnullを返す
        return null;
    }

        private static String resolveRelativeUrl(String baseUrl, String relativeUrl) {
        try {
            URL base = new URL(baseUrl);
            URL resolvedUrl = new URL(base, relativeUrl);
            return resolvedUrl.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

        /**
         * Prefers the og:title meta content, then the first title element's text, else null.
         */
        private static String extractTitleFromHtml(String html) {

        Document doc;
            if (html.contains("<meta charset=\"shift_jis\">")) {
                doc = Jsoup.parse(html, "shift_jis");
            }else {
                doc = Jsoup.parse(html);
            }

            Element metaTag = doc.select("meta[property=og:title]").first();
            if (metaTag != null) {
                // metaタグが見つかった場合、そのcontent属性の値を取得して返す
                return metaTag.attr("content");
            }

            // titleエレメントからテキストを取得し、返す
        Element titleElement = doc.select("title").first();
        if (titleElement != null) {
            return titleElement.text();
        } else {
            // titleエレメントが見つからない場合はnullを返す
            return null;
        }
    }

        /**
         * Downloads and parses the page with Jsoup and returns the og:title content; it gives null
         * when the tag is absent or the request fails.
         */
        public static String getYouTubeVideoTitle(String url) {
            try {
                Document doc = Jsoup.connect(url).get();

                // metaタグからタイトルを取得
                Element metaTag = doc.select("meta[property=og:title]").first();
                if (metaTag != null) {
                    // metaタグが見つかった場合、そのcontent属性の値を取得して返す
                    return metaTag.attr("content");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    /**
     * Same fetch pattern as getYouTubeVideoTitle but returns the og:image content.
     */
    public static String getGoogleMapImage(String url) {
        try {
            Document doc = Jsoup.connect(url).get();

            // metaタグからog:imageのURLを取得
            Element iconElement = doc.select("meta[property=og:image]").first();
            if (iconElement != null) {
                return iconElement.attr("content");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes params in the order getView passes them: 0 src, 1 row ID, 2 stored title, 3 stored
     * image URL, 4 table name.
     */
    class ImageGetTask extends AsyncTask<String, Void, Bitmap> {

    private String tag;
    private ImageView image_v;
    private TextView text_v;
    private TextView web_text_v;
    private String web_tilte_ex;

    public ImageGetTask(ImageView image, TextView text, TextView web_text) {
        image_v = image;
        text_v = text;
        web_text_v = web_text;
        // Captured at creation so onPostExecute can tell whether the view was reassigned
        // meanwhile.
        tag = image_v.getTag().toString();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bmp = null;
        String imageUrl = null;

        // All tasks of this adapter lock the same context object, so cache checks, fetches and
        // database writes run one task at a time and two rows with the same src cannot both fetch
        // it.
        synchronized (ImageListAdapter.this.context) {
                // A cached title means this src was handled before, so the block below is skipped
                // and the cached bitmap is returned.
                web_tilte_ex = ImageCache.getText(params[0]);
                bmp = ImageCache.getImage(params[0]);
                Log.d("ImageCache", params[0]);

                if (web_tilte_ex == null) {
                    try {
                        Log.d("ImageCache", "access");
                        Log.d("ImageCache", params[2] + params[3] +
                                "//");
                        // タイトルと画像URLが未取得の場合はWebから取得してDBに保存
                        if (params[2].equals("") && params[3].equals("")) {
                            Log.d("param", "none");
                            URL url = new URL(params[0]);

                            String param0 = url.toString();

                            // 短縮URLを通常の動画URLに変換
                            if (url.toString().contains("youtu.be")) {
                                String videoUrl = "https://m.youtube.com/watch?v=";
                                param0 = param0.replace("https://youtu.be/", videoUrl).split("\\?si=")[0];
                            }

                            // "/@" paths are channel handles, so they get no video thumbnail.
                            if (param0.contains("youtube.com") && param0.contains("v=") && !param0.contains("/@")) {
                                String value = param0;

                                // Example: "...watch?v=abc123&t=5" splits to "abc123&t=5", then to
                                // "abc123", giving that video's thumbnail URL.
                                value = value.split("v=")[1].split("[&?]")[0];

                                imageUrl = "https://img.youtube.com/vi/" + value + "/mqdefault.jpg";
                                web_tilte_ex = getYouTubeVideoTitle(url.toString());

                            } else if (url.toString().contains("https://maps.app.goo.gl")) {

                                // The Maps image comes from a separate Jsoup request, while the
                                // title comes from the raw HTML fetched next.
                                imageUrl = getGoogleMapImage(url.toString());

                                HttpURLConnection conn_1 = (HttpURLConnection) url.openConnection();

                                String html = convertStreamToString(new BufferedInputStream(conn_1.getInputStream()));

                                web_tilte_ex = extractTitleFromHtml(html);

                            } else {

                                HttpURLConnection conn_1 = (HttpURLConnection) url.openConnection();

                                String html = convertStreamToString(new BufferedInputStream(conn_1.getInputStream()));

                                if (url.toString().contains("youtube.com") && !param0.contains("/@")) {

                                    // YouTube pages that are neither videos nor channels get a
                                    // fixed favicon URL instead of parsing the HTML.
                                    imageUrl = "https://www.youtube.com/s/desktop/80338919/img/favicon_144x144.png";

                                } else {

                                    imageUrl = extractImageUrlFromHtml(params[0], html);

                                }

                                web_tilte_ex = extractTitleFromHtml(html);

                            }

                            // Null or empty results are stored as "none", so the next load finds
                            // non-empty params[2] and params[3] and never refetches.
                            if (web_tilte_ex == null) {

                                web_tilte_ex = "none";

                            }

                            if (web_tilte_ex.equals("")) {

                                web_tilte_ex = "none";

                            }

                            if (imageUrl == null) {

                                imageUrl = "none";

                            }

                            ContentValues cv = new ContentValues();

                            cv.put("web_title", web_tilte_ex);
                            cv.put("web_img", imageUrl);

                            // Updates only the row whose _id matches params[1] in the table named
                            // by params[4].
                            mDb.update(params[4], cv, "_id = ?", new String[]{params[1]});
                        } else{
                            imageUrl = params[3];

                            web_tilte_ex = params[2];
                        }

                        // The title is cached before the image download starts, so it is in the
                        // cache even if that download then fails.
                        ImageCache.setText(params[0], web_tilte_ex);

                        if (imageUrl != null && !imageUrl.equals("none")) {

                            Log.d("imageUrl", imageUrl);

                            URL url_f = new URL(imageUrl);
                            HttpURLConnection conn_f = (HttpURLConnection) url_f.openConnection();
                            // BitmapFactory returns null for data it cannot decode, and that null
                            // is cached as the result.
                            bmp = BitmapFactory.decodeStream(new BufferedInputStream(conn_f.getInputStream()));
                            conn_f.disconnect();
                            ImageCache.setImage(params[0], bmp);

                        } else {
                            // A "none" image still yields a non-null placeholder bitmap, so
                            // onPostExecute takes its success branch.
                            bmp = BitmapFactory.decodeResource(ImageListAdapter.this.context.getResources(), R.drawable.blank1);
                            ImageCache.setImage(params[0], bmp);

                        }
                    } catch (MalformedURLException e) {
                        // An error ends the task with null, which onPostExecute shows as a hidden
                        // image and title.
                        Log.d("error", String.valueOf(e));
                        return null;
                    } catch (IOException e) {
                        Log.d("error", String.valueOf(e));
                        return null;
                    }

                }
            }

        return bmp;
    }



    @Override
    protected void onPostExecute(Bitmap bmp) {

        // If getView has since tagged this view with another src, the result is dropped so it
        // cannot overwrite another row.
        if (tag.equals(image_v.getTag())) {
            if (bmp != null) {
                image_v.setImageBitmap(bmp);
                text_v.setText(web_tilte_ex);

                web_text_v.setVisibility(View.VISIBLE);
                text_v.setVisibility(View.VISIBLE);
                image_v.setVisibility(View.VISIBLE);

                // A "none" title hides both image and title, leaving only the URL line.
                if (web_tilte_ex.equals("none")) {
                    image_v.setVisibility(View.GONE);
                    text_v.setVisibility(View.GONE);
                }
            }else{
                // A null result resets the placeholder and hides both image and title.
                image_v.setImageDrawable(ImageListAdapter.this.context.getResources().getDrawable(R.drawable.blank1));
                image_v.setVisibility(View.GONE);
                text_v.setVisibility(View.GONE);
            }
        }
        }

    }

}
