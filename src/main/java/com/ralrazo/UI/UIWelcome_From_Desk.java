/*
 * Welcome screen variant that adds nothing to the inherited startup flow.
 */
package com.ralrazo.UI;

import android.os.Bundle;

public class UIWelcome_From_Desk extends UIWelcome {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
