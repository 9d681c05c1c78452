// Stand-in for the single sign-on library's token listener (see sso.SSOControl).
package sso.utils;

public interface OnSSOTokenStringListener {
    void onString(String token);
}
