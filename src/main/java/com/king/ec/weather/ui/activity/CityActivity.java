/*
 * Lists the cities stored under one province and adds a tapped city to the saved cities. initData
 * reads the province id from the intent and loads that province's child cities through
 * ProvinceController. processLogic shows them and opens AddCityDialog when a row is tapped. When
 * the dialog reports success, the city is stored through CityController, a CityEvent is posted on
 * EventBus, and the activity finishes.
 */
package com.king.ec.weather.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.king.ec.weather.R;
import com.king.ec.weather.db.CityController;
import com.king.ec.weather.db.ProvinceController;
import com.king.ec.weather.dialog.AddCityDialog;
import com.king.ec.weather.entity.db.City;
import com.king.ec.weather.entity.db.CityChildren;
import com.king.ec.weather.event.CityEvent;
import com.king.ec.weather.ui.adapter.CityListAdapter;
import com.king.ec.weather.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityActivity extends BaseActivity {

    @BindView(R.id.toolbar_onBack)
    ImageView mToolbarBack;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.rl_tool_layout)
    RelativeLayout mToolLayout;
    @BindView(R.id.listview)
    ListView mListView;
    /**
     * Child cities of the chosen province; list positions index into it, and processLogic needs it
     * already filled by initData.
     */
    List<CityChildren> mCityList;
    CityController mController;


    @Override
    protected int getContentId() {
        return R.layout.activity_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mController = CityController.getInstance(this);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // A missing id falls back to 0.
        Long aLong = intent.getLongExtra("id", 0L);
        mCityList = ProvinceController.getInstance(this).queryCityById(aLong);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mToolLayout.setBackgroundResource(R.color.colorGreen1);
        mToolbarTitle.setText(R.string.add_city);
        mToolbarTitle.setTextColor(Color.WHITE);
        mToolbarBack.setImageResource(R.drawable.icon_back_white);
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        mListView.setAdapter(new CityListAdapter(this, mCityList));
        // The dialog callback captures position, so the city stored is the row that was tapped.
        mListView.setOnItemClickListener((parent, view, position, id) -> new AddCityDialog(this, this, new AddCityDialog.OnRemoteListener() {
            @Override
            public void onRemoteSuccess() {
                City city = new City();
                // Stores the name with 市 appended, so a child named X is saved as X市, and marks
                // the city as not the default.
                city.setCity(mCityList.get(position).getName() + "市");
                city.setIsDefault(false);
                mController.insert(city);
                // The event is posted only after the insert has run.
                EventBus.getDefault().post(new CityEvent(0));
                Toast.makeText(CityActivity.this, "添加该城市成功", Toast.LENGTH_SHORT).show();
                // finish returns past the province picker, because AddCityActivity already
                // finished itself when it opened this screen.
                finish();
            }
        }).show());
    }

    @OnClick(R.id.toolbar_onBack)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the back-button click to this activity's layout.
        ButterKnife.bind(this);
    }
}
