/*
 * Holds an app's name, package name and icon URL, all as strings.
 */
package jad.pnr.status.exit;

public class HomeStaticLeftClass {
    public String app_name = "";
    public String app_pakage_name = "";
    public String app_icon_url = "";
}
