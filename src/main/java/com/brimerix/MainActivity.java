/*
 * Shows the gallery titles in a plain list. On a tap it starts the screen whose class name sits at
 * the same position in a second array.
 */
package com.brimerix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the galleries by their titles and opens the tapped one
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.gallery_titles)));
        list.setOnItemClickListener(this);
        // The list becomes the only child of the content frame.
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // gallery_classes must keep the order of gallery_titles; a name that resolves to no class
        // makes the tap do nothing.
        String className = getResources().getStringArray(R.array.gallery_classes)[position];
        try {
            ActivityLauncher.launch(this, new Intent(this, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            // fail quietly
        }
    }
}
