/*
 * Holds the app's preferences in memory and maps them to and from SharedPreferences. load reads
 * every key and decodes several delimited strings, where records are split by ".>" and fields by
 * ",<": per-baby profiles, alerts, the custom action order, the baby order, and per-baby sleep and
 * nurse notes. The entry for the 1-based currentBaby fills the flat fields such as babyName and
 * babyIsGirl. save and the smaller save methods write subsets back with commit, re-encoding the
 * current baby's slot into the shared strings. load must run before save, saveNotes or
 * getBabyRecord for another baby, since these split babyBlob, sleepBlob or nurseBlob, which stay
 * null until loaded.
 */
package com.jalbemex.babylog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalbemex.lnl.data.BabyRecord;
import com.jalbemex.lnl.data.Alert;

import java.util.ArrayList;
import java.util.Date;

public class AppSettings extends Placeholder {
    /**
     * Ten action ids in display order, where a negative value marks an entry as hidden; load and
     * saveCustomActions both assume exactly ten slots.
     */
    public final int[] customActions = {1,2,3,4,5,6,7,8,9,10};
    /**
     * Decoded from hAAlerts by load and encoded back in the same field order by saveAlerts.
     */
    public final ArrayList<Alert> alerts = new ArrayList<>();
    public long syncLast;

    /**
     * Read from hDBVer and written back by save; nothing in this class changes it.
     */
    private String dbVersion = "";
    public int volumeUnit = 0;
    public int weightUnit = 0;
    public int lengthUnit = 0;
    public float maxMother = 100;
    public float maxFormula = 100;
    public float leftPumpQty = 100;
    public float rightPumpQty = 100;
    /**
     * Reallocated by load with babyCount entries, using the same negative-means-hidden rule as
     * customActions.
     */
    public int babyOrder[];
    public int statsPeriod;
    public int rowCount;
    public int nightColor;
    public int morningColor;
    public int otherColor;
    public int chartPeriod;
    public int referenceMode;
    public int babyCount;
    /**
     * 1-based, so slot currentBaby - 1 of babyBlob, sleepBlob and nurseBlob belongs to this baby.
     */
    public int currentBaby = 1;
    public boolean babyIsGirl;
    /**
     * True only when load found at least three fields for the current baby; save then writes a
     * single space into that baby's slot.
     */
    public boolean hasBabyBlob = false;
    public String babyName = "";
    public Date babyBirthDate = new Date();
    public int themeIndex;
    /**
     * Null when the current baby's entry has no fifth field, in which case getBabyRecord and save
     * leave the due time out.
     */
    public Date blobEndDate = new Date();
    public boolean shakeEnabled = false;
    public boolean sortByTime = false;
    public boolean confirmTimer = false;
    public boolean dateSort;
    public boolean detailMinimal;
    public boolean detailStatMinimal;
    public boolean newDateDefault;
    public boolean confirmDelete = false;
    public boolean use24Hours = false;
    public boolean noAds = false;
    public boolean sleepPlay;
    public boolean autoSyncNew;
    public boolean autoSync3;
    public boolean notifInProgress;
    public boolean multiBabyEnabled = false;
    public String syncId;
    public int ageType = 0;
    public int interstitialCount;
    /**
     * One entry per baby, as "g" or "b",<name,<birth millis,<theme index and an optional ,<due
     * millis.
     */
    private String babyBlob;
    /**
     * The sleep and nurse strings hold one note per baby, separated by ".>", and a single space
     * marks an empty note.
     */
    private String sleepBlob;
    private String nurseBlob;
    public String sleepNote;
    public String nurseNote;
    public long multiBabyStat;
    public String medsList;
    public String solidsList;
    public String growthList;

    /**
     * Filled from string resources on every load and used as fallbacks for the three list keys.
     */
    private static String defaultMeds;
    private static String defaultSolids;
    private static String defaultGrowth;

    public AppSettings() { }

