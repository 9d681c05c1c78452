/*
 * A JSON-serializable payload that also names its target endpoint.
 */
package io.selvedex.sdk.domain.c;

public interface EndpointPayload extends JsonSerializable {
    String endpoint();
}
