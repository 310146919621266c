/*
 * Holds one mask entry parsed from the filter config, and turns its file and thumbnail names into
 * paths under the filter folder. Each of name, file and thumbnail is null when its key is absent.
 */
package com.galrono.sunflower.filter;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskInfo {

    private final String nameKey = "name";
    private final String fileKey = "file";
    private final String thumbnailKey = "thumbnail";

    private String name;
    private String file;
    private String thumbnail;

    public MaskInfo(final JSONObject json) throws JSONException {
        this.name = (json.has("name")?json.getString("name"):null);
        this.file = (json.has("file")?json.getString("file"):null);
        this.thumbnail = (json.has("thumbnail")?json.getString("thumbnail"):null);
    }

    /**
     * An empty name is reported as null, the same as a missing one, here and in both path getters.
     */
    protected String getFileName() {
        if (this.file == null || this.file.isEmpty()) {
            return null;
        }
        return this.file;
    }

    public String getFilePath() {
        if (this.file == null || this.file.isEmpty()) {
            return null;
        }
        return FilterResources.getFilterFolder() + this.file;
    }

    public String getName() {
        return this.name;
    }

    public String getThumbnailPath() {
        if (this.thumbnail == null || this.thumbnail.isEmpty()) {
            return null;
        }
        return FilterResources.getFilterFolder() + this.thumbnail;
    }
}
