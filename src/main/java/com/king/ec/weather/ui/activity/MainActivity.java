/*
 * Setup follows BaseActivity's order. initData registers for EventBus events and, while the
 * first-start flag is still 0, asks RequestManager for the city list with this activity as
 * callback. initWidget wires the tabs and creates the weather pager adapter, and processLogic
 * builds the city pages and shows the weather section. The news, joke and constellation content is
 * built only on first selection. Both onCitySetSuccess and a CityEvent rebuild the weather pages
 * from CityController, which needs mWeatherAdapter from initWidget.
 */
package com.king.ec.weather.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.king.ec.weather.R;
import com.king.ec.weather.ad.util.Constants;
import com.king.ec.weather.ad.util.SharedPreUtils;
import com.king.ec.weather.db.CityController;
import com.king.ec.weather.db.ProvinceController;
import com.king.ec.weather.entity.CitySet;
import com.king.ec.weather.entity.db.City;
import com.king.ec.weather.entity.db.CityChildren;
import com.king.ec.weather.entity.db.Province;
import com.king.ec.weather.event.CityEvent;
import com.king.ec.weather.http.RequestManager;
import com.king.ec.weather.listener.OnCitySetListener;
import com.king.ec.weather.ui.adapter.ViewPagerAdapter;
import com.king.ec.weather.ui.base.BaseActivity;
import com.king.ec.weather.ui.fragment.CityWeatherFragment;
import com.king.ec.weather.ui.fragment.ConstellationFragment;
import com.king.ec.weather.ui.fragment.JokeFragment;
import com.king.ec.weather.ui.fragment.newsfragment.CaijingFragment;
import com.king.ec.weather.ui.fragment.newsfragment.GuojiFragment;
import com.king.ec.weather.ui.fragment.newsfragment.GuoneiFragment;
import com.king.ec.weather.ui.fragment.newsfragment.JunshiFragment;
import com.king.ec.weather.ui.fragment.newsfragment.KejiFragment;
import com.king.ec.weather.ui.fragment.newsfragment.ShehuiFragment;
import com.king.ec.weather.ui.fragment.newsfragment.TiyuFragment;
import com.king.ec.weather.ui.fragment.newsfragment.ToutiaoFragment;
import com.king.ec.weather.ui.fragment.newsfragment.YuleFragment;
import com.king.ec.weather.ui.fragment.newsfragment.shishangFragment;
import com.king.ec.weather.util.PinYinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页面。底部五个标签：天气（每个保存的城市一页，可添加城市）、新闻（十个频道）、笑话、星座，以及打开今天黄历的“黄历”。
 * 第一次启动时取全部城市填好省份和城市表，并把列表的第一个城市存为默认城市。
 */
public class MainActivity extends BaseActivity implements OnCitySetListener {

    /**
     * Tab labels for the news pager, in the same order as the fragments listed in initNews; the
     * two must stay aligned by index.
     */
    private static final String[] NEWS_TITLES = {"头条", "国内", "国际", "社会", "军事", "科技", "财经", "体育", "娱乐", "时尚"};

    /**
     * Sections and tabs share indexes 0 to 3: weather, news, joke, astro. The almanac tab is not a
     * section.
     */
    private View[] mSections;
    private TextView[] mTabs;
    private ViewPager mWeatherPager;
    private ViewPagerAdapter mWeatherAdapter;
    /**
     * Each flag is set once its section's content has been created, so showSection builds that
     * content only on the first selection.
     */
    private boolean mNewsShown;
    private boolean mJokeShown;
    private boolean mAstroShown;

    @Override
    protected int getContentId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventBus.getDefault().register(this);
        // 0 means the province and city tables have not been filled yet. onCitySetSuccess writes 1
        // so later launches skip the request, while a failed request leaves it 0 and the next
        // launch asks again.
        if (SharedPreUtils.getInstance().getInt(Constants.IS_FIRST_START, 0) == 0) {
            RequestManager.getInstance().requestCityList(this);
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mSections = new View[]{findViewById(R.id.ll_weather), findViewById(R.id.ll_news),
                findViewById(R.id.fl_joke), findViewById(R.id.fl_astro)};
        mTabs = new TextView[]{findViewById(R.id.tv_tab_weather), findViewById(R.id.tv_tab_news),
                findViewById(R.id.tv_tab_joke), findViewById(R.id.tv_tab_astro)};
        for (int i = 0; i < mTabs.length; i++) {
            // The loop index is copied into a final local so each lambda captures its own section
            // number.
            final int section = i;
            mTabs[i].setOnClickListener(view -> showSection(section));
        }
        findViewById(R.id.tv_tab_almanac).setOnClickListener(view -> openTodayAlmanac());
        findViewById(R.id.tv_add_city).setOnClickListener(view ->
                startActivity(new Intent(MainActivity.this, AddCityActivity.class)));

        mWeatherPager = findViewById(R.id.vp_weather);
        mWeatherAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mWeatherPager.setAdapter(mWeatherAdapter);
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        loadCityPages();
        showSection(0);
    }

