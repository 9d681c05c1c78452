package io.selvedex.sdk.domain.a;

/**
 * SdkException
 */

public final class SdkException extends RuntimeException {
}
