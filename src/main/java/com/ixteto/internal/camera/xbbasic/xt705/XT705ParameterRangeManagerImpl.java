/*
 * Gives the XT705 camera's allowed setting ranges and option lists. Integer bounds are fixed
 * anonymous RangePair fields that the getters return unchanged, so every caller gets the same
 * instance. Option lists are built fresh on each call, and several depend on live camera state.
 * That state is read from the CameraXB015Data singleton and from the current mode in
 * CameraModelDataManager, so a result is only valid for the state at the moment of the call. No
 * results are cached, and no call order is required.
 */
package com.ixteto.internal.camera.xbbasic.xt705;

import com.ixteto.common.RangePair;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.XT705.XT705ParameterRangeManager;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.PhotoFormat;
import com.ixteto.common.camera.media.CameraAperture;
import com.ixteto.common.camera.media.CameraISO;
import com.ixteto.common.camera.media.ExposureMode;
import com.ixteto.common.camera.media.PhotoAspectRatio;
import com.ixteto.common.camera.media.PhotoBurstCount;
import com.ixteto.common.camera.media.PhotoTimelapseInterval;
import com.ixteto.common.camera.media.ShutterMode;
import com.ixteto.common.camera.media.ShutterSpeed;
import com.ixteto.common.camera.media.VideoFps;
import com.ixteto.common.camera.media.VideoResolutionAndFps;
import com.ixteto.common.camera.media.WhiteBalanceType;
import com.ixteto.internal.sdk.camera.data.CameraModelDataManager;
import com.ixteto.internal.sdk.camera.data.model.CameraXB015Data;
import com.ixteto.internal.sdk.camera.util.ResolutionFpsSupportUtil;

import java.util.ArrayList;
import java.util.List;

public class XT705ParameterRangeManagerImpl implements XT705ParameterRangeManager {

