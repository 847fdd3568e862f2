/*
 * Wraps the app's default shared preferences: the pack price, the notification switch, the program
 * start time and the saved semaphore state, whose encoding SemaforeState handles itself.
 */
package com.jalrovex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrovex.lib.algorithm.SemaforeState;

public class PreferencesHelper {

    private static final String CIGAR_BOX_PRICE = "pack_price";

    private static final String UPDATE_NOTIFICATION = "update.notification";

    private static String PREF_TIME_STAMP = "timeStamp";

    private SharedPreferences preferences;

    /**
     * Marks that no start time is saved; isProgramStarted stays false until saveProgramTimeStart
     * stores another value.
     */
    private static final int NO_TIME_STAMP = -1;

    private static final int CIGARS_IN_PACK = 20;

    public PreferencesHelper(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public float getBoxPrice(){
        return preferences.getFloat(CIGAR_BOX_PRICE,0.0f);
    }

    public boolean updateNotification(){
        return preferences.getBoolean(UPDATE_NOTIFICATION,false);
    }

    public void saveProgramTimeStart(long timeStart){
        // commit writes synchronously, so the start time is on disk before this returns.
        preferences.edit().putLong(PREF_TIME_STAMP, timeStart).commit();
    }

    public long getProgramTimeStart(){
        return preferences.getLong(PREF_TIME_STAMP,NO_TIME_STAMP);
    }

    public boolean isProgramStarted(){
        return getProgramTimeStart() != NO_TIME_STAMP;
    }

    /**
     * Price per cigarette is the pack price over the pack size, for example 10.0 / 20 = 0.5. An
     * unset price reads as 0 and gives 0.
     */
    public float getCigarPrice(){
        if(getCigarsPerPack() == 0){
            return 0.0f;
        } else{
            return getBoxPrice() / getCigarsPerPack();
        }
    }

    public int getCigarsPerPack(){
        return CIGARS_IN_PACK;
    }

    public SemaforeState getSavedSemaphoreState(){
        return SemaforeState.restoreFormPreference(preferences);
    }

    public void saveSemaphoreState(SemaforeState state){
        state.saveToPrefence(preferences);
    }

}
