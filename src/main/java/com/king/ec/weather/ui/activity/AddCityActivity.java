/*
 * Lets the user pick a province from a sorted list and hands the choice to CityActivity. initData
 * loads provinces from the local database through ProvinceController. When none are stored, it
 * requests the city set over the network, and onCitySetSuccess writes each province and its city
 * into the database before reading the list back. initAdapter binds the list view, the item click
 * and the letter index bar to the same mProvinceList, so positions in all three line up.
 */
package com.king.ec.weather.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.king.ec.weather.R;
import com.king.ec.weather.db.ProvinceController;
import com.king.ec.weather.entity.CitySet;
import com.king.ec.weather.entity.db.CityChildren;
import com.king.ec.weather.entity.db.Province;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnCitySetListener;
import com.king.ec.weather.ui.adapter.ProvinceListAdapter;
import com.king.ec.weather.ui.base.BaseActivity;
import com.king.ec.weather.util.PinYinUtils;
import com.king.ec.weather.view.QuickIndexBar;

import java.util.Collections;
import java.util.List;

public class AddCityActivity extends BaseActivity implements OnCitySetListener {

    @BindView(R.id.toolbar_onBack)
    ImageView mToolbarBack;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.rl_tool_layout)
    RelativeLayout mToolLayout;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.quickindexbar)
    QuickIndexBar mQuickindexbar;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    /**
     * Sorted province rows shared by the adapter, the click handler and the index bar; a list
     * position indexes straight into it.
     */
    private List<Province> mProvinceList;
    private ProvinceController mController;

    @Override
    protected int getContentId() {
        return R.layout.activity_add_city;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mController = ProvinceController.getInstance(this);

        mProvinceList = mController.queryAllProviceData();
        // Null or empty means nothing is stored yet, so the city set is fetched and the result
        // arrives in onCitySetSuccess. Otherwise the stored rows are shown at once.
        if (mProvinceList == null || mProvinceList.size() <= 0) {
            RequestManager.getInstance().requestCityList(this);
        } else {
            initAdapter();
        }
    }

    private void initAdapter() {
        // Sorts in place before the adapter receives the same list object, so click positions and
        // index lookups follow the order shown on screen.
        Collections.sort(mProvinceList);
        mListView.setAdapter(new ProvinceListAdapter(this, mProvinceList));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(AddCityActivity.this, CityActivity.class);
            // Passes the chosen province's name and database id. CityActivity uses the id to load
            // that province's cities, and finish removes this screen from the back stack.
            intent.putExtra("name", mProvinceList.get(position).getName());
            intent.putExtra("id", mProvinceList.get(position).getId());
            startActivity(intent);
            finish();
        });
        mQuickindexbar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListen() {
            @Override
            public void onLetterChange(String letter) {
                mTvHint.setVisibility(View.VISIBLE);
                mTvHint.setText(letter);
                // Scrolls to the first province whose pinyin starts with the touched letter. For
                // example, the letter G selects the first row whose py begins with G. The match is
                // an exact one-character string comparison, so case must agree, and if no row
                // matches the list does not move.
                for (int i = 0; i < mProvinceList.size(); i++) {
                    String firstChar = mProvinceList.get(i).getPy().charAt(0) + "";
                    if (!firstChar.equals(letter)) continue;
                    mListView.setSelection(i);
                    break;
                }
            }

            @Override
            public void onResert() {
                // Hides the letter hint when the index bar resets.
                mTvHint.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mToolLayout.setBackgroundResource(R.color.colorBlue1);
        mToolbarTitle.setText(R.string.choose_province);
        mToolbarTitle.setTextColor(Color.WHITE);
        mToolbarBack.setImageResource(R.drawable.icon_back_white);
    }

    @Override
    public void onCitySetSuccess(CitySet citySet) {
        // Each result bean pairs one province name with one city name.
        List<CitySet.ResultBean> result = citySet.getResult();
        for (int i = 0; i < result.size(); i++) {
            CitySet.ResultBean bean = result.get(i);
            String province = bean.getProvince();
            Province province1 = new Province();
            province1.setName(province);
            // The stored pinyin is what the index bar compares against when it jumps by first
            // letter.
            province1.setPy(PinYinUtils.getPinyin(province));
            mController.insertParentData(province1);
            // Reads the province back to obtain its database id. The city is stored as a child
            // only when the returned row has the same name.
            Province queryParent = mController.queryParent(province1);
            if (TextUtils.equals(province, queryParent.getName())) {
                CityChildren children = new CityChildren();
                children.setName(bean.getCity());
                children.setParentId(queryParent.getId());
                mController.insertChildrenData(children);
            }
            // The list is re-read and the adapter rebuilt after each bean, so the screen shows
            // every row stored so far.
            mProvinceList = mController.queryAllProviceData();
            initAdapter();
        }
    }

    @Override
    public void onCitySetFail(int code, String msg) {

    }


    @OnClick(R.id.toolbar_onBack)
    public void onViewClicked() {
        finish();
    }
}
