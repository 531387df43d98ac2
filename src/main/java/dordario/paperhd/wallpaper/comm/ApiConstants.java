package dordario.paperhd.wallpaper.comm;

/**
 * The backend's endpoint names, appended to its base URL, and the form fields of the live wallpaper
 * list.
 */
public class ApiConstants {
    public static final String settingsEndpoint = "settings";
    public static final String categoryListEndpoint = "categories";
    public static final String imageListEndpoint = "live_wallpapers";
    public static final String hdWallListEndpoint = "hd_wallpapers";
    public static final String catIdParam = "cat_id";
    public static final String countParam = "count";
    public static final String recIdParam = "rec_id";
}
