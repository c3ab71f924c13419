/*
 * Subclasses supply the layout id and override the three hooks. onCreate runs the hooks after the
 * content view is set and bound, so views can be looked up from any hook. onDestroy releases the
 * bindings.
 */
package com.king.ec.weather.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 设置布局并绑定控件，然后依次调用 initData、initWidget、processLogic
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentId());
        // Binding must follow setContentView, because the views it looks up come from that layout.
        mUnbinder = ButterKnife.bind(this);
        initData(savedInstanceState);
        initWidget();
        processLogic();
    }

    protected abstract int getContentId();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initWidget() {
    }

    protected void processLogic() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
    }
}
