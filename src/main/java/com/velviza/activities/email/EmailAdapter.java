/*
 * Binds cached email rows to list items. Each cursor row's object_data column holds one email as
 * JSON, and bindView parses it to fill a ViewHolder built by newView: the counterpart address, a
 * relative date, the subject, a body preview, an attachment icon and a round initial badge. The
 * folder type given at construction decides whether the sender or the recipients are shown, and
 * which address lists decide read state. Unread rows are drawn bold. getTimeAgo turns the creation
 * timestamp into a short relative label, and getFormattedTime is a static variant that picks an
 * absolute format by age.
 */
package com.velviza.activities.email;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.ListAdapter;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.customviews.ColorGeneration;
import com.velviza.customviews.TextShapeDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts with no cursor; rows arrive through the cursor the owning fragment's loader swaps in, and
 * each row is bound by bindView.
 */
class EmailAdapter extends ListAdapter {

    /**
     * Folder name compared against "Sent", "Draft", "Received" and "Archived"; any other value
     * shows the sender and treats the row as read.
     */
    private final String type;
    private final String userDateFormat;
    private final String userTimeZone;
    private final AppCommonUtil commonUtil;
    private final String employeeId;

    EmailAdapter(Context context, long objectId, String type) {
        super(context, null, false, objectId, null,
                null, null, null);
        this.type = type;
        this.commonUtil = new AppCommonUtil(context);
        // User settings are copied once here, so later changes to the stored user data are not
        // seen by an existing adapter.
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        this.userDateFormat = defaultConstants.getUserData().getDateFormat();
        this.userTimeZone = defaultConstants.getUserData().getTimeZoneCode();
        this.employeeId = defaultConstants.getUserData().getEmployeeId();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is the ViewHolder that newView attached, so every bound view must have been
        // created by newView.
        ViewHolder emailHolder = (ViewHolder) view.getTag();
        String emails = cursor.getString(cursor.getColumnIndex("object_data"));
        JSONObject object1 = null;

        // If parsing fails, every step below is skipped and the row's views keep whatever an
        // earlier bind left in them.
        try {
            object1 = new JSONObject(emails);

        } catch (JSONException e) {
            Log.d("EmailAdapter", e.getMessage());
        }

        if (object1 != null) {
            String subject = object1.optString("subject");
            String bodyValue = object1.optString("message");

            // Incoming folders show the first sender's emailId; Sent and Draft show the recipients
            // instead.
            if (!"Sent".equals(type) && !"Draft".equals(type)) {
                String emailData = "";
                if (object1.has("fromList") && object1.optJSONArray("fromList").length() > 0) {
                    emailData = object1.optJSONArray("fromList").optJSONObject(0).optString("emailId");
                }
                emailHolder.tvField1.setText(emailData);
                // "I" is the badge letter when the first sender has no address or fromList is
                // missing or empty.
                String firstLetter = "I";
                if (!"".equals(emailData)) {
                    firstLetter = String.valueOf(emailData.charAt(0)).toUpperCase();
                }
                setPinnedHeader(emailHolder, firstLetter);

            } else {
                String getToAddress = "";
                StringBuilder getToAddressBuilder = new StringBuilder();

                // Only the first non-empty list among toAddress, ccAddress and bccAddress is
                // shown; for example, an empty toAddress plus two cc entries shows just the two cc
                // addresses.
                if (object1.has("toAddress") && object1.optJSONArray("toAddress").length() > 0) {
                    for (int i = 0; i < object1.optJSONArray("toAddress").length(); i++) {
                        JSONObject toAddressRecord = object1
                                .optJSONArray("toAddress").optJSONObject(i);
                        if (!toAddressRecord.optString("emailAddress").isEmpty()
                                && !(", " + getToAddressBuilder).contains(
                                ", " + toAddressRecord.optString("emailAddress") + ", ")) {
                            getToAddressBuilder.append(toAddressRecord.optString("emailAddress"));
                            getToAddressBuilder.append(", ");
                        }
                    }
                    getToAddress = getToAddressBuilder.toString();
                    if (!"".equalsIgnoreCase(getToAddress.trim())) {
                        getToAddress = getToAddress.substring(0, getToAddress.lastIndexOf(","));
                    }
                } else if (object1.has("ccAddress") && object1.optJSONArray("ccAddress").length() > 0) {
                    for (int i = 0; i < object1.optJSONArray("ccAddress").length(); i++) {
                        JSONObject toAddressRecord = object1
                                .optJSONArray("ccAddress").optJSONObject(i);
                        if (!toAddressRecord.optString("emailAddress").isEmpty()
                                && !(", " + getToAddressBuilder).contains(
                                ", " + toAddressRecord.optString("emailAddress") + ", ")) {
                            getToAddressBuilder.append(toAddressRecord.optString("emailAddress"));
                            getToAddressBuilder.append(", ");
                        }
                    }
                    getToAddress = getToAddressBuilder.toString();
                    if (!"".equalsIgnoreCase(getToAddress.trim())) {
                        getToAddress = getToAddress.substring(0, getToAddress.lastIndexOf(","));
                    }
                } else if (object1.has("bccAddress") && object1.optJSONArray("bccAddress").length() > 0) {
                    for (int i = 0; i < object1.optJSONArray("bccAddress").length(); i++) {
                        JSONObject toAddressRecord = object1
                                .optJSONArray("bccAddress").optJSONObject(i);
                        if (!toAddressRecord.optString("emailAddress").isEmpty()
                                && !(", " + getToAddressBuilder).contains(
                                ", " + toAddressRecord.optString("emailAddress") + ", ")) {
                            getToAddressBuilder.append(toAddressRecord.optString("emailAddress"));
                            getToAddressBuilder.append(", ");
                        }
                    }
                    getToAddress = getToAddressBuilder.toString();
                    if (!"".equalsIgnoreCase(getToAddress.trim())) {
                        getToAddress = getToAddress.substring(0, getToAddress.lastIndexOf(","));
                    }
                }

                // A draft with no recipients shows the word Draft, which also gives it the badge
                // letter D.
                if ("Draft".equals(type) && "".equals(getToAddress)) {
                    getToAddress = "Draft";
                }

                emailHolder.tvField1.setText(getToAddress);
                // The "D" default is left in place only when a Sent row has no recipient address.
                String firstLetter = "D";
                if (!"".equals(getToAddress)) {
                    firstLetter = String.valueOf(getToAddress.charAt(0)).toUpperCase();
                }
                setPinnedHeader(emailHolder, firstLetter);
            }

            if ("Draft".equals(type)
                    && "".equals(subject)) {
                subject = "(no subject)";
            }

            JSONArray attachmentsArray = null;
            if (object1.has("documents")) {
                // A missing key, a non-array value or an empty array all hide the paperclip icon.
                attachmentsArray = object1.optJSONArray("documents");
            }
            if (attachmentsArray != null
                    && attachmentsArray.length() > 0) {
                emailHolder.attachment.setVisibility(View.VISIBLE);
            } else {
                emailHolder.attachment.setVisibility(View.GONE);
            }
            // The label is relative; userDateFormat is used only for items two or more days old.
            String dateValue = getTimeAgo(object1.optString("actualCreationDate"), userDateFormat);

            emailHolder.tvField2.setText(dateValue);
            emailHolder.tvField3.setText(subject);
            // The preview is capped at 300 characters: a 450-character body shows its first 300.
            if (bodyValue != null && bodyValue.length() > 300) {
                bodyValue = bodyValue.substring(0, 300);
            }

            emailHolder.tvField4.setText(bodyValue);

            // Rows default to read, so Draft and any other type are never drawn bold.
            boolean isRead = true;

            if ("Sent".equals(type)) {
                JSONArray sentFrom = object1.optJSONArray("fromList");

                // For Sent rows, read state comes from the fromList entries for the current
                // employee.
                isRead = commonUtil.isEmailRead(sentFrom,
                        employeeId);

            } else if ("Received".equals(type) || "Archived".equals(type)) {

                // An incoming row counts as read only if toList, ccList and bccList all pass
                // isEmailRead for the employee. Checking stops at the first list that fails.
                JSONArray receiptList = object1.optJSONArray("toList");
                isRead = commonUtil.isEmailRead(receiptList,
                        employeeId);

                if (isRead) {
                    receiptList = object1.optJSONArray("ccList");
                    isRead = commonUtil.isEmailRead(receiptList,
                            employeeId);
                }

                if (isRead) {
                    receiptList = object1.optJSONArray("bccList");
                    isRead = commonUtil.isEmailRead(receiptList,
                            employeeId);
                }
            }

            // All four text fields switch together: normal when read, bold when unread.
            if (isRead) {
                emailHolder.tvField1.setTypeface(null, Typeface.NORMAL);
                emailHolder.tvField2.setTypeface(null, Typeface.NORMAL);
                emailHolder.tvField3.setTypeface(null, Typeface.NORMAL);
                emailHolder.tvField4.setTypeface(null, Typeface.NORMAL);
            } else {
                emailHolder.tvField1.setTypeface(null, Typeface.BOLD);
                emailHolder.tvField2.setTypeface(null, Typeface.BOLD);
                emailHolder.tvField3.setTypeface(null, Typeface.BOLD);
                emailHolder.tvField4.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each child view is looked up once and kept in the tag, so bindView does no findViewById
        // calls.
        ViewHolder objectHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.email_list_items, parent, false);
        objectHolder.tvField1 = view.findViewById(R.id.emailId);
        objectHolder.tvField2 = view.findViewById(R.id.date);
        objectHolder.tvField3 = view.findViewById(R.id.subject);
        // This view's id comes from the com.stripe.android R class, not the app's own R.
        objectHolder.tvField4 = view.findViewById(com.stripe.android.R.id.message);
        objectHolder.attachment = view.findViewById(R.id.attachment);
        objectHolder.pinnedTextImage = view.findViewById(R.id.text_image);
        view.setTag(objectHolder);
        return view;
    }

    /**
     * Parses mailDate as yyyy-MM-dd HH:mm:ss in America/Los_Angeles and compares it with the
     * current time in that same zone. An empty or unparsable date returns an empty string.
     */
    static String getTimeAgo(String mailDate, String dbDateFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        Calendar instance1 = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
        Date date = null;
        if (!"".equals(mailDate)) {
            try {
                date = simpleDateFormat.parse(mailDate);
            } catch (ParseException e) {
                Log.d("EmailAdapter", "getTimeAgo : " + e.getMessage());
            }
        }

        String timeAgoString = "";
        if (instance1 != null && date != null) {
            final long diffTime = instance1.getTimeInMillis() - date.getTime();
            // whole days, then the hours, minutes and seconds left over
            final double days = Math.floor(diffTime / 1000 / 60 / 60 / 24);
            // The divisions above are long divisions, so Math.floor receives an already whole
            // number; each remainder is what is left after removing the larger unit.
            final long dayRemainder = (long) (diffTime - days * 1000.0 * 60.0 * 60.0 * 24.0);
            final double hours = Math.floor(dayRemainder / 1000 / 60 / 60);
            final long hourRemainder = (long) (dayRemainder - hours * 1000.0 * 60.0 * 60.0);
            final double minutes = Math.floor(hourRemainder / 1000 / 60);
            final double seconds = Math.floor((long) (hourRemainder - 1000.0 * minutes * 60.0) / 1000);
            // Worked cases: 9,000,000 ms gives days 0, hours 2, minutes 30, so the label is "2
            // hours ago". 90,061,000 ms gives days 1 and " Yesterday", with its leading space.
            // Under a minute, anything up to one second reads "1 second ago".
            if (days > 0) {
                if (days == 1) timeAgoString = " Yesterday";
                else if (dbDateFormat != null) {
                    // Two or more days back uses the caller's pattern; this formatter has no zone
                    // set, so it uses the JVM default zone. A null pattern leaves the label empty.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat(dbDateFormat, Locale.ENGLISH);
                    timeAgoString = dateFormat1.format(date);
                }
            } else if (hours > 0) timeAgoString = hours == 1 ? (int) hours + " hour ago" : (int) hours + " hours ago";
            else if (minutes > 0) timeAgoString = minutes == 1 ? (int) minutes + " minute ago" : (int) minutes + " minutes ago";
            else timeAgoString =  seconds > 1 ? (int) seconds + "  seconds ago" : "1 second ago";
        }
        return timeAgoString;
    }

    /**
     * Parses the date in the given zone and picks a format by age: the caller's pattern for an
     * earlier calendar year, "MMM d" for one full day or more, and otherwise "hh:mm" (12-hour, no
     * AM/PM marker).
     */
    static String getFormattedTime(String mailDate, String dateFormat, String timeZone) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        Calendar instance1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        Date date = null;
        if (!"".equals(mailDate)) {
            try {
                date = simpleDateFormat.parse(mailDate);
            } catch (ParseException e) {
                Log.d("EmailAdapter", "getTimeAgo : " + e.getMessage());
            }
        }

        String timeAgoString = "";
        if (instance1 != null && date != null) {
            long present_year = instance1.get(Calendar.YEAR);
            // Date.getYear counts from 1900, so adding 1900 gives the calendar year. It is read in
            // the JVM default zone, while present_year uses the given zone.
            long mailed_year = date.getYear()+1900;
            long yearDiff = present_year - mailed_year;
            final long diffTime = instance1.getTimeInMillis() - date.getTime();
            final double days = Math.floor(diffTime / 1000 / 60 / 60 / 24);
            // The year test comes first: mail from the previous December, read in January, gets
            // the full user format even when it is only a day old.
            if(yearDiff > 0) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
                dateFormat1.setTimeZone(TimeZone.getTimeZone(timeZone));
                timeAgoString = dateFormat1.format(date);
            }else
            if (days > 0) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("MMM d", Locale.ENGLISH);
                dateFormat1.setTimeZone(TimeZone.getTimeZone(timeZone));
                timeAgoString = dateFormat1.format(date);
            } else {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
                dateFormat1.setTimeZone(TimeZone.getTimeZone(timeZone));
                timeAgoString = dateFormat1.format(date);
            }
        }
        return timeAgoString;
    }

    private void setPinnedHeader(ViewHolder holder, String firstLetter) {
        // A new random colour is drawn on every bind, so a row's badge colour can change when it
        // is scrolled back into view.
        final int color = ColorGeneration.MATERIAL.getRandomColor();
        final TextShapeDrawable drawable =
                TextShapeDrawable.builder().buildRound(firstLetter, color);
        holder.pinnedTextImage.setImageDrawable(drawable);
        // Zero makes the background transparent behind the round drawable.
        holder.pinnedTextImage.setBackgroundColor(0);
    }
}