    /**
     * 每个保存的城市一页，参数 type 是它在 CityController.searAll() 中的序号
     */
    private void loadCityPages() {
        // Only the count of saved cities is used here. Each page gets its position in this list as
        // "type", so the fragment must read the same list in the same order. Example: three saved
        // cities give pages with type 0, 1 and 2.
        List<City> cities = CityController.getInstance(this).searAll();
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            CityWeatherFragment fragment = new CityWeatherFragment();
            Bundle args = new Bundle();
            args.putInt("type", i);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // Replacing the list alone does not update the pager; notifyDataSetChanged makes it read
        // getCount again.
        mWeatherAdapter.setFragmentList(fragments);
        mWeatherAdapter.notifyDataSetChanged();
    }

    private void showSection(int section) {
        for (int i = 0; i < mSections.length; i++) {
            // Example: showSection(2) shows only fl_joke and turns only the joke tab green; every
            // other section goes GONE and its tab gray.
            mSections[i].setVisibility(i == section ? View.VISIBLE : View.GONE);
            mTabs[i].setTextColor(ContextCompat.getColor(this, i == section ? R.color.colorGreen1 : R.color.colorGray));
        }
        // The first selection builds the content, and later selections only toggle visibility.
        // Fragments are added into the existing containers, not replaced.
        if (section == 1 && !mNewsShown) {
            mNewsShown = true;
            initNews();
        } else if (section == 2 && !mJokeShown) {
            mJokeShown = true;
            getSupportFragmentManager().beginTransaction().add(R.id.fl_joke, new JokeFragment()).commit();
        } else if (section == 3 && !mAstroShown) {
            mAstroShown = true;
            getSupportFragmentManager().beginTransaction().add(R.id.fl_astro, new ConstellationFragment()).commit();
        }
    }

    private void initNews() {
        ViewPager newsPager = findViewById(R.id.vp_news);
        TabLayout newsTabs = findViewById(R.id.tl_news);
        // Ten fragments, one for each entry of NEWS_TITLES at the same index.
        List<Fragment> fragments = Arrays.asList(new ToutiaoFragment(), new GuoneiFragment(), new GuojiFragment(),
                new ShehuiFragment(), new JunshiFragment(), new KejiFragment(), new CaijingFragment(),
                new TiyuFragment(), new YuleFragment(), new shishangFragment());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.setFragmentList(fragments);
        newsPager.setAdapter(adapter);
        newsTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (String title : NEWS_TITLES) {
            newsTabs.addTab(newsTabs.newTab().setText(title));
        }
        // Tabs are added by hand rather than taken from the adapter, so these two listeners keep
        // strip and pager in step: a tab tap moves the pager, and a swipe selects the tab.
        newsTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(newsPager));
        newsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(newsTabs));
    }

    /**
     * 今天的黄历；week 为 0（周日）到 6（周六）
     */
    private void openTodayAlmanac() {
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(this, AlmanacDetailActivity.class);
        intent.putExtra("year", String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so January is sent as "1".
        intent.putExtra("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
        intent.putExtra("day", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6; for
        // example, Saturday 7 becomes 6. This extra is an int while the others are strings.
        intent.putExtra("week", calendar.get(Calendar.DAY_OF_WEEK) - 1);
        startActivity(intent);
    }

    @Override
    public void onCitySetSuccess(CitySet citySet) {
        List<CitySet.ResultBean> result = citySet.getResult();
        ProvinceController controller = ProvinceController.getInstance(this);
        // Each result pairs a province with one city. The province is inserted, then read back to
        // obtain its id, and the city row is inserted with that id as its parent.
        for (CitySet.ResultBean bean : result) {
            Province province = new Province();
            province.setName(bean.getProvince());
            province.setPy(PinYinUtils.getPinyin(bean.getProvince()));
            controller.insertParentData(province);
            Province parent = controller.queryParent(province);
            CityChildren children = new CityChildren();
            children.setName(bean.getCity());
            children.setParentId(parent.getId());
            controller.insertChildrenData(children);
        }
        // Relies on at least one result. The first result's city name with 市 appended becomes the
        // single saved City, marked as default.
        City city = new City();
        city.setCity(result.get(0).getCity() + "市");
        city.setIsDefault(true);
        CityController.getInstance(this).insert(city);
        // The flag is written only after all rows are stored, so an interruption partway leaves it
        // 0 and the list is requested again next launch.
        SharedPreUtils.getInstance().putInt(Constants.IS_FIRST_START, 1);
        // Rebuilds the pages so the new default city appears.
        loadCityPages();
    }

    @Override
    public void onCitySetFail(int code, String msg) {
    }

    /**
     * 添加了城市：重建城市页并翻到最后一页（新加的城市）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChanged(CityEvent event) {
        loadCityPages();
        // Example: with four saved cities getCount is 4, so page 3 is selected.
        mWeatherPager.setCurrentItem(mWeatherAdapter.getCount() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initData so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
