/*
 * Lists scene uploads held by SceneRepository and lets the user repost or delete each one.
 * onCreate fills uploadings, installs the adapter only when loading returns 0, and registers
 * RefreshReceiver for two broadcast actions; onDestroy unregisters it. A
 * "com.ralrazo.scene.falied" broadcast posts message 1002, and the handler then clears and reloads
 * the list and notifies the adapter. Each row's repost and delete controls carry the row position
 * as their tag. onClick reads that tag to act on the matching Uploading, then removes it from the
 * list.
 */
package com.ralrazo.scenelib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.R;
import com.ralrazo.adapter.BaseListAdapter;
import com.ralrazo.scenelib.upload.SceneUploader;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.storage.UploadFileHelper;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.common.net.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SceneUploadingActivity extends BaseSceneActivity implements View.OnClickListener {
    private ListView listView;
    /**
     * The single list the adapter reads. It is changed by the handler's reload and by onClick
     * removals, so adapter.notifyDataSetChanged must follow each change.
     */
    private ArrayList<Uploading> uploadings = new ArrayList<Uploading>();
    private UploadingAdapter adapter;
    private RefreshReceiver refreshReceiver;
    /**
     * Created on the main thread with no explicit Looper, so messages are handled on the main
     * thread. Codes 1001 and 1002 both trigger a full reload.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                case 1002:
                    // Cleared before reloading into the same list object, so the adapter needs no
                    // new data, only a notify.
                    uploadings.clear();
                    SceneRepository.getInstance().loadUploadings(sceneContext, uploadings);
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_uploading);
        listView = (ListView) findViewById(R.id.dataList);
        findViewById(R.id.btnBack).setOnClickListener(this);
        loadUploadings();
        CalendarController.getInstance(SceneUploadingActivity.this).adjustLayout(contentView, getWindowManager().getDefaultDisplay());
        IntentFilter filter = new IntentFilter();
        if (refreshReceiver == null)
            refreshReceiver = new RefreshReceiver();
        filter.addAction("com.ralrazo.scene.falied");
        filter.addAction("com.ralrazo.scene.refresh");
        // The registration is paired with unregisterReceiver in onDestroy.
        this.registerReceiver(refreshReceiver, filter);
        showMessage("SceneUploadingActivity");
    }

    private void loadUploadings() {
        // The adapter is created only on result 0. On any other result the list view has no
        // adapter.
        if (SceneRepository.getInstance().loadUploadings(sceneContext, uploadings) == 0) {
            adapter = new UploadingAdapter();
            listView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnRepost:
                // When isBlocked() is true, the repost click does nothing at all.
                if (TimeFormatter.isBlocked()) {
                } else if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.please_connect_network, Toast.LENGTH_LONG).show();
                } else {
                    // The tag holds the position set by getView. Because position is an int,
                    // remove(int) drops the row by index, and the notify then rebinds rows so
                    // their tags match the shifted positions.
                    int position = (Integer) v.getTag();
                    // The item is handed to the uploader before it is removed from the local list.
                    // Only the local copy is dropped here.
                    SceneUploader.getInstance(sceneContext).upload(uploadings.get(position), null);
                    uploadings.remove(position);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tvDelete:
                int position = (Integer) v.getTag();
                Uploading info = uploadings.get(position);
                // Deletion order: the cached file first, then the stored upload record, then the
                // on-screen row.
                UploadFileHelper.deleteCache(info);
                TimeFormatter.getInstance().deleteUploading(sceneContext,info);
                uploadings.remove(position);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private class UploadingAdapter extends BaseListAdapter {
        private LayoutInflater inflater;
        /**
         * format(Object) treats a Number as milliseconds since the epoch, so rows show post_time
         * to the minute.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        public UploadingAdapter() {
            inflater = LayoutInflater.from(sceneContext);
        }

        @Override
        public int getCount() {
            return uploadings.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an out-of-range position. getView then returns convertView
            // unchanged.
            try {
                return uploadings.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            try {
                Object item = getItem(position);
                if (item == null)
                    return v;
                Uploading info = (Uploading) item;
                ViewHolder holder;
                // A new row is inflated only when there is no recycled view. Its child views are
                // looked up once and kept in the ViewHolder stored as the row's tag.
                if (v == null) {
                    v = inflater.inflate(R.layout.scene_item_uploading, null);
                    holder = new ViewHolder();
                    holder.timeView = (TextView) v.findViewById(R.id.tvTime);
                    holder.locationView = (TextView) v.findViewById(R.id.tvLocation);
                    holder.deleteView = (TextView) v.findViewById(R.id.tvDelete);
                    holder.picView = (ImageView) v.findViewById(R.id.ivPic);
                    holder.repostButton = (Button) v.findViewById(R.id.btnRepost);
                    holder.descView=(TextView)v.findViewById(R.id.tvDesc);
                    // Underlines the delete text so it reads as a link.
                    holder.deleteView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }
                ImageLoader.Create((View) holder.picView).load("file://"+info.cache_path).into(holder.picView);
                holder.descView.setText(info.desc);
                holder.locationView.setText(info.location);
                String time = dateFormat.format(Long.valueOf(info.post_time));
                holder.timeView.setText(time);
                // Listeners and position tags are set on every bind, because a recycled row may
                // now stand for a different position.
                holder.deleteView.setOnClickListener(SceneUploadingActivity.this);
                holder.deleteView.setTag(position);
                holder.repostButton.setTag(position);
                holder.repostButton.setOnClickListener(SceneUploadingActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        private class ViewHolder {
            public TextView timeView;
            public TextView locationView;
            public ImageView picView;
            public TextView descView;
            public TextView deleteView;
            public Button repostButton;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(refreshReceiver);
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // Only the two actions registered in onCreate reach this receiver, so action is one of
            // them.
            if (action.equals("com.ralrazo.scene.refresh")) {

            } else if (action.equals("com.ralrazo.scene.falied")) {
                // A failure broadcast makes the handler reload the list from the repository.
                handler.sendEmptyMessage(1002);
            }
        }
    }
}
