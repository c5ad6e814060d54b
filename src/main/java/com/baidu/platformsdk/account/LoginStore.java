/*
 * Keeps recent login records as encrypted JSON lists in app-private files, with one file per
 * account type code (0, 1 or 2). Every change is a read-merge-write: readPrefsFile appends a
 * file's records to a list, addRecord or updateRecordDate edits that list, and writePrefsFile
 * rewrites the whole file. region, set by LoginManager, chooses which files findDefaultRecord and
 * hasRecords scan; hasRecords can also check a folder on external storage. pickRecord chooses the
 * default record with SignedFirstComparator and merges it with a matching storage copy. Every
 * instance method is synchronized on the store.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.platformsdk.account.login.LoginToken;
import com.baidu.platformsdk.account.login.UserSession;
import com.baidu.platformsdk.crypto.CryptoHelper;
import com.baidu.platformsdk.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginStore {
    /**
     * 0 scans all three files, 1 scans "bdp_bd" and "bdp_dk", and 2 scans "bdp_bd" and "bdp_91";
     * any other value scans none.
     */
    int region;

    LoginStore() {
    }

    /**
     * With no app records, returns the first signed record from storage; otherwise the top record
     * by SignedFirstComparator, merged with its storage match. Returns null when the result has
     * no sign.
     */
    private static Passport pickRecord(List<Passport> records,
                                       List<Passport> storageRecords) {
        if (records.size() <= 0) {
            Collections.sort(storageRecords, new SignedFirstComparator());
            Iterator iterator = storageRecords.iterator();

            Passport record;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                record = (Passport) iterator.next();
            } while (!record.hasSign());

            return record;
        } else {
            // After sorting, signed records come first and the newest is first among them, so
            // index 0 is the newest signed record if one exists.
            Collections.sort(records, new SignedFirstComparator());
            Passport latest = records.get(0);
            long latestMillis = latest.signMillis;
            Iterator iterator = storageRecords.iterator();

            Passport match;
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }

                Passport candidate = (Passport) iterator.next();
                // Only the first storage record for the same account is considered; the loop ends
                // on that match either way.
                if (latest.isSameAs(candidate)) {
                    match = candidate;
                    // the newer record wins, filling in what it is missing from the other
                    if (latestMillis >= candidate.signMillis) {
                        if (TextUtils.isEmpty(latest.customName)
                                && !TextUtils.isEmpty(candidate.customName)) {
                            latest.customName = candidate.customName;
                        }

                        if (TextUtils.isEmpty(latest.bsToken)
                                && !TextUtils.isEmpty(candidate.bsToken)) {
                            latest.setBsToken(candidate.bsToken, candidate.bsTime);
                        }

                        match = latest;
                        break;
                    }

                    // The storage copy is newer, so it is returned, filling its empty custom name and
                    // bs token from the app record.
                    if (!TextUtils.isEmpty(latest.customName)
                            && TextUtils.isEmpty(candidate.customName)) {
                        candidate.customName = latest.customName;
                    }

                    if (!TextUtils.isEmpty(latest.bsToken)
                            && TextUtils.isEmpty(candidate.bsToken)) {
                        candidate.setBsToken(latest.bsToken, latest.bsTime);
                    }
                    break;
                }
            }

            // Example: app record signMillis 100 and storage match 200 gives the storage copy;
            // with 300 against 200, the app record wins.
            if (match != null) {
                latest = match;
            }

            // The sign is checked on the final choice, so a newer storage copy without a sign
            // yields null even if the app record had one.
            return latest.hasSign() ? latest : null;
        }
    }


    /**
     * A fixed folder at the root of external storage, read by readStorageFile.
     */
    private static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "com.baidu.gamesdk";
    }

    /**
     * A record for the same account is replaced and moved to the end. The new one keeps the old
     * custom name if it has none, and for type 0 keeps the old bs token when that is newer.
     */
    private static void addRecord(List<Passport> records, Passport record) {
        int sameIndex = -1;
        int oldestIndex = -1;
        long oldestMillis = Long.MAX_VALUE;

        // The scan stops at the first same-account record, so oldestIndex only covers the records
        // before it; it is only used when there is no match.
        for (int i = 0; i < records.size(); ++i) {
            Passport existing = records.get(i);
            if (existing.isSameAs(record)) {
                sameIndex = i;
                break;
            }

            if (existing.signMillis < oldestMillis) {
                oldestMillis = existing.signMillis;
                oldestIndex = i;
            }
        }

        if (sameIndex != -1) {
            Passport removed = records.remove(sameIndex);
            records.add(record);
            String newCustomName = record.customName;
            String oldCustomName = removed.customName;
            if (TextUtils.isEmpty(newCustomName) && !TextUtils.isEmpty(oldCustomName)) {
                record.customName = oldCustomName;
            }

            if (record.credentials.type == 0) {
                String oldBsToken = removed.bsToken;
                // saveLoginRecord gives a new record bsTime Long.MAX_VALUE when it has a token and
                // Long.MIN_VALUE when not, so a stored token is kept only when the new session has
                // none.
                if (record.bsTime < removed.bsTime
                        && !TextUtils.isEmpty(oldBsToken)) {
                    record.setBsToken(oldBsToken, removed.bsTime);
                }
            }
        } else if (oldestIndex != -1) {
            // at most 5 records are kept; the oldest one makes room
            if (records.size() >= 5) {
                records.remove(oldestIndex);
                records.add(record);
            } else {
                records.add(record);
            }
        } else {
            records.add(record);
        }

    }

    /**
     * Appends to the caller's list, so several files can be gathered into one list; reads the
     * whole stream in 128-byte chunks before decrypting.
     */
    private static void readRecords(List<Passport> records, FileInputStream input)
            throws IOException, JSONException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[128];

        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }

        input.close();
        String text = CryptoHelper.decryptToText(output.toByteArray());

        // An empty decryption result adds nothing, the same as an empty file.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JSONArray array = new JSONArray(text);

        for (int i = 0; i < array.length(); ++i) {
            JSONObject object = (JSONObject) array.get(i);
            // Entries that Passport.fromJson rejects with null are skipped; the rest keep their
            // file order.
            Passport record = Passport.fromJson(object);
            if (record != null) {
                records.add(record);
            }
        }

    }

    /**
     * Records that Passport.toJson turns into null are left out of the written array.
     */
    private static void writeRecords(List<Passport> records,
                                     FileOutputStream output) throws IOException {
        JSONArray array = new JSONArray();

        for (int i = 0; i < records.size(); ++i) {
            Passport record = records.get(i);
            JSONObject object = Passport.toJson(record);
            if (object != null) {
                array.put(object);
            }
        }

        // If encryption returns null, nothing is written; the file, already opened and truncated
        // in MODE_PRIVATE by writePrefsFile, is left empty.
        byte[] data = CryptoHelper.encryptToBytes(array.toString());

        if (data != null) {
            output.write(data);
        }

        output.close();

    }

    /**
     * Because the list is shared between calls, true means any file read so far had records;
     * hasRecords stops at the first such file because || short-circuits.
     */
    private static boolean loadRecordsFromPrefs(Context context,
                                                List<Passport> records, String fileName) {
        readPrefsFile(context, records, fileName);
        return records.size() > 0;
    }

    private static boolean loadRecordsFromStorage(List<Passport> records, String fileName) {
        readStorageFile(records, fileName);
        return records.size() > 0;
    }

    /**
     * A missing file raises FileNotFoundException, an IOException, which is ignored, so a first
     * run just leaves the list as it was. Records parsed before a JSON error stay in the list.
     */
    private static void readPrefsFile(Context context,
                                      List<Passport> records, String fileName) {
        try {
            FileInputStream input = context.openFileInput(fileName);
            readRecords(records, input);
        } catch (IOException e) {
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing when external storage is not mounted; mkdirs creates the folder even though
     * this is only a read.
     */
    private static void readStorageFile(List<Passport> records, String fileName) {
        if (!StorageUtils.isMounted()) {
            return;
        } else {
            try {
                File file = new File(getStorageDir(), fileName);
                File parent = file.getParentFile();
                parent.mkdirs();
                readRecords(records, new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * MODE_PRIVATE replaces the file's old content, so the list passed in must already hold every
     * record to keep.
     */
    private static void writePrefsFile(Context context,
                                       List<Passport> records, String fileName) {
        try {
            FileOutputStream output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            writeRecords(records, output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final synchronized Passport findDefaultRecord(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "bdp_pref", Context.MODE_PRIVATE);
        // "al" defaults to true, so the default record is hidden only once the flag has been
        // stored as false.
        boolean hide = !pref.getBoolean("al", true);

        if (hide) {
            return null;
        } else {
            // The files are read into one list; pickRecord sorts it, so the order of reads does
            // not change the result.
            List<Passport> records = new ArrayList(15);
            List<Passport> storageRecords = new ArrayList(15);
            if (this.region == 0) {
                readPrefsFile(context,
                        records, "bdp_bd");
                readPrefsFile(context,
                        records, "bdp_91");
                readPrefsFile(context,
                        records, "bdp_dk");
            } else if (this.region == 2) {
                readPrefsFile(context,
                        records, "bdp_bd");
                readPrefsFile(context,
                        records, "bdp_91");
            } else if (this.region == 1) {
                readPrefsFile(context,
                        records, "bdp_bd");
                readPrefsFile(context,
                        records, "bdp_dk");
            }

            // storageRecords stays empty here, so the result is the newest signed app record, or
            // null.
            Passport record = pickRecord(records, storageRecords);
            return record;
        }

    }

    /**
     * Type codes other than 0, 1 and 2 have no file and give null.
     */
    final synchronized Passport findRecordFor(Context context, LoginToken token) {
        List<Passport> records = new ArrayList(5);
        List<Passport> storageRecords = new ArrayList(5);
        String fileName = null;
        switch (token.type) {
            case 0:
                fileName = "bdp_bd";
                break;
            case 1:
                fileName = "bdp_dk";
                break;
            case 2:
                fileName = "bdp_91";
        }

        if (!TextUtils.isEmpty(fileName)) {
            readPrefsFile(context, records, fileName);

            // Scans from the end because addRecord appends new and replaced records there, so the
            // most recently saved record for the account is returned.
            for (int i = records.size() - 1; i >= 0; --i) {
                Passport record = records.get(i);
                if (record.credentials.isSameAccount(token)) {
                    return record;
                }
            }
        }

        return null;
    }

    final synchronized void updateRecord(Context context, LoginToken token, long time) {
        List<Passport> records = new ArrayList(5);
        List<Passport> storageRecords = new ArrayList(5);
        String fileName = null;
        switch (token.type) {
            case 0:
                fileName = "bdp_bd";
                break;
            case 1:
                fileName = "bdp_dk";
                break;
            case 2:
                fileName = "bdp_91";
        }

        if (!TextUtils.isEmpty(fileName)) {
            readPrefsFile(context, records, fileName);
            // The file is rewritten only when an existing record for the account was changed; no
            // record is ever created here.
            if (updateRecordDate(records, token, time)) {
                writePrefsFile(context, records, fileName);
            }
        }

    }

    private static boolean updateRecordDate(List<Passport> records,
                                            LoginToken token, long time) {
        boolean updated = false;

        for (int i = 0; i < records.size(); ++i) {
            Passport record = records.get(i);
            if (record.credentials.isSameAccount(token)) {
                // Sets the time and empties the stored sign; only the first match is changed.
                record.signMillis = time;
                record.credentials.sign = "";
                updated = true;
                break;
            }
        }

        return updated;
    }

    /**
     * Bit 1 checks the app-private files and bit 2 checks external storage, app files first;
     * validateSession passes 3 to check both. Example: region 2 with type 3 checks "bdp_bd" then
     * "bdp_91" in app files, then the same two on storage, and returns true at the first file that
     * adds a record.
     */
    public final synchronized boolean hasRecords(Context context, int type) {
        List<Passport> records = new ArrayList(15);
        List<Passport> storageRecords = new ArrayList(15);
        if (this.region == 0) {
            if ((type & 1) != 0
                    && (loadRecordsFromPrefs(context,
                    records, "bdp_bd")
                    || loadRecordsFromPrefs(context,
                    records, "bdp_91")
                    || loadRecordsFromPrefs(context,
                    records, "bdp_dk"))) {
                return true;
            }

            if ((type & 2) != 0
                    && (loadRecordsFromStorage(storageRecords, "bdp_bd")
                    || loadRecordsFromStorage(storageRecords, "bdp_91") || loadRecordsFromStorage(
                    storageRecords, "bdp_dk"))) {
                return true;
            }
        } else if (this.region == 2) {
            if ((type & 1) != 0
                    && (loadRecordsFromPrefs(context,
                    records, "bdp_bd")
                    || loadRecordsFromPrefs(context,
                    records, "bdp_91"))) {
                return true;
            }

            if ((type & 2) != 0
                    && (loadRecordsFromStorage(storageRecords, "bdp_bd")
                    || loadRecordsFromStorage(storageRecords, "bdp_91"))) {
                return true;
            }
        } else if (this.region == 1) {
            if ((type & 1) != 0
                    && (loadRecordsFromPrefs(context,
                    records, "bdp_bd")
                    || loadRecordsFromPrefs(context,
                    records, "bdp_dk"))) {
                return true;
            }

            if ((type & 2) != 0
                    && (loadRecordsFromStorage(storageRecords, "bdp_bd")
                    || loadRecordsFromStorage(storageRecords, "bdp_dk"))) {
                return true;
            }
        }

        return false;
    }

    final synchronized boolean saveLoginRecord(Context context,
                                               UserSession user, long timeSign) {
        // Third-party sessions are never saved and report false.
        if (user.isThirdParty) {
            return false;
        } else {
            int accountType = user.accountInfo.type;
            List<Passport> records = new ArrayList(5);
            List<Passport> storageRecords = new ArrayList(5);
            Passport record = new Passport();
            record.name = user.userName;
            record.signMillis = timeSign;
            record.credentials = user.accountInfo;
            record.guest = user.isGuest;
            record.customName = user.customName;
            int tokenType = user.accountInfo.type;
            String fileName = null;

            // Type 0 records get an extreme bsTime so that addRecord's newer-token test favors a
            // fresh token and otherwise keeps the stored one.
            if (tokenType == 0) {
                String bduss = user.baiduBduss;
                if (!TextUtils.isEmpty(bduss)) {
                    record.setBsToken(bduss, Long.MAX_VALUE);
                } else {
                    record.setBsToken((String) null, Long.MIN_VALUE);
                }
            }

            switch (accountType) {
                case 0:
                    fileName = "bdp_bd";
                    break;
                case 1:
                    fileName = "bdp_dk";
                    break;
                case 2:
                    fileName = "bdp_91";
            }

            // Only type codes 0, 1 and 2 have a file; any other code returns false without
            // writing. true is returned even if the write failed, because writePrefsFile only
            // prints errors.
            if (!TextUtils.isEmpty(fileName)) {
                readPrefsFile(context,
                        records, fileName);
                addRecord(records, record);
                writePrefsFile(context,
                        records, fileName);
                // After the merge, the session takes back any custom name or bs token kept from an
                // earlier record.
                String savedCustomName = record.customName;
                if (TextUtils.isEmpty(user.customName)
                        && !TextUtils.isEmpty(savedCustomName)) {
                    user.customName = savedCustomName;
                }

                String savedBsToken = record.bsToken;
                if (!TextUtils.isEmpty(savedBsToken)) {
                    user.baiduBduss = savedBsToken;
                }

                return true;
            } else {
                return false;
            }
        }
    }

}
