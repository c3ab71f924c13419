/*
 * Binds the Panda widget base provider to its first size: sizeIndex 0, the 4x1 view id and the 4x1
 * loading drawable. Its skin renderer and refresh thread live in static fields, so all instances
 * of this class share them, apart from the 4x2 provider's.
 */
package com.ralrazo.Widget.PandaHome;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.RefreshThread;
import com.ralrazo.Widget.cache.SkinRenderer;

public class WidgetPandaProvider_4x1 extends WidgetPandaBaseProvider { 
	private static RefreshThread dataProvider = null;
	private static SkinRenderer imageCache = null;
	
	public WidgetPandaProvider_4x1() { 
	    super();
		sizeIndex = 0;
	}
	
	@Override
    protected SkinRenderer createSkin() {
        // Created on the first call and returned unchanged on every later call.
        if ( imageCache == null ) imageCache = new SkinRenderer();
        return imageCache;
    }
	
	@Override
    protected void setRenderThread(RefreshThread thread) {
	    dataProvider = thread;
    }
	@Override
    protected RefreshThread getRenderThread() {
	    return dataProvider;
    }
	
	@Override
    protected int getWidgetSizeId() {
	    return R.id.panda_widget_4x1;
    }
	
	@Override
    protected int getFallbackImageRes() {
	    return R.drawable.loading_bg4x1;
    }
}
