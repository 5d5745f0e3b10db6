package app.ads;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateDifferenceTest {

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    @Test
    public void countsYearsMonthsDaysAndTotalDaysEitherWayRound() {
        DateDifference difference = DateDifference.between(date(2020, Calendar.JANUARY, 15), date(2021, Calendar.MARCH, 20));
        assertEquals(1, difference.years);
        assertEquals(2, difference.months);
        assertEquals(5, difference.days);
        assertEquals(430, difference.totalDays);
        assertEquals(430, DateDifference.between(date(2021, Calendar.MARCH, 20), date(2020, Calendar.JANUARY, 15)).totalDays);
    }
}
