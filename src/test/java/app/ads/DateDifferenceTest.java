/*
 * Checks DateDifference.between against hand-counted spans: the year, month and day breakdown, the
 * total day count, and how a negative day count borrows days.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateDifferenceTest {

    /**
     * clear() zeroes the time fields, so only the date counts; months are zero-based Calendar
     * constants.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    private static void assertSpan(DateDifference difference, int years, int months, int days, int totalDays) {
        assertEquals(years, difference.years);
        assertEquals(months, difference.months);
        assertEquals(days, difference.days);
        assertEquals(totalDays, difference.totalDays);
    }

    @Test
    public void countsYearsMonthsDaysAndTotalDaysEitherWayRound() {
        // 1 year to 15 Jan 2021, 2 months to 15 Mar, 5 days more; 366 days of leap 2020 plus 64
        // gives 430.
        assertSpan(DateDifference.between(date(2020, Calendar.JANUARY, 15), date(2021, Calendar.MARCH, 20)), 1, 2, 5, 430);
        assertEquals(430, DateDifference.between(date(2021, Calendar.MARCH, 20), date(2020, Calendar.JANUARY, 15)).totalDays);
    }

    @Test
    public void borrowsTheLengthOfTheMonthBeforeTheEndMonth() {
        // 10 - 20 is negative, so December's 31 days are borrowed: 10 + 31 - 20 = 21.
        assertSpan(DateDifference.between(date(2020, Calendar.DECEMBER, 20), date(2021, Calendar.JANUARY, 10)), 0, 0, 21, 21);
        assertSpan(DateDifference.between(date(2020, Calendar.JANUARY, 20), date(2021, Calendar.JANUARY, 10)), 0, 11, 21, 356);
        assertSpan(DateDifference.between(date(2021, Calendar.NOVEMBER, 20), date(2021, Calendar.DECEMBER, 10)), 0, 0, 20, 20);
    }

    @Test
    public void borrowsTwentyNineFebruaryDaysInLeapYearsOnly() {
        // Borrowing February gives 5 + 29 - 10 = 24 in leap 2024 and 5 + 28 - 10 = 23 in 2023.
        assertSpan(DateDifference.between(date(2024, Calendar.FEBRUARY, 10), date(2024, Calendar.MARCH, 5)), 0, 0, 24, 24);
        assertSpan(DateDifference.between(date(2023, Calendar.FEBRUARY, 10), date(2023, Calendar.MARCH, 5)), 0, 0, 23, 23);
        assertSpan(DateDifference.between(date(2023, Calendar.MARCH, 1), date(2024, Calendar.MARCH, 1)), 1, 0, 0, 366);
    }
}
