// Stand-in for the Adobe mobile SDK's Lifecycle extension (see MobileCore).
package com.adobe.marketing.mobile;

public class Lifecycle {
    public static void registerExtension() throws InvalidInitException {
    }
}
