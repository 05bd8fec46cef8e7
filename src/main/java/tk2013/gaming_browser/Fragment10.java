/*
 * Shows a name and six rows of icons parsed from one delimited string in a floating layout.
 * onCreateView inflates the layout, finds six RecyclerViews and six TextViews, and gives each list
 * a five-column grid. setDataToScreen can only run after that: it splits the string, turns each
 * section into drawable ids through setimages and installs one ImageAdapter per list. The headers
 * of the last five lists are hidden when their section yields no icons.
 */
package tk2013.gaming_browser;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class Fragment10 extends Fragment {
    /**
     * textview1 holds the name line; each of the other five is the header of one of recyclerView1
     * to recyclerView5 and is shown only when that list has icons.
     */
    private TextView textview1,textview256,textview16,textview0625,textview039,textview0244;

    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;
    private RecyclerView recyclerView5;

    public Fragment10() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.floating_layout1, container, false);
        Log.d("Flag1","create");

        textview1 = (TextView)rootView.findViewById(R.id.textView1);
        textview256 = (TextView)rootView.findViewById(R.id.textView256);
        textview16 = (TextView)rootView.findViewById(R.id.textView16);
        textview0625 = (TextView)rootView.findViewById(R.id.textView0625);
        textview039 = (TextView)rootView.findViewById(R.id.textView039);
        textview0244 = (TextView)rootView.findViewById(R.id.textView0244);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView1 = rootView.findViewById(R.id.recyclerView1);
        recyclerView2 = rootView.findViewById(R.id.recyclerView2);
        recyclerView3 = rootView.findViewById(R.id.recyclerView3);
        recyclerView4 = rootView.findViewById(R.id.recyclerView4);
        recyclerView5 = rootView.findViewById(R.id.recyclerView5);

        // Five columns per grid, so a section with seven icons fills one row of five and a second
        // row of two.
        recyclerView.setLayoutManager(new GridLayoutManager((getContext()),5));
        recyclerView1.setLayoutManager(new GridLayoutManager((getContext()),5));
        recyclerView2.setLayoutManager(new GridLayoutManager((getContext()),5));
        recyclerView3.setLayoutManager(new GridLayoutManager((getContext()),5));
        recyclerView4.setLayoutManager(new GridLayoutManager((getContext()),5));
        recyclerView5.setLayoutManager(new GridLayoutManager((getContext()),5));

        return rootView;
    }

    /**
     * The input needs at least seven sections separated by "<item>", or indexing separate_str[6]
     * throws ArrayIndexOutOfBoundsException. Because split drops trailing empty strings, an empty
     * last section also throws. For "N<item>a/b<item>c<item><item><item><item>d", section 0 "N"
     * becomes the name and sections 1 to 6 fill the six lists in order.
     */
    public void setDataToScreen(String str){
        String separate_str[] = str.split("<item>");
        // The name gets the localized R.string.name text as a prefix, giving "<label> : N".
        textview1.setText(getText(R.string.name)+" : "+separate_str[0]);
        ArrayList<Integer> dataset = setimages(separate_str[1]);
        ArrayList<Integer> dataset1 = setimages(separate_str[2]);
        ArrayList<Integer> dataset2 = setimages(separate_str[3]);
        ArrayList<Integer> dataset3 = setimages(separate_str[4]);
        ArrayList<Integer> dataset4 = setimages(separate_str[5]);
        ArrayList<Integer> dataset5 = setimages(separate_str[6]);
        // Each adapter gets the icon ids and the raw slash-split tokens. setimages skips unknown
        // tokens, so the two can differ in length. The first list has no header and is filled even
        // when it is empty.
        recyclerView.setAdapter(new ImageAdapter(dataset,separate_str[1].split("/")));
        ((ImageAdapter) recyclerView.getAdapter()).setOnItemClickListener(i -> {
        });
        recyclerView1.setAdapter(new ImageAdapter(dataset1,separate_str[2].split("/")));

        // Visibility is set in both branches, so the header stays correct when setDataToScreen is
        // called again with different data.
        if(dataset1.size()>0){
            textview256.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView1.getAdapter()).setOnItemClickListener(i -> {
            });
        }else{
            textview256.setVisibility(View.GONE);
        }
        recyclerView2.setAdapter(new ImageAdapter(dataset2,separate_str[3].split("/")));
        if(dataset2.size()>0){

            textview16.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView2.getAdapter()).setOnItemClickListener(i -> {
            });
        }else{
            textview16.setVisibility(View.GONE);

        }
        recyclerView3.setAdapter(new ImageAdapter(dataset3,separate_str[4].split("/")));
        if(dataset3.size()>0){

            textview0625.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView3.getAdapter()).setOnItemClickListener(i -> {
            });
        }else{
            textview0625.setVisibility(View.GONE);

        }

        recyclerView4.setAdapter(new ImageAdapter(dataset4,separate_str[5].split("/")));
        if(dataset4.size()>0){

            textview039.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView4.getAdapter()).setOnItemClickListener(i -> {
            });
        }else{
            textview039.setVisibility(View.GONE);
        }
        recyclerView5.setAdapter(new ImageAdapter(dataset5,separate_str[6].split("/")));
        if(dataset5.size()>0){

            textview0244.setVisibility(View.VISIBLE);
            ((ImageAdapter) recyclerView5.getAdapter()).setOnItemClickListener(i -> {
            });
        }else{
            textview0244.setVisibility(View.GONE);

        }
    }
    /**
     * Maps each slash-separated token, in input order, to a drawable id by comparing it with
     * eighteen localized strings, R.string.normal through R.string.fairy. A token that matches
     * none adds nothing, and a repeated token adds its icon again. An empty section splits to a
     * single "" token, so it yields an empty list.
     */
    private ArrayList<Integer> setimages(String str){
        ArrayList<Integer> dataset = new ArrayList<>();
        String[] arr = str.split("/");
        for (String s : arr) {
            // The checks are separate ifs rather than else-ifs, so each token is tested against
            // all eighteen strings; if two of those resources had the same text, both icons would
            // be added.
            if (s.equals(getText(R.string.normal))) {
                dataset.add(R.drawable.normal);
            }
            if (s.equals(getText(R.string.fire))) {
                dataset.add(R.drawable.honoo);
            }
            if (s.equals(getText(R.string.water))) {
                dataset.add(R.drawable.mizu);
            }
            if (s.equals(getText(R.string.elect))) {
                dataset.add(R.drawable.denki);
            }
            if (s.equals(getText(R.string.grass))) {
                dataset.add(R.drawable.kusa);
            }
            if (s.equals(getText(R.string.ice))) {
                dataset.add(R.drawable.koori);
            }
            if (s.equals(getText(R.string.fight))) {
                dataset.add(R.drawable.kakutou);
            }
            if (s.equals(getText(R.string.poison))) {
                dataset.add(R.drawable.doku);
            }
            if (s.equals(getText(R.string.ground))) {
                dataset.add(R.drawable.jimen);
            }
            if (s.equals(getText(R.string.fly))) {
                dataset.add(R.drawable.hikou);
            }
            if (s.equals(getText(R.string.psy))) {
                dataset.add(R.drawable.esper);
            }
            if (s.equals(getText(R.string.bug))) {
                dataset.add(R.drawable.mushi);
            }
            if (s.equals(getText(R.string.rock))) {
                dataset.add(R.drawable.iwa);
            }
            if (s.equals(getText(R.string.ghost))) {
                dataset.add(R.drawable.gohst);
            }
            if (s.equals(getText(R.string.dragon))) {
                dataset.add(R.drawable.dragon);
            }
            if (s.equals(getText(R.string.dark))) {
                dataset.add(R.drawable.aku);
            }
            if (s.equals(getText(R.string.steel))) {
                dataset.add(R.drawable.hagane);
            }
            if (s.equals(getText(R.string.fairy))) {
                dataset.add(R.drawable.fairy);
            }
        }

        return dataset;
    }



}
