/*
 * Describes one survey read from a JSON object: its id, name, file path, publish flag,
 * last-modified time and type. The constructor needs every key and fails when any key is missing
 * or a value does not fit. The rest of the class is plain getters and setters.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.model;

import com.galdaro.mas.android.library.v3.notificationpreference.Constant;
import com.galdaro.mas.android.library.v3.notificationpreference.Utils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveysModel {

    /**
     * Date pattern for last_modified: day-month-year, 24-hour time, then a numeric zone offset
     * such as +0000.
     */
    public static final String LAST_MOFIFIED_TEMPLATE = "dd-MM-yyyy HH:mm:ss Z";
    private static final String SURVEY_ATTR_JSON = "survey_id";
    private static final String LAST_MODIFIED_ATTR_JSON = "last_modified";
    private static final String TYPE_SURVEY_ATTR_JSON = "type_survey";
    private static final String FILE_PATH_ATTR_JSON = "file_path";
    private static final String NAME_ATTR_JSON = "name";
    private static final String PUBLISHED_ATTR_JSON = "published";

    private String mSurvey;
    private Date mLastModified; // DD-MM-YYYY HH:mm:ss +0000
    private String mFilePath;
    private String mName;
    private boolean mIsPublished;
    private Constant.MasSurveyTypes mSurveyType;

    public SurveysModel(JSONObject json) throws ParseException, JSONException {
        // getString throws JSONException for any absent key, so all six keys are required, and a
        // failure here leaves the caller with no model.
        mFilePath = json.getString(FILE_PATH_ATTR_JSON);
        mName = json.getString(NAME_ATTR_JSON);
        // getBoolean accepts a JSON boolean or the text true or false; any other value throws
        // JSONException.
        mIsPublished = json.getBoolean(PUBLISHED_ATTR_JSON);
        mLastModified = Utils.parseString(json.getString(LAST_MODIFIED_ATTR_JSON), LAST_MOFIFIED_TEMPLATE);
        mSurvey = json.getString(SURVEY_ATTR_JSON);
        mSurveyType = stringToMasSurveyTypes(json.getString(TYPE_SURVEY_ATTR_JSON));
    }

    /**
     * @return the mLastModified
     */
    public Date getLastModified() {
        return mLastModified;
    }

    /**
     * @param last_modified the mLastModified to set
     */
    public void setastModified(final Date last_modified) {
        this.mLastModified = last_modified;
    }

    /**
     * @return the mSurvey
     */
    public String getSurvey() {
        return mSurvey;
    }

    /**
     * @param survey the mSurvey to set
     */
    public void setSurvey(final String survey) {
        this.mSurvey = survey;
    }

    /**
     * @return the mFilePath
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * @param file_path the mFilePath to set
     */
    public void setFilePath(final String file_path) {
        this.mFilePath = file_path;
    }

    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name the mName to set
     */
    public void setName(final String name) {
        this.mName = name;
    }

    /**
     * @return the mIsPublished
     */
    public boolean isPublished() {
        return mIsPublished;
    }

    /**
     * @param published the mIsPublished to set
     */
    public void setPublished(boolean published) {
        this.mIsPublished = published;
    }

    /**
     * @return the mSurveyType
     */
    public Constant.MasSurveyTypes getSurveyType() {
        return mSurveyType;
    }

    public Constant.MasSurveyTypes stringToMasSurveyTypes(String val) {
        // The match only reassigns the starting value, so any string passed in yields
        // NOTIFICATION_PUSH.
        Constant.MasSurveyTypes type = Constant.MasSurveyTypes.NOTIFICATION_PUSH;
        if (val.equals(Constant.MasSurveyTypes.NOTIFICATION_PUSH.toString())) {
            type = Constant.MasSurveyTypes.NOTIFICATION_PUSH;
        }
        return type;

    }
}
