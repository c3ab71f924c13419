/*
 * Lists followed authors from FollowStore by name in a plain ListView, or shows a text message
 * when there are none. With open_type 2, tapping a row returns RESULT_OK with user_id and
 * user_name and closes the screen; otherwise taps do nothing.
 */
package com.dalneno.videopaper.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已关注的作者列表。open_type 为 2 时用于评论 @：点选后返回 user_id / user_name。
 */
public class FollowerListActivity extends Activity {

    /**
     * ids and names are filled together in one pass, so the same index gives the matching id and
     * name for a clicked row.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean pickForAt = getIntent().getIntExtra("open_type", 0) == 2;
        for (Map.Entry<String, String> e : FollowStore.getAll(this).entrySet()) {
            ids.add(e.getKey());
            names.add(e.getValue());
        }
        ListView listView = new ListView(this);
        // The adapter shows the names directly. Duplicate names are still separate rows, because
        // rows are matched by position.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pickForAt) {
                    Intent data = new Intent();
                    data.putExtra("user_id", ids.get(position));
                    data.putExtra("user_name", names.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // The list is read once in onCreate, so follows changed elsewhere appear only after the
        // activity is created again.
        if (names.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("还没有关注的人");
            empty.setPadding(40, 40, 40, 40);
            setContentView(empty);
        } else {
            setContentView(listView);
        }
    }
}
