/*
 * Shows the twelve constellation names in a list under a green toolbar. Tapping one posts an
 * AstroEvent on the default EventBus carrying that row's name, banner drawable name and icon
 * drawable name, then closes the screen. The back icon only finishes. Whoever subscribes to
 * AstroEvent receives the choice; nothing is returned through an activity result.
 */
package com.king.ec.weather.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.ec.weather.R;
import com.king.ec.weather.entity.Constellation;
import com.king.ec.weather.event.AstroEvent;
import com.king.ec.weather.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择星座：点一个星座就发出 AstroEvent 并返回
 */
public class ConstellationChangeActivity extends BaseActivity {

    /** 星座名，以及它的横幅图和图标的 drawable 名称 */
    private static final String[][] ASTROS = {
            {"白羊座", "astro_banner_aries", "astro_icon_aries"},
            {"金牛座", "astro_banner_taurus", "astro_icon_taurus"},
            {"双子座", "astro_banner_gemini", "astro_icon_gemini"},
            {"巨蟹座", "astro_banner_cancer", "astro_icon_cancer"},
            {"狮子座", "astro_banner_leo", "astro_icon_leo"},
            {"处女座", "astro_banner_virgo", "astro_icon_virgo"},
            {"天秤座", "astro_banner_libra", "astro_icon_libra"},
            {"天蝎座", "astro_banner_scorpio", "astro_icon_scorpio"},
            {"射手座", "astro_banner_sagittarius", "astro_icon_sagittarius"},
            {"摩羯座", "astro_banner_capricorn", "astro_icon_capricorn"},
            {"水瓶座", "astro_banner_aquarius", "astro_icon_aquarius"},
            {"双鱼座", "astro_banner_pisces", "astro_icon_pisces"}};

    @Override
    protected int getContentId() {
        return R.layout.activity_constellation_change;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // The toolbar views are looked up directly and restyled for this screen: green background,
        // white title and white back icon.
        RelativeLayout toolLayout = findViewById(R.id.rl_tool_layout);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        ImageView toolbarBack = findViewById(R.id.toolbar_onBack);
        toolLayout.setBackgroundResource(R.color.colorGreen1);
        toolbarTitle.setText(R.string.choose_astro);
        toolbarTitle.setTextColor(Color.WHITE);
        toolbarBack.setImageResource(R.drawable.icon_back_white);
        toolbarBack.setOnClickListener(view -> finish());
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Names are collected in ASTROS order, so a list position indexes the same ASTROS row;
        // reordering one without the other would post the wrong constellation.
        List<String> names = new ArrayList<>();
        for (String[] astro : ASTROS) {
            names.add(astro[0]);
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_name, R.id.tv_name, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String[] astro = ASTROS[position];
            // Example: tapping position 0 posts Constellation(白羊座, astro_banner_aries,
            // astro_icon_aries). The event is posted before finish is called.
            EventBus.getDefault().post(new AstroEvent(new Constellation(astro[0], astro[1], astro[2])));
            finish();
        });
    }
}
