/*
 * Drives one radar section made of an image, a distance label and an arrow from a single obstacle
 * distance. setDistanceInMeters only records whether the section should show and which warning
 * level the image takes. update then applies that state to the views, so it must run after the
 * distance is set for changes to appear.
 */
package dji.ux.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dji.common.flightcontroller.ObstacleDetectionSector;
import dji.common.flightcontroller.ObstacleDetectionSectorWarning;

/**
 * ViewHolder to manage UI state of a radar section that has a single angle.
 */
public class SingleAngleRadarSectionViewHolder extends RadarSectionViewHolder {

    private ImageView radarImage;
    private ImageView arrow;

    /**
     * Used as the image's drawable level; stays 0 until a distance inside the visible range is
     * set.
     */
    private int level;
    private boolean isVisible;

    /**
     * Constructs the viewholder for a single section of the radar.
     *
     * @param radarImageId Resource id of the radar image.
     * @param distanceId   Resource id of the distance indicator.
     * @param arrowId      Resource id of the directional arrow.
     * @param parentView   Parent view for this section of the radar in the layout.
     */
    public SingleAngleRadarSectionViewHolder(int radarImageId, int distanceId, int arrowId, View parentView) {
        super();
        radarImage = (ImageView) parentView.findViewById(radarImageId);
        // distance is the inherited field, so the superclass can use the same label.
        distance = (TextView) parentView.findViewById(distanceId);
        arrow = (ImageView) parentView.findViewById(arrowId);
    }

    //region Private Methods
    private void show() {
        radarImage.setVisibility(View.VISIBLE);
        distance.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.VISIBLE);
    }

    //endregion

    //region Overridden Methods
    @Override
    public void hide() {
        radarImage.setVisibility(View.GONE);
        distance.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
    }

    /**
     * Left empty: this section is driven only by setDistanceInMeters, never by sector arrays.
     */
    @Override
    public void setSectors(ObstacleDetectionSector[] sectors) {

    }

    //endregion

    //region Public Methods
    @Override
    public void setDistanceInMeters(double distanceInMeters) {
        super.setDistanceInMeters(distanceInMeters);
        // Visible only for 0 < d < 6, e.g. 2.5 gives LEVEL_2, 4 gives LEVEL_1, and 0 or 6 hides it
        // while keeping the previous level.
        if (distanceInMeters <= 0 || distanceInMeters >= 6) {
            isVisible = false;
        } else {
            isVisible = true;
            if (distanceInMeters < 3) {
                level = ObstacleDetectionSectorWarning.LEVEL_2.value();
            } else {
                level = ObstacleDetectionSectorWarning.LEVEL_1.value();
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // The level is applied even when hiding, so a later show already has the right image.
        radarImage.setImageLevel(level);
        if (isVisible) {
            show();
        } else {
            hide();
        }
    }

    //endregion
}
