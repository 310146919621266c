/*
 * Loads the list of other apps from a bundled JSON asset once and keeps it in a static instance
 * for later calls.
 */
package app.moreapps;

import assets.AssetReader;

import com.galrono.kalosfilter.MainApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppList {

    public static MoreAppList getInstance() {
        if (MoreAppList.instance == null) {
            // If loading failed the instance stays null, so each later call tries again and may
            // return null.
            MoreAppList.instance = MoreAppList.load();
        }
        return MoreAppList.instance;
    }

    private static MoreAppList load() {
        MoreAppList moreAppList = null;
        try {
            List apps = new ArrayList();
            String jsonText = AssetReader.readText(MainApp.getAppContext(), "moreapp/moreapp.json");
            // The asset must be an object whose "moreapplist" field is an array of app objects.
            JSONArray jArry = new JSONObject(jsonText).getJSONArray("moreapplist");
            for (int i = 0; i < jArry.length(); ++i) {
                JSONObject jobj = jArry.getJSONObject(i);
                MoreApp app = new MoreApp(jobj);
                // The running app itself is left out of the list
                if (!app.getPackageName().equalsIgnoreCase(MainApp.getAppContext().getPackageName())) {
                    apps.add(app);
                }
            }
            moreAppList = new MoreAppList();
            moreAppList.moreApps = apps;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return moreAppList;
    }
    public List getMoreApps() {
        return this.moreApps;
    }

    public List moreApps;
    private static MoreAppList instance = null;
}
