/*
 * Extends the weather city settings screen so that selecting or adding a city also points the home
 * widget at that city's id.
 */
package com.ralrazo.UI;

import android.util.Log;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Widget.WidgetHelper;

public class UIWidgetCityMgr extends UIWeatherSetAty {
    @Override
    protected void saveSelectedCity(int which) {
        super.saveSelectedCity(which);

        // A failed lookup is printed and not rethrown, so the selection saved by super stays.
        try {
            isCityAdded(weatherInfos.get(which).getCityInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void addCity(CityInfo info) {
        super.addCity(info);
        isCityAdded(info);
    }

    /**
     * Ignores a null city and id -1; any other id is passed to WidgetHelper.setWidgetCity.
     */
    void isCityAdded(CityInfo city) {
        if (city != null) {
            int id = city.getId();
            Log.d("CityMgr", "id = " + id);
            if (id != -1) {
                WidgetHelper.setWidgetCity(getApplicationContext(), id);
            }
        }
    }

}
