/*
 * Describes one promoted app read from a JSON object: its package, icon URL, bundled image path
 * and localized name and description. It turns these into URIs for display and for opening the
 * app's store listing.
 */
package app.moreapps;

import android.net.Uri;

import com.galrono.kalosfilter.MainApp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreApp
{
  private final static String packageKey = "package";
  private final static String nameKey = "name";
  private final static String descKey = "desc";
  private final static String iconUrlKey = "icon_url";
  private final static String imageAssetPathKey = "image_asset_path";

  /**
   * Throws JSONException if any of the five keys is missing or if "name" or "desc" is not an
   * object.
   */
  public MoreApp(JSONObject json) throws JSONException {
    packageName = json.getString("package");
    iconUrl = json.getString("icon_url");
    imageAssetPath = json.getString("image_asset_path");
    name = new LocalizedText(json.getJSONObject("name"));
    description = new LocalizedText(json.getJSONObject("desc"));
  }

  public Uri getAssetUri() {
    return Uri.parse(String.format("file:///android_asset/%s", imageAssetPath));
  }

  public String getDescription(Locale locale) {
    if (locale == null) {
      // A null locale means the app's current configuration locale, as in getName.
      locale = MainApp.getAppContext().getResources().getConfiguration().locale;
    }
    return this.description.getText(locale);
  }

  public Uri getIconUri() {
    return Uri.parse(this.iconUrl);
  }

  public Uri getMarketUri() {
      return Uri.parse(String.format("market://details?id=%s", this.packageName));
  }

  public String getName(Locale locale) {
    if (locale == null) {
      locale = MainApp.getAppContext().getResources().getConfiguration().locale;
    }
    return this.name.getText(locale);
  }

  public String getPackageName() {
    return this.packageName;
  }

  public LocalizedText description;
  public String iconUrl;
  public String imageAssetPath;
  public LocalizedText name;
  public String packageName;
}
