/*
 * Carries one app_settings row between the database and its callers, one field per column.
 */
package app.catalog;

import java.io.Serializable;

public class AppSettings implements Serializable {
    public int appSettingsId;
    public String appSettingsName;
    public int appSettingsValue;
    public String updatedDate;
}
