/*
 * Holds one piece of text in several languages and picks the best match for a locale. The
 * constructor fills a map of text keyed by locale code from a JSON object. getText tries the full
 * locale id, then the bare language, then English, skipping entries that are empty strings.
 */
package app.moreapps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedText {

    /**
     * Every key of the object becomes a map key, so keys such as "de" or "zh_TW" are found only
     * when they match Locale.toString or Locale.getLanguage output.
     */
    public LocalizedText(JSONObject jsonObject) throws JSONException {
        Iterator it = jsonObject.keys();
        this.translations = new HashMap<String, String>();
        while (it.hasNext()) {
            String key = (String) it.next();
            this.translations.put(key, jsonObject.getString(key));
        }
    }

    /**
     * Builds the same kind of map from the public fields, with "zh_TW" kept apart from "zh".
     */
    private Map createMap() {
        Map localeMap = new HashMap<String, String>();
        localeMap.put("de", this.german);
        localeMap.put("en", this.english);
        localeMap.put("es", this.spanish);
        localeMap.put("fr", this.french);
        localeMap.put("ja", this.japanese);
        localeMap.put("ko", this.korean);
        localeMap.put("pt", this.portuguese);
        localeMap.put("ru", this.russian);
        localeMap.put("th", this.thai);
        localeMap.put("zh_TW", this.chineseTaiwan);
        localeMap.put("zh", this.chinese);
        return localeMap;
    }

    public String getText(Locale locale) {
        if (this.translations == null) {
            this.translations = createMap();
        }
        // Example: a Taiwan Chinese locale gives id "zh_TW" and language "zh"; if "zh_TW" is
        // missing or empty, the "zh" entry is used.
        String localeId = locale.toString();
        String localeTag = locale.getLanguage();
        // A locale with no language falls back to "en", the language of Locale.US.
        if (localeTag == null || localeTag.isEmpty()) {
            localeTag = Locale.US.getLanguage();
        }
        if (this.translations.containsKey(localeId) && !((String) this.translations.get(localeId)).isEmpty()) {
            return (String) this.translations.get(localeId);
        } else if (this.translations.containsKey(localeTag) && !((String) this.translations.get(localeTag)).isEmpty()) {
            return (String) this.translations.get(localeTag);
        } else {
            // Last resort: the "en" entry, returned even if empty, or null when the map has no
            // "en" key.
            return (String) this.translations.get(Locale.US.getLanguage());
        }
    }

    public String german = "";
    public String english = "";
    public String spanish = "";
    public String french = "";
    public String japanese = "";
    public String korean = "";
    public String portuguese = "";
    public String russian = "";
    public String thai = "";
    public String chineseTaiwan = "";
    public String chinese = "";
    private Map translations = null;
}
