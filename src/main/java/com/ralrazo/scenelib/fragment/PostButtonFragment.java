/*
 * Gives BasePostFragment a content view inflated from scene_fragment_post_button and its own class
 * name as the source tag.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;

public class PostButtonFragment extends BasePostFragment {

	@Override
	protected String getSourceTag() {
		return PostButtonFragment.class.getName();
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With container as root, the layout is attached to container, and container is returned
		// when it is non-null.
		return inflater.inflate(R.layout.scene_fragment_post_button, container);
	}


}
