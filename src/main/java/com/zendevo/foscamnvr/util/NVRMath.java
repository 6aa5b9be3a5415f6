/*
 * Bit-mask helpers for channel selections: multiBinary builds a mask over a channel range from
 * powerMethod's powers of two. The other methods expand a mask into digit arrays or set-bit
 * positions, or test one bit.
 */
package com.zendevo.foscamnvr.util;

public class NVRMath {
	public static int powerMethod(int num) {

		// Zero or a negative num returns 1 because the loop never runs; num 31 wraps to
		// Integer.MIN_VALUE, and 32 or more gives 0.
		if (num == 0)
			return 1;
		int number = 1;
		for (int i = 0; i < num; i++) {
			number = number * 2;
		}
		return number;
	}

	//计算2的fromChannels次方到toChannels次方之和
	public static int multiBinary(int fromChannels, int toChannels) {
		// Example: fromChannels 1 and toChannels 3 give 2+4+8 = 14, binary 1110.
		if (fromChannels <= toChannels) {
			int multiChannels = 0;
			for (int i = fromChannels; i <= toChannels; i++) {
				multiChannels = multiChannels + powerMethod(i);
			}
			return multiChannels;
		}
		return -1;// 参数有误
	}

	// 计算出mediaType位的二进制
	public static int[] getBinary(int mediaType, int multiChannels) {
		int[] tempInt = new int[mediaType];
		try {
			String str = Integer.toBinaryString(multiChannels);
			for (int i = 0; i < str.length(); i++) {
				// Digits fill the array from its end backwards: mediaType 4 and multiChannels 5
				// ("101") give [0,1,0,1]. A mask with more digits than mediaType throws here, is
				// caught, and leaves the array partly filled.
				tempInt[mediaType - i - 1] = Integer.parseInt(str.charAt(i)
						+ "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempInt;
	}

	// 取出二进制中为1的位的序号，其余填-1
	public static int[] getBinaryChannel(int mediaType, int multiChannels) {
		int[] tempInt = new int[mediaType];
		try {
			for (int i = 0; i < mediaType; i++) {
				tempInt[i] = -1;
			}
			String str1 = Integer.toBinaryString(multiChannels);
			String str = "";
			// Reversed so that position i in str is bit i. Example: mediaType 4 and mask 10
			// ("1010") give [1,3,-1,-1].
			for (int i = str1.length() - 1; i >= 0; i--) {
				str += str1.charAt(i);
			}

			int index = 0;
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '1') {
					tempInt[index] = i;
					index++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempInt;
	}

	// 判断十进制int型数据，二进制某一位是0还是1
	public static int getIntergeFlag(int num, int index) {

		// << binds tighter than &, so this isolates bit index; the shift back yields 0 or 1, or -1
		// for a set bit 31.
		num = num & 1 << index;
		return num >> index;
	}

	public static int getIntergeFlag(String num, int index) {
		// -1 also marks a num that fails to parse.
		int number = -1;
		try {
			int tmpNum = Integer.parseInt(num);
			tmpNum = tmpNum & 1 << index;
			number = tmpNum >> index;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	// 移位取十进制值的二进制的某位数
	public static int getNumberIndex(int num, int index) {

		num = num & 1 << index;
		return num >> index;
	}
}
