/*
 * Supplies the post-button layout, the source tag and an extra analytics event on click for a
 * BasePostFragment subclass.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

public class UserListPostFragment extends BasePostFragment
{

	@Override
	protected View createContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// When container is non-null, the layout is attached to it and inflate returns container
		// itself, not the inflated layout.
		return inflater.inflate( R.layout.scene_fragment_user_post_button, container );
	}

	@Override
	protected String getSourceTag()
	{
		return UserListPostFragment.class.getName();
	}

	@Override
	protected void reportClickEvent( final Context context )
	{
		// The base class's click reporting runs first, then the extra event is submitted.
		super.reportClickEvent( context );
		Analytics.submitEvent( context, 180502 );
	}

}
