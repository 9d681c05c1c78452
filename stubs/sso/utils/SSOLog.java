// Stand-in for the single sign-on library's log switch (see sso.SSOControl).
package sso.utils;

public class SSOLog {
    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

}
