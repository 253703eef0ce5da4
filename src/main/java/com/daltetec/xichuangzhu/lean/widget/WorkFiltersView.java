/*
 * Builds a filter panel for poems and books with four rows of toggle labels: dynasty, author,
 * collection and literary form. Dynasties, authors and collections load from the DAOs on
 * AsyncTasks, and each result is turned into clickable TextViews on the UI thread; the form row
 * comes from five string resources. Selections are held as the labels' display text: at most one
 * dynasty in currDynasty, and any number of authors, collections and forms in lists. Every toggle
 * reports the full selection through ChangeFragmentListener.onSelect, and picking a dynasty
 * reloads the author row for it. "更多..." labels, added when a load returns exactly 20 entries,
 * call onChange instead.
 */
package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.dao.CollectionKindsDao;
import com.daltetec.xichuangzhu.lean.dao.LibraryDao;
import com.daltetec.xichuangzhu.lean.model.Authors;
import com.daltetec.xichuangzhu.lean.model.Collections;
import com.daltetec.xichuangzhu.lean.model.Library;

import java.util.ArrayList;
import java.util.List;

/**
 * 诗书筛选控件
 */
public class WorkFiltersView extends LinearLayout {

    private Context context;
    private LinearLayout dynastyLine, authline, cataLine, formLine;
    private LibraryDao libraryDao;
    private CollectionKindsDao collectionKindsDao;
    /**
     * The selected dynasty label, or null; the dynasty row acts as single choice through this one
     * reference.
     */
    private TextView currDynasty;
    /**
     * Keyed by label text, so remove() drops the first matching string; two labels with the same
     * name would share one entry.
     */
    private List<String> selAuthors = new ArrayList<>();
    private List<String> selCatas = new ArrayList<>();
    private List<String> selForms = new ArrayList<>();
    private String[] forms;
    private ChangeFragmentListener listener;


    public WorkFiltersView(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        // The form row is built from these five strings in this order.
        forms = new String[]{context.getString(R.string.shi),context.getString(R.string.ci),context.getString(R.string.wen),context.getString(R.string.qu),context.getString(R.string.fu)};
        initView();
    }

    private void initView() {
        inflate(context, R.layout.work_filter_layout,this);
        ((TextView) this.findViewById(R.id.fcat)).setText(context.getString(R.string.catpage)+"：");
        dynastyLine = (LinearLayout)findViewById(R.id.dynasty_hori);
        authline = (LinearLayout)findViewById(R.id.author_hori);
        cataLine = (LinearLayout)findViewById(R.id.cata_hori);
        formLine = (LinearLayout)findViewById(R.id.form_hori);
        // All three loads start from the constructor, before any listener can be set, and the
        // first author load runs with no dynasty chosen, so it queries with an empty string.
        getDynasty();
        getAuthors();
        getCatas();
        initForms();
    }

