/*
 * Computes the calendar difference between two dates as whole years, months and days, plus the
 * total number of days. between puts the two dates in order and counts total days from day numbers
 * given by dayNumber. It splits the span into years, months and days by subtraction, borrowing a
 * month's length from daysInMonth when the day difference is negative.
 */
package app.ads;

import java.util.Calendar;

public class DateDifference {
    /**
     * The constructor keeps only these four of its nine arguments.
     */
    public final int years, months, days, totalDays;

    public DateDifference(int years, int months, int days, int totalDays, int totalMonths, int totalWeeks, int totalHours, int totalMinutes, int totalSeconds) {
        this.years = years;
        this.months = months;
        this.days = days;
        this.totalDays = totalDays;
    }

    /**
     * February has 29 days in any year divisible by 4. Months 4, 6, 9 and 11, and any other value,
     * fall through to 30.
     */
    public static int daysInMonth(int month, int year) {
        switch (month) {
            case 2://feb
                boolean isleap = (year % 4 == 0);

                int daysInFeb;
                if (isleap) {
                    daysInFeb = 29;
                } else {
                    daysInFeb = 28;
                }
                return daysInFeb;
            case 0://"December" of the year before (callers pass Calendar's 0-based month)
            case 1://"January"
            case 12://"December"
            case 3://"March"
            case 5://"May"
            case 7://"July"
            case 8://"August"
            case 10://"October"
                return 31;
            default:
                return 30;
        }
    }

    public static DateDifference between(Calendar startDate, Calendar endDate) {
        Calendar tmp;

        // Cloning keeps the caller's Calendars unchanged while the two dates are swapped.
        startDate = (Calendar) startDate.clone();
        endDate = (Calendar) endDate.clone();

        if (startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
            tmp = (Calendar) endDate.clone();
            endDate = (Calendar) startDate.clone();
            startDate = (Calendar) tmp.clone();
        }

        int startDay, startMonth, startYear;
        startDay = startDate.get(Calendar.DAY_OF_MONTH);
        startMonth = startDate.get(Calendar.MONTH);
        startYear = startDate.get(Calendar.YEAR);
        int endDay, endMonth, endYear;
        endDay = endDate.get(Calendar.DAY_OF_MONTH);
        endMonth = endDate.get(Calendar.MONTH);
        endYear = endDate.get(Calendar.YEAR);
        // One is added because dayNumber takes 1-based months, while Calendar.MONTH is 0-based.
        int startDayNumber = dayNumber(startYear, startMonth + 1, startDay);
        int endDayNumber = dayNumber(endYear, endMonth + 1, endDay);
        int totalDays = endDayNumber - startDayNumber;

        int years = endYear - startYear;
        int months = endMonth - startMonth;
        if (months < 0) {
            years--;
            months += 12;
        }

        int days = endDay - startDay;

        // Borrowing a month: from 15 Jan 2023 to 10 Mar 2023, months = 2 and days = -5; this
        // becomes months = 1 and days = -5 + daysInMonth(2, 2023) = 23.
        if (days < 0) {
            if (months > 0) {
                months--;
                days += daysInMonth(endMonth, endYear);
            } else {//months==0
                years--;
                months = 11;
                days += daysInMonth(endMonth, endYear);
            }
        }

        int totalMonths = years * 12 + months;
        // Integer division rounds down, so 20 days gives 2 weeks.
        int totalWeeks = totalDays / 7;

        int totalHours = totalDays * 24;
        int totalMinutes = totalHours * 60;
        int totalSeconds = totalMinutes * 60;

        return new DateDifference(years, months, days, totalDays, totalMonths, totalWeeks, totalHours, totalMinutes, totalSeconds);
    }

    // Day count from a fixed epoch, with the year starting in March so leap days fall at its end
    public static int dayNumber(int year, int month, int day) {
        // For 1 Jan 2000, shiftedMonth = (1 + 9) % 12 = 10 and shiftedYear = 2000 - 1 = 1999, so
        // January counts as part of the year that began in March 1999.
        int shiftedMonth = (month + 9) % 12;
        int shiftedYear = year - shiftedMonth / 10;
        int yearDays = shiftedYear / 4 + shiftedYear * 365 - shiftedYear / 100;
        int allYearDays = shiftedYear / 400 + yearDays;
        // (shiftedMonth * 306 + 5) / 10 counts the days from 1 March to the first day of the
        // shifted month; for example, shiftedMonth 10 gives 306, the days from 1 March to 1
        // January.
        return day - 1 + ((shiftedMonth * 306 + 5) / 10 + allYearDays);
    }
}
