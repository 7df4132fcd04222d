// Stand-in for the map SDK's native geodatabase sync task: the stand-in engine has no feature services to sync with.
package com.sytenix.internal.jni

/**
 * Every async method, including the two static delta ones, returns CoreTask.unsupported();
 * generate and sync calls ignore their arguments and return a new job, and featureServiceInfo
 * stays null.
 */
public class CoreGeodatabaseSyncTask(public val url: String = "") : CoreObject() {
    public val featureServiceInfo: CoreArcGISFeatureServiceInfo? = null

    public fun createDefaultGenerateGeodatabaseParametersAsync(env: CoreGeometry?): CoreTask = CoreTask.unsupported()
    public fun createDefaultSyncGeodatabaseParametersAsync(geodatabase: CoreGeodatabase?): CoreTask = CoreTask.unsupported()
    public fun createDefaultSyncGeodatabaseParametersWithSyncDirectionAsync(geodatabase: CoreGeodatabase?, syncDirection: CoreSyncDirection?): CoreTask =
        CoreTask.unsupported()
    public fun registerSyncEnabledGeodatabaseAsync(geodatabase: CoreGeodatabase?): CoreTask = CoreTask.unsupported()
    public fun unregisterGeodatabaseAsync(geodatabase: CoreGeodatabase?): CoreTask = CoreTask.unsupported()
    public fun unregisterGeodatabaseWithSyncIdAsync(syncId: CoreGuid?): CoreTask = CoreTask.unsupported()
    public fun generateGeodatabase(parameters: CoreGenerateGeodatabaseParameters?, pathToGeodatabaseFile: String): CoreGenerateGeodatabaseJob =
        CoreGenerateGeodatabaseJob()
    public fun syncGeodatabase(parameters: CoreSyncGeodatabaseParameters?, geodatabase: CoreGeodatabase?): CoreSyncGeodatabaseJob = CoreSyncGeodatabaseJob()
    public fun syncGeodatabaseWithSyncDirection(syncDirection: CoreSyncDirection?, rollbackOnFailure: Boolean, geodatabase: CoreGeodatabase?): CoreSyncGeodatabaseJob =
        CoreSyncGeodatabaseJob()

    public companion object {
        @JvmStatic
        public fun exportDeltaAsync(geodatabase: CoreGeodatabase?, outputPath: String): CoreTask = CoreTask.unsupported()

        @JvmStatic
        public fun importDeltaAsync(geodatabase: CoreGeodatabase?, inputPath: String): CoreTask = CoreTask.unsupported()
    }
}
