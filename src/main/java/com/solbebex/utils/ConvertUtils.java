/*
 * Converts lists of StatisticApp to and from a JSON array string. Each element is an object with
 * seven keys, and the key names written by one method are the ones the other reads. The write side
 * keeps going past per-object errors. The read side stops at the first error and keeps what it has
 * parsed so far.
 */
package com.solbebex.utils;

import com.solbebex.model.StatisticApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtils {
    /**
     * Produces one JSON object per list entry in list order, so an empty list gives "[]".
     */
    public static String convertListStatisticAppToString(List<StatisticApp> statisticApps) {
        JSONArray jsonArray = new JSONArray();

        for (StatisticApp statisticApp : statisticApps) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id_user", statisticApp.getIdUser());
                jsonObject.put("packageName", statisticApp.getPackageName());
                jsonObject.put("phone", statisticApp.getPhone());
                jsonObject.put("id_statistic", statisticApp.getIdStatistic());
                jsonObject.put("score", statisticApp.getScore());
                jsonObject.put("email", statisticApp.getEmail());
                jsonObject.put("session", statisticApp.getSession());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * A null string gives an empty list, and parsing stops at the first malformed or incomplete
     * element. If the third element lacks "score", only the first two are returned, and invalid
     * JSON returns an empty list.
     */
    public List<StatisticApp> convertStringToStatisticApp(String str) {
        List<StatisticApp> lisStatisticApps = new ArrayList<>();
        JSONArray jsonArray = null;
        if (str != null) {
            try {
                jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StatisticApp temp = new StatisticApp();
                    temp.setEmail(jsonObject.getString("email"));
                    temp.setIdUser(jsonObject.getString("id_user"));
                    temp.setPhone(jsonObject.getString("phone"));
                    temp.setScore(jsonObject.getInt("score"));
                    temp.setPackageName(jsonObject.getString("packageName"));
                    temp.setSession(jsonObject.getString("session"));
                    temp.setIdStatistic(jsonObject.getInt("id_statistic"));
                    lisStatisticApps.add(temp);
                }
            } catch (Exception e) {
            }
        }


        return lisStatisticApps;
    }
}
