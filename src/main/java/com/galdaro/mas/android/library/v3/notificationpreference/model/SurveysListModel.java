/*
 * A list of survey descriptions parsed from a JSON array, with a lookup for the published
 * notification-preference survey.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.model;

import com.galdaro.mas.android.library.v3.notificationpreference.Constant;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class SurveysListModel extends ArrayList<SurveysModel> {

    private static final long serialVersionUID = -925813992625330623L;

    /**
     * Each element must be a JSON object. The first element that fails to parse ends construction
     * with its exception.
     */
    public SurveysListModel(JSONArray jsonArray) throws ParseException,
            JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            add(new SurveysModel(jsonArray.getJSONObject(i)));
        }
    }

    public SurveysListModel(String json) throws JSONException, ParseException {

        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            add(new SurveysModel(jsonArray.getJSONObject(i)));
        }

    }

    /**
     * Returns the first survey in list order whose type is NOTIFICATION_PUSH and which is
     * published, or null when none matches; later matches are never seen.
     */
    public SurveysModel getNotificationPrefPublished() {
        SurveysModel res = null;
        SurveysModel model;
        for (Iterator<SurveysModel> iterator = iterator(); iterator.hasNext();) {
            model = iterator.next();
            if (model.getSurveyType() == Constant.MasSurveyTypes.NOTIFICATION_PUSH
                    && model.isPublished()) {
                res = model;
                return res;
            }
        }
        return res;
    }

}
