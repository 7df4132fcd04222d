// Stand-in for the map SDK's native job of taking a map offline: on a thread of its own, it fetches the tiles
// ({url}/tile/{z}/{y}/{x}, the ArcGIS Web Mercator tiling) of the map's tiled basemap layers over the area of interest,
// at the levels from the minimum to the maximum scale, into {downloadDirectoryPath}/{layer}/{z}/{y}/{x}; the result's
// path is that directory.
package com.sytenix.internal.jni;

import com.sytenix.mapping.ArcGISMap;
import com.sytenix.mapping.layers.ArcGISTiledLayer;
import com.sytenix.mapping.layers.Layer;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class CoreGenerateOfflineMapJob extends CoreJob {
    private static final double LEVEL_0_SCALE = 591657527.591555;
    public String downloadDirectoryPath;
    public CoreMap onlineMap;
    /**
     * Never read by this stub, while the SDK applies the overrides when it takes the map offline.
     */
    public CoreGenerateOfflineMapParameterOverrides parameterOverrides;
    public CoreGenerateOfflineMapParameters parameters;
    public CoreGenerateOfflineMapResult result;
    public CoreOfflineMapTask task;
    public CoreGenerateOfflineMapJob() {}

    public CoreGenerateOfflineMapJob(CoreOfflineMapTask task, CoreGenerateOfflineMapParameters parameters, String downloadDirectoryPath) {
        this.task = task;
        this.onlineMap = task.onlineMap;
        this.parameters = parameters;
        this.downloadDirectoryPath = downloadDirectoryPath;
    }

    @Override
    public boolean start() {
        if (status != CoreJobStatus.NOTSTARTED) return false;
        setStatus(CoreJobStatus.STARTED);
        new Thread(this::download, "offline map job").start();
        return true;
    }

    private void download() {
        try {
            List<String> urls = new ArrayList<>();
            ArcGISMap map = onlineMap == null ? null : (ArcGISMap) onlineMap.owner;
            if (map != null && map.getBasemap() != null) for (Layer layer : map.getBasemap().getBaseLayers())
                if (layer instanceof ArcGISTiledLayer) urls.add(((ArcGISTiledLayer) layer).getUrl());
            double[] box = Projection.bounds(parameters.areaOfInterest, CoreSpatialReference.wgs84());
            int from = level(parameters.minScale), to = Math.max(from, level(parameters.maxScale));
            List<String> tiles = new ArrayList<>();
            for (int z = from; z <= to; z++)
                for (int y = tileY(box[3], z); y <= tileY(box[1], z); y++)
                    for (int x = tileX(box[0], z); x <= tileX(box[2], z); x++) tiles.add(z + "/" + y + "/" + x);
            int done = 0, total = urls.size() * tiles.size();
            for (int i = 0; i < urls.size(); i++) {
                for (String tile : tiles) {
                    File file = new File(downloadDirectoryPath, i + "/" + tile);
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(urls.get(i) + "/tile/" + tile).openStream()) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    progress = ++done * 100 / total;
                    if (progressChanged != null) progressChanged.call();
                }
            }
            // The result carries only the path here; the SDK's result also gives the offline map
            // and the errors of each layer.
            result = new CoreGenerateOfflineMapResult();
            result.path = downloadDirectoryPath;
            setStatus(CoreJobStatus.SUCCEEDED);
        } catch (Exception e) {
            error = new CoreError(String.valueOf(e.getMessage()));
            setStatus(CoreJobStatus.FAILED);
        }
        if (jobDone != null) jobDone.call();
    }

    private void setStatus(CoreJobStatus value) {
        status = value;
        if (statusChanged != null) statusChanged.call(value);
    }

    private static int level(double scale) { return (int) Math.round(Math.log(LEVEL_0_SCALE / scale) / Math.log(2)); }

    private static int tileX(double longitude, int z) { return (int) Math.floor((longitude + 180) / 360 * (1 << z)); }

    private static int tileY(double latitude, int z) {
        double r = Math.toRadians(latitude);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << z));
    }
}
