// Stand-in for com.ixteto.internal.IxtetoModuleService of the older drone SDK generation, which no registry serves.
package com.ixteto.internal;

/** A module's requests over the drone link (camera, gimbal, ...). */
public interface IxtetoModuleService {
}