    /**
     * Builds a record for a 1-based baby id, taking the current baby from the in-memory fields,
     * which may hold unsaved edits, and any other baby from its babyBlob entry. With no entry, or
     * fewer than three fields, only babyId is set; a fourth field adds themeIndex and a fifth the
     * due time. E.g. "b,<Kid,<1500000000000,<2" gives a boy with theme 2 and no due time.
     */
    public BabyRecord getBabyRecord(int baby) {
        BabyRecord ret = new BabyRecord();
        ret.babyId = baby;
        if(baby == currentBaby) {
            ret.isGirl = babyIsGirl;
            ret.name = babyName;
            ret.birthTime = babyBirthDate.getTime();
            ret.themeIndex = themeIndex;
            if(blobEndDate != null) ret.dueTime = blobEndDate.getTime();
        }
        else {
            // Baby records are ".>"-separated entries whose fields are separated by ",<"
            String babies[] = babyBlob.split("\\.>");
            // Keeps babies[baby - 1] in range for ids from 1 up to the entry count.
            if(babies.length != 0 && babies.length >= baby) {
                String idx[] = babies[baby - 1].split(",<");
                if(idx.length >= 3) {
                    ret.isGirl = idx[0].startsWith("g");
                    ret.name = idx[1];
                    // A non-numeric time or theme field makes the parse throw out of this method.
                    ret.birthTime = Long.parseLong(idx[2]);
                    if(idx.length >= 4) {
                        ret.themeIndex = Integer.parseInt(idx[3]);
                        if(idx.length == 5) ret.dueTime = Long.parseLong(idx[4]);
                    }
                }
            }
        }
        return ret;
    }

    void saveCurrentBaby(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putInt("hCurBaby", currentBaby);
        e.commit();
    }

