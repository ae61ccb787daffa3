package jad.pnr.status.classes;

/**
 * All fields start as empty strings rather than null.
 */
public class HomeHeaderAppRightClass {
    public String app_name = "";
    public String app_pakage_name = "";
    public String app_icon_url = "";
}
