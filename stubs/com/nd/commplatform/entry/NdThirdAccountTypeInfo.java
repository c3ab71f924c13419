// Stand-in for the NetDragon commplatform SDK (com.nd.commplatform), which no Maven registry serves.
// Only the members that the app calls: the type is used as the element type of an (empty) list of third-party accounts.
package com.nd.commplatform.entry;

/**
 * A third-party account type that a post may be shared to.
 */
public class NdThirdAccountTypeInfo {
}