    private void initForms() {
        for (String form : forms) {
            final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, null);
            textView.setText(form);
            formLine.addView(textView);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips the label's selected state and adds or removes its text in
                    // selForms in step with it.
                    if(textView.isSelected()){
                        textView.setSelected(false);
                        selForms.remove(textView.getText().toString());
                    }else{
                        textView.setSelected(true);
                        selForms.add(textView.getText().toString());
                    }
                    doSelect();
                }
            });
        }
    }

    private void getDynasty() {
        AsyncTask<String, Integer, List<Library>> getDynastyTask = new AsyncTask<String, Integer, List<Library>>() {
            @Override
            protected List<Library> doInBackground(String... strings) {
                // The DAO is created on first use inside the background task, so it is built off
                // the UI thread; the dynasty and author tasks share it.
                if(libraryDao == null){
                    libraryDao = new LibraryDao(context);
                }
                return libraryDao.getDynasties();
            }

            @Override
            protected void onPostExecute(List<Library> libraries) {
                super.onPostExecute(libraries);
                if(libraries!= null){
                    for (Library library : libraries) {
                        // Built in onPostExecute because views may only be added on the UI thread.
                        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, null);
                        textView.setText(library.getName());
                        dynastyLine.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Three cases: nothing selected, so select this one; another
                                // selected, so move the selection here; this one selected, so
                                // clear it. Example: click Tang, then Song: Tang is deselected,
                                // Song selected, and the author selection is emptied both times.
                                // Clicking Song again clears the dynasty but leaves the author row
                                // and selAuthors untouched.
                                if(currDynasty==null){
                                    currDynasty = textView;
                                    currDynasty.setSelected(true);
                                    selAuthors.clear();
                                }else if(currDynasty != textView){
                                    currDynasty.setSelected(false);
                                    textView.setSelected(true);
                                    currDynasty = textView;
                                    selAuthors.clear();
                                }else{
                                    currDynasty.setSelected(false);
                                    currDynasty = null;
                                }
                                // onSelect fires first with the cleared author list; the reload
                                // after it does not call doSelect when it finishes.
                                doSelect();
                                if(currDynasty!=null)
                                    getAuthors();
                            }
                        });
                    }
                }
            }
        };
        getDynastyTask.execute();
    }

    private void getAuthors(){
        // Read when the task is created, so the query uses the dynasty that was current at the
        // click, even if another is clicked before it completes.
        final String dynasty = currDynasty == null?"":currDynasty.getText().toString();
        AsyncTask<String, Integer, List<Authors>> getAuthorTask = new AsyncTask<String, Integer, List<Authors>>() {
            @Override
            protected List<Authors> doInBackground(String... strings) {
                if(libraryDao == null){
                    libraryDao = new LibraryDao(context);
                }
                return libraryDao.getAuthorsByOneDynasty(dynasty);
            }

            @Override
            protected void onPostExecute(List<Authors> authors) {
                super.onPostExecute(authors);
                if(authors!= null){
                    // The author row is rebuilt from scratch on each load, so earlier author
                    // selections are dropped along with their labels.
                    selAuthors.clear();
                    authline.removeAllViews();
                    for (Authors author : authors) {
                        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, null);
                        textView.setText(author.getName());
                        authline.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(textView.isSelected()){
                                    textView.setSelected(false);
                                    selAuthors.remove(textView.getText().toString());
                                }else{
                                    textView.setSelected(true);
                                    selAuthors.add(textView.getText().toString());
                                }
                                doSelect();
                            }
                        });
                    }
                    // Exactly 20 results adds a trailing "更多..." label; with 19 or 21 none is
                    // added.
                    if(authors.size()==20){
                        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, null);
                        textView.setText("更多...");
                        authline.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Author overflow sends type 2, while the collection row's
                                // overflow sends type 0.
                                if(listener!=null)
                                    listener.onChange(2);
                            }
                        });
                    }
                }
            }
        };
        getAuthorTask.execute();
    }

    //获取作品集
    private void getCatas() {
        AsyncTask<String,  Integer, List<Collections>> getColTask = new AsyncTask<String,  Integer, List<Collections>>() {
            @Override
            protected List<Collections> doInBackground(String... strings) {
                if(collectionKindsDao == null){
                    collectionKindsDao = new CollectionKindsDao(context);
                }
                // Only collections whose kind id is in this fixed list are offered.
                return collectionKindsDao.getCollectionsByKindIds(new String[]{"2","3","4","5","8"});
            }

            @Override
            protected void onPostExecute(List<Collections> collections) {
                super.onPostExecute(collections);
                // This row is filled once; it is never cleared or reloaded.
                if(collections!=null){
                    for (Collections collection : collections) {
                        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, null);
                        textView.setText(collection.getName());
                        cataLine.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(textView.isSelected()){
                                    textView.setSelected(false);
                                    selCatas.remove(textView.getText().toString());
                                }else{
                                    textView.setSelected(true);
                                    selCatas.add(textView.getText().toString());
                                }
                                doSelect();
                            }
                        });
                    }
                    if(collections.size()==20){
                        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_text, null);
                        textView.setText("更多...");
                        cataLine.addView(textView);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener!=null)
                                    listener.onChange(0);
                            }
                        });
                    }
                }
            }
        };
        getColTask.execute();
    }

    /**
     * Passes an empty string when no dynasty is chosen, and the live selection lists themselves,
     * not copies, so they change with later clicks.
     */
    private void doSelect() {
        if(listener!=null)
            listener.onSelect(currDynasty==null?"":currDynasty.getText().toString(),selAuthors,selCatas,selForms);
    }
    /**
     * onChange is fired by the "更多..." labels with a row code; onSelect is fired after every
     * toggle with the whole current filter state.
     */
    public interface ChangeFragmentListener {
        public void onChange(int type);
        public void onSelect(String dynasty, List<String> authors, List<String> catas,List<String> forms);
    }

    /**
     * Until this is called clicks still change selection state, but nothing is reported.
     */
    public void setChangeListener(ChangeFragmentListener listener) {
        this.listener = listener;
    }
}