	/**
	 * Spot-metering X bounds, 1 to 17, paired with the Y bounds below (1 to 15). The two axes have
	 * different upper limits, so check each coordinate against its own pair.
	 */
	private RangePair<Integer> meteringRangePairNoX = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 1;
		}

		@Override
		public Integer getValueTo() {
			return 17;
		}
	};

	private RangePair<Integer> meteringRangePairNoY = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 1;
		}

		@Override
		public Integer getValueTo() {
			return 15;
		}
	};

	/**
	 * Contrast, saturation and sharpness share the same bounds of -3 to 3, but each is a separate
	 * instance with its own getter.
	 */
	private RangePair<Integer> photoStyleContrast = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return -3;
		}

		@Override
		public Integer getValueTo() {
			return 3;
		}
	};

	private RangePair<Integer> photoStyleSaturation = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return -3;
		}

		@Override
		public Integer getValueTo() {
			return 3;
		}
	};
	private RangePair<Integer> photoStyleSharpness = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return -3;
		}

		@Override
		public Integer getValueTo() {
			return 3;
		}
	};

	/**
	 * Digital zoom bounds of 100 to 1600, as constants with no state behind them.
	 */
	private RangePair<Integer> digitalZoomScale = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 100;
		}

		@Override
		public Integer getValueTo() {
			return 1600;
		}
	};

	/**
	 * The bounds 300 to 45000 are returned by getFocusDistance, not by a getter named after this
	 * field.
	 */
	private RangePair<Integer> objectDistance = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 300;
		}

		@Override
		public Integer getValueTo() {
			return 45000;
		}
	};

	/**
	 * Autofocus X and Y both run from 1 to 100, unlike the spot-metering pair above, which differs
	 * per axis.
	 */
	private RangePair<Integer> autoFocusMeterNoX = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 1;
		}

		@Override
		public Integer getValueTo() {
			return 100;
		}
	};
	private RangePair<Integer> autoFocusMeterNoY = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 1;
		}

		@Override
		public Integer getValueTo() {
			return 100;
		}
	};

	/**
	 * Colour temperature bounds of 2000 to 10000, fixed whatever the white balance type.
	 */
	private RangePair<Integer> colorTemperature = new RangePair<Integer>() {
		@Override
		public Integer getValueFrom() {
			return 2000;
		}

		@Override
		public Integer getValueTo() {
			return 10000;
		}
	};

	@Override
	public RangePair<Integer> getSpotMeteringAreaNoX() {
		return meteringRangePairNoX;
	}

	@Override
	public RangePair<Integer> getSpotMeteringAreaNoY() {
		return meteringRangePairNoY;
	}

	@Override
	public RangePair<Integer> getPhotoStyleContrast() {
		return photoStyleContrast;
	}

	@Override
	public RangePair<Integer> getPhotoStyleSaturation() {
		return photoStyleSaturation;
	}

	@Override
	public RangePair<Integer> getPhotoStyleSharpness() {
		return photoStyleSharpness;
	}

	@Override
	public RangePair<Integer> getDigitalZoomScale() {
		return digitalZoomScale;
	}

	@Override
	public RangePair<Integer> getFocusDistance() {
		return objectDistance;
	}

	@Override
	public RangePair<Integer> getAutoFocusMeterNoX() {
		return autoFocusMeterNoX;
	}

	@Override
	public RangePair<Integer> getAutoFocusMeterNoY() {
		return autoFocusMeterNoY;
	}

	@Override
	public RangePair<Integer> getColorTemperature() {
		return colorTemperature;
	}

	@Override
	public PhotoBurstCount[] getPhotoBurstCount() {
		// A new array is built on each call, so a caller that edits it does not change later
		// results.
		return new PhotoBurstCount[] { PhotoBurstCount.BURST_3, PhotoBurstCount.BURST_5 };
	}

	@Override
	public CameraISO[] getCameraISO(boolean isProfessional) {

		// Takes the mode from CameraXB015Data.getCameraMode, unlike getMediaMode below, which
		// reads CameraModelDataManager; the two sources can give different modes.
		MediaMode mediaMode = MediaMode.find(CameraXB015Data.instance().getCameraMode());

		if (MediaMode.VIDEO == mediaMode) {
			// Only video mode uses isProfessional. The professional list skips ISO_12800 and jumps
			// from 6400 to 17200, ending at ISO_44000 (14 values). In any other mode the flag is
			// ignored and the list ends at ISO_12800.
			if (isProfessional) {
				return new CameraISO[] { CameraISO.ISO_100, CameraISO.ISO_200, CameraISO.ISO_400, CameraISO.ISO_800,
						CameraISO.ISO_1600, CameraISO.ISO_3200, CameraISO.ISO_6400, CameraISO.ISO_17200,
						CameraISO.ISO_21600, CameraISO.ISO_25600, CameraISO.ISO_30400, CameraISO.ISO_34800,
						CameraISO.ISO_39600, CameraISO.ISO_44000 };
			}
			return new CameraISO[] { CameraISO.ISO_100, CameraISO.ISO_200, CameraISO.ISO_400, CameraISO.ISO_800,
					CameraISO.ISO_1600, CameraISO.ISO_3200, CameraISO.ISO_6400 };
		}
		return new CameraISO[] { CameraISO.ISO_100, CameraISO.ISO_200, CameraISO.ISO_400, CameraISO.ISO_800,
				CameraISO.ISO_1600, CameraISO.ISO_3200, CameraISO.ISO_6400, CameraISO.ISO_12800 };
	}

	@Override
	public VideoResolutionAndFps[] getVideoResolutionAndFps() {
		// The supported resolution and frame-rate pairs are looked up by product in
		// ResolutionFpsSupportUtil and not kept in this class.
		return ResolutionFpsSupportUtil.Support(CameraProduct.XT705);
	}


	@Override
	public PhotoAspectRatio[] getPhotoAspectRatio() {
		MediaMode mediaMode = getMediaMode();
		// In HDR or MFNR mode only the HDR 16:9 ratio is offered; every other mode also offers 3:2
		// and plain 16:9.
		if (mediaMode == MediaMode.HDR || mediaMode == MediaMode.MFNR) {
			return new PhotoAspectRatio[] { PhotoAspectRatio.Aspect_16_9_HDR };
		}
		return new PhotoAspectRatio[]{PhotoAspectRatio.Aspect_3_2, PhotoAspectRatio.Aspect_16_9, PhotoAspectRatio.Aspect_16_9_HDR};
	}


	@Override
	public WhiteBalanceType[] getCameraWhiteBalanceType() {
		// A fixed list that includes CUSTOM, which is the type the colour-temperature range
		// applies to.
		return new WhiteBalanceType[] { WhiteBalanceType.AUTO, WhiteBalanceType.CLOUDY, WhiteBalanceType.FLUOROMETER,
				WhiteBalanceType.INCANDESCENT, WhiteBalanceType.SUNNY, WhiteBalanceType.CUSTOM };
	}

	@Override
	public ExposureMode[] getCameraExposureMode() {
		// Three exposure modes. Manual and ShutterPriority are the two that
		// getPhotoTimelapseInterval treats as shutter-limited.
		return new ExposureMode[] { ExposureMode.Auto, ExposureMode.Manual, ExposureMode.ShutterPriority};
	}

	@Override
	public List<ShutterSpeed> getCameraShutterSpeed() {
		List<ShutterSpeed> result = new ArrayList<>();
		MediaMode mediaMode = getMediaMode();
		ShutterMode shutterMode = ShutterMode.find(CameraXB015Data.instance().getShutterMode());
		VideoResolutionAndFps resolutionAndFps = CameraXB015Data.instance().getVideoMainResolutionAndFps();
		// Without a main video resolution and fps, the result is empty even in photo mode, because
		// this check runs before the mode is tested.
		if (resolutionAndFps != null) {
			VideoFps videoFps = resolutionAndFps.fps;
			// In any mode but video, a fixed list is returned, ordered from ShutterSpeed_8 down to
			// ShutterSpeed_1_8000; the frame rate plays no part.
			if (mediaMode != MediaMode.VIDEO) {
				result.add(ShutterSpeed.ShutterSpeed_8);
				result.add(ShutterSpeed.ShutterSpeed_6);
				result.add(ShutterSpeed.ShutterSpeed_5);
				result.add(ShutterSpeed.ShutterSpeed_4);
				result.add(ShutterSpeed.ShutterSpeed_3dot2);
				result.add(ShutterSpeed.ShutterSpeed_3);
				result.add(ShutterSpeed.ShutterSpeed_2dot5);
				result.add(ShutterSpeed.ShutterSpeed_2);
				result.add(ShutterSpeed.ShutterSpeed_1dot6);
				result.add(ShutterSpeed.ShutterSpeed_1dot3);
				result.add(ShutterSpeed.ShutterSpeed_1);
				result.add(ShutterSpeed.ShutterSpeed_1_1dot25);
				result.add(ShutterSpeed.ShutterSpeed_1_1dot67);
				result.add(ShutterSpeed.ShutterSpeed_1_2);
				result.add(ShutterSpeed.ShutterSpeed_1_2dot5);
				result.add(ShutterSpeed.ShutterSpeed_1_3);
				result.add(ShutterSpeed.ShutterSpeed_1_4);
				result.add(ShutterSpeed.ShutterSpeed_1_5);
				result.add(ShutterSpeed.ShutterSpeed_1_6dot25);
				result.add(ShutterSpeed.ShutterSpeed_1_8);
				result.add(ShutterSpeed.ShutterSpeed_1_10);
				result.add(ShutterSpeed.ShutterSpeed_1_12dot5);
				result.add(ShutterSpeed.ShutterSpeed_1_15);
				result.add(ShutterSpeed.ShutterSpeed_1_20);
				result.add(ShutterSpeed.ShutterSpeed_1_25);
				result.add(ShutterSpeed.ShutterSpeed_1_30);
				result.add(ShutterSpeed.ShutterSpeed_1_40);
				result.add(ShutterSpeed.ShutterSpeed_1_50);
				result.add(ShutterSpeed.ShutterSpeed_1_60);
				result.add(ShutterSpeed.ShutterSpeed_1_80);
				result.add(ShutterSpeed.ShutterSpeed_1_100);
				result.add(ShutterSpeed.ShutterSpeed_1_120);
				result.add(ShutterSpeed.ShutterSpeed_1_160);
				result.add(ShutterSpeed.ShutterSpeed_1_200);
				result.add(ShutterSpeed.ShutterSpeed_1_240);
				result.add(ShutterSpeed.ShutterSpeed_1_320);
				result.add(ShutterSpeed.ShutterSpeed_1_400);
				result.add(ShutterSpeed.ShutterSpeed_1_500);
				result.add(ShutterSpeed.ShutterSpeed_1_640);
				result.add(ShutterSpeed.ShutterSpeed_1_800);
				result.add(ShutterSpeed.ShutterSpeed_1_1000);
				result.add(ShutterSpeed.ShutterSpeed_1_1250);
				result.add(ShutterSpeed.ShutterSpeed_1_1600);
				result.add(ShutterSpeed.ShutterSpeed_1_2000);
				result.add(ShutterSpeed.ShutterSpeed_1_2500);
				result.add(ShutterSpeed.ShutterSpeed_1_3200);
				result.add(ShutterSpeed.ShutterSpeed_1_4000);
				result.add(ShutterSpeed.ShutterSpeed_1_5000);
				result.add(ShutterSpeed.ShutterSpeed_1_6000);
				result.add(ShutterSpeed.ShutterSpeed_1_8000);
				return result;
				
			} else {
				// In video mode, every ShutterSpeed whose frequency is at least the frame rate is
				// kept, in enum declaration order. At 30 fps, a speed with frequency 25 is dropped
				// and one with 30 or 60 is kept. A null fps gives an empty list.
				if (videoFps != null) {
					for (ShutterSpeed speed : ShutterSpeed.values()) {
						if (speed.getFrequency() >= videoFps.fps()) {
							result.add(speed);
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<PhotoTimelapseInterval> getPhotoTimelapseInterval() {
		List<PhotoTimelapseInterval> result = new ArrayList<>();
		PhotoFormat photoFormat = PhotoFormat.find(CameraXB015Data.instance().getPicType());
		ExposureMode gearState = ExposureMode.find(CameraXB015Data.instance().getCameraGear());
		// In Manual or ShutterPriority, the allowed intervals follow from the current shutter
		// speed and the photo format. Every other exposure mode uses the fixed lists below.
		if (gearState == ExposureMode.Manual || gearState == ExposureMode.ShutterPriority) {

			float buffer = 0.0F;

			// shutterSpeed must not be null here, since getFrequency is called on it directly.
			ShutterSpeed shutterSpeed = ShutterSpeed.find(CameraXB015Data.instance().getShutter());

			float frequency = shutterSpeed.getFrequency();
			// The buffer grows with the photo format: 1.5 for JPEG, 2.0 for RAW and 3.0 for RAW
			// plus JPEG. Any other format gets 0, so only the shutter term limits it. Switching on
			// a null enum throws NullPointerException, so photoFormat must not be null.
			switch (photoFormat) {
			case JPEG:
				buffer = 1.5F;
				break;
			case RAW:
				buffer = 2.0F;
				break;
			case RawAndJPEG:
				buffer = 3.0F;
				break;
			default:
				buffer = 0.0F;
			}

			for (PhotoTimelapseInterval interval : PhotoTimelapseInterval.values()) {

				// UNKNOWN is skipped so it never appears in the result and its value is never
				// converted.
				if (interval == PhotoTimelapseInterval.UNKNOWN) {
					continue;
				}
				float intervalF = Float.valueOf(interval.value20());
				// Keeps an interval only if (interval - buffer) * frequency is at least 1. With
				// JPEG (buffer 1.5) and frequency 0.5, an interval of 5 gives 3.5 * 0.5 = 1.75 and
				// is kept, while 2 gives 0.5 * 0.5 = 0.25 and is dropped.
				if (intervalF * frequency - buffer * frequency >= 1.0F) {
					result.add(interval);
				}
			}
		} else {

			// Outside the shutter-limited modes, RAW and RAW plus JPEG start at 5 seconds; every
			// other format also gets 2 seconds. Both lists end at 60 seconds.
			if (photoFormat == PhotoFormat.RAW || photoFormat == PhotoFormat.RawAndJPEG) {
				result.add(PhotoTimelapseInterval.SECOND_5);
				result.add(PhotoTimelapseInterval.SECOND_7);
				result.add(PhotoTimelapseInterval.SECOND_10);
				result.add(PhotoTimelapseInterval.SECOND_20);
				result.add(PhotoTimelapseInterval.SECOND_30);
				result.add(PhotoTimelapseInterval.SECOND_60);
			} else {
				result.add(PhotoTimelapseInterval.SECOND_2);
				result.add(PhotoTimelapseInterval.SECOND_5);
				result.add(PhotoTimelapseInterval.SECOND_7);
				result.add(PhotoTimelapseInterval.SECOND_10);
				result.add(PhotoTimelapseInterval.SECOND_20);
				result.add(PhotoTimelapseInterval.SECOND_30);
				result.add(PhotoTimelapseInterval.SECOND_60);
			}
		}

		return result;
	}
	/**
	 * The mode source for getPhotoAspectRatio and getCameraShutterSpeed.
	 */
	private MediaMode getMediaMode() {
		return MediaMode.find(CameraModelDataManager.instance().getBaseCameraData().getCurrentMode());
	}
	
	@Override
	public CameraAperture[] getCameraAperture() {
		// A fixed list from Aperture_2p8 to Aperture_11, built as a new array on each call and not
		// dependent on mode or exposure.
		return new CameraAperture[] { CameraAperture.Aperture_2p8, CameraAperture.Aperture_3p2, CameraAperture.Aperture_3p5,
				CameraAperture.Aperture_4p0, CameraAperture.Aperture_4p5, CameraAperture.Aperture_5p0,
				CameraAperture.Aperture_5p6, CameraAperture.Aperture_6p3, CameraAperture.Aperture_7p1,
				CameraAperture.Aperture_8p0, CameraAperture.Aperture_9p0, CameraAperture.Aperture_10, CameraAperture.Aperture_11};
	}

}
