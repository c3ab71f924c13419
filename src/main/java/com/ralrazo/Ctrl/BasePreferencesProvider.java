/*
 * Abstract ContentProvider base that adds no members of its own.
 */
package com.ralrazo.Ctrl;

import android.content.ContentProvider;

public abstract class BasePreferencesProvider extends ContentProvider {


}
