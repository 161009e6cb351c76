/*
 * Fetches a survey list and one survey's notification file over HTTP GET, using a single client
 * built in the constructor with 5-second connect and read timeouts. Both calls append a resource
 * name directly onto the given base url and accept only a 2xx status. The body is then read
 * through Utils.getResponseBody and turned into a model, and the notification body is also written
 * to disk first. Any I/O, parse or JSON failure, and any non-2xx status, is logged and gives a
 * null result instead of an exception.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.galdaro.mas.android.library.v3.notificationpreference.model.NotificationGroupsModel;
import com.galdaro.mas.android.library.v3.notificationpreference.model.SurveysListModel;
import com.galdaro.mas.android.library.v3.notificationpreference.model.SurveysModel;

import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 * This class is the responsible of managing calls between app and server
 *
 */
class NotificationCalls {
    private static final String LOG_TAG = "Calls";
    private HttpClient httpClient;
    /**
     * Milliseconds, used for both the connection timeout and the socket read timeout in
     * createHttpClient.
     */
    private static final int TIMEOUT = 5000;

    public NotificationCalls() {
        httpClient = createHttpClient();
    }

    public SurveysListModel surveysCall(String url) {
        SurveysListModel surveys = null;
        try {
            HttpResponse surveysResponse;
            // The name is appended with no separator, so url must already end with one: a base of
            // "base/" requests "base/surveys.json".
            surveysResponse = makeGetCall(httpClient, url + "surveys.json");
            if (!isOKResponse(surveysResponse.getStatusLine())) {
                // A non-2xx status is only logged at info level; surveys stays null and is
                // returned as such.
                Log.i(LOG_TAG, "Survey request Http code response: " + surveysResponse.getStatusLine().getStatusCode());
            } else {
                surveys = new SurveysListModel(Utils.getResponseBody(surveysResponse.getEntity().getContent()));
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return surveys;
    }

    /**
     * This method downloads the notifications file of the given survey and saves it to disk
     *
     * @return the parsed notifications, or null on failure
     */
    public NotificationGroupsModel notificationsCall(String url, String path, SurveysModel ts) {
        HttpResponse notificationsResponse;
        try {
            // ts.getFilePath() is appended to url with no separator, the same way as in
            // surveysCall.
            notificationsResponse = makeGetCall(httpClient, url + ts.getFilePath());
            if (!isOKResponse(notificationsResponse.getStatusLine())) {
                Log.i(LOG_TAG, "Notification request Http code response: " + notificationsResponse.getStatusLine().getStatusCode());
            } else {
                String ngToSave = Utils.getResponseBody(notificationsResponse.getEntity().getContent());
                // The body is written before it is parsed, so a body that then fails as JSON is
                // still saved on disk while the method returns null.
                saveToDisk(ngToSave, path);
                return new NotificationGroupsModel(ngToSave);
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Whatever the context, this stores false for the push flag, which through
     * setHasNotificationPush also deletes the saved notifications file and the last-modified date.
     */
    public void checkIfNotificationEnable(Context cont) {
        boolean hasNotificationsEnabled = false;
        NotificationPreferencesWrapper.setHasNotificationPush(cont, hasNotificationsEnabled);
    }

    private boolean isOKResponse(StatusLine statusLine) {
        // Accepts codes 200 to 299 inclusive: 200 and 204 pass, while 199 and 300 do not.
        return 199 < statusLine.getStatusCode() && statusLine.getStatusCode() < 300;
    }

    private void saveToDisk(String notificationsJson, String pathToResource) throws IOException {
        // The file name is fixed and FileWriter opens it without appending, so each download
        // replaces the previous notifications.json in that folder.
        FileWriter fw = new FileWriter(pathToResource + "/notifications.json");
        fw.write(notificationsJson);
        fw.close();
    }

    private HttpClient createHttpClient() {
        HttpClient httpClient = AndroidHttpClient.newInstance("");
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
        return httpClient;
    }

    private HttpResponse makeGetCall(HttpClient httpClient, String url) throws IOException {
        HttpGet getMethod = new HttpGet(url);
        return httpClient.execute(getMethod);
    }
}
