// Stand-in for the Adobe mobile SDK's Analytics extension (see MobileCore).
package com.adobe.marketing.mobile;

public class Analytics {
    public static void registerExtension() throws InvalidInitException {
    }
}
