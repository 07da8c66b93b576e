/*
 * String constants naming filter condition operators, grouped by the field kinds their comments
 * mark: images and attachments, dropdowns and radio buttons, dates and date-times.
 */
package com.velviza.constants;

public class ConditionTypes {
    /*images and attachments */
    public static final String Contains ="Contains";
    public static final String Does_Not_Contains="Does Not Contains";
    public static final String Starts_With ="Starts With";
    public static final String Ends_With ="Ends With";

    /* Dropdowns, Radio buttons */
    public static final String equal="=";
    /**
     * Comparison operators are stored as their literal symbols, so matching against these
     * constants compares exact strings such as "=" and "<>".
     */
    public static final String Not_Equal="<>";
    public static final String IN="IN";
    public static final String NOT_IN ="NOT IN";
    public static final String isEmpty ="Is Empty";                      // For dropdowns
    public static final String Is_Not_Empty="Is Not Empty";

    /*Date */
    public static final String After ="After";
    public static final String Before ="Before";
    public static final String In_the_last ="In the last";
    public static final String In_the_next ="In the next";

    /*DateTime*/
    public static final String greater =">";
    public static final String less ="<";
    public static final String greater_equal =">=";
    public static final String less_equal ="<=";

    /**
     * Range sits outside the marked groups and is not tied to one field kind here.
     */
    public static final String Range ="Range";

}
