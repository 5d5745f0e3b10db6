/*
 * Singleton store over the private SharedPreferences file "MyPreferences". Alarms and favourite
 * quotes are kept as Gson JSON arrays under KEY_LOCAL_ALARMS and KEY_FAVOURITE_IMAGES. Each list
 * change is a read-modify-write: load the whole list, change it, then serialize the whole list
 * back with commit. Most methods log and swallow exceptions. decodeKey rewrites
 * AppUtils.spacesBucket from Base64 when its length is not 16.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.model.LocalAlarm;
import app.model.QuoteImage;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceStore {
    /**
     * Created lazily by getInstance from the application context, which lives as long as the
     * process.
     */
    public static PreferenceStore instance;
    public SharedPreferences prefs;
    /**
     * Shared editor used by saveBoolean, putString and putInt. The list saves each take a fresh
     * editor.
     */
    public SharedPreferences.Editor prefsEditor;
    public Context context;

    public PreferenceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(
                "MyPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Appends the alarm without checking its alarmId, so the same id can be stored twice.
     * removeLocalAlarm removes every copy.
     */
    public void addLocalAlarm(Context context, LocalAlarm alarm) {
        long alarmId = alarm.alarmId;
        try {
            List<LocalAlarm> alarms = getLocalAlarms();
            if (alarms == null) {
                alarms = new ArrayList<>();
            }
            alarms.add(alarm);
            saveLocalAlarms(alarms);
        } catch (Exception ex) {
             AppUtils.logException(ex);
        }
    }

    /**
     * Removes every stored alarm whose alarmId matches and returns true if at least one was
     * removed. The list is saved back even when nothing matched. If loading returned null, the
     * resulting exception is logged and false is returned.
     */
    public boolean removeLocalAlarm(Context context, LocalAlarm alarm) {
        long alarmId = alarm.alarmId;
        boolean removed = false;
        try {
            ArrayList<LocalAlarm> alarms = getLocalAlarms();
            for (int i = 0; i < alarms.size(); i++) {
                if (alarms.get(i).alarmId == alarm.alarmId) {
                    alarms.remove(i);
                    removed = true;
                    // Stays on the same index, which now holds the next element. For example,
                    // removing id 5 from ids [5,5,7]: i=0 removes one, leaving [5,7]; i returns to
                    // 0, removes the other, and leaves [7].
                    i--;
                }
            }
            saveLocalAlarms(alarms);
        } catch (Exception ex) {
             AppUtils.logException(ex);
        }
        return removed;
    }

    /**
     * Sets the quote's favourite flag to "1" before appending it. There is no duplicate check, so
     * adding twice stores two entries.
     */
    public void addFavourite(Context context, final QuoteImage quote) {
        quote.getId();

        try {
            List<QuoteImage> favourites = getFavourites();
            if (favourites == null) {
                favourites = new ArrayList<>();
            }
            quote.setFavourite("1");
            favourites.add(quote);
            saveFavourites(favourites);
        } catch (Exception ex) {
             AppUtils.logException(ex);
        }
    }

    /**
     * Removes the first stored element equal to quote by its equals method. If nothing is stored
     * yet, it returns without saving.
     */
    public void removeFavourite(final QuoteImage quote) {
        try {
            List<QuoteImage> favourites = getFavourites();
            if (favourites != null) {
                favourites.remove(quote);
                saveFavourites(favourites);
            }
        } catch (Exception ex) {
             AppUtils.logException(ex);
        }
    }

    public boolean isFavourite(final QuoteImage quote) {
        try {

            List<QuoteImage> favourites = getFavourites();
            if (favourites != null) {
                for (QuoteImage fav : favourites) {
                    // Membership is decided by comparing getId() values with ==, not by equals as
                    // in removeFavourite.
                    if (fav.getId() == quote.getId()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
                 AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Returns an empty list when the key is absent or null. It returns null if parsing throws,
     * because alarmsList is still null at that point.
     */
    public ArrayList<LocalAlarm> getLocalAlarms() {
        List<LocalAlarm> alarmsList = null;
        try {

            Gson gson = new Gson();

            if (!prefs.contains("KEY_LOCAL_ALARMS")) {
                return new ArrayList<LocalAlarm>();
            }
            String json = prefs.getString("KEY_LOCAL_ALARMS", null);
            if (json == null) {
                return new ArrayList<LocalAlarm>();
            }

            LocalAlarm[] arr = gson.fromJson(json, LocalAlarm[].class);
            // Arrays.asList is fixed-size. Copying into an ArrayList lets callers add and remove,
            // as addLocalAlarm and removeLocalAlarm do.
            alarmsList = Arrays.asList(arr);

            alarmsList = new ArrayList<LocalAlarm>(alarmsList);
        } catch (Exception ex) {
             AppUtils.logException(ex);
        }
        return (ArrayList<LocalAlarm>) alarmsList;
    }

    /**
     * Returns the stored favourites as a mutable list, or null if none have been saved yet or
     * parsing throws. Callers must handle null, unlike with getLocalAlarms.
     */
    public ArrayList<QuoteImage> getFavourites() {
        List<QuoteImage> favouriteList = null;
        try {

            Gson gson = new Gson();

            if (!prefs.contains("KEY_FAVOURITE_IMAGES")) {
                return null;
            }

            String json = prefs.getString("KEY_FAVOURITE_IMAGES", null);
            QuoteImage[] arr = gson.fromJson(json, QuoteImage[].class);
            favouriteList = Arrays.asList(arr);

            favouriteList = new ArrayList<>(favouriteList);
        } catch (Exception e) {
                 AppUtils.logException(e);
        }

        return (ArrayList<QuoteImage>) favouriteList;
    }

    /**
     * Serializes the whole list, replacing what was stored before.
     */
    public void saveLocalAlarms(List<LocalAlarm> localAlarmList) {
        try {

            SharedPreferences.Editor editor = prefs.edit();

            Gson gson = new Gson();
            String json = gson.toJson(localAlarmList);
            editor.putString("KEY_LOCAL_ALARMS", json);
            // commit writes synchronously before returning. Its boolean result is not checked.
            editor.commit();

        } catch (Exception e) {
                 AppUtils.logException(e);
        }
    }

    public void saveFavourites(List<QuoteImage> quoteList) {
        try {

            SharedPreferences.Editor editor = prefs.edit();

            Gson gson = new Gson();
            String json = gson.toJson(quoteList);
            editor.putString("KEY_FAVOURITE_IMAGES", json);
            editor.commit();

        } catch (Exception e) {
                 AppUtils.logException(e);
        }
    }

    /**
     * The shared editor commits each single value at once, synchronously.
     */
    public void saveBoolean(String identifier, boolean value) {
        prefsEditor.putBoolean(identifier, value);
        prefsEditor.commit();
    }

    public void putString(String identifier, String value) {
        prefsEditor.putString(identifier, value);
        prefsEditor.commit();
    }

    public void putInt(String identifier, int value) {
        prefsEditor.putInt(identifier, value);
        prefsEditor.commit();
    }

    public String getString(String identifier, String defaultValue) {
        return prefs.getString(identifier, defaultValue);
    }

    public int getInt(String identifier, int defaultValue) {
        return prefs.getInt(identifier, defaultValue);
    }

    /**
     * If AppUtils.spacesBucket is non-null and not 16 characters long, it is replaced with its
     * Base64-decoded bytes, turned into a String with the platform charset. A value already 16
     * characters long is left unchanged.
     */
    public void decodeKey() {
        try {
            if (AppUtils.spacesBucket != null && (AppUtils.spacesBucket.length() != 16)) {
                //decode the key.
                byte[] data = android.util.Base64.decode(AppUtils.spacesBucket, Base64.DEFAULT);
                AppUtils.spacesBucket = new String(data);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
