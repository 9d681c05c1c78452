// Stand-in for the Adobe mobile SDK's registration error (see MobileCore).
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
}
