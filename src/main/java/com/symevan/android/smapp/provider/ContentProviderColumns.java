/*
 * Declares the allowed columns of the auto-login table and turns them into an identity projection
 * map, with each name mapped to itself, for SQLiteQueryBuilder. It also offers a check that a
 * requested projection names only known columns. Concrete column classes supply getProjection. The
 * shared base caches that array on first use and builds a new map from it on every call.
 */
package com.symevan.android.smapp.provider;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class ContentProviderColumns {

    /**
     * Contract the content provider relies on: a column list, the map built from it, and a
     * validator for requested projections.
     */
    interface ProjectionSource {
        Map<String, String> getProjectionMap();

        /**
         * Check if field project is valid.
         *
         * @param projection projection fields
         * @return {@code true} if valid
         */
        boolean checkInjection(String[] projection);

        String[] getProjection();
    }

    private static abstract class ProjectionColumns implements ProjectionSource, BaseColumns {

        /**
         * Filled from getProjection on the first getProjectionMap call. Only the array is cached;
         * each call still allocates a new map.
         */
        private String[] projection;

        @Override
        public Map<String, String> getProjectionMap() {
            if (projection == null) {
                projection = getProjection();
            }

            return buildProjectionMap(projection);
        }

        @Override
        public boolean checkInjection(String[] projection) {
            // Passes this instance as the source, so validation uses the same map that
            // getProjectionMap builds.
            return checkProjection(this, projection);
        }
    }

    /**
     * Check if the {@code source} contains all fields specify by {@code projection}.
     *
     * @param source     injectable source
     * @param projection real projection
     * @return {@code true} if both valid
     */
    private static boolean checkProjection(ProjectionSource source, String[] projection) {
        // A null source or a null projection counts as valid. An empty array is valid too, because
        // the loop below never runs.
        if (source == null || projection == null) {
            return true;
        }

        Map<String, String> projectionMap = source.getProjectionMap();

        for (String entry : projection) {
            // Matching is exact and case-sensitive through String.equals. For example,
            // {"_id","DVC_ID"} passes, while {"_id","dvc_id"} returns false at the second entry.
            if (!projectionMap.containsKey(entry)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a projection map from {@code projection}.
     *
     * @return built projection map
     */
    private static Map<String, String> buildProjectionMap(String[] projection) {
        Map<String, String> projectMap = new HashMap<>();

        if (projection != null) {
            for (String project : projection) {
                // Each name maps to itself, so the query builder passes column names through
                // unchanged. A repeated name collapses into one entry.
                projectMap.put(project, project);
            }
        }

        return projectMap;
    }

    public static final class AutologinColumns extends ProjectionColumns {

        public static final String COL_DVC_ID = "DVC_ID";
        public static final String COL_AUTO_LOGIN_YN = "AUTO_LOGIN_YN";
        public static final String COL_AUTO_lOGIN_CERT_VAL = "AUTO_lOGIN_CERT_VAL";
        public static final String COL_ENC_VAL = "ENC_VAL";
        public static final String COL_JWT_ID_TOKEN = "JWT_ID_TOKEN";
        public static final String COL_JWT_REFRESH_TOKEN = "JWT_REFRESH_TOKEN";
        public static final String COL_JWT_EXPIRES_IN = "JWT_EXPIRES_IN";
        public static final String COL_JWT_TOKEN_TYPE = "JWT_TOKEN_TYPE ";

        @Override
        public String[] getProjection() {
            // _ID comes from BaseColumns, which this class inherits through ProjectionColumns.
            return new String[]{
                    _ID,
                    COL_DVC_ID,
                    COL_AUTO_LOGIN_YN,
                    COL_AUTO_lOGIN_CERT_VAL,
                    COL_ENC_VAL,
                    COL_JWT_ID_TOKEN,
                    COL_JWT_REFRESH_TOKEN,
                    COL_JWT_EXPIRES_IN,
                    COL_JWT_TOKEN_TYPE
            };
        }
    }
}
