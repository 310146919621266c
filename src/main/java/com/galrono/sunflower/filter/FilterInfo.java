/*
 * Parses one filter entry from a JSON object into file names and a map of string parameters. On
 * request, it turns those names into full paths under FilterResources' filter folder. The fields
 * keep the bare names from the config, and the folder is added only by the getters through toPath,
 * which maps a missing or empty name to null. The entry is Parcelable, writing its seven fields in
 * a fixed order that the Parcel constructor reads back, and it looks up its mask list by key
 * through FilterRepository.
 */
package com.galrono.sunflower.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filter entry of the config. Paths are relative to the filter folder, as in MaskInfo.
 */
public class FilterInfo implements Parcelable {

    private String name;
    private String shader;
    private String colorMap;
    private String vignette;
    private String thumbnail;
    private String masksKey;
    private HashMap params = new HashMap();

    public FilterInfo(final JSONObject json) throws JSONException {
        // Absent keys become null instead of throwing, since getString throws JSONException for a
        // missing key. A present non-string value, such as a number, is converted to its string
        // form.
        this.name = (json.has("name")?json.getString("name"):null);
        this.shader = (json.has("shader")?json.getString("shader"):null);
        this.colorMap = (json.has("colormap")?json.getString("colormap"):null);
        this.vignette = (json.has("vignette")?json.getString("vignette"):null);
        this.thumbnail = (json.has("thumbnail")?json.getString("thumbnail"):null);
        this.masksKey = (json.has("masks")?json.getString("masks"):null);
        if (json.has("params")) {
            final JSONObject paramsJson = json.getJSONObject("params");
            // Every parameter value is stored as a string, so {"params":{"strength":0.5}} maps
            // "strength" to "0.5".
            for (final Iterator it = paramsJson.keys(); it.hasNext();) {
                final String key = (String) it.next();
                this.params.put(key, paramsJson.getString(key));
            }
        }
    }

    protected FilterInfo(final Parcel in) {
        this.name = in.readString();
        this.shader = in.readString();
        this.colorMap = in.readString();
        this.vignette = in.readString();
        this.thumbnail = in.readString();
        this.masksKey = in.readString();
        // Only String keys and values are written, so the String class loader is enough to read
        // the map back.
        this.params = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * The base shader every chain starts with, as named by shader_file_base.
     */
    public static String getBaseShaderPath() {
        // The same toPath rule applies here, so a missing or empty shaderFile gives null.
        return toPath(FilterRepository.shaderFile);
    }

    private static String toPath(final String file) {
        // A missing or empty name maps to null. Any other name is joined to the folder as is, with
        // no separator added: "x.png" becomes getFilterFolder() + "x.png".
        if (file == null || file.isEmpty()) {
            return null;
        }
        return FilterResources.getFilterFolder() + file;
    }

    public String getName() {
        return this.name;
    }

    public String getShaderPath() {
        return toPath(this.shader);
    }

    public String getColorMapPath() {
        return toPath(this.colorMap);
    }

    public String getVignettePath() {
        return toPath(this.vignette);
    }

    public String getThumbnailPath() {
        return toPath(this.thumbnail);
    }

    /**
     * The entry's own parameters; empty when it has none.
     */
    public Map getParams() {
        // Returns the field itself, so any change the caller makes changes this entry.
        return this.params;
    }

    /**
     * The entry's parameters plus those every chain needs: flipx and flipy default to "1.0".
     */
    public Map getResolvedParams() {
        // Builds a new map on each call. The defaults go in first and putAll comes after, so the
        // entry's own values win: params {flipy: "-1.0"} resolve to flipx "1.0" and flipy "-1.0".
        final Map resolved = new HashMap();
        resolved.put("flipx", "1.0");
        resolved.put("flipy", "1.0");
        resolved.putAll(this.params);
        return resolved;
    }

    /**
     * The mask list named by the entry, or null when it names none.
     */
    public List getMasks() {
        // masksKey is the string read under "masks" in the JSON. The list itself comes from
        // FilterRepository.
        return (this.masksKey == null) ? null : FilterRepository.getMaskListByKey(this.masksKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order must match the Parcel constructor: six strings, then the map.
        dest.writeString(this.name);
        dest.writeString(this.shader);
        dest.writeString(this.colorMap);
        dest.writeString(this.vignette);
        dest.writeString(this.thumbnail);
        dest.writeString(this.masksKey);
        dest.writeMap(this.params);
    }

    public static final Creator<FilterInfo> CREATOR = new Creator<FilterInfo>() {
        @Override
        public FilterInfo createFromParcel(final Parcel in) {
            return new FilterInfo(in);
        }

        @Override
        public FilterInfo[] newArray(final int size) {
            return new FilterInfo[size];
        }
    };
}
