/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.norterix.udistributestore.utils.async;

public interface Marker {
}
