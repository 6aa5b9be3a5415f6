/*
 * Converts between a device stream setting and a 0 to 100 slider position. Each constant stores a
 * min and max (bit rates in units of 1024, or frame rates for the _FPS constants) plus a
 * ResolutionType that picks the slider band and formula. The three public methods delegate to that
 * type: getCurrHdsdValue turns a bit rate into a slider value, while getCurrBitRate and
 * getCurrFrameRate turn a slider value back. UHD bands split the slider into three parts, HD bands
 * into two.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EResolutionMode {

	UHD_360P(100, 256, ResolutionType.UHD_360P),
	UHD_CN_720P(512, 1024, ResolutionType.UHD_720P),
	UHD_COM_720P(512, 2048, ResolutionType.UHD_720P),
	UHD_1080P(2048, 2048, ResolutionType.UHD_1080P),
	UHD_360P_FPS(8, 15, ResolutionType.UHD_360P),
	UHD_720P_FPS(8, 20, ResolutionType.UHD_720P), UHD_1080P_FPS(8, 13, ResolutionType.UHD_1080P_FRAMEBIT),

	HD_CN_360P(100, 296, ResolutionType.HD_360P), HD_CN_720P(300, 512, ResolutionType.HD_720P),
	HD_COM_360P(100, 512, ResolutionType.HD_360P), HD_COM_720P(384, 2048, ResolutionType.HD_720P),
	HD_CN_360P_FPS(8, 11, ResolutionType.HD_360P), HD_CN_720P_FPS(11, 15, ResolutionType.HD_720P),
	HD_COM_360P_FPS(5, 15, ResolutionType.HD_360P), HD_COM_720P_FPS(5, 20, ResolutionType.HD_720P),;

	private int _min = 0;
	private int _max = 0;
	private ResolutionType _rType;

	private EResolutionMode(int min, int max, ResolutionType rType) {
		_min = min;
		_max = max;
		_rType = rType;
	}

	/**
	 * Prints only the minimum, so UHD_CN_720P gives "512".
	 */
	public String toString() {
		return (String.valueOf(_min));
	}

	public int getCurrHdsdValue(int bitRate) {
		return _rType.getHdsdValue(_min, _max, bitRate);
	}

	public int getCurrBitRate(int hdsdValue) {
		return _rType.getResolution(_min, _max, hdsdValue);
	}

	public int getCurrFrameRate(int hdsdValue) {
		return _rType.getFrameRate(_min, _max, hdsdValue);
	}

	/**
	 * Constant-specific bodies choose the band array and formula. UHD_1080P answers only
	 * getResolution, returning 0 from the other two methods, and UHD_1080P_FRAMEBIT returns 0 from
	 * getResolution.
	 */
	private enum ResolutionType {

		UHD_360P {

			@Override
			int getHdsdValue(int min, int max, int bitRate) {
				return getHDResult(min, max, bitRate, UHD_360_VALUES);
			}

			@Override
			int getResolution(int min, int max, int hdsdValue) {
				return getResolutionResult(min, max, hdsdValue, UHD_360_VALUES);
			}

			@Override
			int getFrameRate(int min, int max, int hdsdValue) {
				return getFpsResult(min, max, hdsdValue, UHD_360_VALUES);
			}
		},
		UHD_720P {

			@Override
			int getHdsdValue(int min, int max, int bitRate) {
				return getHDResult(min, max, bitRate, UHD_720_VALUE);
			}

			@Override
			int getResolution(int min, int max, int hdsdValue) {
				return getResolutionResult(min, max, hdsdValue, UHD_720_VALUE);
			}

			@Override
			int getFrameRate(int min, int max, int hdsdValue) {
				return getFpsResult(min, max, hdsdValue, UHD_720_VALUE);
			}
		},
		UHD_1080P {

			@Override
			int getHdsdValue(int min, int max, int bitRate) {
				return 0;
			}

			@Override
			int getResolution(int min, int max, int hdsdValue) {
				return getResolutionResult(min, max, hdsdValue, UHD_1080_VALUE);
			}

			@Override
			int getFrameRate(int min, int max, int hdsdValue) {
				return 0;
			}
		},

		HD_360P {
			@Override
			int getHdsdValue(int min, int max, int bitRate) {
				return getHDResult(min, max, bitRate, HD_360_VALUES);
			}

			@Override
			int getResolution(int min, int max, int hdsdValue) {
				return getResolutionResult(min, max, hdsdValue, HD_360_VALUES);
			}

			@Override
			int getFrameRate(int min, int max, int hdsdValue) {
				return getFpsResult(min, max, hdsdValue, HD_360_VALUES);
			}
		},

		HD_720P {
			@Override
			int getHdsdValue(int min, int max, int bitRate) {
				return getHDResult(min, max, bitRate, HD_720_VALUE);
			}

			@Override
			int getResolution(int min, int max, int hdsdValue) {
				return getResolutionResult(min, max, hdsdValue, HD_720_VALUE);
			}

			@Override
			int getFrameRate(int min, int max, int hdsdValue) {
				return getFpsResult(min, max, hdsdValue, HD_720_VALUE);
			}

		},
		
		UHD_1080P_FRAMEBIT{
			
			@Override
			int getHdsdValue(int min, int max, int bitRate) {
				// Maps the input linearly onto 76 to 100 without the division by 1024 used
				// elsewhere. For example, UHD_1080P_FPS (8, 13) with input 10 gives 2*24/5 + 76 =
				// 9 + 76 = 85.
				int hdsdValue = (bitRate-min)*(UHD_1080_VALUE[1]-UHD_1080_VALUE[0])/(max - min) + UHD_1080_VALUE[0];
				return hdsdValue;
			}

			@Override
			int getResolution(int min, int max, int hdsdValue) {
				return 0;
			}

			@Override
			int getFrameRate(int min, int max, int hdsdValue) {
				return getFpsResult(min, max, hdsdValue, UHD_1080_VALUE);
			}
			
		};

		// Slider ranges {low, high} mapped onto each resolution's min/max
		private static final int[] UHD_360_VALUES = new int[] { 0, 25 };
		private static final int[] UHD_720_VALUE = new int[] { 26, 75 };
		private static final int[] UHD_1080_VALUE = new int[] { 76, 100 };
		private static final int[] HD_360_VALUES = new int[] { 0, 49 };
		private static final int[] HD_720_VALUE = new int[] { 50, 100 };

		

		/**
		 * Divides the bit rate by 1024, then maps it using an integer step i per slider unit. i
		 * falls back to 1 when the range is narrower than the band, which avoids division by zero.
		 * Example: UHD_CN_720P (512, 1024, band 26 to 75) gives i = 512/49 = 10, so bitRate 786432
		 * gives (768 - 512 + 260)/10 = 51.
		 */
		private static int getHDResult(int min, int max, int bitRate, int[] values) {

			int i = 1;
			if ((max - min) / (values[1] - values[0]) != 0) {
				i = (max - min) / (values[1] - values[0]);
			}
			return (bitRate / 1024 - min + i * values[0]) / i;
		}

		/**
		 * Reverses getHDResult with the same truncated step, so the result need not equal the
		 * original: slider 51 gives (512 + 10*25)*1024 = 780288, not 786432. A step of 0, as with
		 * UHD_1080P where min equals max, returns min*1024 for every slider value.
		 */
		private static int getResolutionResult(int min, int max, int hdsdValue, int[] values) {

			int scaleValue = (max - min) / (values[1] - values[0]);
			return (min + scaleValue * (hdsdValue - values[0])) * 1024;
		}

		/**
		 * Multiplies before dividing so that narrow ranges still change with the slider. For
		 * example, UHD_720P_FPS (8, 20) at slider 51 gives 8 + 12*25/49 = 14.
		 */
		private static int getFpsResult(int min, int max, int hdsdValue, int[] values) {
			return min + (max - min) * (hdsdValue - values[0]) / (values[1] - values[0]);
		}

		abstract int getFrameRate(int min, int max, int hdsdValue);

		abstract int getHdsdValue(int min, int max, int bitRate);

		abstract int getResolution(int min, int max, int hdsdValue);
	}
}
