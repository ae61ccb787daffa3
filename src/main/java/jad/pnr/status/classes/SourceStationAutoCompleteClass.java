package jad.pnr.status.classes;

/**
 * Both fields start as empty strings rather than null.
 */
public class SourceStationAutoCompleteClass {
    public String train_fullname = "";
    public String train_code = "";
}
