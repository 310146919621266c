/*
 * Immutable value for one export target: a type code, a display name, an icon drawable id, and
 * whether choosing it opens another activity.
 */
package com.galrono.kalosfilter.adapter.item;

/**
 * One target of the export list.
 */
public class ExportType {

    /**
     * The only type code defined. The export list gives it to both of its entries.
     */
    public static final int EXPORT_TYPE_EXPORT = 0;

    private final int type;
    private final String name;
    private final int iconId;
    private final boolean opensActivity;

    public ExportType(int type, String name, int iconId, boolean opensActivity) {
        this.type = type;
        this.name = name;
        this.iconId = iconId;
        this.opensActivity = opensActivity;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean opensActivity() {
        return opensActivity;
    }
}
