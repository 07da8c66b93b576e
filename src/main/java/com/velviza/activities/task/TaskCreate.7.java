package com.velviza.activities.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;
import com.velviza.apphelper.EmployeeWorkShift;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.common.ActivitiesCreate;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {
    private boolean isOnSetDateTime = false;
    /**
     * To set the flag if project is associated.
     */
    private boolean isProjectAssociated = false;
    private DefaultConstants defaultConstants;
    private String userDateFormat;
    private boolean onDurationChanged = false;
    private List<String> dependentTaskIds = null;
    private Context context;
    private String activityAction;
    private SimpleDateFormat displayedFormat;
    private TextView tvStartDate = null;
    private TextView tvStartTime = null;
    private TextView tvEndDate = null;
    private TextView tvEndTime = null;
    private Date taskEndDate = null;

    /**
     * Calculates the next working day of the week then to that calculates the shift start time in the working 
     * day of the week.
     * @param shift - employee shift.
     * @param cal - calendar date.
     * @param holidays - list of company holidays.
     * @param checkWorkingDay - true to skip days that are not working days.
     * @param backward - true to move to earlier days, false to move to later days.
     * @return shiftTime - calendar start time.
     */
    private Calendar getShiftStartTime(EmployeeWorkShift shift, Calendar cal, List<Calendar> holidays, boolean checkWorkingDay,
									   boolean backward) {
        Calendar shiftTime = (Calendar) cal.clone();
        int shiftStartHour = cal.get(Calendar.HOUR_OF_DAY);
        int shiftStartTime = shiftStartHour * 60 + cal.get(Calendar.MINUTE);
        if (shift != null) {
            int shiftStTime = shift.getShiftStartTime().multiply(new BigDecimal(60)).intValue();
            int shiftEndTime = shift.getShiftEndTime().multiply(new BigDecimal(60)).intValue();
            boolean enableFlag = true;
            if (checkWorkingDay) {
                enableFlag = isWorkingDay(shiftTime, shift, holidays);
            }

            boolean timeSet = false;
            int count = 7;
            while (!timeSet && count > 0) {
                if (enableFlag) {
                    // In a day shift, a time before the shift or inside it snaps to that day's
                    // shift start. A time at or after the end moves on to another day.
                    if (shift.getShiftStartTime().compareTo(shift.getShiftEndTime()) < 0) {
                        if (shiftStartTime >= shiftStTime && shiftStartTime < shiftEndTime) {
                            shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                            shiftTime.set(Calendar.MINUTE, 0);
                            shiftTime.set(Calendar.SECOND, 0);
                            shiftTime.set(Calendar.MILLISECOND, 0);
                            // The fields were cleared first, so setting MINUTE to a value above 59
                            // rolls into hours on a lenient Calendar. 570 becomes 09:30.
                            shiftTime.set(Calendar.MINUTE, shiftStTime);
                            timeSet = true;
                        } else if (shiftStartTime >= shiftStTime) {
                            timeSet = false;
                        } else {
                            shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                            shiftTime.set(Calendar.MINUTE, 0);
                            shiftTime.set(Calendar.SECOND, 0);
                            shiftTime.set(Calendar.MILLISECOND, 0);
                            shiftTime.set(Calendar.MINUTE, shiftStTime);
                            timeSet = true;
                        }
                    } else if (shiftStartTime >= shiftEndTime) {
                        shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                        shiftTime.set(Calendar.MINUTE, 0);
                        shiftTime.set(Calendar.SECOND, 0);
                        shiftTime.set(Calendar.MILLISECOND, 0);
                        shiftTime.set(Calendar.MINUTE, shiftStTime);
                        timeSet = true;
                    } else {
                        shiftTime.add(Calendar.DATE, -1);
                        shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                        shiftTime.set(Calendar.MINUTE, 0);
                        shiftTime.set(Calendar.SECOND, 0);
                        shiftTime.set(Calendar.MILLISECOND, 0);
                        shiftTime.set(Calendar.MINUTE, shiftStTime);
                        timeSet = true;
                    }

                }
                if (!timeSet) {
                    count--;
                    if (!backward) {
                        shiftTime.add(Calendar.DATE, 1);
                    } else {
                        shiftTime.add(Calendar.DATE, -1);
                    }
                    shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                    shiftTime.set(Calendar.MINUTE, shiftStTime);
                    if (checkWorkingDay) {
                        enableFlag = isWorkingDay(shiftTime, shift, holidays);
                    } else {
                        enableFlag = true;
                    }
                    // After a day move, the time of day is treated as the shift start, so the next
                    // pass takes the "at start" branch on the first working day found.
                    shiftStartTime = shiftStTime;
                }
            }
        }
        return shiftTime;
    }

    /**
     * Calculates the Shift start - Shift End - Start time hour.
     * @param shift - employee shift.
     * @param cal - calendar date.
     * @return shiftTime - calendar start time.
     */
    public Calendar getShiftStartTime(EmployeeWorkShift shift, Calendar cal) {
        // The result is the start of the shift that ends on cal's day: shift end minus shift
        // length. For 9 to 18 it is 1080 - 540 = 09:00 the same day. For 22 to 6 it is 360 - 480 =
        // -120, which is 22:00 the day before.
        Calendar shiftTime = (Calendar) cal.clone();
        if (shift != null) {
            // Start and end are compared at two decimal places. Equal times go to the overnight
            // branch, which treats the shift as a full 24 hours.
            if (shift.getShiftEndTime().setScale(2, BigDecimal.ROUND_HALF_UP)
                    .compareTo(shift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP)) > 0) {
                int shiftEndTime = shift.getShiftEndTime()
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer endTime = shift.getShiftEndTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();
                Integer minute = cal.get(Calendar.MINUTE);
                Integer hour = cal.get(Calendar.HOUR) * 60;
                // A shift ending at midnight (end 0) is anchored to the following midnight unless
                // both the minute and the 12-hour HOUR field of cal are 0.
                if (endTime == 0 && (minute + hour) > 0) {
                    shiftTime.add(Calendar.DATE, 1);
                }
                shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                shiftTime.set(Calendar.MINUTE, 0);
                shiftTime.set(Calendar.SECOND, 0);
                shiftTime.set(Calendar.MILLISECOND, 0);
                shiftTime.add(Calendar.MINUTE, endTime);
                shiftTime.add(Calendar.MINUTE, -shiftEndTime);
            } else {
                int shiftEndTime = shift.getShiftEndTime()
                        .add(BigDecimal.valueOf(24))
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer endTime = shift.getShiftEndTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();

                Integer minute = cal.get(Calendar.MINUTE);
                Integer hour = cal.get(Calendar.HOUR) * 60;

                if (endTime == 0 && (minute + hour) > 0) {
                    shiftTime.add(Calendar.DATE, 1);
                }
                shiftTime.set(Calendar.HOUR_OF_DAY, 0);
                shiftTime.set(Calendar.MINUTE, 0);
                shiftTime.set(Calendar.SECOND, 0);
                shiftTime.set(Calendar.MILLISECOND, 0);
                shiftTime.add(Calendar.MINUTE, endTime);
                shiftTime.add(Calendar.MINUTE, -shiftEndTime);

            }
        }
        return shiftTime;
    }

    /**
     * To set the duration data in hour and minutes with start and end date time fields available in Task create
     * screen layout.
     * @throws ParseException parse exception.
     */
    private void setDurationWithStartAndEndDate() throws ParseException {
        // The time part is parsed as "h:m a" in English, so the views are expected to show AM/PM
        // text. A ParseException from either value propagates to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(userDateFormat + " " + "h" + ":" + "m" + " "
                + "a", Locale.ENGLISH);
        TextView startDate = tvStartDate;
        TextView startTime = tvStartTime;
        TextView endDate = tvEndDate;
        TextView endTime = tvEndTime;
        String srtDateAndTime = "";
        String endDateAndTime = "";
        if (startDate != null && startTime != null) {
            srtDateAndTime = startDate.getText().toString() + " " + startTime.getText().toString();
        }
        if (endDate != null && endTime != null) {
            endDateAndTime = endDate.getText().toString() + " " + endTime.getText().toString();
        }
        // Nothing happens unless both the start and the end text are present. A start after the
        // end keeps the duration and moves the end instead.
        if (!srtDateAndTime.trim().isEmpty() && !endDateAndTime.trim().isEmpty()) {
            Date startDateAndTime = sdf.parse(srtDateAndTime);
            Date endDateAndTimes = sdf.parse(endDateAndTime);
            if (startDateAndTime.after(endDateAndTimes)) {
                setEndDateByStartDateAndDuration();
            } else {
                setEstimatedDurationData(startDateAndTime, endDateAndTimes);
            }

        }
    }

    /**
     * Calculates the duration(to set in hour,minute and days fields) between start date and end date.
     * @param srtDate - start date
     * @param endDate - end Date
     * @param timeZone - time zone
     * @param shift - employee work shift
     * @param holidays - holidays lists
     * @return duration between start date and end date
     */

    private long calculateDurationBetweenTwoDatesWithWorkShift(Date srtDate,
															   Date endDate,
															   TimeZone timeZone,
															   EmployeeWorkShift shift,
															   List<Calendar> holidays) {
        // The result is a count of minutes of working time, not milliseconds. Both branches that
        // fall back to elapsed time divide the millisecond difference by 60 and 1000. The shift
        // must not be null, because its times are read directly.
        long miliSecondsDuration = 0;
        long totalduration = endDate.getTime() - srtDate.getTime();
        Calendar s = Calendar.getInstance();
        s.setTime(srtDate);
        Calendar e = Calendar.getInstance();
        e.setTime(endDate);
        // Each date is mapped to the start of the shift it falls in, without skipping off days.
        // The holiday count below runs between these two shift starts.
        Calendar sTime = getShiftStartTime(shift, s, holidays, false, false);
        Calendar endTime = getShiftStartTime(shift, e, holidays, false, false);
        // This rolls the start back past off days. Only the hour and minute of the result are
        // read, so sTime1 keeps the start's time of day.
        Date edate = addHolidays(srtDate, timeZone, shift, holidays, true);
        s.setTime(edate);
        long sHour = s.get(Calendar.HOUR_OF_DAY);
        long sTime1 = sHour * 60 + s.get(Calendar.MINUTE);
        long eTime1 = e.get(Calendar.HOUR_OF_DAY) * 60 + e.get(Calendar.MINUTE);
        long shiftSartTime = shift.getShiftStartTime().multiply(BigDecimal.valueOf(60))
                .longValue();
        long shiftEndTime = shift.getShiftEndTime().multiply(BigDecimal.valueOf(60))
                .longValue();
        int duration1 = 0;
        // duration1 is the length of one shift in minutes. A 9 to 18 shift gives 540. A 22 to 6
        // shift gives (6 + 24 - 22) * 60 = 480.
        if (shiftEndTime > shiftSartTime) {
            duration1 = shift.getShiftEndTime()
                    .subtract(shift.getShiftStartTime())
                    .multiply(BigDecimal.valueOf(60)).intValue();
        } else {
            duration1 = shift.getShiftEndTime()
                    .add(BigDecimal.valueOf(24))
                    .subtract(shift.getShiftStartTime())
                    .multiply(BigDecimal.valueOf(60)).intValue();
        }
        long nineMinutes = duration1;

        Calendar startDateHoliday = Calendar.getInstance();
        startDateHoliday.setTime(sTime.getTime());
        startDateHoliday.add(Calendar.DAY_OF_MONTH, +1);
        startDateHoliday.setTime(getStartOfDay(startDateHoliday));
        Calendar endDateHoliday = Calendar.getInstance();
        endDateHoliday.setTime(endDate);
        endDateHoliday.add(Calendar.DAY_OF_MONTH, -1);
        endDateHoliday.setTime(getEndOfDay(endDateHoliday));
        // This counts the whole days strictly between the start day and the end day. For Mon 10:00
        // to Wed 12:00 it runs from Tue 00:00 to Tue 23:59:59.999, and ceil gives 1.
        long numberOfDays = (long) (Math.ceil((((double) (endDateHoliday.getTimeInMillis() -
                        startDateHoliday.getTimeInMillis())) / 1000 / 60 / 60 / 24)));
        int numberOfHolidays = getNumberOfHolidaysBetweenDates(sTime, endTime, shift, holidays);
        boolean isWorkingday = isWorkingDay(sTime, shift, holidays);
        // Holidays are counted inclusively over the start and end days. An off start or end day is
        // removed again, so only the days in between reduce numberOfDays.
        if (numberOfHolidays > 0 && !isWorkingday) {
            numberOfHolidays--;
        }
        boolean isEnd = isWorkingDay(endTime, shift, holidays);
        if (numberOfHolidays > 0 && !isEnd) {
            numberOfHolidays--;
        }

        numberOfDays = numberOfDays - numberOfHolidays;
        if (numberOfDays < 0) {
            numberOfDays = 0;
        }
        // nineMinutes is the elapsed time from the start to the next shift start. A shorter range
        // is taken as plain elapsed minutes.
        if (shiftEndTime > shiftSartTime) {
            if (sTime1 > shiftEndTime) {
                nineMinutes = 1440 - sTime1 + 1440;
            } else {
                nineMinutes = 1440 - sTime1 + shiftSartTime;
            }
        } else if (shiftSartTime > shiftEndTime) {
            if (sTime1 < shiftEndTime) {
                nineMinutes = 1440 - sTime1;
            } else {
                nineMinutes = 1440 - sTime1 + shiftSartTime;
            }

        } else {
            nineMinutes = 0;
        }

        // This is a worked case for a 9 to 18 shift from Mon 10:00 to Wed 12:00. It gives 1080 -
        // 600 = 480 on the first day, plus 1 * 540 for Tuesday, plus 720 - 540 = 180 on the last
        // day, which is 1200 minutes.
        if (shiftEndTime > shiftSartTime) {
            if (totalduration > (nineMinutes * 60 * 1000)) {
                if (sTime1 < shiftSartTime) {
                    miliSecondsDuration = duration1 + (shiftSartTime - sTime1);
                } else if (sTime1 >= shiftSartTime && sTime1 <= shiftEndTime) {
                    miliSecondsDuration = shiftEndTime - sTime1;
                } else if (sTime1 > shiftEndTime) {
                    miliSecondsDuration = 1440 - sTime1 + shiftSartTime;
                }
                if (eTime1 <= shiftSartTime) {
                    eTime1 = (1440 - shiftEndTime) + eTime1;
                } else if (eTime1 > shiftSartTime && eTime1 <= shiftEndTime) {
                    eTime1 = eTime1 - shiftSartTime;
                } else if (eTime1 > shiftEndTime) {
                    eTime1 = duration1 + (eTime1 - shiftEndTime);
                }
                if (numberOfDays > 0) {
                    miliSecondsDuration =
                            miliSecondsDuration + (numberOfDays * duration1) + eTime1;
                } else {
                    miliSecondsDuration = miliSecondsDuration + eTime1;
                }

            } else {
                miliSecondsDuration = (totalduration / 60) / 1000;
            }

        } else {
            // From here the shift crosses midnight, or starts and ends at the same time. x is the
            // part of an overnight shift that falls before midnight.
            if (shiftSartTime > shiftEndTime) {
                if (totalduration > (nineMinutes * 60 * 1000)) {
                    long x = 1440 - shiftSartTime;
                    Calendar cnew = (Calendar) startDateHoliday.clone();
                    long sart = shiftSartTime;
                    cnew.set(Calendar.MINUTE, (int) sart);
                    boolean isShiftStartTimeWorkingDay = isWorkingDay(cnew, shift, holidays);
                    boolean isShiftEndTimeWorkingDay = isWorkingDay(endDateHoliday, shift, holidays);
                    if (sTime1 <= shiftEndTime && isShiftStartTimeWorkingDay) {
                        miliSecondsDuration = shiftEndTime - sTime1 + x;
                    } else if (sTime1 <= shiftEndTime && !isShiftStartTimeWorkingDay) {
                        miliSecondsDuration = shiftEndTime - sTime1;
                    } else if (sTime1 > shiftEndTime && sTime1 < shiftSartTime) {
                        miliSecondsDuration = shiftSartTime - sTime1 + x;
                    } else if (sTime1 >= shiftSartTime) {
                        miliSecondsDuration = 1440 - sTime1;
                    }
                    if (eTime1 > shiftEndTime && eTime1 <= shiftSartTime) {
                        eTime1 = eTime1 - shiftEndTime + shiftEndTime;
                    } else if (eTime1 > shiftSartTime && !isShiftEndTimeWorkingDay) {
                        eTime1 = eTime1 - shiftSartTime;
                    } else if (eTime1 > shiftSartTime) {
                        eTime1 = eTime1 - shiftSartTime + shiftEndTime;
                    }

                    if (numberOfDays > 0) {
                        miliSecondsDuration =
                                miliSecondsDuration + (numberOfDays * (shiftEndTime + x)) + eTime1;
                    } else {
                        miliSecondsDuration = miliSecondsDuration + eTime1;
                    }

                } else {
                    if (sTime1 < shiftEndTime && eTime1 > shiftSartTime) {
                        miliSecondsDuration = (shiftEndTime - sTime1) + (eTime1 - shiftSartTime);
                    } else {
                        miliSecondsDuration = (totalduration / 60) / 1000;
                    }

                }
            } else {
                miliSecondsDuration = 1440 - sTime1 + numberOfDays * 1440 + eTime1;
            }

        }
        return miliSecondsDuration;
    }

    /**
     * Returns number of holidays between calendar dates
     * @param startDate - calendar start date
     * @param endDate - calendar end date
     * @param shift - shift start time and end time
     * @param holidayDates holiday data
     * @return number of days
     */
    private int getNumberOfHolidaysBetweenDates(Calendar startDate, Calendar endDate,
												EmployeeWorkShift shift,
												List<Calendar> holidayDates) {
        {
            int count = 0;
            Calendar s = (Calendar) startDate.clone();
            // Both ends are inclusive. The loop steps from the start's time of day, so an end
            // earlier in its day than the start excludes the last day.
            for (; s.getTimeInMillis() <= endDate.getTimeInMillis(); s.add(Calendar.DATE, 1)) {
                boolean isWorkingDay = isWorkingDay(s, shift, holidayDates);
                if (!isWorkingDay) {
                    count++;
                }
            }
            return count;
        }
    }


    /**
     * @param startDate - start date
     * @return start date of day
     */
    private static Date getStartOfDay(Calendar startDate) {
        int minStart = startDate.getActualMinimum(Calendar.HOUR_OF_DAY);
        startDate.set(Calendar.HOUR_OF_DAY, minStart);
        int minMinute = startDate.getActualMinimum(Calendar.MINUTE);
        startDate.set(Calendar.MINUTE, minMinute);
        int minSecond = startDate.getActualMinimum(Calendar.SECOND);
        startDate.set(Calendar.SECOND, minSecond);
        int minMillis = startDate.getActualMinimum(Calendar.MILLISECOND);
        startDate.set(Calendar.MILLISECOND, minMillis);
        return startDate.getTime();
    }

    /**
     * @param endDate - end date
     * @return end date of day
     */
    private static Date getEndOfDay(Calendar endDate) {
        int maxStartHour = endDate.getActualMaximum(Calendar.HOUR_OF_DAY);
        endDate.set(Calendar.HOUR_OF_DAY, maxStartHour);
        int maxMinute = endDate.getActualMaximum(Calendar.MINUTE);
        endDate.set(Calendar.MINUTE, maxMinute);
        int maxSecond = endDate.getActualMaximum(Calendar.SECOND);
        endDate.set(Calendar.SECOND, maxSecond);
        int maxMillis = endDate.getActualMaximum(Calendar.MILLISECOND);
        endDate.set(Calendar.MILLISECOND, maxMillis);
        return endDate.getTime();

    }


    /**
     * Moves the date past days that are off in the work shift or are holidays,
     * to earlier days when b is true and to later days otherwise.
     */
    private Date addHolidays(Date srtDate,
                             TimeZone timezone,
                             EmployeeWorkShift shift,
                             List<Calendar> holidays,
                             boolean b) {

        Calendar startDate = Calendar.getInstance(timezone);
        startDate.setTime(srtDate);
        int dayOfWeek = startDate.get(Calendar.DAY_OF_WEEK);
        // Here enableFlag means the day is off, the inverse of isWorkingDay. Only "N" marks a
        // weekday off, and any other value, null included, counts as working.
        boolean enableFlag = false;

        // A null shift falls back to the default work shift, then to 9 to 18, Monday to Friday.
        if (shift == null) {
            EmployeeWorkShift workShift = defaultConstants.getDefaultWorkshift();
            if (workShift == null) {
                shift = getStandardWorkShift();
            } else {
                shift = workShift;
            }
        }

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                enableFlag = "N".equals(shift.getSunEnabled());
                break;
            case Calendar.MONDAY:
                enableFlag = "N".equals(shift.getMonEnabled());
                break;
            case Calendar.TUESDAY:
                enableFlag = "N".equals(shift.getTueEnabled());
                break;
            case Calendar.WEDNESDAY:
                enableFlag = "N".equals(shift.getWedEnabled());
                break;
            case Calendar.THURSDAY:
                enableFlag = "N".equals(shift.getThuEnabled());
                break;
            case Calendar.FRIDAY:
                enableFlag = "N".equals(shift.getFriEnabled());
                break;
            case Calendar.SATURDAY:
                enableFlag = "N".equals(shift.getSatEnabled());
                break;
        }

        if (!enableFlag && holidays != null) {
            for (Calendar calendar : holidays) {
                // Holidays match on year, month and day only, each read in its own Calendar's time
                // zone.
                if (startDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && startDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && startDate.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    enableFlag = true;
                    break;
                }
            }
        }
        if (enableFlag) {
            if (b) {
                startDate.add(Calendar.DATE, -1);
            } else {
                startDate.add(Calendar.DATE, 1);
            }

            // The method recurses one day per call until a working day is reached, so the shift
            // must enable at least one weekday.
            startDate.setTime(addHolidays(startDate.getTime(), timezone, shift, holidays, b));
        }
        return startDate.getTime();
    }

    private EmployeeWorkShift getStandardWorkShift() {
        EmployeeWorkShift shift = new EmployeeWorkShift();
        shift.setShiftStartTime(BigDecimal.valueOf(9));
        shift.setShiftEndTime(BigDecimal.valueOf(18));
        shift.setMonEnabled("Y");
        shift.setTueEnabled("Y");
        shift.setWedEnabled("Y");
        shift.setThuEnabled("Y");
        shift.setFriEnabled("Y");
        shift.setSatEnabled("N");
        shift.setSunEnabled("N");
        return shift;
    }

    /**
     * Calculates the Shift start - Shift End - Start time hour .
     *
     * @param shift - Employee working shift.
     * @param cal   - Calendar date.
     * @return shiftTime - calendar start time.
     */
    private Calendar getShiftEndTime(EmployeeWorkShift shift, Calendar cal) {
        // The result is the end of the shift that starts on cal's day: midnight plus start plus
        // length. For 22 to 6 that is 1320 + 480 = 1800 minutes, which is 06:00 the next day.
        Calendar shiftTime = (Calendar) cal.clone();
        shiftTime.set(Calendar.HOUR_OF_DAY, 0);
        shiftTime.set(Calendar.MINUTE, 0);
        shiftTime.set(Calendar.SECOND, 0);
        shiftTime.set(Calendar.MILLISECOND, 0);
        if (shift != null) {
            if (shift.getShiftEndTime()
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .compareTo(shift.getShiftStartTime().setScale(2, BigDecimal.ROUND_HALF_UP)) > 0) {
                int shiftEndTime = shift.getShiftEndTime()
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer startTime = shift
                        .getShiftStartTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();
                shiftTime.add(Calendar.MINUTE, shiftEndTime + startTime);

            } else {
                int shiftEndTime = shift.getShiftEndTime()
                        .add(BigDecimal.valueOf(24))
                        .subtract(shift.getShiftStartTime()).multiply(BigDecimal.valueOf(60)).intValue();
                Integer startTime = shift
                        .getShiftStartTime()
                        .multiply(BigDecimal.valueOf(60)).intValue();
                shiftTime.add(Calendar.MINUTE, shiftEndTime + startTime);
            }
        }

        return shiftTime;
    }

    /**
     * This method return the holiday and work shift is enable day status.
     *
     * @param cal      -Calendar date.
     * @param shift    - Employee working shift.
     * @param holidays - company holidays.
     * @return - true or false for working day.
     */
    private boolean isWorkingDay(Calendar cal, EmployeeWorkShift shift, List<Calendar> holidays) {
        // check based on the work shift.
        boolean enableFlag = true;
        if (shift != null) {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    enableFlag = !"N".equals(shift.getSunEnabled());
                    break;
                case Calendar.MONDAY:
                    enableFlag = !"N".equals(shift.getMonEnabled());
                    break;
                case Calendar.TUESDAY:
                    enableFlag = !"N".equals(shift.getTueEnabled());
                    break;
                case Calendar.WEDNESDAY:
                    enableFlag = !"N".equals(shift.getWedEnabled());
                    break;
                case Calendar.THURSDAY:
                    enableFlag = !"N".equals(shift.getThuEnabled());
                    break;
                case Calendar.FRIDAY:
                    enableFlag = !"N".equals(shift.getFriEnabled());
                    break;
                case Calendar.SATURDAY:
                    enableFlag = !"N".equals(shift.getSatEnabled());
                    break;
            }
        }
        // check based on the holidays.
        if (enableFlag && holidays != null) {
            for (Calendar calendar : holidays) {
                if (cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && cal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                    enableFlag = false;
                    break;
                }
            }
        }
        return enableFlag;
    }

    /**
     * If the task is without project then the entered duration is considered for the start and end
     * date.
     * If the task is under project, the duration is calculated based on the dependency tasks start
     * and end date
     * or project start and end date.
     *
     * @throws ParseException parse exception
     */
    private void setStartDateTimeOrDuration() throws ParseException {
        // Date and time text are joined with no separator, so displayedFormat has to match that
        // joined form.
        Date startDateAndTime = displayedFormat.parse(tvStartDate.getText().toString() + tvStartTime.getText().toString());
        Date endDateAndTime = displayedFormat.parse(tvEndDate.getText().toString() + tvEndTime.getText().toString());
        // When a project is associated, dependentTaskIds and taskEndDate have to be set. The
        // checks before them short-circuit only when no project is associated.
        if (endDateAndTime.before(startDateAndTime) && isProjectAssociated && dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) {
            // The alert shows the dependency end in the user's date format with an hh:mm a time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(userDateFormat + " " +
                    "hh:mm a");
            String taskEndDateTime = simpleDateFormat.format(taskEndDate);
            new AlertDialogUtil().alertDialogBuilder
                    (context, "Alert", "Please change to a later date. Dependencies will be completed on "
                                    + taskEndDateTime.toUpperCase(Locale.getDefault()), 1,
                            this, "DependencyDateError", 0, null);

        } else {
            if (isProjectAssociated && !onDurationChanged && !isOnSetDateTime) {
                // With dependencies on a new task, or with an end after the start, the duration is
                // derived from the two dates. Otherwise the start is recomputed.
                if ((dependentTaskIds.size() != 0 && !"Edit".equals(activityAction)) || endDateAndTime.compareTo(startDateAndTime) > 0) {
                    setDurationWithStartAndEndDate();
                } else {
                    setStartDateAndTime(isProjectAssociated);
                }
            } else if (onDurationChanged || isOnSetDateTime) {
                setStartDateAndTime(false);
            } else {
                setStartDateAndTime(isProjectAssociated);
            }
        }
    }

    /**
     * If the task is with out project then the calculated duration is added with start date and end time.
     * If the task is under project, the duration is calculated based on the dependency tasks end
     * date or project end date.
     *
     * @throws ParseException  parse exception.
     */
    private void setEndDateTime() throws ParseException {
        // Editing a project task recomputes the duration from the shown dates. A new project task
        // keeps its duration and moves the end.
        if (isProjectAssociated && "Edit".equals(activityAction)) {
            setDurationWithStartAndEndDate();
        } else if (isProjectAssociated) {
            setEndDateByStartDateAndDuration();
        } else {
            setEndDateAndTime(isProjectAssociated);
        }
    }

}
