/*
 * Declares an empty package-private marker interface, restricted to the library group.
 */
package selvedex.internal;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
interface InternalMarker {
}
