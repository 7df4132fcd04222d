// Stand-in for com.ixteto.internal.IxtetoServiceVersion of the older drone SDK generation, which no registry serves.
package com.ixteto.internal;

/** The protocol version a module's service is built for, as the drone reports it. */
public class IxtetoServiceVersion {
}
