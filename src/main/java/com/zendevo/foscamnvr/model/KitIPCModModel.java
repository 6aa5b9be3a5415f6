/*
 * Fixed ten-slot int array, one slot per channel, every slot starting at 0.
 */
package com.zendevo.foscamnvr.model;

public class KitIPCModModel {
	/**最多10个通道的IPC模式**/
	public int[] KitIPCMod = new int[10];
}
