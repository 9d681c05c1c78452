/*
 * Holds the fixed table that ConfigLoader.lookupCode uses to turn hashed config strings into
 * integer codes, and the null fallback that ConfigLoader.loadDefaults assigns to bannedEvents.
 */
package io.selvedex.sdk.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class HashIndex {

    /**
     * Null; loadDefaults assigns it to bannedEvents when no banned list is stored.
     */
    public static final JSONArray emptyList = null; // 아무 값도 할당하지 않으면, null
    /**
     * 29 entries with 32-character keys: codes 0 to 10, then 20 to 100 in steps of 10, then 200 to
     * 1000 in steps of 100. Values outside these codes cannot be expressed through config.
     */
    public static final Map<String, Integer> hashToCode;

    static {
        // Built once in the static initializer, the first time the class is used.
        Map<String, Integer> codes = new HashMap<>();
        codes.put("3a2cf27458c9aa3e358f8fc0f002bff6", 0);
        codes.put("8893dc16b1b2534bab7b03727145a2bb", 1); // 1
        codes.put("b781cbb29054db12f88f08c6e161c199", 2); // 2
        codes.put("fe01d67a002dfa0f3ac084298142eccd", 3); // 3
        codes.put("3f24e567591e9cbab2a7d2f1f748a1d4", 4); // 4
        codes.put("c7a4476fc64b75ead800da9ea2b7d072", 5); // 5
        codes.put("495bf9840649ee1ec953d99f8e769889", 6); // 6
        codes.put("de5949721e6352f01dfef317c3e898a8", 7); // 7
        codes.put("889560d93572d538078ce1578567b91a", 8); // 8
        codes.put("2d6128bc89c98dc7a4462e8b310997a4", 9); // 9
        codes.put("72b302bf297a228a75730123efef7c41", 10); // 10
        codes.put("a9a58fdf2d0f37bad48f6894f08c0dbf", 20); // 20
        codes.put("792aa0c6be3e339be78732f13b430afd", 30); // 30
        codes.put("4ff258784836201af40c76e8eab23a99", 40); // 40
        codes.put("ccf6184efe5e38da61ef2e9a30d1c1ea", 50); // 50
        codes.put("a784e16cad62de5c22b5eb96428fe683", 60); // 60
        codes.put("006f87892f47ef9aa60fa5ed01a440fb", 70); // 70
        codes.put("4e026537a7d32360c5a22b7cb2e7f61a", 80); // 80
        codes.put("b3f952d5d9adea6f63bee9d4c6fceeaa", 90); // 90
        codes.put("df5d07e9c21209fb3b498f4ddee0f04e", 100); // 100
        codes.put("79a7b1f0b4044985f75e8a83533608f2", 200); // 200
        codes.put("c48ba993d35c3abe0380f91738fe2a34", 300); // 300
        codes.put("9944fe83a25e72559c62d612485de579", 400); // 400
        codes.put("c378985d629e99a4e86213db0cd5e70d", 500); // 500
        codes.put("328356824c8487cf314aa350d11ae145", 600); // 600
        codes.put("287c683aedfe88bbfb62cea45b29bd08", 700); // 700
        codes.put("ecbdb882ae865a07d87611437fda0772", 800); // 800
        codes.put("57f7e96f370e04546066ee921424c760", 900); // 900
        codes.put("cb2a6b634f36e7f2f79d58956819a2d8", 1000); // 1000
        hashToCode = codes;
    }
}