    /**
     * Rebuilds every field from preferences; alerts are cleared first so repeated loads do not
     * duplicate them.
     */
    public void load(SharedPreferences p, Context ctx) {
        alerts.clear();
        String alertEntries[] = p.getString("hAAlerts", "").split("\\.>");
        if(alertEntries.length > 0) {
            for (String entry : alertEntries) {
                String parts[] = entry.split(",<");
                Alert al = new Alert();
                // Each alert needs twelve fields in this order, and a missing field or a bad
                // number skips only that entry. An empty stored value splits into one empty entry,
                // which fails here and is dropped. Boolean.parseBoolean treats anything but "true"
                // as false.
                try {
                    al.id = Integer.parseInt(parts[0]);
                    al.action = Integer.parseInt(parts[1]);
                    al.name = parts[2];
                    al.type = Integer.parseInt(parts[3]);
                    al.babyId = Integer.parseInt(parts[4]);
                    al.value = Long.parseLong(parts[5]);
                    al.count = Long.parseLong(parts[6]);
                    al.enabled = Boolean.parseBoolean(parts[7]);
                    al.sound = Boolean.parseBoolean(parts[8]);
                    al.vibrate = Boolean.parseBoolean(parts[9]);
                    al.light = Boolean.parseBoolean(parts[10]);
                    al.notification = Boolean.parseBoolean(parts[11]);
                } catch (Exception ig) {
                    continue;
                }
                alerts.add(al);
            }
        }

        // Read before the list keys below, which fall back to these resource strings.
        defaultMeds = ctx.getString(R.string.def_meds);
        defaultGrowth = ctx.getString(R.string.def_gens);
        defaultSolids = ctx.getString(R.string.def_solid);

        dbVersion = p.getString("hDBVer", "");
        shakeEnabled = p.getBoolean("hShake", false);
        confirmDelete = p.getBoolean("hConfDelete", false);
        confirmTimer = p.getBoolean("hConfTimer", false);
        use24Hours = p.getBoolean("h24Hours", false);
        sortByTime = p.getBoolean("hSortTime", false);

        // Units are kept as strings, as save writes them, and a non-numeric stored value makes
        // parseInt throw out of load.
        volumeUnit = Integer.parseInt(p.getString("hUMVolume", "0"));
        weightUnit = Integer.parseInt(p.getString("hUMWeight", "0"));
        lengthUnit = Integer.parseInt(p.getString("hUMLength", "0"));

        maxMother = p.getFloat("bMMM", 100);
        maxFormula = p.getFloat("bFMM", 100);
        leftPumpQty = p.getFloat("pMMM", 100);
        rightPumpQty = p.getFloat("pFMM", 100);
        interstitialCount = p.getInt("hInterstitCount", 0);

        medsList = p.getString("hMeds", defaultMeds);
        solidsList = p.getString("hSolids", defaultSolids);
        growthList = p.getString("hGTs", defaultGrowth);

        currentBaby = p.getInt("hCurBaby", 1);
        babyCount = p.getInt("hCntBaby", 1);

        chartPeriod = p.getInt("hGraphSize", 0);
        // A string under hGraphSizeNew overrides the int under hGraphSize unless it parses to -1,
        // which is also its default when absent; e.g. hGraphSize 2 with no new key gives 2, and
        // hGraphSizeNew "5" gives 5.
        chartPeriod = Integer.parseInt(p.getString("hGraphSizeNew", "-1")) != -1 ?
                Integer.parseInt(p.getString("hGraphSizeNew", "-1")) : chartPeriod;

        statsPeriod = p.getInt("hDigSize", 0);
        // Same override rule for the stats period, with hDigSize and hDigSizeNew.
        statsPeriod = Integer.parseInt(p.getString("hDigSizeNew", "-1")) != -1 ?
                Integer.parseInt(p.getString("hDigSizeNew", "-1")) : statsPeriod;

        referenceMode = Integer.parseInt(p.getString("hGraphSizeNewGrow", "0"));
        rowCount = Integer.parseInt(p.getString("hDigSizeNewGrow", "0"));

        babyBlob = p.getString("hBBlob", "");
        // Cleared here so a current entry without a fifth field keeps no due date from an earlier
        // load.
        blobEndDate = null;

        // When the current baby's entry is missing or has fewer than three fields, hasBabyBlob is
        // false and the name, sex, birth date and theme keep their previous values.
        if(babyBlob.length() == 0) hasBabyBlob = false;
        else {
            String babies[] = babyBlob.split("\\.>");
            if(babies.length == 0) hasBabyBlob = false;
            else {
                if(babies.length < currentBaby) hasBabyBlob = false;
                else {
                    String idx[] = babies[currentBaby - 1].split(",<");
                    if(idx.length >= 3) {
                        hasBabyBlob = true;
                        // A three-field entry gets theme 0.
                        themeIndex = 0;
                        babyIsGirl = idx[0].startsWith("g");
                        babyName = idx[1];
                        babyBirthDate = new Date(Long.parseLong(idx[2]));
                        if(idx.length >= 4) {
                            themeIndex = Integer.parseInt(idx[3]);
                            if(idx.length == 5) blobEndDate = new Date(Long.parseLong(idx[4]));
                        }
                    }
                    else hasBabyBlob = false;
                }
            }
        }

        // The default string encodes ids 1 to 10 in order; a stored list with a number of parts
        // other than ten is ignored, so the array keeps its current values.
        String custParts[] = p.getString("hCustActions", "1.>2.>3.>4.>5.>6.>7.>8.>9.>10")
                .split("\\.>");
        int disabledCount = 0;
        if(custParts.length == 10) {
            for(int i = 0; i < 10; i++) {
                customActions[i] = Integer.parseInt(custParts[i]);
                if(customActions[i] < 0) disabledCount++;
            }
        }
        // A negative entry is hidden; keep at least the first one visible
        if(disabledCount == 10) customActions[0] = -customActions[0];
        String babiesCust = p.getString("hCustBabys", "");
        disabledCount = 0;
        // Missing stored parts default to their 1-based position, so "3.>1" with three babies
        // gives {3, 1, 3}.
        babyOrder = new int[babyCount];
        if(TextUtils.isEmpty(babiesCust)) {
            for(int i = 0; i < babyCount; i++) babyOrder[i] = (i + 1);
        } else {
            String bParts[] = babiesCust.split("\\.>");
            for(int i = 0; i < babyCount; i++) {
                if(bParts.length > i) babyOrder[i] = Integer.parseInt(bParts[i]);
                else babyOrder[i] = (i + 1);
                if(babyOrder[i] < 0) disabledCount++;
            }
            // The default order has no negatives, so this rule applies only to a stored order.
            if(disabledCount == babyCount) babyOrder[0] = -babyOrder[0];
        }
        dateSort = p.getBoolean("hDateSort", true);
        detailMinimal = p.getBoolean("hDetMin", false);
        detailStatMinimal = p.getBoolean("hDetStatMin", false);

        nightColor = p.getInt("hNColor", -5583702);
        morningColor = p.getInt("hMColor", -5592372);
        otherColor = p.getInt("hOColor", Color.LTGRAY);

        sleepBlob = p.getString("hssSleep", "");
        // A baby past the end of the string gets an empty note, and trimming turns the single
        // space that saveNotes writes back into an empty string.
        String sleepSplit[] = sleepBlob.split("\\.>");
        if(sleepSplit.length < currentBaby) sleepNote = "";
        else sleepNote = sleepSplit[currentBaby - 1].trim();

        nurseBlob = p.getString("hssNurse", "");
        String nurseSplit[] = nurseBlob.split("\\.>");
        if(nurseSplit.length < currentBaby) nurseNote = "";
        else nurseNote = nurseSplit[currentBaby - 1].trim();

        newDateDefault = p.getBoolean("hNewDate", true);

        noAds = p.getBoolean("hNoAds", false);
        ageType = p.getInt("hAgeType", 0);

        multiBabyEnabled = p.getBoolean("hMultiBaby", true);

        notifInProgress = p.getBoolean("hNotifInProg", true);
        multiBabyStat = p.getLong("hMultiBabyStat", 0);
        sleepPlay = p.getBoolean("hSleepPlay", true);
        autoSyncNew = p.getBoolean("hAutoSyncNew", false);
        autoSync3 = p.getBoolean("hAutoSync3", false);
        syncId = p.getString("hSyncId3", "");
        syncLast = p.getLong("hSyncLast3", 0);
    }

