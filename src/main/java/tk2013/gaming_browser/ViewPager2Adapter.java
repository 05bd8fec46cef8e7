/*
 * Drives a two-page pager in which each page's layout comes from the list given to the
 * constructor; binding fills the first page from result1 and the second from result2. Callers hand
 * in text through setData1 and setData2, and binding parses it. Any direct call to
 * setDataToScreen1 or setDataToScreen2 must come after the matching page was bound, because those
 * methods write to view fields that onBindViewHolder fills in. The first page splits its text on
 * "<item>" into a name and six slash-separated lists, which setimages turns into drawable ids for
 * five-column grids. The second page splits on "---" and inflates one row per entry.
 */
package tk2013.gaming_browser;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewPager2Adapter extends RecyclerView.Adapter<ViewPager2Adapter.ScreenViewHolder> {

    /**
     * Layout resource ids, one per page; a position's entry doubles as its view type, so
     * onCreateViewHolder inflates it directly.
     */
    private List<Integer> screenLayouts;
    private Context context;

    /**
     * Header labels of the first page; each of the five after textview1 is shown only when its
     * matching grid has at least one icon.
     */
    private TextView textview1; //スクリーン1のテキスト
    private TextView textview256; //スクリーン1のテキスト
    private TextView textview16; //スクリーン1のテキスト
    private TextView textview0625; //スクリーン1のテキスト
    private TextView textview039; //スクリーン1のテキスト
    private TextView textview0244; //スクリーン1のテキスト

    /**
     * Grids of the first page, fed in field order: recyclerView takes segment 1 of result1 and
     * recyclerView5 takes segment 6.
     */
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;
    private RecyclerView recyclerView5;

    private TextView textViewScreen2; //screen2のテキスト
    private WebView webview1; //screen2のwebview
    private LinearLayout parentLayout;

    Spinner spinners[];

    /**
     * Rebuilt by each setDataToScreen2 call with one row per "---" entry; the row's views sit in
     * columns 1 to 3 of textViews and 0 to 2 of imageViews.
     */
    TextView textViews[][];
    ImageView imageViews[][];

    //結果の受け取り
    private String result1;
    private String result2;
    private String result3;
    /**
     * disp1 and disp2 turn true once page 0 or page 1 has been bound; nothing in this class resets
     * them.
     */
    public boolean disp1=false;
    public boolean disp2=false;
    public boolean disp3=false;

    public ViewPager2Adapter(Context context, List<Integer> screenLayouts) {
        this.context = context;
        this.screenLayouts = screenLayouts;
    }

    @NonNull
    @Override
    public ScreenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so each page inflates its own
        // layout. attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new ScreenViewHolder(view); // 各スクリーンに対応するViewHolderを作成
    }

    @Override
    public void onBindViewHolder(@NonNull ScreenViewHolder holder, int position) {
        // Views are looked up on every bind and stored in fields, so later setDataToScreen calls
        // write to the holder that was bound last for that position.
        if(position==0) {
            textview1 = holder.itemView.findViewById(R.id.textView1);
            textview256 = holder.itemView.findViewById(R.id.textView256);
            textview16 = holder.itemView.findViewById(R.id.textView16);
            textview0625 = holder.itemView.findViewById(R.id.textView0625);
            textview039 = holder.itemView.findViewById(R.id.textView039);
            textview0244 = holder.itemView.findViewById(R.id.textView0244);


            recyclerView = holder.itemView.findViewById(R.id.recyclerView);
            recyclerView1 = holder.itemView.findViewById(R.id.recyclerView1);
            recyclerView2 = holder.itemView.findViewById(R.id.recyclerView2);
            recyclerView3 = holder.itemView.findViewById(R.id.recyclerView3);
            recyclerView4 = holder.itemView.findViewById(R.id.recyclerView4);
            recyclerView5 = holder.itemView.findViewById(R.id.recyclerView5);

            // A RecyclerView lays out nothing without a layout manager, so each grid gets a
            // five-column one here before setDataToScreen1 attaches adapters.
            recyclerView1.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView2.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView3.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView4.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView5.setLayoutManager(new GridLayoutManager(context, 5));
            // result1 must already be set through setData1, or the split inside setDataToScreen1
            // is called on null.
            setDataToScreen1(result1);
            disp1=true;
        }
        else if(position==1){
                // result2 must already be set through setData2 for the same reason.
                parentLayout = holder.itemView.findViewById(R.id.parentLayout);
                setDataToScreen2(result2);
                disp2=true;
        }
    }

    @Override
    public int getItemCount() {
        return screenLayouts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the layout id itself. For example, screenLayouts [A, B] gives two pages of types
        // A and B, and holders are reused only between positions with the same id.
        return screenLayouts.get(position);
    }

    public class ScreenViewHolder extends RecyclerView.ViewHolder {
        public ScreenViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    public void setData1(String result1){
        this.result1=result1;
    }


    /**
     * Expects at least seven "<item>" segments: index 0 is the name and indexes 1 to 6 feed the
     * six grids. String.split drops trailing empty segments, so an input whose last lists are
     * empty yields a shorter array and the index access throws. Each grid receives both the icon
     * id list and the raw split names. Because setimages skips unknown names, the two can differ
     * in length.
     */
    public void setDataToScreen1(String screenData) {
        Log.d("setDataToScreen",screenData);
        String[] arrayScreenData=screenData.split("<item>");

        textview1.setText("名　前："+arrayScreenData[0]);

        ArrayList<Integer> normalList=setimages(arrayScreenData[1]);
        ArrayList<Integer> doubleList=setimages(arrayScreenData[2]);
        ArrayList<Integer> double_4List=setimages(arrayScreenData[3]);
        ArrayList<Integer> double_025List=setimages(arrayScreenData[4]);
        ArrayList<Integer> double_05List=setimages(arrayScreenData[5]);
        ArrayList<Integer> double_025_05List=setimages(arrayScreenData[6]);

        //データをアダプターへ渡す
        recyclerView.setAdapter(new ImageAdapter(normalList,arrayScreenData[1].split("/")));
        ((ImageAdapter) recyclerView.getAdapter()).setOnItemClickListener(position -> {});
        recyclerView1.setAdapter(new ImageAdapter(doubleList,arrayScreenData[2].split("/")));
        // A header is shown only when its list has icons. For example, the segment "" splits to
        // one empty name, matches no type, gives size 0 and hides textview256. The first grid has
        // no such header toggle.
        if(doubleList.size()>0) {
            textview256.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView1.getAdapter()).setOnItemClickListener(position -> {});
        }
        else {
            textview256.setVisibility(View.GONE);
        }
        recyclerView2.setAdapter(new ImageAdapter(double_4List,arrayScreenData[3].split("/")));
        if(double_4List.size()>0) {
            textview16.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView2.getAdapter()).setOnItemClickListener(position -> {});
        } else {
            textview16.setVisibility(View.GONE);
        }
        recyclerView3.setAdapter(new ImageAdapter(double_025List,arrayScreenData[4].split("/")));
        if(double_025List.size()>0) {
            textview0625.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView3.getAdapter()).setOnItemClickListener(position -> {});
        }
        else {
            textview0625.setVisibility(View.GONE);
        }
        recyclerView4.setAdapter(new ImageAdapter(double_05List,arrayScreenData[5].split("/")));
        if(double_05List.size()>0) {
            textview039.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView4.getAdapter()).setOnItemClickListener(position -> {});
        }
        else {
            textview039.setVisibility(View.GONE);
        }
        recyclerView5.setAdapter(new ImageAdapter(double_025_05List,arrayScreenData[6].split("/")));
        if(double_025_05List.size()>0) {
            textview0244.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView5.getAdapter()).setOnItemClickListener(position -> {});
        }
        else {
            textview0244.setVisibility(View.GONE);
        }

    }

    public void setData2(String resultText){
        Log.d("resultText_in_setData2",resultText);
        this.result2=resultText;
    }

    /**
     * Clears parentLayout first so that rebinding does not stack rows from an earlier call. Each
     * "---" entry either equals the no_evolu string, which shows just that text, or holds three
     * "<-info->" fields: a level, a name and candy counts.
     */
    public void setDataToScreen2(String resultText) {
        Log.d("setDataToScreen2",resultText);
        parentLayout.removeAllViews();
        String[] arrayText=resultText.split("---");
        textViews=new TextView[arrayText.length][4];
        imageViews=new ImageView[arrayText.length][3]; //0go  1 candy  2 +

        for(int i=0 ; i<arrayText.length;i++){
            // Inflated without a parent and then added. The inner views keep the layout params of
            // the inflated file, so imageView2_0 must sit inside a LinearLayout for the cast below
            // to work.
            View childLayout=LayoutInflater.from(context).inflate(R.layout.add_textview,null);
            parentLayout.addView(childLayout);

            //widget取得
            textViews[i][1]=childLayout.findViewById(R.id.textView2);
            textViews[i][2]=childLayout.findViewById(R.id.textView3);
            textViews[i][3]=childLayout.findViewById(R.id.textView4);
            imageViews[i][0]=childLayout.findViewById(R.id.imageView2_0);
            imageViews[i][1]=childLayout.findViewById(R.id.imageView2_1);
            imageViews[i][2]=childLayout.findViewById(R.id.imageView2_2);

            //次の進化に自分自身を入れない用の処理
            if(!arrayText[i].equals(context.getText(R.string.no_evolu))) {

                String[] arrayData = arrayText[i].split("<-info->");
                //x座標
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViews[i][0].getLayoutParams();
                // Indents the level icon by 60 pixels for each level above one: level 3 gives a
                // left margin of (3-1)*60 = 120. A non-numeric level throws NumberFormatException.
                params.setMargins((Integer.parseInt(arrayData[0]) - 1) * 60, 0, 0, 0);
                imageViews[i][0].setLayoutParams(params);

                //進化先の名前
                textViews[i][1].setText(arrayData[1]);

                //進化のレアリティ
                switch (Integer.parseInt(arrayData[0])) {
                    // Levels 1 to 4 pick lv1 to lv4; any other value leaves the image as inflated.
                    case 1:
                        imageViews[i][0].setImageResource(R.drawable.lv1);
                        break;
                    case 2:
                        imageViews[i][0].setImageResource(R.drawable.lv2);
                        break;
                    case 3:
                        imageViews[i][0].setImageResource(R.drawable.lv3);
                        break;
                    case 4:
                        imageViews[i][0].setImageResource(R.drawable.lv4);
                        break;
                }


                // For example, "12,34" shows both counts with the candy and plus icons, while "25"
                // shows one count and hides the plus part. "0" hides the count, the candy icon and
                // the plus part.
                String[] arrayCandyData = arrayData[2].split(",");
                //キャンディーの情報がある場合
                if (arrayCandyData.length > 1) {
                    textViews[i][2].setText(arrayCandyData[0]);
                    textViews[i][3].setText(arrayCandyData[1]);
                    imageViews[i][1].setImageResource(R.drawable.candy);
                    imageViews[i][2].setImageResource(R.drawable.plus);
                }
                //キャンディーの情報が無い場合
                else {
                    // Only one value is present here, so it must parse as an integer; zero means
                    // there is no count to show.
                    if (Integer.parseInt(arrayCandyData[0]) == 0) {
                        textViews[i][2].setVisibility(View.GONE);
                        imageViews[i][1].setVisibility(View.GONE);
                    } else {
                        textViews[i][2].setText(arrayCandyData[0]);
                        imageViews[i][1].setImageResource(R.drawable.candy);
                    }
                    textViews[i][3].setVisibility(View.GONE);
                    imageViews[i][2].setVisibility(View.GONE);
                }
            }
            //次の進化に自分自身を入れない用の処理
            else {
                // The entry text is shown as the name, and every other view in the row is hidden.
                textViews[i][1].setText(arrayText[i]);
                textViews[i][2].setVisibility(View.GONE);
                textViews[i][3].setVisibility(View.GONE);
                imageViews[i][0].setVisibility(View.GONE);
                imageViews[i][1].setVisibility(View.GONE);
                imageViews[i][2].setVisibility(View.GONE);
            }

        }
    }
    public void setData3(String resultText){
        this.result3=resultText;
    }

    public void setDataToScreen3(String resultText) {

    }

    /**
     * Maps each slash-separated type name to its icon while keeping input order; for example,
     * "くさ/みず" gives [kusa, mizu]. Names not listed, including an empty string, add nothing, and a
     * repeated name adds its icon again.
     */
    private ArrayList<Integer> setimages(String str){
        String[] list = str.split("/");
        ArrayList<Integer> imageInt = new ArrayList<Integer>();
        for (String item : list) {
            switch (item) {
                case "くさ":
                    imageInt.add(R.drawable.kusa);
                    break;
                case "ほのお":
                    imageInt.add(R.drawable.honoo);
                    break;
                case "みず":
                    imageInt.add(R.drawable.mizu);
                    break;
                case "でんき":
                    imageInt.add(R.drawable.denki);
                    break;
                case "こおり":
                    imageInt.add(R.drawable.koori);
                    break;
                case "フェアリー":
                    imageInt.add(R.drawable.fairy);
                    break;
                case "かくとう":
                    imageInt.add(R.drawable.kakutou);
                    break;
                case "どく":
                    imageInt.add(R.drawable.doku);
                    break;
                case "じめん":
                    imageInt.add(R.drawable.jimen);
                    break;
                case "あく":
                    imageInt.add(R.drawable.aku);
                    break;
                case "ノーマル":
                    imageInt.add(R.drawable.normal);
                    break;
                case "いわ":
                    imageInt.add(R.drawable.iwa);
                    break;
                case "ゴースト":
                    imageInt.add(R.drawable.gohst);
                    break;
                case "ひこう":
                    imageInt.add(R.drawable.hikou);
                    break;
                case "むし":
                    imageInt.add(R.drawable.mushi);
                    break;
                case "はがね":
                    imageInt.add(R.drawable.hagane);
                    break;
                case "エスパー":
                    imageInt.add(R.drawable.esper);
                    break;
                case "ドラゴン":
                    imageInt.add(R.drawable.dragon);
                    break;
            }
        }
        return imageInt;

    }


}
