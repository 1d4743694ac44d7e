/*
 * Groups the found document files by their type label and shows one summary row per type with its
 * total size. onCreate loads every file through GetListFile.getListText, copies each into one of
 * six lists by exact type string, sums each list with getSize, and builds the rows from three
 * parallel arrays indexed in the same order. The floating button only shows a toast, and the up
 * button closes the screen.
 */
package com.solbebex.minh.text;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.GetListFile;
import com.solbebex.utils.Utils;

import java.util.ArrayList;

public class TextType extends AppCompatActivity {

    ArrayList<TextTypeItem> textType;
    /**
     * One list per recognised type; texts keeps the full result, and items with any other type
     * label land in none of the six.
     */
    ArrayList<TextListItem> texts, pdf, word, html, exel, ppt, txt;
    ListView list;
    TextAdapter adapterType;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is changed only when Utils.isLollipop() is true, and before the
        // content view is set.
        if (Utils.isLollipop()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_document));
        }
        setContentView(R.layout.text_type);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.document_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pdf = new ArrayList<>();
        word = new ArrayList<>();
        html = new ArrayList<>();
        exel = new ArrayList<>();
        ppt = new ArrayList<>();
        txt = new ArrayList<>();

        texts = GetListFile.getListText(this);
        for (int i = 0; i < texts.size(); i++) {
            // compareTo(...) == 0 is an exact, case-sensitive match, so only labels equal to these
            // literals are grouped; a lower-case "pdf" would match nothing. Items are copied
            // through the constructor, so the copies start unchecked.
            if (texts.get(i).getmType().compareTo("PDF") == 0) {
                pdf.add(new TextListItem(texts.get(i).getmType(),
                        texts.get(i).getmName(), texts.get(i).getmPath(), texts.get(i).getmSize()));
            } else if (texts.get(i).getmType().compareTo("WORD") == 0) {
                word.add(new TextListItem(texts.get(i).getmType(),
                        texts.get(i).getmName(), texts.get(i).getmPath(), texts.get(i).getmSize()));
            } else if (texts.get(i).getmType().compareTo("HTML") == 0) {
                html.add(new TextListItem(texts.get(i).getmType(),
                        texts.get(i).getmName(), texts.get(i).getmPath(), texts.get(i).getmSize()));
            } else if (texts.get(i).getmType().compareTo("Exel") == 0) {
                exel.add(new TextListItem(texts.get(i).getmType(),
                        texts.get(i).getmName(), texts.get(i).getmPath(), texts.get(i).getmSize()));
            } else if (texts.get(i).getmType().compareTo("PPT") == 0) {
                ppt.add(new TextListItem(texts.get(i).getmType(),
                        texts.get(i).getmName(), texts.get(i).getmPath(), texts.get(i).getmSize()));
            } else if (texts.get(i).getmType().compareTo("TXT") == 0) {
                txt.add(new TextListItem(texts.get(i).getmType(),
                        texts.get(i).getmName(), texts.get(i).getmPath(), texts.get(i).getmSize()));
            }
        }

        // icon, type and size are parallel arrays: index i of each describes the same row, so all
        // three must keep the same order and the length of six the loop below assumes.
        int[] icon = {R.drawable.pdf, R.drawable.word, R.drawable.html, R.drawable.exel,R.drawable.ppt,R.drawable.txt};
        String[] type = {"PDF", "WORD", "HTML", "Exel","PPT","TXT"};
        // Example: two PDFs of 300 and 700 bytes make size[0] 1000; a type with no files gets 0
        // and still gets a row.
        long[] size = {getSize(pdf), getSize(word), getSize(html), getSize(exel), getSize(ppt), getSize(txt)};
        textType = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            textType.add(new TextTypeItem(icon[i], type[i], size[i]));
        }

        list = (ListView)findViewById(R.id.listView);
        adapterType = new TextAdapter(this,R.layout.text_row,textType);
        list.setAdapter(adapterType);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(TextType.this, "Coming soon...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sums mSize over the list; the accumulator starts at 0, so an empty list yields 0.
     */
    public long getSize(ArrayList<TextListItem> texts) {
        long size = 0;
        for (int i = 0; i < texts.size(); i++) {
            size += texts.get(i).getmSize();
        }
        return size;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so no selection reaches the default handling; only home closes
     * the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