    void saveInterstitialCount(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putInt("hInterstitCount", interstitialCount);
        e.commit();
    }

    void saveSleepPlay(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("hSleepPlay", sleepPlay);
        e.commit();
    }

    void saveAutoSync(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("hAutoSyncNew", autoSyncNew);
        e.putBoolean("hAutoSync3", autoSync3);
        e.putString("hSyncId3", syncId);
        e.commit();
    }

    void saveSyncLast(SharedPreferences p) {
        // A zero sync time is never written, so the stored value is kept.
        if(syncLast == 0) return;
        SharedPreferences.Editor e = p.edit();
        e.putLong("hSyncLast3", syncLast);
        e.commit();
    }

    /**
     * Writes the general settings listed here and re-encodes the current baby into babyBlob;
     * alerts, notes, orders, sync, ads and counts have their own save methods.
     */
    public void save(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putString("hDBVer", dbVersion);
        e.putString("hUMVolume", "" + volumeUnit);
        e.putString("hUMWeight", "" + weightUnit);
        e.putString("hUMLength", "" + lengthUnit);
        e.putFloat("bMMM", maxMother);
        e.putFloat("bFMM", maxFormula);
        e.putFloat("pMMM", leftPumpQty);
        e.putFloat("pFMM", rightPumpQty);
        e.putString("hMeds", medsList);
        e.putString("hSolids", solidsList);
        e.putString("hGTs", growthList);

        e.putInt("hCurBaby", currentBaby);
        try {
            // A single space keeps an empty slot occupied so that later babies stay at their
            // positions.
            String dt = " ";
            if(hasBabyBlob) {
                dt = (babyIsGirl ? "g" : "b") + ",<" + babyName + ",<" + babyBirthDate.getTime() + ",<" +
                        themeIndex + (blobEndDate != null ? (",<" + blobEndDate.getTime()) : "");
            }
            String splt[] = babyBlob.split("\\.>");
            // With no slot for currentBaby, one entry is appended; otherwise slot currentBaby - 1
            // is replaced and the entries are rejoined. E.g. an empty blob splits into one empty
            // entry, so baby 1 simply becomes dt.
            if(splt.length < currentBaby) babyBlob = babyBlob + ".>" + dt;
            else {
                splt[currentBaby - 1] = dt;
                babyBlob = TextUtils.join(".>", splt);
            }
        } catch (Exception ig) {
            // Any failure here, such as babyBlob still being null before load, clears hasBabyBlob,
            // and the blob is stored as it stands.
            hasBabyBlob = false;
        }
        e.putString("hBBlob", babyBlob);

        e.putBoolean("hShake", shakeEnabled);
        e.putBoolean("hConfDelete", confirmDelete);
        e.putBoolean("h24Hours", use24Hours);
        e.putBoolean("hDateSort", dateSort);
        e.putBoolean("hDetMin", detailMinimal);
        e.putBoolean("hDetStatMin", detailStatMinimal);
        e.commit();
    }

    /**
     * Saves the current baby's sleep and nurse notes into their per-baby slots and leaves the
     * other babies' notes untouched.
     */
    void saveNotes(SharedPreferences p) {
        SharedPreferences.Editor editor = p.edit();

        if(TextUtils.isEmpty(sleepNote)) sleepNote = " ";
        if(TextUtils.isEmpty(nurseNote)) nurseNote = " ";

        String splt1[] = sleepBlob.split("\\.>");
        if(splt1.length < currentBaby) {
            // An empty string still splits into one entry, so a space is put in its place to keep
            // that first slot when more are appended.
            if(TextUtils.isEmpty(sleepBlob)) sleepBlob = " ";
            // Babies further on get empty slots in between, so the note lands at currentBaby.
            for(int i = splt1.length + 1; i < currentBaby; i++) sleepBlob = sleepBlob + ".> ";
            // E.g. with an empty string and currentBaby 3 this builds " ", then " .> ", then " .>
            // .>note", which places the note in slot 3.
            sleepBlob = sleepBlob + ".>" + sleepNote;
        } else {
            splt1[currentBaby - 1] = sleepNote;
            sleepBlob = TextUtils.join(".>", splt1);
        }
        editor.putString("hssSleep", sleepBlob);

        // Nurse notes follow the same slot rules as sleep notes.
        String splt2[] = nurseBlob.split("\\.>");
        if(splt2.length < currentBaby) {
            if(TextUtils.isEmpty(nurseBlob)) nurseBlob = " ";
            for(int i = splt2.length + 1; i < currentBaby; i++) nurseBlob = nurseBlob + ".> ";
            nurseBlob = nurseBlob + ".>" + nurseNote;
        } else {
            splt2[currentBaby - 1] = nurseNote;
            nurseBlob = TextUtils.join(".>", splt2);
        }
        editor.putString("hssNurse", nurseBlob);

        editor.commit();
    }

    void saveBabyCount(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putInt("hCntBaby", babyCount);
        e.commit();
    }

    /**
     * Joins all ten ids with ".>" in the same format as load's default, e.g. "1.>2.>...>10".
     */
    public void saveCustomActions(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        String l = "";
        for(int i = 0; i < 9; i++) l += customActions[i] + ".>";
        e.putString("hCustActions", l + customActions[9]);
        e.commit();
    }

    /**
     * Requires babyCount of at least 1 and a babyOrder with at least babyCount entries, because
     * the last index read is babyCount - 1.
     */
    public void saveCustomBabies(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        String l = "";
        for(int i = 0; i < (babyCount - 1); i++) l += babyOrder[i] + ".>";
        e.putString("hCustBabys", l + babyOrder[babyCount - 1]);
        e.commit();
    }

    /**
     * Writes the twelve fields of each alert in the order load parses them, with ".>" only between
     * alerts, so an empty list is stored as an empty string.
     */
    public void saveAlerts(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < alerts.size(); i++) {
            sb.append(alerts.get(i).id);
            sb.append(",<");
            sb.append(alerts.get(i).action);
            sb.append(",<");
            sb.append(alerts.get(i).name);
            sb.append(",<");
            sb.append(alerts.get(i).type);
            sb.append(",<");
            sb.append(alerts.get(i).babyId);
            sb.append(",<");
            sb.append(alerts.get(i).value);
            sb.append(",<");
            sb.append(alerts.get(i).count);
            sb.append(",<");
            sb.append(alerts.get(i).enabled);
            sb.append(",<");
            sb.append(alerts.get(i).sound);
            sb.append(",<");
            sb.append(alerts.get(i).vibrate);
            sb.append(",<");
            sb.append(alerts.get(i).light);
            sb.append(",<");
            sb.append(alerts.get(i).notification);
            if(i < (alerts.size() - 1)) sb.append(".>");
        }
        e.putString("hAAlerts", sb.toString());
        e.commit();
    }

    public void saveNoAds(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putBoolean("hNoAds", noAds);
        e.commit();
    }

    public void saveMultiBabyStat(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putLong("hMultiBabyStat", multiBabyStat);
        e.commit();
    }

    void saveAgeType(SharedPreferences p) {
        SharedPreferences.Editor e = p.edit();
        e.putInt("hAgeType", ageType);
        e.commit();
    }
}
